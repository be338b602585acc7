/*
 * Finds every combination of numbers up to _maxNumber that can fill a cage so that the cage yields
 * its target. A cage for which isStraight is true is looked up whole in TermCombsTable. Any other
 * cage has its cells cut into row or column strips by CombSizeTableMaker, and one CombsTable list
 * is fetched for each strip size. findAdd or findMul then chains one comb per strip so that their
 * sums or products meet the target. Each chain is flattened into one Comb, the list is sorted and
 * de-duplicated, and combs that repeat a number more often than the cage shape allows are dropped.
 */
package com.gmail.aojade.mathdoku.puzzle.comb;

import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.mathdoku.puzzle.Position;
import com.gmail.aojade.util.IntList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * ケージの項を構成する組み合わせを見つける。
 *
 */
public class TermCombsFinder {
    /**
     * 組み合わせの最大数字を保持する。
     */
    private final int _maxNumber;

    /**
     * 加算で組み合わせリストを作成する。
     *
     * @param reqdSum 必要な合計値
     * @param combsLists 組み合わせ表のリスト
     * @param combsTableIdx 組み合わせ表のインデックス
     * @return 組み合わせリストのリスト
     */
    private List findAdd(int reqdSum, List combsLists, int combsTableIdx) {
        // Each element is one chain: a List holding one Comb for each strip from combsTableIdx to
        // the end, in strip order.
        final List combsListsList = new ArrayList();
        // Number of strips still to fill; the one- and two-strip cases are solved directly and any
        // larger count recurses one strip at a time.
        final int lastIdx = combsLists.size() - combsTableIdx;
        if (lastIdx == 1) {
            final List combsList = (List) combsLists.get(combsTableIdx);
            for (final Iterator it = combsList.iterator(); it.hasNext();) {
                final Comb comb = (Comb) it.next();
                // Only the last strip remains, so its comb alone must supply the whole remaining
                // sum.
                if (comb.getSum() == reqdSum) {
                    final List tmpList = new ArrayList();
                    tmpList.add(comb);
                    combsListsList.add(tmpList);
                }
            }
        } else if (lastIdx == 2) {
            final List combsList0 = (List) combsLists.get(combsTableIdx);
            final List combsList1 = (List) combsLists.get(combsTableIdx + 1);
            for (final Iterator it0 = combsList0.iterator(); it0.hasNext();) {
                final Comb comb0 = (Comb) it0.next();
                final int sum0 = comb0.getSum();
                // A comb that already reaches the requirement leaves nothing for the second strip,
                // so it and its whole inner loop are skipped.
                if (sum0 >= reqdSum) {
                    continue;
                }
                for (final Iterator it1 = combsList1.iterator(); it1.hasNext();) {
                    final Comb comb1 = (Comb) it1.next();
                    final int sum1 = comb1.getSum();
                    if (sum0 + sum1 == reqdSum) {
                        final List tmpList = new ArrayList();
                        tmpList.add(comb0);
                        tmpList.add(comb1);
                        combsListsList.add(tmpList);
                    }
                }
            }
        } else {
            final List combsList = (List) combsLists.get(combsTableIdx);
            final int nxtCombsTableIdx = combsTableIdx + 1;
            for (final Iterator it = combsList.iterator(); it.hasNext();) {
                final Comb comb = (Comb) it.next();
                final int sum = comb.getSum();
                if (sum >= reqdSum) {
                    continue;
                }
                // Example: with reqdSum 10 and a comb summing to 3, the remaining strips are
                // searched for a total of 7.
                final int nxtReqdSum = reqdSum - sum;
                final List list = findAdd(nxtReqdSum, combsLists, nxtCombsTableIdx);
                for (final Iterator it2 = list.iterator(); it2.hasNext();) {
                    final List list2 = (List) it2.next();
                    // The chains returned by the recursive call are fresh lists created below this
                    // call, so prepending into them is allowed; inserting at index 0 keeps each
                    // chain in strip order.
                    list2.add(0, comb);
                    combsListsList.add(list2);
                }
            }
        }
        return combsListsList;
    }

