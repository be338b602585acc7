/*
 * Builds a plain AppCompatDialog rather than an alert dialog. It uses the theme set by the base
 * class's onCreate, and either shows the title stored in Params or removes the title bar. Params
 * adds only the "title" key.
 */
package com.gmail.aojade.android.androidx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

public abstract class AoBaseNormalDlgFgmt extends AoBaseDlgFgmt {
    public static abstract class Params extends AoBaseDlgFgmt.Params {
        protected Params(int dlgId, String title) {
            super(dlgId);
            setTitle(title);
        }

        protected Params(Bundle bundle) {
            super(bundle);
        }

        public String getTitle() {
            return _bundle.getString("title");
        }

        public void setTitle(String title) {
            _bundle.putString("title", title);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context baseContext = getBaseContext();
        AppCompatDialog dialog = newDialog(baseContext);
        setUpTitle(dialog);
        return dialog;
    }

    protected AppCompatDialog newDialog(Context baseContext) {
        // getTheme() is DialogFragment's theme, which the base onCreate sets through setStyle when
        // Params carries a nonzero theme.
        return new AppCompatDialog(baseContext, getTheme());
    }

    protected void setUpTitle(AppCompatDialog dialog) {
        String title = ((Params) getParams()).getTitle();
        if (title != null) {
            dialog.setTitle(title);
        } else {
            // With a null title the title feature is removed entirely, so no blank title bar is
            // left. This runs before any content is set.
            dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

}
