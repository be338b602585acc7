/*
 * Wraps either a file-system path or a content Uri and opens streams or reads a file name from
 * whichever one is set. Each public constructor sets one field and leaves the other null. Every
 * method checks the Uri first, so a Uri takes precedence over a path. Parceling writes the path
 * and then the Uri, and reads them back in that same order.
 */
package com.gmail.aojade.mathdoku.saf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.gmail.aojade.mathdoku.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SafFile implements Parcelable {
	private final String _path;
	private final Uri _uri;

	public SafFile(String path) {
		this(path, null);
	}

	public SafFile(Uri uri) {
		this(null, uri);
	}

	SafFile(@NonNull Parcel in)	{
		_path = in.readString();
		_uri = in.readParcelable(Uri.class.getClassLoader());
	}

	private SafFile(String path, Uri uri) {
		_path = path;
		_uri = uri;
	}

	public String getPath() {
		return _path;
	}

	public Uri getUri() {
		return _uri;
	}

	/**
	 * With a Uri, the name is queried from the content resolver. Otherwise it is the last path
	 * segment, so "/a/b/game.txt" gives "game.txt". An empty path gives "".
	 */
	public String getFileName() {
		if (_uri != null) {
			return getFileNameFromContentUri(_uri);
		} else if (_path.length() > 0) {
			return (new File(_path)).getName();
		}
		return "";
	}

	@NonNull
	public static String getFileNameFromContentUri(@NonNull Uri uri) {
		String fileName = "";
		final String[] projection = {MediaStore.MediaColumns.DISPLAY_NAME};
		final Cursor c = App.get().getContentResolver().query(uri, projection, null, null, null);
		if (c != null) {
			try {
				final int idx = c.getColumnIndex(projection[0]);
				if (idx < 0)   {
					return "";
				}
				if (c.moveToFirst()) {
					fileName = c.getString(idx);
				}
			} finally {
				c.close();
			}
		}
		return fileName;
	}

	/**
	 * A Uri opens through the ContentResolver. A path opens a FileInputStream, which throws
	 * FileNotFoundException when the file cannot be opened. The caller must close the stream.
	 */
	public InputStream openInputStream() throws FileNotFoundException {
		if (_uri != null) {
			return App.get().getContentResolver().openInputStream(_uri);
		} else {
			return new FileInputStream(_path);
		}
	}

	public OutputStream openOutputStream() throws FileNotFoundException {
		if (_uri != null) {
			return App.get().getContentResolver().openOutputStream(_uri);
		} else {
			// A FileOutputStream on a path creates the file or truncates an existing one.
			return new FileOutputStream(_path);
		}
	}

	public static final Creator<SafFile> CREATOR = new Creator<SafFile>() {
		@Override
		public SafFile createFromParcel(Parcel in) {
			return new SafFile(in);
		}

		@Override
		public SafFile[] newArray(int size) {
			return new SafFile[size];
		}
	};

	@Override
	public int describeContents()	{
		return 0;
	}
	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags)	{
		// The write order must match the Parcel constructor: the path string first, then the Uri.
		dest.writeString(_path);
		dest.writeParcelable(_uri, 0);
	}
}
