/*
 * Gson model for a single comment, which also carries its replies as a nested list of the same
 * type, so a comment and its replies share one shape. Every field is marked @Expose, so Gson still
 * maps them when it is configured to read only exposed fields. Every field has both a getter and a
 * setter except the nested reply list, which is read and replaced through its own pair.
 */
package com.valtenor.saic.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentListReplyDto {
    @Expose
    @SerializedName("comment_id")
    private Integer comment_id;
    @Expose
    @SerializedName("u_id")
    private Integer u_id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("avatar_url")
    private String avatar_url;
    @Expose
    @SerializedName("comment_text")
    private String comment_text;
    @Expose
    @SerializedName("image_list")
    private List<String> image_list;
    @Expose
    @SerializedName("comment_time")
    private String comment_time;
    @Expose
    @SerializedName("reply_name")
    private String reply_name;
    /**
     * isSelf and the flags after it are Integers that stay null when the JSON omits them; can_like
     * is the only primitive and defaults to 0.
     */
    @Expose
    @SerializedName("isSelf")
    private Integer isSelf;
    @Expose
    @SerializedName("like_count")
    private Integer like_count;
    @Expose
    @SerializedName("isLike")
    private Integer isLike;
    @Expose
    @SerializedName("isTop")
    private Integer isTop;
    /**
     * Because can_like is a primitive, it reads as 0 rather than null when the server sends no
     * value, and getCan_like returns it without unboxing.
     */
    @Expose
    @SerializedName("can_like")
    private int can_like;
    @Expose
    @SerializedName("can_reply")
    private Integer can_reply;
    @Expose
    @SerializedName( "can_report")
    private Integer can_report;
    /**
     * Replies use this same class, so a reply can hold its own reply_list; Gson fills it
     * recursively to whatever depth the JSON has.
     */
    @Expose
    @SerializedName( "reply_list")
    private List<CommentListReplyDto> commentListReplyDtoList;
    public Integer getComment_id() {
        return comment_id;
    }


    public List<CommentListReplyDto> getCommentListReplyDtoList() {
        return commentListReplyDtoList;
    }

    /**
     * Stores the given list reference as is, so later changes to that list show through this
     * comment.
     */
    public void setCommentListReplyDtoList(List<CommentListReplyDto> commentListReplyDtoList) {
        this.commentListReplyDtoList = commentListReplyDtoList;
    }

    public void setComment_id(Integer comment_id) {
        this.comment_id = comment_id;
    }

    /**
     * Null when the JSON has no image_list for this comment.
     */
    public List<String> getImage_list() {
        return image_list;
    }

    public void setImage_list(List<String> image_list) {
        this.image_list = image_list;
    }

    public String getComment_text() {
        return comment_text;
    }

    public void setComment_text(String comment_text) {
        this.comment_text = comment_text;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public Integer getU_id() {
        return u_id;
    }

    public void setU_id(Integer u_id) {
        this.u_id = u_id;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getComment_time() {
        return comment_time;
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReply_name() {
        return reply_name;
    }

    public void setReply_name(String reply_name) {
        this.reply_name = reply_name;
    }

    public Integer getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(Integer isSelf) {
        this.isSelf = isSelf;
    }

    /**
     * Returns the boxed value, which is null when like_count was absent; unboxing it then throws a
     * NullPointerException.
     */
    public Integer getLike_count() {
        return like_count;
    }

    public void setLike_count(Integer like_count) {
        this.like_count = like_count;
    }

    public Integer getIsLike() {
        return isLike;
    }

    public void setIsLike(Integer isLike) {
        this.isLike = isLike;
    }

    public Integer getIsTop() {
        return isTop;
    }

    public void setIsTop(Integer isTop) {
        this.isTop = isTop;
    }

    public int getCan_like() {
        return can_like;
    }

    public void setCan_like(int can_like) {
        this.can_like = can_like;
    }

    public Integer getCan_reply() {
        return can_reply;
    }

    public void setCan_reply(Integer can_reply) {
        this.can_reply = can_reply;
    }

    /**
     * Like can_reply, this is null when the JSON leaves it out.
     */
    public Integer getCan_report() {
        return can_report;
    }

    public void setCan_report(Integer can_report) {
        this.can_report = can_report;
    }
}
