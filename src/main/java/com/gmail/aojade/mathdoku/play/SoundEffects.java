/*
 * Loads a chosen set of Sound resources into a SoundPool and plays one current sound at the volume
 * taken from the preferences. init must be called before anything is heard: until then, and after
 * release, play does nothing. Sounds that failed to load, or a volume of zero, also make play
 * return silently.
 */
package com.gmail.aojade.mathdoku.play;

import android.media.AudioAttributes;
import android.media.SoundPool;

import com.gmail.aojade.android.pref.PreferenceKeySet;
import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.pref.Prefs;

import java.util.HashMap;

/**
 * The SoundEffects object that plays a sound from the SoundPool.
 */
public class SoundEffects {

    private SoundPool _soundPool;
    private final HashMap _soundIdMap = new HashMap();      // Map<Sound, Integer>
    private Sound _sound = Sound.ON_CLICK;
    private float _volume = 0.0f;

    private int soundToSoundId(Sound sound) {
        // A sound missing from the map gives 0, which play treats as not loaded.
        Integer soundId = (Integer) _soundIdMap.get(sound);
        if (soundId == null) {
            return 0;
        }
        return soundId;
    }

    public void init(Sound[] requiredSounds) {
        // Calling init again releases the previous pool and its ids first.
        if (_soundPool != null) {
            release();
        }

        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .build();
        _soundPool = new SoundPool.Builder()
                .setAudioAttributes(attrs)
                .setMaxStreams(1)
                .build();

        int resourceId;
        int soundId;

        for (Sound sound : requiredSounds) {
            resourceId = sound.toResourceId();
            soundId = _soundPool.load(App.get(), resourceId, 1);
            // SoundPool.load returns 0 on failure; such sounds are left out of the map.
            if (soundId != 0) {
                _soundIdMap.put(sound, soundId);
            }
        }

        // requiredSounds must hold at least one sound; the first becomes the current sound.
        _sound = requiredSounds[0];

        updateVolume();
    }

    void onPreferenceChanged(PreferenceKeySet keySet) {
        if (!keySet.contains(R.string.key_soundEffectsVolume)) {
            return;
        }

        updateVolume();
    }

    /**
     * play the current sound just once.
     */
    public void play() {

        if (_soundPool == null) {
            return;
        }

        // Volume starts at 0.0, so nothing plays until updateVolume has read a positive value.
        if (_volume <= 0.0f) {
            return;
        }

        int soundId = soundToSoundId(_sound);
        if (soundId == 0) {
            return;
        }

        _soundPool.play(soundId, _volume, _volume, 0, 0, 1.0F);
    }

    public void playSound(Sound sound) {
        setSound(sound);
        play();
    }

    public void release() {

        if (_soundPool == null) {
            return;
        }

        _soundPool.release();
        _soundPool = null;

        // Clearing the map keeps sound ids from the released pool from being used with a new one.
        _soundIdMap.clear();
    }

    public void setSound(Sound sound) {
        _sound = sound;
    }

    public void updateVolume() {
        // The preference value is scaled down by 100, so 50 gives a volume of 0.5 for both
        // channels.
        _volume = Prefs.getSoundEffectsVolume() / 100.0f;
    }
}
