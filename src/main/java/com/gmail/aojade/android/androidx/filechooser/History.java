/*
 * Keeps the back/forward list of visited folders together with a cursor, _currIndex, that points
 * at the current entry. back and forward only move the cursor and do nothing at either end.
 * putAndForward drops every entry after the cursor before appending, so [A,B,C] with the cursor at
 * A becomes [A,D] with the cursor at D. The list and cursor are written to and read from a Parcel
 * in the same order.
 */
package com.gmail.aojade.android.androidx.filechooser;

import android.os.Parcel;
import android.os.Parcelable;

import com.gmail.aojade.util.ListUtils;

import java.util.ArrayList;

class History implements Parcelable {
    private final ArrayList<DirInfo> _itemList = ListUtils.newArrayList();
    private int _currIndex;

    History(DirInfo dirInfo) {
        _itemList.add(dirInfo);
        _currIndex = 0;
    }

    History(Parcel in) {
        in.readTypedList(_itemList, DirInfo.CREATOR);
        _currIndex = in.readInt();
    }

    void back() {
        if (!canBack()) return;
        --_currIndex;
    }

    boolean canBack() {
        return getPrev() != null;
    }

    boolean canForward() {
        return getNext() != null;
    }

    DirInfo current() {
        return _itemList.get(_currIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    void forward() {
        if (!canForward()) return;
        ++_currIndex;
    }

    DirInfo getNext() {
        if (_currIndex == _itemList.size() - 1) return null;
        return _itemList.get(_currIndex + 1);
    }

    DirInfo getPrev() {
        if (_currIndex == 0) return null;
        return _itemList.get(_currIndex - 1);
    }

    /**
     * _currIndex is left unchanged, so with the cursor at 0, current() afterwards returns the
     * prepended entry.
     */
    void prepend(DirInfo dirInfo) {
        _itemList.add(0, dirInfo);
    }

    void putAndForward(DirInfo dirInfo) {
        for (int i = _itemList.size() - 1; i > _currIndex; --i) {
            _itemList.remove(i);
        }
        _itemList.add(dirInfo);
        ++_currIndex;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(_itemList);
        dest.writeInt(_currIndex);
    }

    public static final Parcelable.Creator<History> CREATOR
            = new Parcelable.Creator<History>() {
        public History createFromParcel(Parcel in) {
            return new History(in);
        }

        public History[] newArray(int size) {
            return new History[size];
        }
    };
}
