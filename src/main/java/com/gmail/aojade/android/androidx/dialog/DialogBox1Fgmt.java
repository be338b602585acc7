/*
 * Static helpers for a one-button message box. Each uses dialog id 0, so the base class never
 * calls a listener, and the single button is the negative slot. showError uses the error title and
 * the "alert" icon, and appends a reason when one is given.
 */
package com.gmail.aojade.android.androidx.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gmail.aojade.R;
import com.gmail.aojade.util.CharSeqUtils;

public class DialogBox1Fgmt extends DialogBoxFgmt {
    public static void show(Fragment fragment, String iconKey, int titleResId, String message,
                            int btnTextResId) {
        String title = fragment.getString(titleResId);
        show(fragment.getFragmentManager(), iconKey, title, message, btnTextResId);
    }

    public static void showError(Fragment fragment, String message, String reason) {
        String title = fragment.getString(R.string.ao_error);
        if (!CharSeqUtils.isEmpty(reason)) {
            // Example: message "Save failed" with reason "disk full" becomes "Save failed", a
            // blank line, "Reason:", then "disk full".
            message += "\n\nReason:\n" + reason;
        }
        show(fragment.getFragmentManager(), "alert", title, message, R.string.ao_close);
    }

    private static void show(FragmentManager fragmentManager, String iconKey, String title,
                             String message, int btnTextResId) {
        // Positive and neutral ids are 0, so only one button appears, in the negative slot.
        // Tapping it or cancelling produces no callback.
        Params params = new Params(0, iconKey, title, message, 0, 0, btnTextResId);
        DialogBox1Fgmt dialog = newInstance(params);
        dialog.show(fragmentManager, null);
    }

    public static DialogBox1Fgmt newInstance(Params params) {
        DialogBox1Fgmt fragment = new DialogBox1Fgmt();
        fragment.setArguments(params.getBundle());
        return fragment;
    }
}
