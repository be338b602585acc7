/*
 * Reports true only on Android Q (API level 29) and later.
 */
package com.gmail.aojade.mathdoku.saf;

import android.os.Build;

public abstract class Saf {
	public static boolean isSafEnabled() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
	}
}
