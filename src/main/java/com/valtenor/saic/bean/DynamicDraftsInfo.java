/*
 * Plain mutable holder for draft text, a topic name and id, two nickname flags and a list of
 * selected LocalMedia items; it carries no serialization annotations.
 */
package com.valtenor.saic.bean;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

public class DynamicDraftsInfo {

    private  boolean isShowNickname;
    private  String inputdynamicText;
    private  String topic_name;
    private  int topic_id;
    private boolean is_nick;
    /**
     * Starts as an empty list, so getSelectList returns non-null until setSelectList is given
     * null.
     */
    private ArrayList<LocalMedia> selectList = new ArrayList<>();

    public String getInputdynamicText() {
        return inputdynamicText;
    }

    public void setInputdynamicText(String inputdynamicText) {
        this.inputdynamicText = inputdynamicText;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public boolean isShowNickname() {
        return isShowNickname;
    }

    /**
     * Writes isShowNickname, which is separate from is_nick; the two flags are set independently.
     */
    public void setShowNickname(boolean showNickname) {
        isShowNickname = showNickname;
    }

    public ArrayList<LocalMedia> getSelectList() {
        return selectList;
    }

    /**
     * Keeps the caller's list reference instead of copying it.
     */
    public void setSelectList(ArrayList<LocalMedia> selectList) {
        this.selectList = selectList;
    }
    public boolean getIs_nick() {
        return is_nick;
    }
    public void setIs_nick(boolean is_nick) {
        this.is_nick = is_nick;
    }
}
