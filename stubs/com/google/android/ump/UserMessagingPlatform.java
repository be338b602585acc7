// Stand-in for Google's User Messaging Platform (consent) SDK: one consent state per process,
// answered as for a user who needs no consent form.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private static ConsentInformation _consentInformation;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (_consentInformation == null) {
            _consentInformation = new ConsentInformation();
        }
        return _consentInformation;
    }

    /** No form is required, so the listener is told at once, with no error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