    /**
     * 乗算で組み合わせリストを作成する。
     *
     * @param reqdTrm 必要な積
     * @param combsLists 組み合わせ表のリスト
     * @param combsTableIdx 組み合わせ表のインデックス
     * @return 組み合わせリストのリスト
     */
    private List findMul(int reqdTrm, List combsLists, int combsTableIdx) {
        final List combsListsList = new ArrayList();
        // Same recursion as findAdd, but on products: a comb is kept only if its product divides
        // what remains, and the remainder passed on is the quotient.
        final int lastIdx = combsLists.size() - combsTableIdx;
        if (lastIdx == 1) {
            final List combsList = (List) combsLists.get(combsTableIdx);
            for (final Iterator it = combsList.iterator(); it.hasNext();) {
                final Comb comb = (Comb) it.next();
                if (comb.getProduct() == reqdTrm) {
                    final List tmpList = new ArrayList();
                    tmpList.add(comb);
                    combsListsList.add(tmpList);
                }
            }
        } else if (lastIdx == 2) {
            final List combsList0 = (List) combsLists.get(combsTableIdx);
            final List combsList1 = (List) combsLists.get(combsTableIdx + 1);
            for (final Iterator it0 = combsList0.iterator(); it0.hasNext();) {
                final Comb comb0 = (Comb) it0.next();
                final int prd0 = comb0.getProduct();
                // A product that does not divide the requirement cannot be completed by the second
                // strip; for example, 24 % 5 != 0 rejects a comb with product 5.
                if (reqdTrm % prd0 != 0) {
                    continue;
                }
                for (final Iterator it1 = combsList1.iterator(); it1.hasNext();) {
                    final Comb comb1 = (Comb) it1.next();
                    final int prd1 = comb1.getProduct();
                    if (prd0 * prd1 == reqdTrm) {
                        final List tmpList = new ArrayList();
                        tmpList.add(comb0);
                        tmpList.add(comb1);
                        combsListsList.add(tmpList);
                    }
                }
            }
        } else {
            final List combsList = (List) combsLists.get(combsTableIdx);
            final int nxtCombsTableIdx = combsTableIdx + 1;
            for (final Iterator it = combsList.iterator(); it.hasNext();) {
                final Comb comb = (Comb) it.next();
                final int product = comb.getProduct();
                if (reqdTrm % product != 0) {
                    continue;
                }
                // Example: reqdTrm 24 and a comb with product 4 leave 6 for the later strips.
                final int nxtReqdTrm = reqdTrm / product;
                final List list = findMul(nxtReqdTrm, combsLists, nxtCombsTableIdx);
                for (final Iterator it2 = list.iterator(); it2.hasNext();) {
                    final List list2 = (List) it2.next();
                    list2.add(0, comb);
                    combsListsList.add(list2);
                }
            }
        }
        return combsListsList;
    }

    /**
     * 非直線のケージの場合の組み合わせを見つける。
     *
     * @param cage 該当するケージ
     * @return 組み合わせリスト
     */
    private List findNonStraight(Cage cage) {
        final int operation = cage.operation;
        final int target = cage.target;

        // 組み合わせをつくる表のサイズのリストを作成する。
        // このリストから1つ取り出して組み合わせの表を取得する。
        // これを繰り返して組み合わせリストのリストをつくる。
        final CombSizeTableMaker combSizeTableMaker = new CombSizeTableMaker();
        // Strip sizes come from the cage's cell positions; make also records the duplicate limit
        // read on the next line, so it must run before getMaxDupLength.
        final IntList listOfCombSizeTable = combSizeTableMaker.make(cage.makePositionList());
        final int maxDupLength = combSizeTableMaker.getMaxDupLength();

        final List combsLists = new ArrayList();
        for (int i = 0, iEnd = listOfCombSizeTable.size(); i < iEnd; i++) {
            final int combSize = listOfCombSizeTable.get(i);
            // One CombsTable list per strip, in the order the strips were produced, which is the
            // order findAdd and findMul walk.
            final List combs = CombsTable.get(_maxNumber, combSize);
            combsLists.add(combs);
        }

        // 組み合わせリストのリストにする。
        final List combsListsList;
        // Operation 4 is multiplication; every other operation value is searched as a sum.
        if (operation == 4) {
            combsListsList = findMul(target, combsLists, 0);
        } else {
            // 加算で組み合わせを見つける。
            combsListsList = findAdd(target, combsLists, 0);
        }

        // すべての数を持ったリストに詰め替える。
        final List list = new ArrayList();
        final IntList tmpList = new IntList();
        for (final Iterator it2 = combsListsList.iterator(); it2.hasNext();) {
            final List listTmp = (List) it2.next();
            // tmpList is shared by all chains, so it is emptied before the numbers of the next
            // chain are gathered.
            tmpList.clear();
            for (final Iterator it3 = listTmp.iterator(); it3.hasNext();) {
                final Comb combTmp = (Comb) it3.next();
                combTmp.addTo(tmpList);
            }
            // One Comb is built from the numbers of all strips in this chain.
            list.add(new Comb(tmpList));
        }

        // (1)combの順に整列する。
        // (2)一意にする。(順に整列しているので、重複は隣同士にある）
        Collections.sort(list);
        // Walking backwards lets an element be removed without shifting the ones still to be
        // compared.
        for (int i = list.size() - 1; i > 0; --i) {
            if (list.get(i).equals(list.get(i - 1))) {
                list.remove(i);
            }
        }

        // 同じ数字の重複が許される長さを超えるものを取り除く。
        for (int i = list.size() - 1; i >= 0; --i) {
            final Comb comb = (Comb) list.get(i);
            // The limit is the smaller side of the cage's bounding box, as set by
            // CombSizeTableMaker.make.
            if (comb.getMaxDuplicateLength() > maxDupLength) {
                list.remove(i);
            }
        }

        return list;
    }

