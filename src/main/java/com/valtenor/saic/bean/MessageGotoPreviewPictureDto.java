/*
 * Immutable carrier of a list of picture URLs, an int position and a name string, passed between
 * components as a Parcelable.
 */
package com.valtenor.saic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MessageGotoPreviewPictureDto implements Parcelable {
    public final List<String> picUrls;
    public final int position;
    public final String actName;

    public MessageGotoPreviewPictureDto(List<String> picUrls, int position, String actName) {
        this.picUrls = picUrls;
        this.position = position;
        this.actName = actName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList records the list length first, writing -1 for a null list, and
        // createStringArrayList reads that back, so a null list survives the round trip.
        dest.writeStringList(this.picUrls);
        dest.writeInt(this.position);
        dest.writeString(this.actName);
    }

    protected MessageGotoPreviewPictureDto(Parcel in) {
        // Fields are read back in the exact order they were written; reordering either side would
        // misread the parcel.
        this.picUrls = in.createStringArrayList();
        this.position = in.readInt();
        this.actName = in.readString();
    }

    public static final Parcelable.Creator<MessageGotoPreviewPictureDto> CREATOR = new Parcelable.Creator<MessageGotoPreviewPictureDto>() {
        @Override
        public MessageGotoPreviewPictureDto createFromParcel(Parcel source) {
            return new MessageGotoPreviewPictureDto(source);
        }

        @Override
        public MessageGotoPreviewPictureDto[] newArray(int size) {
            return new MessageGotoPreviewPictureDto[size];
        }
    };
}
