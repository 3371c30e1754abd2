/*
 * Gson model holding a comment count and a list of comments.
 */
package com.valtenor.saic.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentDto {
    @Expose
    @SerializedName("content_count")
    private Integer content_count;
    @Expose
    @SerializedName("list")
    private List<CommentListReplyDto> commentList;

    /**
     * Unboxes the Integer field into a primitive int.
     */
    public int getContent_count() {
        return content_count;
    }

    public List<CommentListReplyDto> getCommentList() {
        return commentList;
    }
}
