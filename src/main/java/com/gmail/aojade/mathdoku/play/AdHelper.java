/*
 * Chooses an ad banner size from the display width in dp: at least 728 gives a leaderboard, at
 * least 468 a full banner, and anything narrower a standard banner.
 */
package com.gmail.aojade.mathdoku.play;

import android.content.Context;

import com.gmail.aojade.android.util.UIUtils;
import com.google.android.gms.ads.AdSize;

abstract class AdHelper {
	static AdSize getAdSize(Context context) {
		float dip = UIUtils.getDisplaySizeDp(context).x;
		
		if (dip >= 728f) {
			return AdSize.LEADERBOARD;
		}
		else if (dip >= 468f) {
			return AdSize.FULL_BANNER;
		}
		
		return AdSize.BANNER;
	}
}
