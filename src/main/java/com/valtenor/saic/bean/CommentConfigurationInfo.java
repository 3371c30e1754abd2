/*
 * Holds comment input settings that Gson reads from JSON, and passes them between Android
 * components as a Parcelable. The four Integer fields can be null when the JSON leaves them out.
 * writeValue and readValue carry that null through the parcel unchanged.
 */
package com.valtenor.saic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentConfigurationInfo implements Parcelable {
    @Expose
    @SerializedName("normal_nickname")
    private Integer normal_nickname;//普通评论输入框昵称0隐藏、1显示（默认显示）
    @Expose
    @SerializedName("normal_image_number")
    private Integer normal_image_number;//可上传图片的数量
    @Expose
    @SerializedName("reply_nickname")
    private Integer reply_nickname;//回复评论输入框昵称0隐藏、1显示（默认显示）
    @Expose
    @SerializedName("reply_image_number")
    private Integer reply_image_number;//可上传图片的数量

    public Integer getNormal_nickname() {
        return normal_nickname;
    }

    public void setNormal_nickname(Integer normal_nickname) {
        this.normal_nickname = normal_nickname;
    }

    public Integer getNormal_image_number() {
        return normal_image_number;
    }

    public void setNormal_image_number(Integer normal_image_number) {
        this.normal_image_number = normal_image_number;
    }

    public Integer getReply_nickname() {
        return reply_nickname;
    }

    public void setReply_nickname(Integer reply_nickname) {
        this.reply_nickname = reply_nickname;
    }

    public Integer getReply_image_number() {
        return reply_image_number;
    }

    public void setReply_image_number(Integer reply_image_number) {
        this.reply_image_number = reply_image_number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so a null field is written as null and read
        // back as null; these four writes must stay in the same order as the reads in the Parcel
        // constructor.
        dest.writeValue(this.normal_nickname);
        dest.writeValue(this.normal_image_number);
        dest.writeValue(this.reply_nickname);
        dest.writeValue(this.reply_image_number);
    }

    public CommentConfigurationInfo() {
    }

    protected CommentConfigurationInfo(Parcel in) {
        // Reads in the order that writeToParcel wrote; the Integer class loader is passed to
        // readValue, and the cast expects each stored value to be an Integer or null.
        this.normal_nickname = (Integer) in.readValue(Integer.class.getClassLoader());
        this.normal_image_number = (Integer) in.readValue(Integer.class.getClassLoader());
        this.reply_nickname = (Integer) in.readValue(Integer.class.getClassLoader());
        this.reply_image_number = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR field to rebuild the object from a parcel;
     * newArray only allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<CommentConfigurationInfo> CREATOR = new Parcelable.Creator<CommentConfigurationInfo>() {
        @Override
        public CommentConfigurationInfo createFromParcel(Parcel source) {
            return new CommentConfigurationInfo(source);
        }

        @Override
        public CommentConfigurationInfo[] newArray(int size) {
            return new CommentConfigurationInfo[size];
        }
    };
}
