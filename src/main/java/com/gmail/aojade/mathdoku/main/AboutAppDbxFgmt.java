/*
 * Shows the About dialog: Params supplies the title icon, a message formatted with the app name,
 * and the credits and close string resources, while setUpContentBody adds a custom layout showing
 * the app name and version string.
 */
package com.gmail.aojade.mathdoku.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gmail.aojade.android.androidx.dialog.DialogBoxFgmt;
import com.gmail.aojade.android.util.Views;
import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.R;

/**
 * About アプリダイアログボックスフラグメント
 */
public class AboutAppDbxFgmt extends DialogBoxFgmt {

    /**
     * 引数セット
     */
    static class Params extends DialogBoxFgmt.Params {

        Params(int titleIconResId) {
            // The message is built from string resources when Params is constructed.
            super(titleIconResId, null, makeAboutAppString(), null, 0, R.string.credits,
                    com.gmail.aojade.R.string.ao_close);
        }

        protected Params(Bundle bundle) {
            // Rebuilds the parameters from a Bundle; newParams uses this when the fragment reads
            // its arguments back.
            super(bundle);
        }
    }

    /**
     * "About アプリの文字列" を作る
     * @return 文字列
     */
    private static String makeAboutAppString() {
        String appName = App.get().getString(R.string.app_name);
        // The about_app resource receives the app name as its format argument.
        return App.get().getString(R.string.about_app, appName);
    }

    static AboutAppDbxFgmt newInstance(Params params) {
        AboutAppDbxFgmt fgmt = new AboutAppDbxFgmt();
        // Keeping the parameters as fragment arguments lets the system recreate the dialog with
        // the same values, for example after a rotation.
        fgmt.setArguments(params.getBundle());
        return fgmt;
    }

    @Override
    protected Params newParams(Bundle bundle) {
        return new Params(bundle);
    }

    @Override
    protected void setUpContentBody(Context context, AlertDialog.Builder builder) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because the AlertDialog builder attaches the view itself.
        View view = inflater.inflate(R.layout.about_app_dbx, null);

        // Produces "<app name> ver.<version string>" for the message view of the inflated layout.
        String formatted = String.format("%s ver.%s",
                App.get().getString(R.string.app_name), App.get().getVersionString());

        TextView messageTxv = Views.findViewById(view, R.id.about_app_dbx_messageTxv);
        messageTxv.setText(formatted);

        builder.setView(view);
    }

}
