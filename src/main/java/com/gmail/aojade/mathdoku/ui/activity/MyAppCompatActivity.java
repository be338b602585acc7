/*
 * Base activity that sets the theme before the window is built, stays registered with
 * PreferenceChangeMgr while alive, and recreates itself when the color scheme key changes. A
 * recreate requested while the window lacks focus is stored in _pendingRecreate and run on the
 * next focus change. A most-inputs-disabled flag is kept in State and carried through the saved
 * bundle under "state". While it is set, touch, trackball and the menu key are swallowed.
 * Initializer.initialize runs at each creation, and Initializer.cleanUp runs only when the
 * activity stops while finishing.
 */
package com.gmail.aojade.mathdoku.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.gmail.aojade.android.pref.PreferenceChangeMgr;
import com.gmail.aojade.android.pref.PreferenceKeySet;
import com.gmail.aojade.mathdoku.Initializer;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.util.ThemeSelector;

public abstract class MyAppCompatActivity extends AppCompatActivity {

    private boolean _pendingRecreate;
    /**
     * Created in onCreate, so isMostInputsDisabled and setMostInputsDisabled need onCreate to have
     * run first.
     */
    private State _st;

    private PreferenceChangeMgr.OnPreferenceChangeListener _onPreferenceChangeLsnr = new PreferenceChangeMgr.OnPreferenceChangeListener() {
        public void onPreferenceChanged(PreferenceKeySet keys) {
            MyAppCompatActivity.this.onPreferenceChanged(keys);
        }
    };

    private void performRecreate() {

        recreate();
    }

    private void removeGlobalListeners() {

        PreferenceChangeMgr.removeOnPreferenceChangeListener(_onPreferenceChangeLsnr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Returning true marks the event as handled, so no view in the window receives it while
        // inputs are disabled.
        if (isMostInputsDisabled())
            return true;

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {

        if (isMostInputsDisabled())
            return true;

        return super.dispatchTrackballEvent(event);
    }

    protected int getThemeId() {
        return ThemeSelector.select(R.style.AppTheme, R.style.AppTheme_Light);
    }

    public boolean isMostInputsDisabled() {
        return _st.mostInputsDisabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Initializer.initialize();

        // setTheme must come before super.onCreate for the theme to reach the views; a subclass
        // returning 0 from getThemeId keeps whatever theme is already set.
        int themeId = getThemeId();
        if (themeId != 0)
            setTheme(themeId);
        super.onCreate(savedInstanceState);

        _st = new State();
        if (savedInstanceState != null)
            _st.restoreFromBundle(savedInstanceState.getBundle("state"));

        PreferenceChangeMgr.addOnPreferenceChangeListener(_onPreferenceChangeLsnr);
    }

    @Override
    protected void onDestroy() {

        // When the activity is not finishing, such as on a configuration change, the listener is
        // removed here; when it is finishing, onStop has already removed it.
        if (!isFinishing())
            removeGlobalListeners();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_MENU && isMostInputsDisabled())
            return true;

        return super.onKeyDown(keyCode, event);
    }

    protected void onPreferenceChanged(PreferenceKeySet keys) {

        if (keys.contains(R.string.key_colorScheme)) {
            // The activity recreates at once only when its window has focus; otherwise the request
            // waits in _pendingRecreate until onWindowFocusChanged.
            if (hasWindowFocus())
                performRecreate();
            else
                _pendingRecreate = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        Bundle stateToSave = new Bundle();
        _st.saveToBundle(stateToSave);
        outState.putBundle("state", stateToSave);
    }

    @Override
    protected void onStop() {

        final boolean finishing = isFinishing();
        if (finishing)
            removeGlobalListeners();

        super.onStop();

        if (finishing)
            Initializer.cleanUp(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        // Runs on any focus change, gained or lost, and clears the flag first so the deferred
        // recreate happens once.
        if (_pendingRecreate) {
            _pendingRecreate = false;
            performRecreate();
        }

        processPendingNotify(hasFocus);
    }

    protected void processPendingNotify(boolean hasFocus) {

        if (!hasFocus || !PreferenceChangeMgr.isPendingNotify())
            return;

        // The pending flag is cleared on a later turn of this thread's message queue rather than
        // inside the focus callback.
        new Handler().post(() -> PreferenceChangeMgr.setPendingNotify(false));
    }

    public void setMostInputsDisabled(boolean disabled) {
        _st.mostInputsDisabled = disabled;
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {

        super.setSupportActionBar(toolbar);

        if (null != toolbar)
            ViewCompat.setLayerType(toolbar, ViewCompat.LAYER_TYPE_SOFTWARE, null);
    }

    private static class State {

        boolean mostInputsDisabled;

        void restoreFromBundle(final Bundle state) {
            mostInputsDisabled = state.getBoolean("mostInputsDisabled");
        }

        void saveToBundle(final Bundle state) {
            state.putBoolean("mostInputsDisabled", mostInputsDisabled);
        }
    }
}
