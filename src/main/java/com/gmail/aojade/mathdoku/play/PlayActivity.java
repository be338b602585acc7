package com.gmail.aojade.mathdoku.play;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.ui.activity.MyAppCompatActivity;

/**
 * Activity class of Play
 */
public class PlayActivity extends MyAppCompatActivity {
    // Get the PlayFgmt
    private PlayFgmt getPlayFgmt() {
        FragmentManager fm = getSupportFragmentManager();
        // This returns null if no fragment with this id is attached.
        return (PlayFgmt) fm.findFragmentById(R.id.play_fgmt);
    }

    /**
     * Called when the back button is pressed
     */
    @Override
    public void onBackPressed() {
        // The fragment can veto back navigation. The activity is then left open.
        if (!getPlayFgmt().allowBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Creates the activity
     *
     * @param savedInstanceState Saved state
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the content view
        setContentView(R.layout.play_activity);
    }
}
