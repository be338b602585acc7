/*
 * Turns a cage-size frequency distribution into a fixed list of cage sizes for a dim by dim board,
 * then returns a freshly shuffled copy of that list on each make call. The list is computed once
 * in the constructor, after the distribution is scaled to sum to 1.
 */
package com.gmail.aojade.mathdoku.puzzle.creator;

import com.gmail.aojade.util.IntList;

class CageSizeTableMaker {
    
    private final int _dimension;
    
    private final Rng _rng;
    
    private final IntList _cageSizeList;
    
    private final IntList _workCageSizeList = new IntList();

    CageSizeTableMaker(int dim, final double[] cageSizeDistrib) {
        _dimension = dim;
        _rng = new Rng(System.nanoTime());
        final double[] normalizedCageSizeDistrib = this.normalizeDistrib(cageSizeDistrib);
        _cageSizeList = this.createCageSizeList(normalizedCageSizeDistrib.length, dim * dim, normalizedCageSizeDistrib);
    }

    /**
     * 与えられたケージの大きさの頻度分布からケージの大きさリストを生成する。
     * 
     * @param maxCageSize ケージの最大のサイズ(>=1)
     * @param cnt ケージサイズのセルの数の合計
     * @param cageSizeDistrib ケージサイズの頻度分布
     * @return ケージの大きさのリスト
     */
    private IntList createCageSizeList(final int maxCageSize, final int cnt, final double[] cageSizeDistrib) {
        final IntList list = new IntList();

        double n = 0.0;
        for (int sz = maxCageSize; sz >= 1; --sz) {
            // x is the expected cell count for this size plus the leftover n carried from larger
            // sizes; rounding x / sz gives the cage count, and the rounding error passes down.
            // Example with 16 cells and [0.25, 0.5, 0.25]: size 3 gets 1 cage (n = 1), size 2 has
            // x = 9 and gets round(4.5) = 5 cages (n = -1), and size 1 gets 3.
            double x = cnt * cageSizeDistrib[sz - 1] + n;
            final int size = (int) Math.round(x / sz);
            n = x - sz * size;
            for (int i = 0; i < size; ++i) {
                list.add(sz);
            }
        }
        return list;
    }

    /**
     * ケージの大きさの頻度分布を正規化する(合計=1.0)。
     * 
     * @param cageSizeDistrib ケージの大きさの頻度分布
     * @return 正規化されたケージの大きさの頻度分布
     */
    private double[] normalizeDistrib(final double[] cageSizeDistrib) {
        double sum = 0.0;
        for (final double x : cageSizeDistrib) {
            sum += x;
        }
        final double[] normalizedCageSizeDistrib = new double[cageSizeDistrib.length];
        for (int i = 0; i < cageSizeDistrib.length; ++i) {
            normalizedCageSizeDistrib[i] = cageSizeDistrib[i] / sum;
        }
        return normalizedCageSizeDistrib;
    }

    /**
     * ランダムに順位付けされたケージの大きさのリストを取得する。
     * 
     * @return ケージの大きさのリスト
     */
    int[] make() {
        final IntList workList = _workCageSizeList;

        // Working on a copy keeps _cageSizeList intact, and removing one random index per step
        // places each listed size exactly once, in random order.
        workList.copyFrom(_cageSizeList);
        final int cageCnt = workList.size();
        final int[] sizeList = new int[cageCnt];
        for (int i = 0; i < cageCnt; ++i) {
            sizeList[i] = workList.removeAt(_rng.nextN(workList.size()));
        }
        return sizeList;
    }
}
