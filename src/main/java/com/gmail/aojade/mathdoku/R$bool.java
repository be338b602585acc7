package com.gmail.aojade.mathdoku;

/**
 * Ids of the default values for the boolean preferences, paired by name with the key_ strings in
 * R$string.
 */
public abstract class R$bool {
    public static int def_checkCageNote = 0x7f050003;
    public static int def_checkCellNote = 0x7f050004;
    public static int def_checkCellValue = 0x7f050005;
    public static int def_showElapsedTime = 0x7f050006;
}
