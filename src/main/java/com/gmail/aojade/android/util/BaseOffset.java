/*
 * Mutable pair of ints, base and offset, that can be written to a Parcel and rebuilt from it;
 * AoListView uses it for a list position and that item's top offset.
 */
package com.gmail.aojade.android.util;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseOffset implements Parcelable {
    public static final Creator<BaseOffset> CREATOR
        = new Creator<BaseOffset>() {
            @Override
            public BaseOffset createFromParcel(Parcel in) {
                return new BaseOffset(in);
            }

            @Override
            public BaseOffset[] newArray(int size) {
                return new BaseOffset[size];
            }
       };

    public int base;
    public int offset;

    public BaseOffset(int base, int offset) {
        this.base = base;
        this.offset = offset;
    }

    private BaseOffset(Parcel in) {
        // Reads in the same order writeToParcel writes, base then offset; changing one order
        // without the other would swap the fields.
        base = in.readInt();
        offset = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return base + "," + offset;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(base);
        out.writeInt(offset);
    }
}
