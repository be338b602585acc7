package com.gmail.aojade.mathdoku;

/**
 * String resource ids. Values must equal the packaged resource ids.
 */
public abstract class R$string {
    public static int about_app = 0x7f10001b;
    /**
     * The ad unit id is held as a string resource, not in code.
     */
    public static int ad_mob_banner_ad_unit_id = 0x7f10001d;
    public static int app_name = 0x7f100065;
    public static int ask_save_game = 0x7f100066;
    public static int characters_below_cannot_be_used_in_game_name = 0x7f10006b;
    public static int check_all = 0x7f10006d;
    public static int confirm_delete_checked_games = 0x7f100086;
    public static int confirm_delete_game = 0x7f100087;
    public static int confirm_overwrite_game = 0x7f100088;
    public static int confirm_reset_game = 0x7f10008a;
    public static int confirmation = 0x7f10008b;
    public static int congratulations = 0x7f10008c;
    /**
     * Link targets for the credits dialog, one home and one license entry for each font or
     * library, shown by the matching R$id views.
     */
    public static int crd_droid_sans_font_home_url = 0x7f100090;
    public static int crd_droid_sans_font_license_url = 0x7f100091;
    public static int crd_droid_serif_font_home_url = 0x7f100093;
    public static int crd_droid_serif_font_license_url = 0x7f100094;
    public static int crd_font_awesome_font_home_url = 0x7f100096;
    public static int crd_font_awesome_font_license_url = 0x7f100097;
    public static int crd_gen_shin_gothic_font_home_url = 0x7f100099;
    public static int crd_gen_shin_gothic_font_license_url = 0x7f10009a;
    public static int crd_gson_home_url = 0x7f10009c;
    public static int crd_gson_license_url = 0x7f10009d;
    public static int crd_liberation_sans_font_home_url = 0x7f10009f;
    public static int crd_liberation_sans_font_license_url = 0x7f1000a0;
    public static int crd_material_design_webfont_home_url = 0x7f1000a2;
    public static int crd_material_design_webfont_license_url = 0x7f1000a3;
    public static int crd_roboto_font_home_url = 0x7f1000a5;
    public static int crd_roboto_font_license_url = 0x7f1000a6;
    public static int credits = 0x7f1000a8;
    public static int dark = 0x7f1000a9;
    public static int dbxps_discard_game = 0x7f1000aa;
    public static int dbxps_save_as = 0x7f1000ab;
    /**
     * Defaults for string preferences. Boolean and integer defaults live in R$bool and R$integer.
     */
    public static int def_colorScheme = 0x7f1000ac;
    public static int def_divisionSign = 0x7f1000ad;
    public static int delete = 0x7f1000ae;
    public static int easy = 0x7f1000b3;
    public static int elapsed_time = 0x7f1000b4;
    public static int export_completed = 0x7f1000b8;
    public static int exporting_dots = 0x7f1000b9;
    public static int external_browser_not_found = 0x7f1000ba;
    /**
     * failed_to_ messages are shown when an operation on games, puzzles or the stock fails.
     */
    public static int failed_to_export_games = 0x7f1000bb;
    public static int failed_to_import_games = 0x7f1000bc;
    public static int failed_to_read_game = 0x7f1000bd;
    public static int failed_to_read_puzzle = 0x7f1000be;
    public static int failed_to_rename_game = 0x7f1000bf;
    public static int failed_to_save_game = 0x7f1000c0;
    public static int failed_to_set_up_puzzle_stock = 0x7f1000c1;
    public static int failed_to_update_puzzle_stock = 0x7f1000c2;
    public static int failed_to_validate_puzzle = 0x7f1000c3;
    public static int game_already_exists = 0x7f1000c7;
    public static int game_info = 0x7f1000c8;
    public static int generating_puzzle = 0x7f1000c9;
    public static int hard = 0x7f1000ca;
    public static int help = 0x7f1000cb;
    public static int hyphen_games = 0x7f1000cc;
    public static int import_completed = 0x7f1000ce;
    public static int imported_n_games = 0x7f1000cf;
    public static int importing_dots = 0x7f1000d0;
    public static int input_file = 0x7f1000d1;
    public static int installing_puzzle_stock_dots = 0x7f1000d2;
    /**
     * Preference keys. They must match the keys in R$xml.preferences so that reads and writes hit
     * the same entries.
     */
    public static int key_checkCageNote = 0x7f1000d3;
    public static int key_checkCellNote = 0x7f1000d4;
    public static int key_checkCellValue = 0x7f1000d5;
    public static int key_colorScheme = 0x7f1000d6;
    public static int key_divisionSign = 0x7f1000d7;
    public static int key_showElapsedTime = 0x7f1000d8;
    public static int key_soundEffectsVolume = 0x7f1000d9;
    public static int light = 0x7f1000db;
    public static int mathdoku_rules = 0x7f1000dc;
    public static int medium = 0x7f1000dd;
    public static int n_th_try = 0x7f1000de;
    public static int new_name_colon = 0x7f1000e5;
    public static int no_permission_to_access_to_external_storage = 0x7f1000e7;
    public static int no_unplayed_puzzles_in_stock = 0x7f1000e8;
    public static int none = 0x7f1000e9;
    public static int not_fulfill_constraint = 0x7f1000ea;
    /**
     * Name kept as it stands, since code refers to it by this identifier.
     */
    public static int oridinal_number_suffix = 0x7f1000f6;
    public static int output_file = 0x7f1000f7;
    public static int overwrite = 0x7f1000f8;
    public static int preferences = 0x7f1000fd;
    public static int puzzle_out_of_stock = 0x7f1000ff;
    public static int puzzle_stock_error = 0x7f100100;
    public static int puzzle_stock_info = 0x7f100101;
    public static int puzzle_stock_installed = 0x7f100102;
    public static int puzzle_stock_updated = 0x7f100103;
    public static int read_error = 0x7f100104;
    public static int rename = 0x7f100105;
    public static int save_as = 0x7f100112;
    public static int save_game = 0x7f100113;
    public static int save_with_name = 0x7f100114;
    public static int saved_games = 0x7f100115;
    public static int skip = 0x7f10011c;
    public static int solved = 0x7f10011e;
    public static int solved_puzzle = 0x7f10011f;
    public static int sort_key_name = 0x7f100120;
    public static int sort_key_updatedTime = 0x7f100121;
    public static int sort_order_ascending = 0x7f100122;
    public static int sort_order_descending = 0x7f100123;
    public static int stock_info_note2 = 0x7f100129;
    public static int unsolved = 0x7f10012c;
    public static int updating_puzzle_stock_dots = 0x7f10012e;
}
