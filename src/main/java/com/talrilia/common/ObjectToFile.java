package com.talrilia.common;

/**
 * The chat kit's name for the app's object store: objects written under a key per server and user
 * (weaver.fw.com.util.ObjectToFile does the work).
 */
public class ObjectToFile extends weaver.fw.com.util.ObjectToFile {
}
