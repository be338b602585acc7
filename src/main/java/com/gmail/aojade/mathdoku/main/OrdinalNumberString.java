package com.gmail.aojade.mathdoku.main;

import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.R;

/**
 * Ordinal numbers such as "1st", "2nd", "11th" and "23rd". The suffixes for 1, 2, 3 and the rest
 * come comma separated from R.string.oridinal_number_suffix.
 */
abstract class OrdinalNumberString {
    static String get(int n) {
        final String[] suffixes = App.get().getString(R.string.oridinal_number_suffix).split(",");
        int i = n % 10 - 1;
        // 11 to 13 (and 111 to 113 ...) take the last suffix, as do 0 and 4 to 9.
        if (i < 0 || i > 2 || n % 100 / 10 == 1) {
            i = 3;
        }
        return n + suffixes[i];
    }
}
