/*
 * Counts solving techniques in groups A, B, C and D, keeps a separate Only1X count, and holds an
 * iteration count set by the caller. Each A, B or C increment also adds that technique's weight
 * from a per-size table to the group's float sum, so the sums depend on which techniques were
 * used, not only on how many. The constructor picks the table once: one for dimension 7 and below,
 * another for 8 and above. reset clears the counts and sums for reuse, and clone gives an
 * independent copy.
 */
package com.gmail.aojade.mathdoku.puzzle.solverlg;

public class LSStats implements Cloneable {

	/** サイズ7以下用のitfTable */
	private static final float[] _itfTable7 = new float[Tech.getCount()];
	static {
		_itfTable7[Tech.A_singleRow2CbHstCageMcbHstCage_LshCage.index] = 7299.27f;
		_itfTable7[Tech.A_singleRow2CbHstCageMcbHstCage_NGt2.index] = 11627.907f;
		_itfTable7[Tech.A_singleRowMcbHstCageMcbHstCageVs_HstCage3.index] = 11235.955f;
		_itfTable7[Tech.A_singleRowMcbHstCageMcbHstCageVs_LshCage3.index] = 3508.772f;
		_itfTable7[Tech.A_singleRowMcbHstCageMcbHstCageVs_McdCell.index] = 41666.668f;
		_itfTable7[Tech.A_singleRowMcbLshCageMcbHstCageVs_HstCage3.index] = 10526.315f;
		_itfTable7[Tech.A_singleRowMcbLshCageMcbHstCageVs_LshCage3.index] = 7246.377f;
		_itfTable7[Tech.A_singleRowMcbLshCageMcbHstCageVs_McdCell.index] = 58823.53f;
		_itfTable7[Tech.A_singleRowMcbLshCageMcdCellVs_HstCage2.index] = 8474.576f;
		_itfTable7[Tech.A_singleRowMcbLshCageMcdCellVs_LshCage2.index] = 15873.016f;
		_itfTable7[Tech.A_singleRowMcbLshCageMcdCellVs_McdCell.index] = 21276.596f;
		_itfTable7[Tech.B_multiRowsPmCdCountEqRowCount.index] = 1071.8114f;
		_itfTable7[Tech.B_multiRowsPmCdCountEqRowCountMinus1DupCb.index] = 429.36884f;
		_itfTable7[Tech.B_multiRowsPmCdCountEqRowCountMinus1RestPmCdCage.index] = 211.95422f;
		_itfTable7[Tech.B_multiRowsWinFnVsPtCage.index] = 8130.0815f;
		_itfTable7[Tech.B_singleRow1CellContainsOnly1CdInRow.index] = 55555.555f;
		_itfTable7[Tech.B_singleRowCdPair2Cells2BlankCells.index] = 16949.152f;
		_itfTable7[Tech.B_singleRowMcbHstCageMcdCellVs_HstCage2.index] = 1179.2452f;
		_itfTable7[Tech.B_singleRowMcbHstCageMcdCellVs_McbLshCage2.index] = 2352.9412f;
		_itfTable7[Tech.B_singleRowMcbHstCageMcdCellVs_McdCell.index] = 3496.5034f;
		_itfTable7[Tech.B_singleRowMcbHstCageVs_HstCage2.index] = 547.9452f;
		_itfTable7[Tech.B_singleRowMcbHstCageVs_McbLshCage2.index] = 1039.5011f;
		_itfTable7[Tech.B_singleRowMcbLshCageDupCbVs_HstCage2.index] = 504.79556f;
		_itfTable7[Tech.B_singleRowMcbLshCageDupCbVs_LshCage2.index] = 1283.697f;
		_itfTable7[Tech.B_singleRowMcbLshCageNonDupCbFnVs_HstCage2.index] = 1248.4395f;
		_itfTable7[Tech.B_singleRowMcbLshCageNonDupCbFnVs_LshCage2.index] = 2732.2405f;
		_itfTable7[Tech.B_singleRowMcbLshCageNonDupCbFnVs_McdCell.index] = 1782.5312f;
		_itfTable7[Tech.B_singleRowOnly1McbCageHasCbContainsCd.index] = 3676.4707f;
		_itfTable7[Tech.B_twoRowsLshCageHeadCellCds.index] = 840.3361f;
		_itfTable7[Tech.C_singleRow2CbHstCageMcbHstCage_NLe2.index] = 1057.0824f;
		_itfTable7[Tech.C_singleRowCdPair2Cells.index] = 4329.0044f;
		_itfTable7[Tech.C_singleRowMcbHstCageMcdCellVs_1CbLshCage2.index] = 5050.505f;
		_itfTable7[Tech.C_singleRowMcbHstCageVs2CbSz2HstCage.index] = 555.2471f;
		_itfTable7[Tech.C_singleRowMcbHstCageVs_1CbLshCage2.index] = 977.5171f;
		_itfTable7[Tech.C_singleRowMcbLshCageNoDupCbVsFn.index] = 334.33633f;
		_itfTable7[Tech.C_twoRowsTtCageNoDupCbVsFn.index] = 6944.4443f;
	}
	/** サイズ8以上用のitfTable */
	private static final float[] _itfTable8 = new float[Tech.getCount()];
	static {
		_itfTable8[Tech.A_singleRow2CbHstCageMcbHstCage_LshCage.index] = 4347.826f;
		_itfTable8[Tech.A_singleRow2CbHstCageMcbHstCage_NGt2.index] = 3649.635f;
		_itfTable8[Tech.A_singleRowMcbHstCageMcbHstCageVs_HstCage3.index] = 1821.4937f;
		_itfTable8[Tech.A_singleRowMcbHstCageMcbHstCageVs_LshCage3.index] = 2188.1838f;
		_itfTable8[Tech.A_singleRowMcbHstCageMcbHstCageVs_McdCell.index] = 27027.027f;
		_itfTable8[Tech.A_singleRowMcbLshCageMcbHstCageVs_HstCage3.index] = 4761.905f;
		_itfTable8[Tech.A_singleRowMcbLshCageMcbHstCageVs_LshCage3.index] = 11235.955f;
		_itfTable8[Tech.A_singleRowMcbLshCageMcbHstCageVs_McdCell.index] = 66666.664f;
		_itfTable8[Tech.A_singleRowMcbLshCageMcdCellVs_HstCage2.index] = 5464.481f;
		_itfTable8[Tech.A_singleRowMcbLshCageMcdCellVs_LshCage2.index] = 29411.766f;
		_itfTable8[Tech.A_singleRowMcbLshCageMcdCellVs_McdCell.index] = 22727.273f;
		_itfTable8[Tech.B_multiRowsPmCdCountEqRowCount.index] = 1058.201f;
		_itfTable8[Tech.B_multiRowsPmCdCountEqRowCountMinus1DupCb.index] = 394.9447f;
		_itfTable8[Tech.B_multiRowsPmCdCountEqRowCountMinus1RestPmCdCage.index] = 157.62926f;
		_itfTable8[Tech.B_multiRowsWinFnVsPtCage.index] = 4651.1626f;
		_itfTable8[Tech.B_singleRow1CellContainsOnly1CdInRow.index] = 0.0f;
		_itfTable8[Tech.B_singleRowCdPair2Cells2BlankCells.index] = 20408.164f;
		_itfTable8[Tech.B_singleRowMcbHstCageMcdCellVs_HstCage2.index] = 389.55978f;
		_itfTable8[Tech.B_singleRowMcbHstCageMcdCellVs_McbLshCage2.index] = 1886.7925f;
		_itfTable8[Tech.B_singleRowMcbHstCageMcdCellVs_McdCell.index] = 1451.3788f;
		_itfTable8[Tech.B_singleRowMcbHstCageVs_HstCage2.index] = 237.47328f;
		_itfTable8[Tech.B_singleRowMcbHstCageVs_McbLshCage2.index] = 749.06366f;
		_itfTable8[Tech.B_singleRowMcbLshCageDupCbVs_HstCage2.index] = 411.8616f;
		_itfTable8[Tech.B_singleRowMcbLshCageDupCbVs_LshCage2.index] = 2049.1804f;
		_itfTable8[Tech.B_singleRowMcbLshCageNonDupCbFnVs_HstCage2.index] = 785.54596f;
		_itfTable8[Tech.B_singleRowMcbLshCageNonDupCbFnVs_LshCage2.index] = 3816.794f;
		_itfTable8[Tech.B_singleRowMcbLshCageNonDupCbFnVs_McdCell.index] = 1510.574f;
		_itfTable8[Tech.B_singleRowOnly1McbCageHasCbContainsCd.index] = 0.0f;
		_itfTable8[Tech.B_twoRowsLshCageHeadCellCds.index] = 853.97095f;
		_itfTable8[Tech.C_singleRow2CbHstCageMcbHstCage_NLe2.index] = 533.6179f;
		_itfTable8[Tech.C_singleRowCdPair2Cells.index] = 3802.2812f;
		_itfTable8[Tech.C_singleRowMcbHstCageMcdCellVs_1CbLshCage2.index] = 4739.3364f;
		_itfTable8[Tech.C_singleRowMcbHstCageVs2CbSz2HstCage.index] = 213.81227f;
		_itfTable8[Tech.C_singleRowMcbHstCageVs_1CbLshCage2.index] = 979.43195f;
		_itfTable8[Tech.C_singleRowMcbLshCageNoDupCbVsFn.index] = 251.31943f;
		_itfTable8[Tech.C_twoRowsTtCageNoDupCbVsFn.index] = 5076.142f;
	}

