package com.gmail.aojade.mathdoku.puzzle;

/**
 * Difficulties 1 (easy), 2 (medium) and 3 (hard) as text and as a single character.
 */
public abstract class Difficulty {

    private static final String[] _names = {"easy", "medium", "hard"};

    public static String toString(int difficulty) {
        return _names[difficulty - 1];
    }

    public static char toChar(int difficulty) {
        return _names[difficulty - 1].charAt(0);
    }

    /**
     * Inverse of toString(). Unknown text throws IllegalArgumentException.
     */
    public static int parse(String str) {
        for (int i = 0; i < _names.length; i++) {
            if (_names[i].equals(str)) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException("difficulty: " + str);
    }
}
