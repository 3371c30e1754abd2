package com.valtenor.saic.bean;

public class PeersCrcleCategoryInfo implements java.io.Serializable {
    private int topic_id;
    private String topic_name;
    private String introduction;
    private String topic_banner;
    private String hot_degress;
    private String hot_post;

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getTopic_banner() {
        return topic_banner;
    }

    public void setTopic_banner(String topic_banner) {
        this.topic_banner = topic_banner;
    }

    public String getHot_degress() {
        return hot_degress;
    }

    public void setHot_degress(String hot_degress) {
        this.hot_degress = hot_degress;
    }

    public String getHot_post() {
        return hot_post;
    }

    public void setHot_post(String hot_post) {
        this.hot_post = hot_post;
    }
}
