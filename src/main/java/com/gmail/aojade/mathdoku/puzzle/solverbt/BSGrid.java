/*
 * Candidate grid for the backtracking search, where each cell of _candBitmap holds a bitmask of
 * its still-possible values. eliminateRecur pushes a fixed value out through its row and column
 * and chains through cells that drop to one candidate. It reports each changed cell to a
 * CageHolderSet. getFewerCandsCellPosition picks the next cell to branch on, and trimCands prunes
 * cages before the search starts.
 */
package com.gmail.aojade.mathdoku.puzzle.solverbt;

import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.mathdoku.puzzle.Position;
import com.gmail.aojade.mathdoku.puzzle.cand.CandBits;
import com.gmail.aojade.mathdoku.puzzle.comb.Comb;
import com.gmail.aojade.mathdoku.puzzle.grid.BasicGrid;
import com.gmail.aojade.util.IntList;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

class BSGrid extends BasicGrid {

    BSGrid(final int dimension) {
        super(dimension, true);
    }

    protected BSGrid(final int dimension, final short[] candBitMap) {
        super(dimension, candBitMap);
    }

    /**
     * Cloning the bitmap lets a search branch change its copy while the parent grid keeps its
     * candidates for the next value to try.
     */
    public BSGrid copy() {
        return new BSGrid(dimension, _candBitmap.clone());
    }

    // 指定マスのcandを絞る
    // 候補0のマスがでた場合はfalse
    boolean eliminateRecur(final Position pos, final CageHolderSet cageHolderSet) {
        // 局所変数にキャッシュしてアクセス高速化
        _positionQueue.clear();
        // Works as a worklist of cells fixed to one value, starting with pos. For example, fixing
        // 3 at (0,0) turns a row peer {1,3} into {1}, so that peer is queued and then removes 1
        // from its own row and column.
        final int[] bitsToFirstCandTable = CandBits.candBitsToFirstCandTable;
        final int[] candValueToBitTable = CandBits.candValueToBitTable;
        final int[] bitsToCountTable = CandBits.candBitsToCountTable;
        final short[] candBitMap = _candBitmap;
        final int dimension = this.dimension;

        Position p = pos;
        do {
            final int row = p.row;
            final int col = p.col;
            final short candBits = candBitMap[cellIndex(row, col)];
            // Bit of the current cell's first candidate; maskTrue clears just that bit from each
            // peer.
            final int singleCandBits = candValueToBitTable[bitsToFirstCandTable[candBits]];
            final int maskTrue = ~singleCandBits;

            // 行 bits mask処理
            for (int cellIdx = cellIndex(row, 0), c = 0; c < dimension; ++c, ++cellIdx) {
                if (c == col) {
                    continue;
                }
                final short candBits1 = candBitMap[cellIdx];
                final int count = bitsToCountTable[candBits1];
                // A peer already solved to the same value is a conflict, so the queue is emptied
                // to leave nothing for the next call. Peers solved to other values are left alone.
                if (count == 1) {
                    if (candBits1 == candBits) {
                        _positionQueue.clear();
                        return false;
                    }
                    continue;
                }
                final int maskedCandBits = candBits1 & maskTrue;
                if (maskedCandBits != candBits1) {
                    candBitMap[cellIdx] = (short) maskedCandBits;
                    final Position pos1 = Position.get(row, c);
                    // Each changed cell's cage is recorded so the caller rechecks that cage's
                    // constraint.
                    cageHolderSet.addIncludes(pos1);
                    // Removing one bit takes a count of 2 down to 1, so that cell must propagate
                    // as well; cells with more candidates only shrink.
                    if (count == 2) {
                        _positionQueue.add(pos1);
                    }
                }
            }

            // 列 bits mask処理
            for (int cellIdx = cellIndex(0, col), r = 0; r < dimension; ++r, cellIdx += dimension) {
                if (r == row) {
                    continue;
                }
                final short candBits1 = candBitMap[cellIdx];
                final int count = bitsToCountTable[candBits1];
                if (count == 1) {
                    if (candBits1 == candBits) {
                        _positionQueue.clear();
                        return false;
                    }
                    continue;
                }
                final int maskedCandBits = candBits1 & maskTrue;
                if (maskedCandBits != candBits1) {
                    candBitMap[cellIdx] = (short) maskedCandBits;
                    final Position pos1 = Position.get(r, col);
                    cageHolderSet.addIncludes(pos1);
                    if (count == 2) {
                        _positionQueue.add(pos1);
                    }
                }
            }
            p = (Position) _positionQueue.poll();
        } while (p != null);

        return true;
    }

    // 候補最小のマスを選択(複数のとき先頭のもの)
    Position getFewerCandsCellPosition() {
        // Starting above the largest possible count lets any unsolved cell win, and the strict
        // comparison keeps the earliest index on ties. Null means every cell has one candidate,
        // which search treats as a solution.
        int minCount = dimension + 1;
        int pos = -1;
        final int[] candCountTable = CandBits.candBitsToCountTable;
        final short[] candBitMap = _candBitmap;
        for (int i = 0, len = candBitMap.length; i < len; ++i) {
            int count = candCountTable[candBitMap[i]];
            if (count != 1 && count < minCount) {
                minCount = count;
                pos = i;
            }
        }
        if (pos < 0) {
            return null;
        }
        return cellIndexToPosition(pos);
    }

    // 制約処理前に、ケージの候補をその組み合わせに現れる値だけに絞り込む
    void trimCands(List cageList) {
        // For each multi-cell cage, collects the union of values over all its combinations.
        // positionCands is indexed by value minus 1, so tmpCands comes out ascending; e.g. with
        // dimension 4, a two-cell sum-of-3 cage has comb {1,2}, giving {1,2}.
        final int dimension = this.dimension;
        final int[] positionCands = new int[dimension];
        final IntList tmpCands = new IntList();

        for (final Iterator it = cageList.iterator(); it.hasNext(); ) {
            final Cage cage = (Cage) it.next();
            if (cage.size() == 1) {
                final Position pos = cage.getPosition(0);
                setCand(pos.row, pos.col, cage.target);
                continue;
            }

            final List combList = cage.getCombList(this.dimension);

            Arrays.fill(positionCands, 0);

            for (final Iterator it2 = combList.iterator(); it2.hasNext(); ) {
                final Comb comb = (Comb) it2.next();
                for (int i = 0, len = comb.size(); i < len; ++i) {
                    final int v = comb.get(i);
                    positionCands[v - 1] = v;
                }
            }
            tmpCands.setSizeZero();

            for (int i = 0; i < dimension; ++i) {
                final int v = positionCands[i];
                if (v != 0) {
                    tmpCands.add(v);
                }
            }
            // When every value 1..dimension appears, the union removes nothing, so fillCageWith is
            // skipped.
            if (tmpCands.size() < this.dimension) {
                fillCageWith(cage, tmpCands);
            }
        }
    }

    /**
     * Static, so all grids share it; within one eliminateRecur call it holds the cells still
     * waiting to propagate.
     */
    private static Queue _positionQueue = new LinkedList();
}
