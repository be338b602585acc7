/*
 * Checks that a fresh CandFlags of size 4 reports no flag set and reports one after set(4).
 */
package com.gmail.aojade.mathdoku.puzzle.solverlg;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CandFlagsTest {

    @Test
    public void isSetAnyTellsWhetherAFlagIsSet() {
        CandFlags flags = new CandFlags(4);
        assertFalse(flags.isSetAny());
        flags.set(4);
        assertTrue(flags.isSetAny());
    }
}
