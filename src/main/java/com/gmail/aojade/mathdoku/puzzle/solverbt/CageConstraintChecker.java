/*
 * Decides whether a cage's target can still be reached by picking one current candidate per cage
 * cell. Values may repeat across cells, so the check is only a necessary condition. isFullfill
 * loads each cell's candidates into a reused list sized to the cage and dispatches on the
 * operation code. Sum and product recurse cell by cell, difference and quotient compare two cells
 * pairwise, and the early exits rely on ascending candidate arrays.
 */
package com.gmail.aojade.mathdoku.puzzle.solverbt;

import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.mathdoku.puzzle.Position;

import java.util.ArrayList;
import java.util.List;

/**
 * ケージの制約条件を満たせるかどうかチェック
 */
class CageConstraintChecker {

    CageConstraintChecker(final int dimension) {
        _dimension = dimension;
        _candsListTable = createCandsListTable();
    }

    private boolean canMakeEqual(final int targetValue, final List candsList) {
        if (candsList.size() != 1) {
            throw new IllegalArgumentException("Equal constraints must be applied to single cell");
        }

        final int[] cands = (int[]) candsList.get(0);
        for (int i = 0, len = cands.length; i < len; ++i) {
            if (cands[i] == targetValue) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps each candidate v that divides targetValue exactly, and the remaining cells must then
     * multiply to targetValue / v. At least two cells must remain from startIdx.
     */
    private boolean canMakeProduct(final int targetValue, final List candsList, final int startIdx) {
        if (candsList.size() - startIdx == 2) {
            // 残りが2マスの場合はループより比較とか代入が少ない処理に最適化

            final int dimension = _dimension;
            final int[] cands0 = (int[]) candsList.get(startIdx);
            final int[] cands1 = (int[]) candsList.get(startIdx + 1);

            for (final int v0 : cands0) {
                if (v0 > targetValue) { // cands0は昇順
                    return false;
                }

                // The partner must be exactly targetValue / v0 and no larger than dimension. For
                // example, target 12, dimension 4, cands0 {1,2,3,4} and cands1 {3,4}: v0 1 and 2
                // need 12 and 6, which are too big, while v0 3 needs 4, which cands1 holds, so the
                // result is true.
                final int v1 = targetValue / v0;
                if (v1 > dimension) {
                    continue;
                }
                if (v0 * v1 != targetValue) {
                    continue;
                }
                for (final int cv : cands1) {  // つまりはlist.binarySearch(v1) >= 0 の判定
                    if (cv < v1) {
                        continue;
                    }
                    if (cv == v1) {
                        return true;
                    }
                    break;
                }
            }
            return false;
        }

        // ループでもいいんだけど、ここは再帰でコードをシンプルに
        final int[] cands = (int[]) candsList.get(startIdx);
        final int nextStartIdx = startIdx + 1;
        for (final int v : cands) {
            if (v > targetValue) {
                break;
            }
            final int anotherV = targetValue / v;
            if (v * anotherV != targetValue) {
                continue;
            }
            if (canMakeProduct(anotherV, candsList, nextStartIdx)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scheme as the product check but with subtraction; each remaining cell adds at least 1,
     * so a candidate not below the target ends the scan.
     */
    private boolean canMakeSum(final int targetValue, final List candsList, final int startIdx) {
        if (candsList.size() - startIdx == 2) {
            // 残りが2マスの場合はループより比較とか代入が少ない処理に最適化

            final int dimension = _dimension;
            final int[] cands0 = (int[]) candsList.get(startIdx);
            final int[] cands1 = (int[]) candsList.get(startIdx + 1);

            for (final int v0 : cands0) {

                if (v0 >= targetValue) { // cands0は昇順
                    return false;
                }
                // For example, target 7, dimension 4, cands0 {1,3} and cands1 {2,4}: v0 1 needs 6,
                // which is above dimension, while v0 3 needs 4, which cands1 holds, so the result
                // is true.
                final int v1 = targetValue - v0;
                if (v1 > dimension) {
                    continue;
                }
                for (final int cv : cands1) {  // つまりはlist.binarySearch(v1) >= 0 の判定
                    if (cv < v1) {
                        continue;
                    }
                    if (cv == v1) {
                        return true;
                    }
                    break;
                }
            }
            return false;
        }

        // ループでもいいんだけど、ここは再帰でコードをシンプルに
        final int[] cands = (int[]) candsList.get(startIdx);
        final int nextStartIdx = startIdx + 1;
        for (final int v : cands) {
            if (v >= targetValue) {
                break;
            }
            if (canMakeSum(targetValue - v, candsList, nextStartIdx)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only cage sizes 1 to 5 get a list, so isFullfill's get fails for a larger cage.
     */
    private List createCandsListTable() {
        // Cageの昇順の候補リスト用変数を事前に用意。table.size() == maxSize + 1, table[i].size() == i, table[0] is null
        final List candsListTable = new ArrayList();
        candsListTable.add(null);
        final int minSize = 1;
        final int maxSize = 5;
        for (int i = minSize; i <= maxSize; ++i) {
            final List candsList = new ArrayList();
            for (int j = 0; j < i; ++j) {
                candsList.add(null);
            }
            candsListTable.add(candsList);
        }
        return candsListTable;
    }

    /**
     * For two cells, v0's partner must be v0 + target or v0 - target, and v0 is skipped only when
     * neither lies in 1..dimension. For example, target 2, dimension 4 and v0 3 give 5 and 1, so
     * cands1 is searched for 1.
     */
    boolean canMakeDifference(final int targetValue, final List candsList) {
        final int dimension = _dimension;
        final int[] cands0 = (int[]) candsList.get(0);
        final int[] cands1 = (int[]) candsList.get(1);

        for (final int v0 : cands0) {
            final int v0v1 = v0 + targetValue;
            final int v1v0 = v0 - targetValue;

            if (v0v1 > dimension && v1v0 <= 0) {
                continue;
            }

            for (final int cv1 : cands1) {
                if (cv1 == v0v1 || cv1 == v1v0) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean canMakeProduct(final int targetValue, final List candsList) {
        return canMakeProduct(targetValue, candsList, 0);
    }

    /**
     * Each pair is ordered so the larger value is divided by the smaller, and the division must be
     * exact. A dividend below the target can't give that quotient; for example, target 2 matches 6
     * and 3 in either cell.
     */
    boolean canMakeQuotient(final int targetValue, final List candsList) {
        final int[] cands0 = (int[]) candsList.get(0);
        final int[] cands1 = (int[]) candsList.get(1);
        for (final int v0 : cands0) {
            for (final int v1 : cands1) {
                int divisor, dividend;
                if (v0 > v1) {
                    divisor = v1;
                    dividend = v0;
                } else {
                    divisor = v0;
                    dividend = v1;
                }
                if (dividend < targetValue) { // 以降求値不可
                    continue;
                }

                if (dividend % divisor != 0) {
                    continue;
                }
                if (dividend / divisor == targetValue) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean canMakeSum(final int targetValue, final List candsList) {
        return canMakeSum(targetValue, candsList, 0);
    }

    /**
     * The same list object is refilled for every cage of this size, so it only holds meaningful
     * arrays during this call.
     */
    boolean isFullfill(final BSGrid grid, final Cage cage) {
        final int size = cage.size();
        final List candsList = (List) _candsListTable.get(size);
        for (int i = 0; i < size; ++i) {
            final Position p = cage.getPosition(i);
            candsList.set(i, grid.getReadOnlyCands(p.row, p.col));
        }

        // 1: =, 2: +, 3: -, 4: ×, 5: ÷
        switch (cage.operation) {
            case 2:
                return canMakeSum(cage.target, candsList);
            case 3:
                return canMakeDifference(cage.target, candsList);
            case 4:
                return canMakeProduct(cage.target, candsList);
            case 5:
                return canMakeQuotient(cage.target, candsList);
            case 1:
                return canMakeEqual(cage.target, candsList);
            default:
                throw new IllegalStateException();
        }
    }

    private final List _candsListTable;
    private final int _dimension;
}
