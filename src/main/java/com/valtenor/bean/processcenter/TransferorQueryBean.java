/*
 * Plain data holder for one person or organization entry, with ids, names, display spans, job
 * title, email, node id, a list of display keys and a map of request parameters. Gson fills and
 * writes it; only requestParams has custom handling, through the nested adapter, which stores the
 * map as a single JSON string value rather than a nested JSON object. equals and hashCode both
 * cover all 22 fields, so two beans match only when every field matches.
 */
package com.valtenor.bean.processcenter;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import weaver.fw.com.request.gsontypeadapter.GsonUtil;

public class TransferorQueryBean {
    private List<String> displayKeys;
    private String id;
    private String name;
    private String lastnamespan;
    private String departmentname;
    private String jobtitlename;
    private String jobtitlespan;
    private String lastname;
    private String title;
    private String supsubcompanyname;
    private String type;
    private String subcompanyname;
    /**
     * On the wire this map is one JSON string, and the adapter below converts it in both
     * directions. An empty map is written as null, so it reads back as null rather than as an
     * empty map.
     */
    @JsonAdapter(TransferorQueryBeanRequestParamsTypeAdapter.class)
    private Map<String,String> requestParams;
    private String icon;
    private String departmentid;
    private String departmentidspan;
    private String pinyinlastname;
    private String subcompanyid;
    private String subcompanyid1span;
    private String email;
    private String supsubcompanyid;
    private String nodeid;

    public String getSubcompanyid1span() {
        return subcompanyid1span;
    }

    public void setSubcompanyid1span(String subcompanyid1span) {
        this.subcompanyid1span = subcompanyid1span;
    }

    public String getSubcompanyid() {
        return subcompanyid;
    }

    public void setSubcompanyid(String subcompanyid) {
        this.subcompanyid = subcompanyid;
    }

    public String getPinyinlastname() {
        return pinyinlastname;
    }

    public void setPinyinlastname(String pinyinlastname) {
        this.pinyinlastname = pinyinlastname;
    }

    public String getDepartmentidspan() {
        return departmentidspan;
    }

    public void setDepartmentidspan(String departmentidspan) {
        this.departmentidspan = departmentidspan;
    }

    public String getDepartmentid() {
        return departmentid;
    }

    public void setDepartmentid(String departmentid) {
        this.departmentid = departmentid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    public String getSubcompanyname() {
        return subcompanyname;
    }

    public void setSubcompanyname(String subcompanyname) {
        this.subcompanyname = subcompanyname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSupsubcompanyname() {
        return supsubcompanyname;
    }

    public void setSupsubcompanyname(String supsubcompanyname) {
        this.supsubcompanyname = supsubcompanyname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getJobtitlespan() {
        return jobtitlespan;
    }

    public void setJobtitlespan(String jobtitlespan) {
        this.jobtitlespan = jobtitlespan;
    }

    public String getJobtitlename() {
        return jobtitlename;
    }

    public void setJobtitlename(String jobtitlename) {
        this.jobtitlename = jobtitlename;
    }

    public String getDepartmentname() {
        return departmentname;
    }

    public void setDepartmentname(String departmentname) {
        this.departmentname = departmentname;
    }

    public String getLastnamespan() {
        return lastnamespan;
    }

    public void setLastnamespan(String lastnamespan) {
        this.lastnamespan = lastnamespan;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getDisplayKeys() {
        return displayKeys;
    }

    public void setDisplayKeys(List<String> displayKeys) {
        this.displayKeys = displayKeys;
    }

    public String getNodeid() {
        return nodeid;
    }

    public void setNodeid(String nodeid) {
        this.nodeid = nodeid;
    }

    public String getSupsubcompanyid() {
        return supsubcompanyid;
    }

    public void setSupsubcompanyid(String supsubcompanyid) {
        this.supsubcompanyid = supsubcompanyid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Instances of different classes, including subclasses, never compare equal because of the
     * getClass check. The list and map fields are compared through their own equals methods, so
     * their contents decide the result.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TransferorQueryBean that = (TransferorQueryBean) o;
        return Objects.equals(subcompanyid1span, that.subcompanyid1span) && Objects.equals(subcompanyid, that.subcompanyid) && Objects.equals(pinyinlastname, that.pinyinlastname) && Objects.equals(departmentidspan, that.departmentidspan) && Objects.equals(departmentid, that.departmentid) && Objects.equals(icon, that.icon) && Objects.equals(requestParams, that.requestParams) && Objects.equals(subcompanyname, that.subcompanyname) && Objects.equals(type, that.type) && Objects.equals(supsubcompanyname, that.supsubcompanyname) && Objects.equals(title, that.title) && Objects.equals(lastname, that.lastname) && Objects.equals(jobtitlespan, that.jobtitlespan) && Objects.equals(jobtitlename, that.jobtitlename) && Objects.equals(departmentname, that.departmentname) && Objects.equals(lastnamespan, that.lastnamespan) && Objects.equals(name, that.name) && Objects.equals(id, that.id) && Objects.equals(displayKeys, that.displayKeys) && Objects.equals(nodeid, that.nodeid) && Objects.equals(supsubcompanyid, that.supsubcompanyid) && Objects.equals(email, that.email);
    }

    /**
     * The field set here must match the one in equals, so that equal beans produce the same hash.
     * Changing the contents of displayKeys or requestParams after the bean is stored in a
     * hash-based collection changes its hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(subcompanyid1span, subcompanyid, pinyinlastname, departmentidspan, departmentid, icon, requestParams, subcompanyname, type, supsubcompanyname, title, lastname, jobtitlespan, jobtitlename, departmentname, lastnamespan, name, id, displayKeys, nodeid, supsubcompanyid, email);
    }

    public static class TransferorQueryBeanRequestParamsTypeAdapter extends TypeAdapter<Map<String,String>> {
        public TransferorQueryBeanRequestParamsTypeAdapter() {
        }

        @Override
        public void write(JsonWriter out, Map<String, String> value) throws IOException {
            // A null map and an empty map are both written as JSON null. A non-empty map is turned
            // into text by GsonUtil.mapToString and written as a plain JSON string value.
            if(value != null && !value.isEmpty()){
                out.value(GsonUtil.mapToString(value));
            } else {
                out.nullValue();
            }
        }

        @Override
        public Map<String, String> read(JsonReader in) throws IOException {
            // peek reports the next token's type without consuming it, so the switch can choose
            // how to read it.
            JsonToken token = in.peek();
            switch (token){
                case NULL:
                    // The null token must still be consumed, or the reader would stay positioned
                    // on it.
                    in.nextNull();
                    return null;
                case STRING:
                    String value = in.nextString();
                    // TextUtils.isEmpty is true for both null and "". An empty string therefore
                    // falls through to return null instead of being parsed.
                    if(!TextUtils.isEmpty(value)){
                        return GsonUtil.gson2Maps(value);
                    }
                    break;
            }
            return null;
        }
    }
}
