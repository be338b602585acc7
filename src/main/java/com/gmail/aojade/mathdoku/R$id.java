package com.gmail.aojade.mathdoku;

/**
 * View and menu item ids used with findViewById and menu callbacks. The prefix of each name is the
 * layout or menu that owns the id. Values must equal the packaged resource ids.
 */
public abstract class R$id {
    public static int toolbar = 0x7f0a0196;
    /**
     * Ids for the credits dialog. Each font or library has a home-link and a license-link view,
     * matching a crd_ pair in R$string.
     */
    public static int about_app_dbx_messageTxv = 0x7f0a0006;
    public static int confirm_overwrite_games_dbx_gameNameLsv = 0x7f0a008c;
    public static int credits_dbx_RobotoFontHomeLinkTxv = 0x7f0a0090;
    public static int credits_dbx_RobotoFontLicenseLinkTxv = 0x7f0a0091;
    public static int credits_dbx_droidSansFontHomeLinkTxv = 0x7f0a0092;
    public static int credits_dbx_droidSansFontLicenseLinkTxv = 0x7f0a0093;
    public static int credits_dbx_droidSerifFontHomeLinkTxv = 0x7f0a0094;
    public static int credits_dbx_droidSerifFontLicenseLinkTxv = 0x7f0a0095;
    public static int credits_dbx_fontAwesomeFontHomeLinkTxv = 0x7f0a0096;
    public static int credits_dbx_fontAwesomeFontLicenseLinkTxv = 0x7f0a0097;
    public static int credits_dbx_genShinGothicFontHomeLinkTxv = 0x7f0a0098;
    public static int credits_dbx_genShinGothicFontLicenseLinkTxv = 0x7f0a0099;
    public static int credits_dbx_gsonHomeLinkTxv = 0x7f0a009a;
    public static int credits_dbx_gsonLicenseLinkTxv = 0x7f0a009b;
    public static int credits_dbx_liberationSansFontHomeLinkTxv = 0x7f0a009c;
    public static int credits_dbx_liberationSansFontLicenseLinkTxv = 0x7f0a009d;
    public static int credits_dbx_materialDesignWebfontHomeLinkTxv = 0x7f0a009e;
    public static int credits_dbx_materialDesignWebfontLicenseLinkTxv = 0x7f0a009f;
    public static int edit_cage_note_dlg_backspaceBtn = 0x7f0a00a7;
    public static int edit_cage_note_dlg_combLsv = 0x7f0a00aa;
    public static int edit_cage_note_dlg_combLsvEmptyView = 0x7f0a00ab;
    public static int edit_cage_note_dlg_combTxv = 0x7f0a00ad;
    public static int edit_cage_note_dlg_constraintTxv = 0x7f0a00ae;
    public static int edit_cage_note_dlg_deleteBtn = 0x7f0a00af;
    public static int edit_cage_note_dlg_miniCageView = 0x7f0a00b0;
    /**
     * The nine number buttons have consecutive values, number1Btn through number9Btn.
     */
    public static int edit_cage_note_dlg_number1Btn = 0x7f0a00b1;
    public static int edit_cage_note_dlg_number2Btn = 0x7f0a00b2;
    public static int edit_cage_note_dlg_number3Btn = 0x7f0a00b3;
    public static int edit_cage_note_dlg_number4Btn = 0x7f0a00b4;
    public static int edit_cage_note_dlg_number5Btn = 0x7f0a00b5;
    public static int edit_cage_note_dlg_number6Btn = 0x7f0a00b6;
    public static int edit_cage_note_dlg_number7Btn = 0x7f0a00b7;
    public static int edit_cage_note_dlg_number8Btn = 0x7f0a00b8;
    public static int edit_cage_note_dlg_number9Btn = 0x7f0a00b9;
    /**
     * Text views in the game info box, one per shown field.
     */
    public static int game_info_dbx_difficultyTxv = 0x7f0a00c3;
    public static int game_info_dbx_nameTxv = 0x7f0a00c4;
    public static int game_info_dbx_sizeTxv = 0x7f0a00c5;
    public static int game_info_dbx_startDateTxv = 0x7f0a00c6;
    public static int game_info_dbx_updateDateTxv = 0x7f0a00c7;
    public static int help_dlg_backBtn = 0x7f0a00cb;
    public static int help_dlg_closeBtn = 0x7f0a00cc;
    public static int help_dlg_htmlScv = 0x7f0a00cd;
    public static int help_dlg_htmlTxv = 0x7f0a00ce;
    /**
     * Main screen: spinners for the new-game choice, plus buttons for resuming, starting and
     * listing games.
     */
    public static int main_fgmt_difficultiesSpn = 0x7f0a00e4;
    public static int main_fgmt_dimensionsSpn = 0x7f0a00e5;
    public static int main_fgmt_lastGameNameTxv = 0x7f0a00e6;
    public static int main_fgmt_nameLabelTxv = 0x7f0a00e7;
    /**
     * Options menu items of the main screen, matching R$menu.main_fgmt_opts.
     */
    public static int main_fgmt_opts_about_app = 0x7f0a00e8;
    public static int main_fgmt_opts_mathdoku_rules = 0x7f0a00e9;
    public static int main_fgmt_opts_preferences = 0x7f0a00ea;
    public static int main_fgmt_opts_puzzle_stock_info = 0x7f0a00eb;
    public static int main_fgmt_resumeLastGameBtn = 0x7f0a00ec;
    public static int main_fgmt_startNewGameBtn = 0x7f0a00ed;
    public static int main_fgmt_viewSavedGamesBtn = 0x7f0a00ee;
    /**
     * Ids for the play screen and its menus.
     */
    public static int play_fgmt = 0x7f0a00ff;
    /**
     * Listed out of numeric order. The order of the fields has no effect, only their values.
     */
    public static int play_fgmt_opts_show_solution = 0x7f0a0122;
    public static int play_fgmt_adViewContainer = 0x7f0a0100;
    public static int play_fgmt_cageNoteTxv = 0x7f0a0101;
    /**
     * Context-menu ids for the cage note and the cell, matching R$menu.play_fgmt_cage_note_ctx and
     * play_fgmt_cell_ctx.
     */
    public static int play_fgmt_cage_note_ctx = 0x7f0a0102;
    public static int play_fgmt_cage_note_ctx_clear = 0x7f0a0103;
    public static int play_fgmt_cage_note_ctx_copy = 0x7f0a0104;
    public static int play_fgmt_cage_note_ctx_copy_to_blank_cells_in_cage = 0x7f0a0105;
    public static int play_fgmt_cage_note_ctx_paste = 0x7f0a0106;
    public static int play_fgmt_cell_ctx = 0x7f0a0107;
    public static int play_fgmt_cell_ctx_cheat_combinations = 0x7f0a0108;
    public static int play_fgmt_cell_ctx_copy = 0x7f0a0109;
    public static int play_fgmt_cell_ctx_copy_to_blank_cells_in_cage = 0x7f0a010a;
    public static int play_fgmt_cell_ctx_paste = 0x7f0a010b;
    public static int play_fgmt_cell_ctx_paste_to_blank_cells_in_cage = 0x7f0a010c;
    public static int play_fgmt_clearBtn = 0x7f0a010d;
    public static int play_fgmt_editCageNoteBtn = 0x7f0a010e;
    public static int play_fgmt_elapsedTimeTxv = 0x7f0a010f;
    public static int play_fgmt_noteCkb = 0x7f0a0110;
    /**
     * Number buttons for the play screen, also consecutive from number1Btn to number9Btn.
     */
    public static int play_fgmt_number1Btn = 0x7f0a0111;
    public static int play_fgmt_number2Btn = 0x7f0a0112;
    public static int play_fgmt_number3Btn = 0x7f0a0113;
    public static int play_fgmt_number4Btn = 0x7f0a0114;
    public static int play_fgmt_number5Btn = 0x7f0a0115;
    public static int play_fgmt_number6Btn = 0x7f0a0116;
    public static int play_fgmt_number7Btn = 0x7f0a0117;
    public static int play_fgmt_number8Btn = 0x7f0a0118;
    public static int play_fgmt_number9Btn = 0x7f0a0119;
    /**
     * Play options menu items, matching R$menu.play_fgmt_opts.
     */
    public static int play_fgmt_opts_check_cage_note = 0x7f0a011a;
    public static int play_fgmt_opts_check_cell_note = 0x7f0a011b;
    public static int play_fgmt_opts_check_cell_value = 0x7f0a011c;
    public static int play_fgmt_opts_game_info = 0x7f0a011d;
    public static int play_fgmt_opts_help = 0x7f0a011e;
    public static int play_fgmt_opts_preferences = 0x7f0a011f;
    public static int play_fgmt_opts_reset = 0x7f0a0120;
    public static int play_fgmt_opts_save_as = 0x7f0a0121;
    public static int play_fgmt_pauseBtn = 0x7f0a0123;
    public static int play_fgmt_pausedPanel = 0x7f0a0124;
    public static int play_fgmt_pausedPanelElapsedTimeTxv = 0x7f0a0125;
    public static int play_fgmt_pausedPanelPuzzleTypeTxv = 0x7f0a0126;
    public static int play_fgmt_pausedPanelResumeBtn = 0x7f0a0127;
    public static int play_fgmt_puzzleView = 0x7f0a0128;
    public static int play_fgmt_redoBtn = 0x7f0a0129;
    public static int play_fgmt_toolbar = 0x7f0a012a;
    public static int play_fgmt_undoBtn = 0x7f0a012b;
    /**
     * Rules dialog ids. The three page ids are swapped into the page container and stepped through
     * with the prev and next buttons.
     */
    public static int rules_dlg_closeBtn = 0x7f0a0137;
    public static int rules_dlg_contentScv = 0x7f0a0138;
    public static int rules_dlg_nextBtn = 0x7f0a0139;
    public static int rules_dlg_pageNumberTxv = 0x7f0a013a;
    public static int rules_dlg_page_container = 0x7f0a013b;
    public static int rules_dlg_prevBtn = 0x7f0a013c;
    public static int rules_page1 = 0x7f0a013d;
    public static int rules_page2 = 0x7f0a013e;
    public static int rules_page3 = 0x7f0a013f;
    public static int save_as_gameNameEdt = 0x7f0a0141;
    public static int save_as_row_gameNameTxv = 0x7f0a0142;
    public static int save_as_saveBtn = 0x7f0a0143;
    /**
     * Saved-games list screen: bulk check, delete and rename buttons, plus per-row views.
     */
    public static int saved_games_fgmt = 0x7f0a0147;
    public static int saved_games_fgmt_btnBar = 0x7f0a0148;
    public static int saved_games_fgmt_checkAllBtn = 0x7f0a0149;
    public static int saved_games_fgmt_checkedCountTxv = 0x7f0a014a;
    public static int saved_games_fgmt_deleteBtn = 0x7f0a014b;
    /**
     * Saved-games options menu items, matching R$menu.saved_games_fgmt_opts.
     */
    public static int saved_games_fgmt_opts_export_all_games = 0x7f0a014c;
    public static int saved_games_fgmt_opts_export_checked_games = 0x7f0a014d;
    public static int saved_games_fgmt_opts_import = 0x7f0a014e;
    public static int saved_games_fgmt_opts_sort_key = 0x7f0a014f;
    public static int saved_games_fgmt_opts_sort_order = 0x7f0a0150;
    public static int saved_games_fgmt_renameBtn = 0x7f0a0151;
    public static int saved_games_row_gameNameTxv = 0x7f0a0152;
    public static int saved_games_row_itemCkb = 0x7f0a0153;
    public static int saved_games_row_solvedTxv = 0x7f0a0154;
    public static int saved_games_row_updatedTimeTxv = 0x7f0a0155;
    /**
     * Stock info table ids. The row_ ids belong to R$layout.stock_info_dbx_row.
     */
    public static int stock_info_dbx_infoTbl = 0x7f0a0176;
    public static int stock_info_dbx_note2Txv = 0x7f0a0178;
    public static int stock_info_dbx_row_difficultyTxv = 0x7f0a0179;
    public static int stock_info_dbx_row_dimensionTxv = 0x7f0a017a;
    public static int stock_info_dbx_row_puzzleCountTxv = 0x7f0a017b;
    public static int stock_info_dbx_row_unplayedPuzzleCountTxv = 0x7f0a017c;
}
