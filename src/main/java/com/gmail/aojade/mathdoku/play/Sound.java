/*
 * Names each sound effect and ties it to the raw audio resource that SoundEffects loads for it.
 */
package com.gmail.aojade.mathdoku.play;

import com.gmail.aojade.mathdoku.R;

public enum Sound {
    ON_CLICK(R.raw.audio_on_click),
    ON_PRESS(R.raw.audio_on_press),
    ON_VALID_VALUE(R.raw.audio_on_valid_value),
    ON_INVALID_VALUE(R.raw.audio_on_invalid_value),
    ON_PUZZLE_SOLVED(R.raw.audio_on_puzzle_solved);

    final int _resourceId;

    Sound(int resourceId) {
        _resourceId = resourceId;
    }

    /**
     * Used as the resource id passed to SoundPool.load.
     */
    int toResourceId() {
        return _resourceId;
    }
}
