package com.gmail.aojade.mathdoku;

/**
 * Menu resource ids. Their item ids live in R$id under the same prefix.
 */
public abstract class R$menu {
    public static int main_fgmt_opts = 0x7f0e0004;
    public static int play_fgmt_opts = 0x7f0e0007;
    public static int play_fgmt_cage_note_ctx = 0x7f0e0005;
    public static int play_fgmt_cell_ctx = 0x7f0e0006;
    public static int saved_games_fgmt_opts = 0x7f0e0008;
}
