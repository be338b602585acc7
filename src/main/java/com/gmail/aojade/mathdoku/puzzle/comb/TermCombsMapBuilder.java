/*
 * Builds a TermCombsMap for one operation, grouping every combination of count numbers from
 * CombsGenerator by the value it yields: its sum, product, difference or whole quotient. build
 * generates the combinations and dispatches on the operation code to one of four builders. Each
 * builder walks the list once and appends every comb to the list under its key, keeping generation
 * order.
 */
package com.gmail.aojade.mathdoku.puzzle.comb;

import java.util.Iterator;
import java.util.List;

/**
 * 項と組み合わせのマップビルダー
 * 
 */
abstract class TermCombsMapBuilder {

    /**
     * 加算の組み合わせからマップを作る。
     * 
     * @param combs 組み合わせ
     * @return 項と<code>comb</code>の組み合わせのマップ
     */
    private static TermCombsMap buildAdd(List/*<Comb>*/ combs) {
        final TermCombsMap map = new TermCombsMap();

        for (final Iterator it = combs.iterator(); it.hasNext();) {
            final Comb comb = (Comb) it.next();
            map.addComb(comb.getSum(), comb);
        }
        
        return map;
    }
    
    /**
     * 除算の組み合わせからマップを作る。
     * 
     * @param combs 組み合わせ
     * @return 項と<code>comb</code>の組み合わせのマップ
     */
    private static TermCombsMap buildDiv(List/*<Comb>*/ combs) {
        final TermCombsMap map = new TermCombsMap();

        for (final Iterator it = combs.iterator(); it.hasNext();) {
            final Comb comb = (Comb) it.next();
            // Only the first two numbers are read, so this key is meaningful for two-number
            // combinations.
            int v0 = comb.get(0);
            int v1 = comb.get(1);
            // Swaps so that v0 is the larger; for example, {2, 6} becomes v0 6 and v1 2 and is
            // filed under 3, while {4, 6} is skipped because 6 % 4 != 0.
            if (v0 <= v1) {
                final int tmp = v0;
                v0 = v1;
                v1 = tmp;
            }
            if (v0 % v1 != 0) {
                continue;
            }
            map.addComb(v0/v1, comb);
        }
        
        return map;
    }
    
    /**
     * 乗算の組み合わせからマップを作る。
     * 
     * @param combs 組み合わせ
     * @return 項と<code>comb</code>の組み合わせのマップ
     */
    private static TermCombsMap buildMul(List/*<Comb>*/ combs) {
        final TermCombsMap map = new TermCombsMap();

        for (final Iterator it = combs.iterator(); it.hasNext();) {
            final Comb comb = (Comb) it.next();
            map.addComb(comb.getProduct(), comb);
        }
        
        return map;
    }
    
    /**
     * 減算の組み合わせからマップを作る。
     * 
     * @param combs 組み合わせ
     * @return 項と<code>comb</code>の組み合わせのマップ
     */
    private static TermCombsMap buildSub(List/*<Comb>*/ combs) {
        final TermCombsMap map = new TermCombsMap();

        for (final Iterator it = combs.iterator(); it.hasNext();) {
            final Comb comb = (Comb) it.next();
            final int v0 = comb.get(0);
            final int v1 = comb.get(1);
            final int trm;
            // The key is the absolute difference, so {2, 7} and {7, 2} both go under 5.
            if (v0 > v1) {
                trm = v0 - v1;
            } else {
                trm = v1 - v0;
            }
            map.addComb(trm, comb);
        }
        
        return map;
    }

    /**
     * <code>operation</code>に基づくマップを作ります。
     * 
     * @param maxNumber 最大数
     * @param count 組み合わせの数字の数
     * @param operation 演算子
     * @return 項と組み合わせのマップ
     */
    static TermCombsMap build(
            int maxNumber, int count, int operation) {
        // 組み合わせを作成する。
        final List/*<Comb>*/ combs = CombsGenerator.generate(OneToNListTable.get(maxNumber), count);

        // マップを作成する。
        switch(operation) {
        case 2: // add
            return buildAdd(combs);
        case 3: // sub
            return buildSub(combs);
        case 4: // mul
            return buildMul(combs);
        case 5: // div
            return buildDiv(combs);
        // Codes other than 2 to 5 throw, including 1, for which no map exists.
        default:
            throw new IllegalStateException();
        }
    }
    
}
