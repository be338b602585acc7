/*
 * Static helpers for a two-button confirmation box. The caller's dialog id and caller Bundle go
 * into Params, and the calling fragment becomes the target that receives onFinishDlg. showOkCancel
 * fills in the "alert" icon and OK/Cancel texts, and falls back to the confirmation title when
 * none is given.
 */
package com.gmail.aojade.android.androidx.dialog;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gmail.aojade.R;

public class DialogBox2Fgmt extends DialogBoxFgmt {

    public static void showOkCancel(Fragment fragment, int dlgId, Bundle callerParams,
                                    int titleResId, String message) {
        show(fragment, dlgId, callerParams, "alert", titleResId, message,
                android.R.string.ok, android.R.string.cancel);
    }

    public static void showOkCancel(Fragment fragment, int dlgId, Bundle callerParams, String message) {
        showOkCancel(fragment, dlgId, callerParams, R.string.ao_confirmation, message);
    }

    public static void show(Fragment fragment, int dlgId, Bundle callerParams, String iconKey,
                            int titleResId, String message, int posBtnTextResId, int negBtnTextResId) {
        String title = fragment.getString(titleResId);
        show(fragment.getFragmentManager(), fragment, dlgId, callerParams, iconKey, title, message,
                posBtnTextResId, negBtnTextResId);
    }

    private static  void show(FragmentManager fragmentManager, Fragment targetFragment, int dlgId,
                              Bundle callerParams, String iconKey, String title, String message,
                              int posBtnTextResId, int negBtnTextResId) {
        // Neutral id 0 hides the middle button. The negative button reports only when cancels are
        // marked reportable in Params.
        Params params = new Params(dlgId, iconKey, title, message, posBtnTextResId, 0, negBtnTextResId);
        // The caller Bundle is passed back unchanged in onFinishDlg, so the caller can tell apart
        // several dialogs that share one id.
        params.setCallerParams(callerParams);
        DialogBox2Fgmt dialog = newInstance(params);
        // When no target is set, the base class falls back to the host activity as the listener.
        if (targetFragment != null) {
            dialog.setTargetFragment(targetFragment, 0);
        }
        dialog.show(fragmentManager, null);
    }

    public static DialogBox2Fgmt newInstance(Params params) {
        DialogBox2Fgmt fragment = new DialogBox2Fgmt();
        fragment.setArguments(params.getBundle());
        return fragment;
    }
}