	private int _iterationCount;
	private int _techCountA;
	private int _techCountB;
	private int _techCountC;
	private int _techCountD;
	private int _techCountOnly1X;
	/**
	 * Sum of the table weights of every group A technique recorded since the last reset; _hashB
	 * and _hashC do the same for groups B and C.
	 */
	private float _hashA;
	private float _hashB;
	private float _hashC;
	/**
	 * Stays null in this class; clone copies it only when it has been set.
	 */
	private int _counterTable[];
	/**
	 * Points at one of the shared static tables and is never written through, so clones can share
	 * it.
	 */
	private final float[] _itfTable;

	public LSStats(int dimension) {
		// Example: dimension 6 or 7 takes _itfTable7, and dimension 8 or 9 takes _itfTable8.
		if (dimension <= 7) {
			_itfTable = _itfTable7;
		} else {
			_itfTable = _itfTable8;
		}
		_counterTable = null;
	}

	@Override
	public LSStats clone() {
		LSStats newobj = null;
		try {
			// Object.clone copies the counts and sums by value and the _itfTable reference as is;
			// only the counter array needs its own copy.
			newobj = (LSStats) super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new RuntimeException(ex);
		}
		if (_counterTable != null) {
			newobj._counterTable = _counterTable.clone();
		}
		return newobj;
	}

