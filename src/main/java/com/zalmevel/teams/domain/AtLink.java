package com.zalmevel.teams.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The span of an @-mention inside a text: start and end offsets and the target.
 */
public class AtLink implements Parcelable {
    public int start;
    public int end;
    public AtTarget atTarget;

    public AtLink() {
    }

    public AtLink(AtTarget atTarget, int start, int end) {
        this.start = start;
        this.end = end;
        this.atTarget = atTarget;
    }

    protected AtLink(Parcel in) {
        Object start0 = in.readValue(getClass().getClassLoader());
        start = start0 == null ? 0 : (Integer) start0;
        Object end0 = in.readValue(getClass().getClassLoader());
        end = end0 == null ? 0 : (Integer) end0;
        atTarget = (AtTarget) in.readValue(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(start);
        dest.writeValue(end);
        dest.writeValue(atTarget);
    }

    public static final Creator<AtLink> CREATOR = new Creator<AtLink>() {
        @Override
        public AtLink createFromParcel(Parcel source) {
            return new AtLink(source);
        }

        @Override
        public AtLink[] newArray(int size) {
            return new AtLink[size];
        }
    };
}
