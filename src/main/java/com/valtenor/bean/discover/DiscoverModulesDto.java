/*
 * Holds one module entry that Gson reads from or writes to JSON. Each field is mapped by
 * @SerializedName to a key of the same spelling and marked @Expose, so it is still kept when Gson
 * is built to include only exposed fields. toString gives a one-line dump for logging.
 */
package com.valtenor.bean.discover;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DiscoverModulesDto {
    @Expose
    @SerializedName("module_type")
    private Integer module_type;
    @Expose
    @SerializedName("module_id")
    private Integer module_id;
    @Expose
    @SerializedName("module_name")
    private String module_name;
    /**
     * module_tag is a primitive int, so a missing key leaves 0. The Integer fields above stay null
     * instead, so callers of getModule_type and getModule_id must check for null before unboxing.
     */
    @Expose
    @SerializedName("module_tag")
    private int module_tag;

    public Integer getModule_type() {
        return module_type;
    }

    public void setModule_type(Integer module_type) {
        this.module_type = module_type;
    }

    public Integer getModule_id() {
        return module_id;
    }

    public void setModule_id(Integer module_id) {
        this.module_id = module_id;
    }

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public int getModule_tag() {
        return module_tag;
    }

    public void setModule_tag(int module_tag) {
        this.module_tag = module_tag;
    }

    @Override
    public String toString() {
        return "ModuleListDto{" +
                "module_type=" + module_type +
                ", module_id=" + module_id +
                ", module_name='" + module_name + '\'' +
                ", module_tag=" + module_tag +
                '}';
    }
}
