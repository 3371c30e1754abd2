/*
 * Carries a link, an icon and a title, read from JSON by Gson and passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor read and write the three
 * strings in the same order, and CREATOR rebuilds instances from that layout. equals and hashCode
 * compare all three fields.
 */
package com.valtenor.bean.workcenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class CommonFunctionsDto implements Parcelable {
    @Expose
    @SerializedName("link")
    private String link;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("title")
    private String title;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order link, icon, title must match the read order in the Parcel constructor.
        // Swapping any two lines would put values into the wrong fields.
        dest.writeString(this.link);
        dest.writeString(this.icon);
        dest.writeString(this.title);
    }

    public CommonFunctionsDto() {
    }

    protected CommonFunctionsDto(Parcel in) {
        this.link = in.readString();
        this.icon = in.readString();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<CommonFunctionsDto> CREATOR = new Parcelable.Creator<CommonFunctionsDto>() {
        @Override
        public CommonFunctionsDto createFromParcel(Parcel source) {
            return new CommonFunctionsDto(source);
        }

        @Override
        public CommonFunctionsDto[] newArray(int size) {
            return new CommonFunctionsDto[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CommonFunctionsDto that = (CommonFunctionsDto) o;
        return Objects.equals(link, that.link) && Objects.equals(icon, that.icon) && Objects.equals(title, that.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(link, icon, title);
    }
}
