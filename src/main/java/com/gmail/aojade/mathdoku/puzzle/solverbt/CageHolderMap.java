/*
 * Per-cell lookup from grid position to the CageHolder of the cage containing that cell, filled
 * once from the holder list.
 */
package com.gmail.aojade.mathdoku.puzzle.solverbt;

import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.mathdoku.puzzle.Position;

import java.util.Iterator;
import java.util.List;

/**
 * マスとCageホルダーのマップ
 */
class CageHolderMap {
    CageHolderMap(final int dimension, final List cageHolderList) {
        // A cell listed by no cage stays null, so get returns null for it; if two cages list a
        // cell, the later holder wins.
        _cageHolders = new CageHolder[dimension][dimension];
        for (final Iterator it = cageHolderList.iterator(); it.hasNext(); ) {
            final CageHolder cageHolder = (CageHolder) it.next();
            final Cage cage = cageHolder.cage;
            for (int i = 0, size = cage.size(); i < size; ++i) {
                final Position pos = cage.getPosition(i);
                _cageHolders[pos.row][pos.col] = cageHolder;
            }
        }
    }

    // 引数 pos のマスが格納されている CageHolder を返す
    CageHolder get(final Position pos) {
        return _cageHolders[pos.row][pos.col];
    }

    private final CageHolder[][] _cageHolders;
}
