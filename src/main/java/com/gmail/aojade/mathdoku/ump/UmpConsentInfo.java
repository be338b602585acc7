/*
 * Holds the process-wide consent state from Google's User Messaging Platform and starts the
 * consent flow once. initialize stores the ConsentInformation and requests a consent update. When
 * that request succeeds, it loads and shows a consent form if the platform requires one. Errors
 * from either step are only logged. canRequestAds reads the stored object, so it returns false
 * until initialize has run.
 */
package com.gmail.aojade.mathdoku.ump;

import android.app.Activity;

import com.gmail.aojade.util.AoLog;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public abstract class UmpConsentInfo {
    private static boolean _initialized;

    public static boolean canRequestAds() {
        if (_consentInformation == null) {
            return false;
        }
        return _consentInformation.canRequestAds();
    }

    public static void initialize(Activity activity) {
        // Later calls return here, so the update request and the form are issued at most once per
        // process.
        if (_initialized == true) {
            return;
        }
        _consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        UserMessagingPlatform.getConsentInformation(activity).requestConsentInfoUpdate(
                activity,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        activity,
                        loadAndShowError -> {
                            if (loadAndShowError != null) {
                                AoLog.w("%s: %s", loadAndShowError.getErrorCode(), loadAndShowError.getMessage());
                            }
                        }),
                requestConsentError -> AoLog.w("%s: %s", requestConsentError.getErrorCode(), requestConsentError.getMessage()));
        // Set as soon as the request is issued, before its callbacks run, so calling initialize
        // again does not repeat a request that failed.
        _initialized = true;
    }

    private static ConsentInformation _consentInformation;
}
