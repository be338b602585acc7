package com.gmail.aojade.mathdoku.puzzle.solverlg;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor is private, so the constants below are the only instances and their names match
 * their field names.
 */
class SolverRule {
    final int index;
    final String name;

    // Each rule registers itself and gets the next sequential index
    private SolverRule(String name)   {
        // The size is read before this rule is added, so the first rule gets 0 and each index
        // equals this rule's position in the list.
        index = _instanceList.size();
        this.name = name;
        _instanceList.add(this);
    }

    /**
     * Any use of the class runs its static initializer first, which creates all 36 rules, so this
     * always returns 36. Valid indices are 0 to getCount() - 1.
     */
    static int getCount() {
        return _instanceList.size();
    }
    /**
     * This list must stay declared above the rule constants. Static initializers run in textual
     * order, so moving it below them would leave it null when the first constructor calls size()
     * and add().
     */
    private static final List<SolverRule> _instanceList = new ArrayList<>();

    /**
     * Declaration order fixes each index: A rules get 0 to 10, B rules 11 to 28 and C rules 29 to
     * 35. Inserting, removing or moving a rule shifts the index of every rule declared after it.
     */
    static final SolverRule A_singleRow2CbHstCageMcbHstCage_LshCage = new SolverRule("A_singleRow2CbHstCageMcbHstCage_LshCage");
    static final SolverRule A_singleRow2CbHstCageMcbHstCage_NGt2 = new SolverRule("A_singleRow2CbHstCageMcbHstCage_NGt2");
    static final SolverRule A_singleRowMcbHstCageMcbHstCageVs_HstCage3 = new SolverRule("A_singleRowMcbHstCageMcbHstCageVs_HstCage3");
    static final SolverRule A_singleRowMcbHstCageMcbHstCageVs_LshCage3 = new SolverRule("A_singleRowMcbHstCageMcbHstCageVs_LshCage3");
    static final SolverRule A_singleRowMcbHstCageMcbHstCageVs_McdCell = new SolverRule("A_singleRowMcbHstCageMcbHstCageVs_McdCell");
    static final SolverRule A_singleRowMcbLshCageMcbHstCageVs_HstCage3 = new SolverRule("A_singleRowMcbLshCageMcbHstCageVs_HstCage3");
    static final SolverRule A_singleRowMcbLshCageMcbHstCageVs_LshCage3 = new SolverRule("A_singleRowMcbLshCageMcbHstCageVs_LshCage3");
    static final SolverRule A_singleRowMcbLshCageMcbHstCageVs_McdCell = new SolverRule("A_singleRowMcbLshCageMcbHstCageVs_McdCell");
    static final SolverRule A_singleRowMcbLshCageMcdCellVs_HstCage2 = new SolverRule("A_singleRowMcbLshCageMcdCellVs_HstCage2");
    static final SolverRule A_singleRowMcbLshCageMcdCellVs_LshCage2 = new SolverRule("A_singleRowMcbLshCageMcdCellVs_LshCage2");
    static final SolverRule A_singleRowMcbLshCageMcdCellVs_McdCell = new SolverRule("A_singleRowMcbLshCageMcdCellVs_McdCell");

    static final SolverRule B_multiRowsPmCdCountEqRowCount = new SolverRule("B_multiRowsPmCdCountEqRowCount");
    static final SolverRule B_multiRowsPmCdCountEqRowCountMinus1DupCb = new SolverRule("B_multiRowsPmCdCountEqRowCountMinus1DupCb");
    static final SolverRule B_multiRowsPmCdCountEqRowCountMinus1RestPmCdCage = new SolverRule("B_multiRowsPmCdCountEqRowCountMinus1RestPmCdCage");
    static final SolverRule B_multiRowsWinFnVsPtCage = new SolverRule("B_multiRowsWinFnVsPtCage");
    static final SolverRule B_singleRow1CellContainsOnly1CdInRow = new SolverRule("B_singleRow1CellContainsOnly1CdInRow");
    static final SolverRule B_singleRowCdPair2Cells2BlankCells = new SolverRule("B_singleRowCdPair2Cells2BlankCells");
    static final SolverRule B_singleRowMcbHstCageMcdCellVs_HstCage2 = new SolverRule("B_singleRowMcbHstCageMcdCellVs_HstCage2");
    static final SolverRule B_singleRowMcbHstCageMcdCellVs_McbLshCage2 = new SolverRule("B_singleRowMcbHstCageMcdCellVs_McbLshCage2");
    static final SolverRule B_singleRowMcbHstCageMcdCellVs_McdCell = new SolverRule("B_singleRowMcbHstCageMcdCellVs_McdCell");
    static final SolverRule B_singleRowMcbHstCageVs_HstCage2 = new SolverRule("B_singleRowMcbHstCageVs_HstCage2");
    static final SolverRule B_singleRowMcbHstCageVs_McbLshCage2 = new SolverRule("B_singleRowMcbHstCageVs_McbLshCage2");
    static final SolverRule B_singleRowMcbLshCageDupCbVs_HstCage2 = new SolverRule("B_singleRowMcbLshCageDupCbVs_HstCage2");
    static final SolverRule B_singleRowMcbLshCageDupCbVs_LshCage2 = new SolverRule("B_singleRowMcbLshCageDupCbVs_LshCage2");
    static final SolverRule B_singleRowMcbLshCageNonDupCbFnVs_HstCage2 = new SolverRule("B_singleRowMcbLshCageNonDupCbFnVs_HstCage2");
    static final SolverRule B_singleRowMcbLshCageNonDupCbFnVs_LshCage2 = new SolverRule("B_singleRowMcbLshCageNonDupCbFnVs_LshCage2");
    static final SolverRule B_singleRowMcbLshCageNonDupCbFnVs_McdCell = new SolverRule("B_singleRowMcbLshCageNonDupCbFnVs_McdCell");
    static final SolverRule B_singleRowOnly1McbCageHasCbContainsCd = new SolverRule("B_singleRowOnly1McbCageHasCbContainsCd");
    static final SolverRule B_twoRowsLshCageHeadCellCds = new SolverRule("B_twoRowsLshCageHeadCellCds");

    static final SolverRule C_singleRow2CbHstCageMcbHstCage_NLe2 = new SolverRule("C_singleRow2CbHstCageMcbHstCage_NLe2");
    static final SolverRule C_singleRowCdPair2Cells = new SolverRule("C_singleRowCdPair2Cells");
    static final SolverRule C_singleRowMcbHstCageMcdCellVs_1CbLshCage2 = new SolverRule("C_singleRowMcbHstCageMcdCellVs_1CbLshCage2");
    static final SolverRule C_singleRowMcbHstCageVs2CbSz2HstCage = new SolverRule("C_singleRowMcbHstCageVs2CbSz2HstCage");
    static final SolverRule C_singleRowMcbHstCageVs_1CbLshCage2 = new SolverRule("C_singleRowMcbHstCageVs_1CbLshCage2");
    static final SolverRule C_singleRowMcbLshCageNoDupCbVsFn = new SolverRule("C_singleRowMcbLshCageNoDupCbVsFn");
    static final SolverRule C_twoRowsTtCageNoDupCbVsFn = new SolverRule("C_twoRowsTtCageNoDupCbVsFn");
}
