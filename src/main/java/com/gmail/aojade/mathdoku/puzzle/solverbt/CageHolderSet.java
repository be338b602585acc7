/*
 * Collects the cages touched by one assignment, keyed by cage index, so adding a cage twice keeps
 * one entry and iteration follows cage-list order. init must run before any other call, and reset
 * empties the set between assignments.
 */
package com.gmail.aojade.mathdoku.puzzle.solverbt;

import com.gmail.aojade.mathdoku.puzzle.Position;

import java.util.Arrays;
import java.util.Iterator;

class CageHolderSet implements Iterable{

    void addIncludes(final Position pos) {
        // pos must belong to a cage, because a null holder would throw here.
        final CageHolder ch = _cageHolderMap.get(pos);
        _cageHolders[ch.index] = ch;
    }

    void init(final int cageCount, final CageHolderMap cageHolderMap) {
        _cageHolderMap = cageHolderMap;
        _cageHolders = new CageHolder[cageCount];
        _iterator.init(_cageHolders);
    }

    /**
     * One iterator object is shared, so each call restarts it and only one iteration can be in
     * progress at a time.
     */
    public Iterator iterator() {
        _iterator.reset();
        return _iterator;
    }

    void reset() {
        Arrays.fill(_cageHolders, null);
    }

    private static class MyIterator implements Iterator {

        @Override
        public boolean hasNext() {
            return _nextIndex >= 0;
        }

        void init(final CageHolder[] cageHolders){
            _cageHolders = cageHolders;
        }

        @Override
        public CageHolder next() {
            // Returns the current slot and moves _nextIndex to the next non-null slot, or to -1
            // when none is left.
            CageHolder tmp = _cageHolders[_nextIndex];
            _nextIndex = findNext(_nextIndex + 1);
            return tmp;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        void reset() {
            _nextIndex = findNext(0);
        }

        // 指定インデックスから先で最初にみつかったnullでない_cageHolders[index]のインデックスを返す
        // みつからない場合、-1を返す
        private int findNext(int index) {
            while (index < _cageHolders.length) {
                if (_cageHolders[index] != null) {
                    return index;
                }
                ++index;
            }
            return -1;
        }

        private CageHolder[] _cageHolders;
        private int _nextIndex;
    }

    private final MyIterator _iterator = new MyIterator();
    private CageHolderMap _cageHolderMap;
    private CageHolder[] _cageHolders;
}
