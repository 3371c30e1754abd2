/*
 * Gson model for a named group of topics; its group_list holds GroupList entries, which
 * TopicListAdapter shows one by one. Both classes are Serializable, so a whole group with its
 * topics can be stored in a Bundle or an Intent extra. The nested class must be Serializable too,
 * or serializing the outer object would throw.
 */
package com.valtenor.saic.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MomentTopicListDto implements Serializable {
    /**
     * The JSON key group_id maps to the field named id.
     */
    @Expose
    @SerializedName("group_id")
    public int id;
    @Expose
    @SerializedName( "group_name")
    public String group_name;
    /**
     * These fields are public and also have getters and setters, so they can be changed either
     * way.
     */
    @Expose
    @SerializedName("group_list")
    public List<GroupList> group_list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public List<GroupList> getGroup_list() {
        return group_list;
    }

    public void setGroup_list(List<GroupList> group_list) {
        this.group_list = group_list;
    }
    public static class GroupList implements Serializable {
        @Expose
        @SerializedName("id")
        public int id;
        @Expose
        @SerializedName("topic_name")
        public String topic_name;
        @Expose
        @SerializedName( "hot_degress")
        public int hot_degress;//热度
        @Expose
        @SerializedName( "icon_url")
        public String icon_url;
        /**
         * banner_pic and is_nick are private, unlike the fields above, so they can be reached only
         * through their accessors.
         */
        @Expose
        @SerializedName( "banner_pic")
        private String banner_pic;
        /**
         * is_nick is an int here, so it defaults to 0 when the JSON omits it.
         */
        @Expose
        @SerializedName( "is_nick")
        private int is_nick;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTopic_name() {
            return topic_name;
        }

        public void setTopic_name(String topic_name) {
            this.topic_name = topic_name;
        }

        public int getHot_degress() {
            return hot_degress;
        }

        public void setHot_degress(int hot_degress) {
            this.hot_degress = hot_degress;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }
        public String getBanner_pic() {
            return banner_pic;
        }
        public void setBanner_pic(String banner_pic) {
            this.banner_pic = banner_pic;
        }
        public int getIs_nick() {
            return is_nick;
        }

        public void setIs_nick(int is_nick) {
            this.is_nick = is_nick;
        }
    }
}
