/*
 * Pairs a cage with its index in the cage list, which CageHolderSet uses as its slot.
 */
package com.gmail.aojade.mathdoku.puzzle.solverbt;

import com.gmail.aojade.mathdoku.puzzle.Cage;

/**
 * Cageとそのインデックス保持
 */
class CageHolder {
    CageHolder(final Cage cage, int index) {
        this.cage = cage;
        this.index = index;
    }

    final Cage cage;
    final int index;
}
