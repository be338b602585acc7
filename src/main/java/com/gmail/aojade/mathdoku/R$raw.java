package com.gmail.aojade.mathdoku;

/**
 * Raw resource ids for sound effects, the help page and the bundled puzzle stock.
 */
public abstract class R$raw {
    public static int audio_on_click = 0x7f0f0000;
    public static int audio_on_invalid_value = 0x7f0f0001;
    public static int audio_on_press = 0x7f0f0002;
    public static int audio_on_puzzle_solved = 0x7f0f0003;
    public static int audio_on_valid_value = 0x7f0f0004;
    public static int help_play_index = 0x7f0f0007;
    public static int stock = 0x7f0f0008;
}
