/*
 * A checked exception that carries only a message string.
 */
package com.gmail.aojade.mathdoku.puzzle;

public class PuzzleValidationException extends Exception {

    public PuzzleValidationException(String msg) {
        super(msg);
    }
}
