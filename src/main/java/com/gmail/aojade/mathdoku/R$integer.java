package com.gmail.aojade.mathdoku;

/**
 * Id of the default sound volume, paired with the key_soundEffectsVolume key.
 */
public abstract class R$integer {
    public static int def_soundEffectsVolume = 0x7f0b0004;
}
