/*
 * Registers a fixed set of named solving techniques, each numbered by the order in which it is
 * created. Every static constant below runs the private constructor during class initialization,
 * which appends it to the shared list and gives it that list's current size as its index. The list
 * and the constants therefore share one order: a constant's index is its position in the list.
 * getCount reports how many were registered, which is 36 once the class is initialized.
 */
package com.gmail.aojade.mathdoku.puzzle.solverlg;

import java.util.ArrayList;
import java.util.List;

class Tech {
    /**
     * Unique per constant, running from 0 up to getCount() minus 1, with no gaps.
     */
    final int index;
    final String name;

    // Each rule registers itself and gets the next sequential index
    private Tech(String name)   {
        // The size is read before the add, so the index equals the slot this instance is about to
        // take: the first constant sees size 0 and gets index 0.
        index = _instanceList.size();
        this.name = name;
        _instanceList.add(this);
    }

    /**
     * Any call here initializes the class first, so every constant below is already registered and
     * the result is 36.
     */
    static int getCount() {
        return _instanceList.size();
    }
    /**
     * This must stay above the constants, because static initializers run in text order. Below
     * them, the list would still be null when the first constructor runs, and it would throw
     * NullPointerException.
     */
    private static final List<Tech> _instanceList = new ArrayList<>();

    /**
     * This group takes indices 0 to 10. Inserting or reordering a constant shifts the index of
     * every constant after it.
     */
    static final Tech A_singleRow2CbHstCageMcbHstCage_LshCage = new Tech("A_singleRow2CbHstCageMcbHstCage_LshCage");
    static final Tech A_singleRow2CbHstCageMcbHstCage_NGt2 = new Tech("A_singleRow2CbHstCageMcbHstCage_NGt2");
    static final Tech A_singleRowMcbHstCageMcbHstCageVs_HstCage3 = new Tech("A_singleRowMcbHstCageMcbHstCageVs_HstCage3");
    static final Tech A_singleRowMcbHstCageMcbHstCageVs_LshCage3 = new Tech("A_singleRowMcbHstCageMcbHstCageVs_LshCage3");
    static final Tech A_singleRowMcbHstCageMcbHstCageVs_McdCell = new Tech("A_singleRowMcbHstCageMcbHstCageVs_McdCell");
    static final Tech A_singleRowMcbLshCageMcbHstCageVs_HstCage3 = new Tech("A_singleRowMcbLshCageMcbHstCageVs_HstCage3");
    static final Tech A_singleRowMcbLshCageMcbHstCageVs_LshCage3 = new Tech("A_singleRowMcbLshCageMcbHstCageVs_LshCage3");
    static final Tech A_singleRowMcbLshCageMcbHstCageVs_McdCell = new Tech("A_singleRowMcbLshCageMcbHstCageVs_McdCell");
    static final Tech A_singleRowMcbLshCageMcdCellVs_HstCage2 = new Tech("A_singleRowMcbLshCageMcdCellVs_HstCage2");
    static final Tech A_singleRowMcbLshCageMcdCellVs_LshCage2 = new Tech("A_singleRowMcbLshCageMcdCellVs_LshCage2");
    static final Tech A_singleRowMcbLshCageMcdCellVs_McdCell = new Tech("A_singleRowMcbLshCageMcdCellVs_McdCell");

    /**
     * This group takes indices 11 to 28.
     */
    static final Tech B_multiRowsPmCdCountEqRowCount = new Tech("B_multiRowsPmCdCountEqRowCount");
    static final Tech B_multiRowsPmCdCountEqRowCountMinus1DupCb = new Tech("B_multiRowsPmCdCountEqRowCountMinus1DupCb");
    static final Tech B_multiRowsPmCdCountEqRowCountMinus1RestPmCdCage = new Tech("B_multiRowsPmCdCountEqRowCountMinus1RestPmCdCage");
    static final Tech B_multiRowsWinFnVsPtCage = new Tech("B_multiRowsWinFnVsPtCage");
    static final Tech B_singleRow1CellContainsOnly1CdInRow = new Tech("B_singleRow1CellContainsOnly1CdInRow");
    static final Tech B_singleRowCdPair2Cells2BlankCells = new Tech("B_singleRowCdPair2Cells2BlankCells");
    static final Tech B_singleRowMcbHstCageMcdCellVs_HstCage2 = new Tech("B_singleRowMcbHstCageMcdCellVs_HstCage2");
    static final Tech B_singleRowMcbHstCageMcdCellVs_McbLshCage2 = new Tech("B_singleRowMcbHstCageMcdCellVs_McbLshCage2");
    static final Tech B_singleRowMcbHstCageMcdCellVs_McdCell = new Tech("B_singleRowMcbHstCageMcdCellVs_McdCell");
    static final Tech B_singleRowMcbHstCageVs_HstCage2 = new Tech("B_singleRowMcbHstCageVs_HstCage2");
    static final Tech B_singleRowMcbHstCageVs_McbLshCage2 = new Tech("B_singleRowMcbHstCageVs_McbLshCage2");
    static final Tech B_singleRowMcbLshCageDupCbVs_HstCage2 = new Tech("B_singleRowMcbLshCageDupCbVs_HstCage2");
    static final Tech B_singleRowMcbLshCageDupCbVs_LshCage2 = new Tech("B_singleRowMcbLshCageDupCbVs_LshCage2");
    static final Tech B_singleRowMcbLshCageNonDupCbFnVs_HstCage2 = new Tech("B_singleRowMcbLshCageNonDupCbFnVs_HstCage2");
    static final Tech B_singleRowMcbLshCageNonDupCbFnVs_LshCage2 = new Tech("B_singleRowMcbLshCageNonDupCbFnVs_LshCage2");
    static final Tech B_singleRowMcbLshCageNonDupCbFnVs_McdCell = new Tech("B_singleRowMcbLshCageNonDupCbFnVs_McdCell");
    static final Tech B_singleRowOnly1McbCageHasCbContainsCd = new Tech("B_singleRowOnly1McbCageHasCbContainsCd");
    static final Tech B_twoRowsLshCageHeadCellCds = new Tech("B_twoRowsLshCageHeadCellCds");

    /**
     * This group takes indices 29 to 35, so the last constant has index 35.
     */
    static final Tech C_singleRow2CbHstCageMcbHstCage_NLe2 = new Tech("C_singleRow2CbHstCageMcbHstCage_NLe2");
    static final Tech C_singleRowCdPair2Cells = new Tech("C_singleRowCdPair2Cells");
    static final Tech C_singleRowMcbHstCageMcdCellVs_1CbLshCage2 = new Tech("C_singleRowMcbHstCageMcdCellVs_1CbLshCage2");
    static final Tech C_singleRowMcbHstCageVs2CbSz2HstCage = new Tech("C_singleRowMcbHstCageVs2CbSz2HstCage");
    static final Tech C_singleRowMcbHstCageVs_1CbLshCage2 = new Tech("C_singleRowMcbHstCageVs_1CbLshCage2");
    static final Tech C_singleRowMcbLshCageNoDupCbVsFn = new Tech("C_singleRowMcbLshCageNoDupCbVsFn");
    static final Tech C_twoRowsTtCageNoDupCbVsFn = new Tech("C_twoRowsTtCageNoDupCbVsFn");
}
