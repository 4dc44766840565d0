/*
 * Parcelable with no state: it writes nothing, and each unparcel creates a new empty instance.
 */
package com.mivorio.dev660523.app806587;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    private AudioItem() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * createFromParcel reads nothing, so any parcel yields an equivalent object.
     */
    public static final Creator<AudioItem> CREATOR = new Creator() {

        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }

        public final AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }
    };
}