    /**
     * 該当するケージの組み合わせを返す。
     *
     * @param cage 該当するケージ
     * @return 組み合わせリスト
     */
    private List findStraight(Cage cage) {

        final int operation = cage.operation;
        final int target = cage.target;
        final int size = cage.size();

        final List list;
        // A one-cell cage has exactly one combination: the target itself.
        if (size == 1) {
            list = new ArrayList();
            list.add(new Comb(target));
        } else {
            // The lookup returns null when no combination of this size yields the target under
            // this operation.
            list = TermCombsTable.get(_maxNumber, size, operation, target);
        }
        return list;
    }

    /**
     * コンストラクタ 1～maxNumberまでの数が使われることを示す。
     *
     * @param maxNumber 最大数
     */
    public TermCombsFinder(int maxNumber) {
        _maxNumber = maxNumber;
    }

    /**
     * 該当するケージの組み合わせリストを返す。
     *
     * @param cage ケージ
     * @return 組み合わせリスト
     */
    public List find(Cage cage) {
        return cage.isStraight() ? findStraight(cage) : findNonStraight(cage);
    }

    /**
     * {@link CombsTable}のサイズを作成する。
     *
     */
    private static class CombSizeTableMaker {
    	
        /**
         * 数字が重複する場合、許されるおおよその最大数
         */
        private int _maxDupLength;

        /**
         * ケージ上のセルの位置を取り扱う。
         *
         */
        private static class CellMap {
            /**
             * セルの位置。
             */
            private final List/*<List<Boolean>>*/ _cellMap;
            
            /**
             * 与えられたセルの位置からセルマップを生成する。
             *
             * @param positions セルの位置
             */
            CellMap(List positions) {
                // The grid is built once, and later row and column removals change this same list.
                _cellMap = makeCellMap(positions);
            }

            /**
             * セルの位置のリストからセルマップを生成する。
             *
             * @param positions セルの位置
             * @return セルマップ
             */
            private List/*<List<Boolean>>*/ makeCellMap(List positions) {

                // The minima start at Integer.MAX_VALUE so the first position sets them; the
                // maxima start at 0, which assumes row and column indexes are not negative.
                int minRowIndex = Integer.MAX_VALUE;
                int minColIndex = Integer.MAX_VALUE;
                int maxRowIndex = 0;
                int maxColIndex = 0;
                for (final Iterator it = positions.iterator(); it.hasNext();) {
                    final Position posCp = (Position) it.next();
                    if (posCp.row < minRowIndex) {
                        minRowIndex = posCp.row;
                    }
                    if (posCp.row > maxRowIndex) {
                        maxRowIndex = posCp.row;
                    }
                    if (posCp.col < minColIndex) {
                        minColIndex = posCp.col;
                    }
                    if (posCp.col > maxColIndex) {
                        maxColIndex = posCp.col;
                    }
                }
                
                // Example: cells (2,3), (2,4) and (3,4) span rows 2..3 and columns 3..4, giving a
                // 2x2 grid.
                final int rowCnt = maxRowIndex - minRowIndex + 1;
                final int colCnt = maxColIndex - minColIndex + 1;
                
                // Each row is a List of Boolean that starts FALSE, and the cage cells are then set
                // TRUE; in the example the grid becomes [[TRUE, TRUE], [FALSE, TRUE]].
                final List/*<List<Boolean>>*/ list = new ArrayList();
                for (int iRow = 0; iRow < rowCnt; ++iRow) {
                    final List row = new ArrayList();
                    for (int iCol = 0; iCol < colCnt; ++iCol) {
                        row.add(Boolean.FALSE);
                    }
                    list.add(row);
                }

                for (final Iterator it = positions.iterator(); it.hasNext();) {
                    final Position posCp = (Position) it.next();
                    ((List) list.get(posCp.row - minRowIndex)).set(posCp.col - minColIndex, Boolean.TRUE);
                }
                
                return list;
            }
            