	public int getIterationCount() {
		return _iterationCount;
	}

	public int getTechCountA() {
		return _techCountA;
	}

	public int getTechCountAB() {
		return _techCountA + _techCountB;
	}

	/**
	 * Group D has a count but no weight, so it appears here but in no sum.
	 */
	public int getTechCountABCD() {
		return _techCountA + _techCountB + _techCountC + _techCountD;
	}

	public int getTechCountB() {
		return _techCountB;
	}

	public int getTechCountC() {
		return _techCountC;
	}

	public int getTechCountOnly1X() {
		return _techCountOnly1X;
	}

	/**
	 * The count and the weight always move together. tech.index must be a valid index into
	 * _itfTable.
	 */
	void incTechCountA(Tech tech) {
		_techCountA++;
		_hashA += _itfTable[tech.index];
	}

	void incTechCountB(Tech tech) {
		// Example: in a size 6 grid, a first call with B_singleRowCdPair2Cells2BlankCells gives
		// _techCountB 1 and _hashB 16949.152; in a size 9 grid the same call adds 20408.164.
		_techCountB++;
		_hashB += _itfTable[tech.index];
	}

	void incTechCountC(Tech tech) {
		_techCountC++;
		_hashC += _itfTable[tech.index];
	}

	void incTechCountD() {
		_techCountD++;
	}

	/**
	 * Kept apart from groups A to D, so getTechCountABCD leaves it out.
	 */
	void incTechCountOnly1X() {
		_techCountOnly1X++;
	}

	void reset() {
		// Only the counters and the three sums go back to zero; _itfTable and _counterTable stay
		// as they are.
		_techCountOnly1X = 0;
		_techCountD = 0;
		_techCountC = 0;
		_techCountB = 0;
		_techCountA = 0;
		_iterationCount = 0;
		_hashC = 0.0f;
		_hashB = 0.0f;
		_hashA = 0.0f;
	}

	/**
	 * Overwrites rather than adds.
	 */
	void setIterationCount(int value) {
		_iterationCount = value;
	}

}
