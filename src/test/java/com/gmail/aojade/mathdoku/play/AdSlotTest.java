/*
 * Checks the banner ad slot on the play screen. With ad consent available, exactly one AdView sits
 * in the slot's container and reserves a banner's height. AdHelper chooses the ad size from the
 * display width. The width cases sit on each side of 468 dp and 728 dp, so 467 gives BANNER, 468
 * and 727 give FULL_BANNER, and 728 gives LEADERBOARD.
 */
package com.gmail.aojade.mathdoku.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.ump.UmpConsentInfo;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdSlotTest {

    @Test
    public void consentFromTheMainScreenLetsThePlayScreenShowTheAdSlot() {
        PlayScreen s = PlayScreen.newGame("4x4", "Easy");
        assertTrue(UmpConsentInfo.canRequestAds());
        ViewGroup container = s.activity.findViewById(R.id.play_fgmt_adViewContainer);
        assertEquals(1, container.getChildCount());
        AdView ad = (AdView) container.getChildAt(0);
        // The AdView's minimum height must equal a banner's pixel height for this activity, so the
        // slot's size does not depend on what the ad view contains.
        assertEquals(AdSize.BANNER.getHeightInPixels(s.activity), ad.getMinimumHeight());
    }

    @Test
    public void adSizeFollowsTheDisplayWidth() {
        String[][] cases = {{"w467dp-h900dp", "BANNER"}, {"w468dp-h900dp", "FULL_BANNER"},
                {"w727dp-h900dp", "FULL_BANNER"}, {"w728dp-h900dp", "LEADERBOARD"}};
        for (String[] c : cases) {
            // Only the width qualifier changes between cases; the height stays at 900dp
            // throughout.
            RuntimeEnvironment.setQualifiers(c[0]);
            AdSize expected = c[1].equals("BANNER") ? AdSize.BANNER
                    : c[1].equals("FULL_BANNER") ? AdSize.FULL_BANNER : AdSize.LEADERBOARD;
            assertSame(c[0], expected, AdHelper.getAdSize(RuntimeEnvironment.getApplication()));
        }
    }
}