            /**
             * 列の数を返す。
             * 
             * @return 列の数
             */
            int colCount() {
                // Reads the width of the first row, so it may only be called while at least one
                // row remains.
                return ((List) _cellMap.get(0)).size();
            }
            
            /**
             * <code>col</code>列のセルの数を返す。
             *
             * @param col 列の番号
             * @return 該当する列のセルの数
             */
            int getColCellCount(int col) {
                int cellCount = 0;
                for (final Iterator it = _cellMap.iterator(); it.hasNext();) {
                    final List row = (List) it.next();
                    if ((Boolean) row.get(col)) {
                        ++cellCount;
                    }
                }
                return cellCount;
            }
            
            /**
             * <code>row</code>行のセルの数を返す。
             *
             * @param row 行の番号
             * @return 該当する行のセルの数
             */
            int getRowCellCount(int row) {
                int cellCount = 0;
                for (final Iterator it = ((List) _cellMap.get(row)).iterator(); it.hasNext();) {
                    if ((Boolean) it.next()) {
                        ++cellCount;
                    }
                }
                return cellCount;
            }
            
            /**
             * <code>col</code>列目を削除する。
             *
             * @param col 列の番号
             */
            void removeCol(int col) {
                for (Iterator it = _cellMap.iterator(); it.hasNext();) {
                    final List row = (List) it.next();
                    row.remove(col);
                }
                // Once the last column is gone the rows are dropped too, so rowCount reports zero.
                if (_cellMap.size() > 0 && ((List) _cellMap.get(0)).size() == 0) {
                    _cellMap.clear();                    
                }
            }
            
            /**
             * <code>row</code>行を削除する。
             *
             * @param row 行の番号
             */
            void removeRow(int row) {
                // The row is removed entirely, so the indexes of later rows shift down by one.
                _cellMap.remove(row);
            }

            /**
             * 行の数を返す。
             * 
             * @return 行の数
             */
            int rowCount() {
                return _cellMap.size();
            }

        }

        /**
         * 最大長の重複を返す。
         *
         * @return 最大長の重複
         */
        int getMaxDupLength() {
            return _maxDupLength;
        }

        /**
         * コンストラクタ
         *
         */
        CombSizeTableMaker() {
        }

        /**
         * 表のサイズを作る。
         *
         * @param positions ケージに所属するセルの位置のリスト
         * @return 表のサイズのリスト
         */
        IntList make(List positions) {
            final IntList listOfCombSizeTable = new IntList();

            final CellMap cellMap = new CellMap(positions);

            // 行または列単位でセルが存在する最大値を検出し、組み合わせ表のサイズとする。
            int maxCellCount = 0;
            final int rowCnt = cellMap.rowCount();
            final int colCnt = cellMap.colCount();
            if (rowCnt <= colCnt) {
                // The duplicate limit is the smaller side of the bounding box; for a 2x3 box it is
                // 2.
                _maxDupLength = rowCnt;
            } else {
                _maxDupLength = colCnt;
            }
            // Greedy loop: each pass takes the fullest row or column as one strip, records its
            // cell count and removes it, until no cell is left.
            for (;;) {
                final int rowCnt2 = cellMap.rowCount();
                maxCellCount = 0;
                int maxRowIndex = -1;
                for (int i = 0; i < rowCnt2; ++i) {
                    final int cellCnt = cellMap.getRowCellCount(i);
                    // The strict comparison keeps the first row when two rows tie.
                    if (cellCnt > maxCellCount) {
                        maxCellCount = cellCnt;
                        maxRowIndex = i;
                    }
                }
                // No remaining row holds a cell, so every cell has been assigned to a strip.
                if (maxCellCount == 0) {
                    break;
                }

                final int colCnt2 = cellMap.colCount();
                int maxColIndex = -1;
                int maxColCellCount = 0;
                for (int i = 0; i < colCnt2; ++i) {
                    final int cellCnt = cellMap.getColCellCount(i);
                    if (cellCnt > maxColCellCount) {
                        maxColCellCount = cellCnt;
                        maxColIndex = i;
                    }
                }
                // Rows win ties. In the 2x2 example, row 0 and column 1 both hold 2, so row 0 is
                // taken as size 2; the grid left is [[FALSE, TRUE]], which gives a row strip of
                // size 1, so the result is [2, 1].
                if (maxCellCount >= maxColCellCount) {
                    listOfCombSizeTable.add(maxCellCount);
                    cellMap.removeRow(maxRowIndex);
                } else {
                    listOfCombSizeTable.add(maxColCellCount);
                    cellMap.removeCol(maxColIndex);
                }
            }
            
            return listOfCombSizeTable;
        }
    }
}
