/*
 * Holds one post's detail as Gson maps it from JSON. Each field is bound to a JSON key by
 * @SerializedName, and @Expose marks every field, so none is dropped even when Gson is built to
 * skip unmarked fields. The data covers the post text and topic, the view, like and comment
 * counters, the author's nickname, avatar and member label, the images in two forms, and a nested
 * list of related posts typed as PeerCrcleDto. There is no logic: every getter and setter reads or
 * writes its field directly, so values are only what the JSON or a caller put there.
 */
package com.valtenor.saic.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PeerCrcleDetailsDto {
    //id
    @SerializedName("id")
    @Expose
    private int id;
    //用户id
    @SerializedName("u_id")
    @Expose
    private String u_id;

    /**
     * Post body text. Like every reference field here, it stays null when the JSON lacks the key,
     * while int fields stay 0.
     */
    @SerializedName("content_text")
    @Expose
    private String content_text;
    //话题
    @SerializedName("topic_name")
    @Expose
    private String topic_name;
    //话题id
    @SerializedName("topic_id")
    @Expose
    private int topic_id;
    //分类标签
    @SerializedName("category_tag")
    @Expose
    private String category_tag;
    //发布时间
    @SerializedName("release_time")
    @Expose
    private String release_time;
    //查看数
    @SerializedName("look_count")
    @Expose
    private int look_count;
    //点赞数
    @SerializedName("like_count")
    @Expose
    private int like_count;
    //评论数
    @SerializedName("comment_count")
    @Expose
    private int comment_count;
    /**
     * Plain int copied from the JSON; the code attaches no meaning to any particular value.
     */
    @SerializedName("status")
    @Expose
    private int status;
    /**
     * Images as a single string, kept alongside image_list; nothing here splits this string or
     * keeps the two in sync.
     */
    @SerializedName("image_urls")
    @Expose
    private String image_urls;
    @SerializedName("nickname")
    @Expose
    private String nickname;
    @SerializedName("avatar_url")
    @Expose
    private String avatar_url;
    //会员id
    @SerializedName("m_id")
    @Expose
    private int m_id;
    @SerializedName("image_list")
    @Expose
    private List<String> image_list;
    /**
     * Unlike the other keys this one is camelCase, so the JSON must send exactly "isLike". It is
     * an int rather than a boolean, so callers compare it against numbers.
     */
    @SerializedName("isLike")
    @Expose
    private int isLike;

    /**
     * The element type is PeerCrcleDto, so Gson parses each entry with that class's mappings. The
     * field is null if the key is absent, which is different from an empty list.
     */
    @SerializedName("recommend_list")
    @Expose
    private List<PeerCrcleDto> recommend_list;

    //会员标签标题
    @SerializedName("label_title")
    @Expose
    private String label_title;
    //会员标签图标
    @SerializedName("label_icon")
    @Expose
    private String label_icon;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getContent_text() {
        return content_text;
    }

    public void setContent_text(String content_text) {
        this.content_text = content_text;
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

    public String getCategory_tag() {
        return category_tag;
    }

    public void setCategory_tag(String category_tag) {
        this.category_tag = category_tag;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public int getLook_count() {
        return look_count;
    }

    public void setLook_count(int look_count) {
        this.look_count = look_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImage_urls() {
        return image_urls;
    }

    public void setImage_urls(String image_urls) {
        this.image_urls = image_urls;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getM_id() {
        return m_id;
    }

    public void setM_id(int m_id) {
        this.m_id = m_id;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this object's
     * data.
     */
    public List<String> getImage_list() {
        return image_list;
    }

    public void setImage_list(List<String> image_list) {
        this.image_list = image_list;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public List<PeerCrcleDto> getRecommend_list() {
        return recommend_list;
    }

    public void setRecommend_list(List<PeerCrcleDto> recommend_list) {
        this.recommend_list = recommend_list;
    }

    public String getLabel_title() {
        return label_title;
    }

    public void setLabel_title(String label_title) {
        this.label_title = label_title;
    }

    public String getLabel_icon() {
        return label_icon;
    }

    public void setLabel_icon(String label_icon) {
        this.label_icon = label_icon;
    }
}
