/*
 * Extends User, which is identified by cid and uid, with a display name, a pinyin sort key and a
 * portrait URI. It can be built from explicit ids, from an existing User, or from a UserDetail,
 * whose head picture becomes a large-image URL from the client's file URL generator. Users sort by
 * pinyin, with empty pinyin last. Parcelling writes and reads User's fields first and then name,
 * pinyin and portrait, so the two directions share one order.
 */
package com.zalmevel.teams.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;

public class UserInfo extends User implements Comparable<UserInfo> {

    private String              name;
    private String              pinyin;
    private Uri                 portraitUri;

    /**
     * The base constructor runs before the check. An empty string, not just null, also throws a
     * NullPointerException.
     */
    public UserInfo(String cid, String uid, String name, Uri portraitUri) {
        super(cid, uid);
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(uid)) {
            throw new NullPointerException("cid or uid cannot be null");
        }
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public UserInfo(String cid, String uid, String name, String pinyin, Uri portraitUri) {
        super(cid, uid);
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(uid)) {
            throw new NullPointerException("cid or uid cannot be null");
        }
        this.name = name;
        this.pinyin = pinyin;
        this.portraitUri = portraitUri;
    }

    /**
     * This constructor skips the empty-id check, copies cid and uid from the given user, and
     * leaves pinyin null. A null user throws NullPointerException.
     */
    public UserInfo(User user, String name, Uri portraitUri) {
        this.cid = user.getCid();
        this.uid = user.getUid();
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(Uri portraitUri) {
        this.portraitUri = portraitUri;
    }

    /**
     * The base class reads its fields first, so these three must follow in the same order that
     * writeToParcel uses.
     */
    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        this.name = source.readString();
        this.pinyin = source.readString();
        this.portraitUri = source.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * This goes through the checking constructor, so a detail whose user has an empty cid or uid
     * throws. An empty head picture gives a null portrait instead of a URI.
     */
    public static UserInfo fromUserDetail(UserDetail userDetail) {
        User user = userDetail.getUser();
        return new UserInfo(user.getCid(), user.getUid(), userDetail.getName(),
                userDetail.getPinyin(),
                TextUtils.isEmpty(userDetail.getHead_pic()) ? null : Uri.parse(TalriLiaClient
                        .getFileUrlGenerator().getImageLargeUrl(userDetail.getHead_pic())));
    }

    @Override
    public int compareTo(UserInfo another) {
        if (!TextUtils.isEmpty(this.pinyin) && !TextUtils.isEmpty(another.pinyin)) {
            return this.pinyin.compareTo(another.pinyin);
        } else if (TextUtils.isEmpty(this.pinyin) && TextUtils.isEmpty(another.pinyin)) {
            return 0;
        } else if (TextUtils.isEmpty(this.pinyin) && !TextUtils.isEmpty(another.pinyin)) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first, matching the read order in readFromParcel.
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.pinyin);
        dest.writeParcelable(this.portraitUri, flags);
    }

    /**
     * The base no-arg constructor runs implicitly, then readFromParcel fills both the User fields
     * and this class's fields.
     */
    protected UserInfo(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

}
