/*
 * A history entry: a folder plus its saved list scroll position as a BaseOffset. It is Parcelable,
 * so the History can be stored in a Bundle. writeToParcel writes the absolute path and then the
 * offset, and the Parcel constructor reads them back in that same order.
 */
package com.gmail.aojade.android.androidx.filechooser;

import android.os.Parcel;
import android.os.Parcelable;

import com.gmail.aojade.android.util.BaseOffset;

import java.io.File;

class DirInfo implements Parcelable {
//=========================
//<DATA>
//<static>
	public static final Parcelable.Creator<DirInfo> CREATOR = new Parcelable.Creator<DirInfo>() {
		public DirInfo createFromParcel(Parcel in) {
			return new DirInfo(in);
		}

		public DirInfo[] newArray(int size) {
			return new DirInfo[size];
		}
	};
//</static>

//<instance>
	File dir;
	BaseOffset topPosOff;

	DirInfo(File dir, int listPos, int topOffset)
	{
		this.dir = dir;
		topPosOff = new BaseOffset(listPos, topOffset);
	}

	/**
	 * The read order must match writeToParcel: the path string first, then the BaseOffset.
	 */
	DirInfo(Parcel in)
	{
		String dirName = in.readString();
		dir = new File(dirName);

		Parcelable p = in.readParcelable(BaseOffset.class.getClassLoader());
		topPosOff = (BaseOffset)p;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(dir.getAbsolutePath());
		out.writeParcelable(topPosOff, 0);
	}
//</instance>

//</DATA>

}
