package com.gmail.aojade.mathdoku;

/**
 * Font resource ids for the bundled font files.
 */
public abstract class R$font {
    public static int droid_sans_subset_mod = 0x7f090004;
    public static int droid_serif_subset = 0x7f090005;
    public static int gen_shin_gothic_regular_subset = 0x7f090006;
}
