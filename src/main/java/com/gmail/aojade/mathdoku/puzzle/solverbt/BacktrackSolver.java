/*
 * Solves a puzzle by depth-first search over BSGrid copies. After optional pruning with trimCands
 * and CandsReducer, search branches on a cell and tries each candidate on a copy. assign
 * propagates that value with eliminateRecur and rechecks each touched cage through
 * CageConstraintChecker. Solutions collect in _solutionList, and solve returns null if the search
 * stops after _maxSearchCount calls or, with abortOnMultiSolutions, on a second solution.
 */
package com.gmail.aojade.mathdoku.puzzle.solverbt;

import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.mathdoku.puzzle.Position;
import com.gmail.aojade.mathdoku.puzzle.Puzzle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BacktrackSolver {

    public BacktrackSolver(final int dimension, final boolean abortOnMultiSolutions) {
        // Default cap of 24000 search calls.
        this(dimension, abortOnMultiSolutions, 24000);
    }

    public BacktrackSolver(final int dimension, final boolean abortOnMultiSolutions, final int maxSearchCount) {
        _dimension = dimension;
        _solutionList = new ArrayList();
        _candsReducer = new CandsReducer(true);
        _ccChecker = new CageConstraintChecker(dimension);
        _abortOnMultiSolutions = abortOnMultiSolutions;
        _maxSearchCount = maxSearchCount;
        _changedCageHolderSet = new CageHolderSet();
    }

    /**
     * Returns false on a row or column clash, or when a touched cage can no longer reach its
     * target. The set is reset first so only this assignment's cages are checked, and pos joins it
     * only if it had several candidates, since otherwise its candidates are unchanged.
     */
    private boolean assign(BSGrid grid, Position pos, int value) {
        int preCandCount = grid.getCandCount(pos);
        grid.setCand(pos, value);

        _changedCageHolderSet.reset();

        if (preCandCount > 1) {
            _changedCageHolderSet.addIncludes(pos);
        }
        if (!grid.eliminateRecur(pos, _changedCageHolderSet)) {
            return false;
        }
        // 影響を受けたケージに制約チェック
        for (final Iterator it = _changedCageHolderSet.iterator(); it.hasNext(); ) {
            final CageHolder ch = (CageHolder) it.next();
            if (!_ccChecker.isFullfill(grid, ch.cage)) {
                return false;
            }
        }
        return true;
    }

    private CageHolderMap makeCageHolderMap(final int dimension, final List cageList) {
        final List<CageHolder> cageHolders = new ArrayList<>();
        for (int i = 0, size = cageList.size(); i < size; ++i) {
            // Index i is the cage's position in cageList, which CageHolderSet uses as its array
            // slot.
            cageHolders.add(new CageHolder((Cage) cageList.get(i), i));
        }
        return new CageHolderMap(dimension, cageHolders);
    }

    private boolean search(final BSGrid grid, final Position targetPos) {
        // A false return unwinds every level at once through the loop below, so reaching the cap
        // aborts the whole solve.
        if (_searchCount >= _maxSearchCount) {
            _givenUp = true;
            return false;
        }
        ++_searchCount;

        if (targetPos == null) {
            // 解答ができた
            if (_abortOnMultiSolutions && _solutionList.size() > 0) {
                return false;
            }
            _solutionList.add(grid.makeSolution());
            return true;
        }

        final int[] cands = grid.getReadOnlyCands(targetPos.row, targetPos.col);
        for (int i : cands) {
            // Each candidate is tried on a fresh copy, so a failed assign leaves grid untouched
            // for the next value.
            final BSGrid grid2 = grid.copy();
            if (assign(grid2, targetPos, i)) {
                if (!search(grid2, grid2.getFewerCandsCellPosition())) {
                    return false;
                }
            }
        }
        return true;
    }

    public List solve(final Puzzle puzzle) {
        return solve(puzzle, true);
    }

    public List solve(final Puzzle puzzle, final boolean useCandReducer) {
        if (puzzle.dimension != _dimension) {
            throw new IllegalStateException();
        }
        // Resetting state lets one solver run several puzzles of its dimension. The returned list
        // is an unmodifiable view of _solutionList, so a later solve clears and refills it.
        _searchCount = 0;
        _givenUp = false;
        _solutionList.clear();
        final List cageList = puzzle.getCageList();
        final CageHolderMap cageHolderMap = makeCageHolderMap(_dimension, cageList);
        _changedCageHolderSet.init(cageList.size(), cageHolderMap);

        final BSGrid grid = new BSGrid(_dimension);
        if (useCandReducer) {
            grid.trimCands(cageList);
            _candsReducer.reduce(grid, cageList);
        }

        // The first branch is on cell (0,0); later levels use getFewerCandsCellPosition.
        if (!search(grid, Position.get(0, 0))) {
            return null;
        }
        return Collections.unmodifiableList(_solutionList);
    }

    private final int _dimension;
    private final List _solutionList;
    private final CandsReducer _candsReducer;
    private final CageConstraintChecker _ccChecker;
    private final boolean _abortOnMultiSolutions;
    private final int _maxSearchCount;

    private final CageHolderSet _changedCageHolderSet;
    private int _searchCount;
    /**
     * Set when the search stopped at _maxSearchCount.
     */
    private boolean _givenUp;
}
