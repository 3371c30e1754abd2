package com.valtenor.bean;

/** A picture picked for a workflow form: its local path and the key it was uploaded under. */
public class Upload {
    public String path;
    public String uploadKey;
}
