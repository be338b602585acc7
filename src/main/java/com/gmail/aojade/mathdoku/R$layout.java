package com.gmail.aojade.mathdoku;

/**
 * Layout resource ids. A name ending in _row is the item layout for list rows of the same-named
 * screen.
 */
public abstract class R$layout {
    public static int main_activity = 0x7f0d0048;
    public static int play_activity = 0x7f0d0053;
    public static int main_fgmt = 0x7f0d0049;
    public static int play_fgmt = 0x7f0d0054;
    public static int saved_games_activity = 0x7f0d006c;
    public static int saved_games_fgmt = 0x7f0d006d;
    public static int saved_games_row = 0x7f0d006e;
    public static int save_as_activity = 0x7f0d0069;
    public static int save_as_fgmt = 0x7f0d006a;
    public static int save_as_row = 0x7f0d006b;
    public static int my_preference_activity = 0x7f0d004c;
    public static int rules_dlg = 0x7f0d0065;
    public static int help_dlg = 0x7f0d0046;
    public static int credits_dbx = 0x7f0d0040;
    public static int about_app_dbx = 0x7f0d001c;
    public static int stock_info_dbx = 0x7f0d0073;
    public static int stock_info_dbx_row = 0x7f0d0074;
    public static int edit_cage_note_dlg = 0x7f0d0042;
    public static int edit_cage_note_dlg_comb_list_row = 0x7f0d0043;
    public static int game_info_dbx = 0x7f0d0045;
    public static int confirm_overwrite_games_dbx = 0x7f0d003e;
    public static int confirm_overwrite_games_dbx_row = 0x7f0d003f;
    /**
     * Spinner item and dropdown layouts used in place of the stock ones.
     */
    public static int simple_spinner_item_medium = 0x7f0d0072;
    public static int support_simple_spinner_dropdown_item_medium = 0x7f0d0076;
}
