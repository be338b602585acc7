// Stand-in for the Google Mobile Ads banner sizes: only their heights (in dp) are read.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(50);
    public static final AdSize FULL_BANNER = new AdSize(60);
    public static final AdSize LEADERBOARD = new AdSize(90);

    private final int _heightDp;

    private AdSize(int heightDp) {
        _heightDp = heightDp;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(_heightDp * context.getResources().getDisplayMetrics().density);
    }
}
