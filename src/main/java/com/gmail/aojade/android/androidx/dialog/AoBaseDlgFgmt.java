/*
 * Base dialog fragment whose settings live in a Params wrapper around the fragment's argument
 * Bundle, rebuilt by the subclass's newParams in onCreate. Subclasses record an outcome with
 * setResult. Dismissal arms a one-time decision, and the next onStop makes it: the listener is
 * called only when the dialog id is positive and there is a result, or when the Params mark
 * cancels as reportable. The listener is the target fragment if it implements DlgListener,
 * otherwise the host activity. It is called at most once per decision, before super.onStop.
 */
package com.gmail.aojade.android.androidx.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class AoBaseDlgFgmt extends AppCompatDialogFragment {
    /**
     * Stays null until a subclass calls setResult; onStop treats null as a cancel.
     */
    private Result _result;
    private Params _params;
    /**
     * Three states: null means undecided, true means a callback is pending, false means already
     * delivered or not wanted. Once it is non-null, later dismissals no longer re-arm the
     * decision.
     */
    private Boolean _notifyDlgLsnr;
    /**
     * Set on dismissal and consumed by the next onStop, which turns it into a value for
     * _notifyDlgLsnr.
     */
    private boolean _setNotifyDlgLsnr;

    public static interface DlgListener<T extends Result> {
        void onFinishDlg(int id, T result, Bundle callerParams);
    }

    /**
     * Only unchecked cast support; a wrong target type fails with ClassCastException where the
     * cast value is assigned.
     */
    public static abstract class Result {
        @SuppressWarnings("unchecked")
        public <T extends Result> T cast() {
            return (T) this;
        }
    }

    public static abstract class Params {
        /**
         * When built through a fragment's newInstance, this same Bundle becomes the fragment's
         * arguments, so every setter here also writes into those arguments.
         */
        protected final Bundle _bundle;

        protected Params(int dlgId) {
            _bundle = new Bundle();
            setDlgId(dlgId);
        }

        protected Params(Bundle bundle) {
            _bundle = bundle;
        }

        public int getDlgId() {
            // An absent key reads as 0, and onStop only calls back for ids greater than 0.
            return _bundle.getInt("dlgId");
        }

        public void setDlgId(int dlgId) {
            _bundle.putInt("dlgId", dlgId);
        }

        public int getTheme() {
            return _bundle.getInt("theme");
        }

        public void setTheme(int theme) {
            _bundle.putInt("theme", theme);
        }

        public Bundle getCallerParams() {
            return _bundle.getBundle("callerParams");
        }

        public void setCallerParams(Bundle callerParams) {
            _bundle.putBundle("callerParams", callerParams);
        }

        public boolean isCallbackOnCancel() {
            // No key is put here, so this reads false unless the Bundle was given
            // "callbackOnCancel" elsewhere.
            return _bundle.getBoolean("callbackOnCancel");
        }

        public Bundle getBundle() {
            return _bundle;
        }
    }

    /**
     * Called once from onCreate with getArguments(); getParams returns null until then.
     */
    protected abstract Params newParams(Bundle bundle);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _params = newParams(getArguments());
        int theme = getThemeId();
        if (theme != 0) {
            // Theme 0 leaves the default style in place.
            setStyle(STYLE_NORMAL, theme);
        }
    }

    protected Context getBaseContext() {
        return getActivity();
    }

    protected int getThemeId() {
        return _params.getTheme();
    }

    protected Object getParams() {
        return _params;
    }

    protected void setResult(Result result) {
        _result = result;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void notifyDlgListener(int dlgId, Result result, Bundle callerParams) {
        DlgListener lsnr = getDlgListener();
        // With no listener the outcome is dropped silently.
        if (lsnr == null) return;
        lsnr.onFinishDlg(dlgId, result, callerParams);
    }

    @Nullable
    protected DlgListener getDlgListener() {
        Fragment target = getTargetFragment();
        if (target instanceof DlgListener) return (DlgListener) target;
        FragmentActivity activity = getActivity();
        if (activity instanceof DlgListener) return (DlgListener) activity;
        return null;
    }

    public void show(Fragment targetFragment) {
        show(targetFragment, null);
    }

    public void show(Fragment targetFragment,
                     @Nullable String tag) {
        // Makes the given fragment the listener and shows through that fragment's own
        // FragmentManager.
        setTargetFragment(targetFragment, 0);
        show(targetFragment.getFragmentManager(), tag);
    }

    // =============================================
    //
    //     LIFE CYCLE
    //
    // =============================================

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only arms when nothing is decided yet. dismiss() and onDismiss may both run, but onStop
        // clears the flag the first time.
        _setNotifyDlgLsnr = (_notifyDlgLsnr == null);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        _setNotifyDlgLsnr = (_notifyDlgLsnr == null);
    }

    @Override
    public void onStop() {
        // callback onFinishDlg() before finishing Fragment
        if (_setNotifyDlgLsnr) {
            _setNotifyDlgLsnr = false;
            Params params = (Params) getParams();
            // Worked cases: id 5 with a result gives true; id 5, no result and callbackOnCancel
            // false gives false; id 0 always gives false.
            _notifyDlgLsnr = params.getDlgId() > 0 ?
                    (_result == null ? params.isCallbackOnCancel() : true) : false;
        }
        if (_notifyDlgLsnr != null && _notifyDlgLsnr) {
            // Cleared before calling so that a later onStop cannot deliver the same result twice.
            _notifyDlgLsnr = false;
            Params params = (Params) getParams();
            int dlgId = params.getDlgId();
            Bundle callerParams = params.getCallerParams();
            notifyDlgListener(dlgId, _result, callerParams);
        }
        super.onStop();
    }
}
