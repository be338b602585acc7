/*
 * Checks GameMgr's reserved-character test with each reserved char placed inside a name, and
 * checks that a default-style name passes.
 */
package com.gmail.aojade.mathdoku.gamemgr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameNameRulesTest {

    @Test
    public void reservedCharactersAreFoundAnywhereInTheName() {
        // Each char sits between two letters, so the check must scan the whole name and not only
        // its ends.
        for (char c : "\"'*/:<>?\\|".toCharArray()) {
            assertTrue(String.valueOf(c), GameMgr.containsGameNameReservedChar("a" + c + "b"));
        }
        assertFalse(GameMgr.containsGameNameReservedChar("4x4e-241231-2359 (2)"));
    }
}
