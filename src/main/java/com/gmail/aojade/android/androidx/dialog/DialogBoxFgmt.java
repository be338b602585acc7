/*
 * Builds an AlertDialog entirely from values in its Params: icon key, title, message and up to
 * three buttons given as string resource ids. Each button records a Result with its own code: 1
 * for positive, 0 for neutral, -1 for negative. A cancel also maps to -1. A -1 outcome is recorded
 * only when Params marks cancels as reportable. The base class then delivers the recorded Result
 * to the listener at onStop after dismissal.
 */
package com.gmail.aojade.android.androidx.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.appcompat.app.AlertDialog;

import com.gmail.aojade.R;

public class DialogBoxFgmt extends AoBaseDlgFgmt {
    public static class Result extends AoBaseDlgFgmt.Result {
        /**
         * These are this class's own codes, not the DialogInterface.BUTTON_* constants. The button
         * listeners ignore the platform's `which` argument.
         */
        public final int which;

        protected Result(int which) {
            this.which = which;
        }

        public boolean isPositive() {
            return which == 1;
        }

        public boolean isNeutral() {
            return which == 0;
        }

        public boolean isNegative() {
            return which == -1;
        }
    }

    public static class Params extends AoBaseDlgFgmt.Params {
        /**
         * Any button id of 0 leaves that button out. A null icon key, title or message is skipped
         * in the same way.
         */
        public Params(int dlgId, String iconKey, String title, String message, int posBtnTextResId,
                      int ntrBtnTextResId, int negBtnTextResId) {
            super(dlgId);
            setIconKey(iconKey);
            setTitle(title);
            setMessage(message);
            setPositiveBtnTextId(posBtnTextResId);
            setNeutralBtnTextId(ntrBtnTextResId);
            setNegativeBtnTextId(negBtnTextResId);
        }

        protected Params(Bundle bundle) {
            super(bundle);
        }

        public String getIconKey() {
            return _bundle.getString("iconKey");
        }

        public void setIconKey(String iconKey) {
            _bundle.putString("iconKey", iconKey);
        }

        public String getTitle() {
            return _bundle.getString("title");
        }

        public void setTitle(String title) {
            _bundle.putString("title", title);
        }

        public String getMessage() {
            return _bundle.getString("message");
        }

        public void setMessage(String message) {
            _bundle.putString("message", message);
        }

        public int getPositiveBtnTextId() {
            return _bundle.getInt("posBtnTextId");
        }

        public void setPositiveBtnTextId(int posBtnTextId) {
            _bundle.putInt("posBtnTextId", posBtnTextId);
        }

        public int getNeutralBtnTextId() {
            return _bundle.getInt("ntrBtnTextId");
        }

        public void setNeutralBtnTextId(int ntrBtnTextId) {
            _bundle.putInt("ntrBtnTextId", ntrBtnTextId);
        }

        public int getNegativeBtnTextId() {
            return _bundle.getInt("negBtnTextId");
        }

        public void setNegativeBtnTextId(int negBtnTextId) {
            _bundle.putInt("negBtnTextId", negBtnTextId);
        }
    }

    /**
     * Rebuilds the Params from the fragment arguments during the base onCreate.
     */
    protected Params newParams(Bundle bundle) {
        return new Params(bundle);
    }

    public static DialogBoxFgmt newInstance(Params params) {
        DialogBoxFgmt fragment = new DialogBoxFgmt();
        fragment.setArguments(params.getBundle());
        return fragment;
    }

    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState) {
        Context baseContext = getBaseContext();
        AlertDialog.Builder builder = newAlertDialogBuilder(baseContext);
        setUpAlertDialogBuilder(baseContext, builder);
        return builder.create();
    }

    protected AlertDialog.Builder newAlertDialogBuilder(Context baseContext) {
        int theme = ((Params) getParams()).getTheme();
        if (theme == 0) {
            // A Params theme of 0 falls back to the theme's aoAlertDialogTheme attribute. If that
            // also resolves to 0, AlertDialog.Builder uses the context's default alert dialog
            // theme.
            theme = getDefaultAlertDialogTheme(baseContext);
        }
        return new AlertDialog.Builder(baseContext, theme);
    }

    protected int getDefaultAlertDialogTheme(Context baseContext) {
        Resources.Theme theme = baseContext.getTheme();
        int result;
        TypedValue outValue = new TypedValue();
        // Passing resolveRefs true follows attribute references, so resourceId holds the final
        // style id.
        if (theme.resolveAttribute(R.attr.aoAlertDialogTheme, outValue, true)) {
            result = outValue.resourceId;
        } else {
            result = 0;
        }
        return result;
    }

    protected void setUpAlertDialogBuilder(Context baseContext, AlertDialog.Builder builder) {
        setUpIcon(baseContext, builder);
        setUpTitle(baseContext, builder);
        setUpContentBody(baseContext, builder);
        setUpButtons(baseContext, builder);
    }

    protected void setUpIcon(Context baseContext, AlertDialog.Builder builder) {
        String iconKey = ((Params) getParams()).getIconKey();
        if (iconKey != null) {
            // Unknown keys give a null drawable, and then no icon is set. The true flag makes the
            // glyph take the alert dialog's title colour.
            Drawable drawable = new DialogIconFactory().getDrawable(baseContext, iconKey,
                    true);
            if (drawable != null) {
                builder.setIcon(drawable);
            }
        }
    }

    protected void setUpTitle(Context baseContext, AlertDialog.Builder builder) {
        String title = ((Params) getParams()).getTitle();
        if (title != null) {
            builder.setTitle(title);
        }
    }

    protected void setUpContentBody(Context baseContext, AlertDialog.Builder builder) {
        String message = ((Params) getParams()).getMessage();
        if (message != null) {
            builder.setMessage(message);
        }
    }

    protected void setUpButtons(Context baseContext, AlertDialog.Builder builder) {
        Params params = (Params) getParams();
        int posBtnTextResId = params.getPositiveBtnTextId();
        if (posBtnTextResId != 0) {
            String text = baseContext.getString(posBtnTextResId);
            // AlertDialog dismisses itself after a button click. The base dismissal hook then arms
            // delivery of the Result recorded here.
            builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    setResult(1);
                }
            });
        }
        int ntrBtnTextResId = params.getNeutralBtnTextId();
        if (ntrBtnTextResId != 0) {
            String text = baseContext.getString(ntrBtnTextResId);
            builder.setNeutralButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    setResult(0);
                }
            });
        }
        int negBtnTextResId = params.getNegativeBtnTextId();
        if (negBtnTextResId != 0) {
            String text = baseContext.getString(negBtnTextResId);
            builder.setNegativeButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which) {
                    setResult(-1);
                }
            });
        }
    }

    protected void setResult(int which) {
        // Example: a negative click with callbackOnCancel false leaves any earlier result
        // unchanged, usually null, so onStop sends nothing. With true, Result(-1) is stored and
        // the listener sees isNegative() true.
        if (which != -1 || ((Params) getParams()).isCallbackOnCancel()) {
            setResult(new Result(which));
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or outside touch counts as negative. The dismissal that follows runs the
        // usual onStop delivery.
        setResult(-1);
    }
}
