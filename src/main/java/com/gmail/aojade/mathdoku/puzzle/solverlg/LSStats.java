package com.gmail.aojade.mathdoku.puzzle.solverlg;

/**
 * Counts the techniques applied by tier. Tiers A, B and C also add a per-technique weight to
 * _hashA, _hashB or _hashC.
 */
public class LSStats implements Cloneable {

	/** サイズ7以下用のitfTable */
	private static final float[] _itfTable7 = new float[T.getCount()];
	static {
		_itfTable7[T.A_singleRow2CbHstCageMcbHstCage_LshCage.i] = 7299.27f;
		_itfTable7[T.A_singleRow2CbHstCageMcbHstCage_NGt2.i] = 11627.907f;
		_itfTable7[T.A_singleRowMcbHstCageMcbHstCageVs_HstCage3.i] = 11235.955f;
		_itfTable7[T.A_singleRowMcbHstCageMcbHstCageVs_LshCage3.i] = 3508.772f;
		_itfTable7[T.A_singleRowMcbHstCageMcbHstCageVs_McdCell.i] = 41666.668f;
		_itfTable7[T.A_singleRowMcbLshCageMcbHstCageVs_HstCage3.i] = 10526.315f;
		_itfTable7[T.A_singleRowMcbLshCageMcbHstCageVs_LshCage3.i] = 7246.377f;
		_itfTable7[T.A_singleRowMcbLshCageMcbHstCageVs_McdCell.i] = 58823.53f;
		_itfTable7[T.A_singleRowMcbLshCageMcdCellVs_HstCage2.i] = 8474.576f;
		_itfTable7[T.A_singleRowMcbLshCageMcdCellVs_LshCage2.i] = 15873.016f;
		_itfTable7[T.A_singleRowMcbLshCageMcdCellVs_McdCell.i] = 21276.596f;
		_itfTable7[T.B_multiRowsPmCdCountEqRowCount.i] = 1071.8114f;
		_itfTable7[T.B_multiRowsPmCdCountEqRowCountMinus1DupCb.i] = 429.36884f;
		_itfTable7[T.B_multiRowsPmCdCountEqRowCountMinus1RestPmCdCage.i] = 211.95422f;
		_itfTable7[T.B_multiRowsWinFnVsPtCage.i] = 8130.0815f;
		_itfTable7[T.B_singleRow1CellContainsOnly1CdInRow.i] = 55555.555f;
		_itfTable7[T.B_singleRowCdPair2Cells2BlankCells.i] = 16949.152f;
		_itfTable7[T.B_singleRowMcbHstCageMcdCellVs_HstCage2.i] = 1179.2452f;
		_itfTable7[T.B_singleRowMcbHstCageMcdCellVs_McbLshCage2.i] = 2352.9412f;
		_itfTable7[T.B_singleRowMcbHstCageMcdCellVs_McdCell.i] = 3496.5034f;
		_itfTable7[T.B_singleRowMcbHstCageVs_HstCage2.i] = 547.9452f;
		_itfTable7[T.B_singleRowMcbHstCageVs_McbLshCage2.i] = 1039.5011f;
		_itfTable7[T.B_singleRowMcbLshCageDupCbVs_HstCage2.i] = 504.79556f;
		_itfTable7[T.B_singleRowMcbLshCageDupCbVs_LshCage2.i] = 1283.697f;
		_itfTable7[T.B_singleRowMcbLshCageNonDupCbFnVs_HstCage2.i] = 1248.4395f;
		_itfTable7[T.B_singleRowMcbLshCageNonDupCbFnVs_LshCage2.i] = 2732.2405f;
		_itfTable7[T.B_singleRowMcbLshCageNonDupCbFnVs_McdCell.i] = 1782.5312f;
		_itfTable7[T.B_singleRowOnly1McbCageHasCbContainsCd.i] = 3676.4707f;
		_itfTable7[T.B_twoRowsLshCageHeadCellCds.i] = 840.3361f;
		_itfTable7[T.C_singleRow2CbHstCageMcbHstCage_NLe2.i] = 1057.0824f;
		_itfTable7[T.C_singleRowCdPair2Cells.i] = 4329.0044f;
		_itfTable7[T.C_singleRowMcbHstCageMcdCellVs_1CbLshCage2.i] = 5050.505f;
		_itfTable7[T.C_singleRowMcbHstCageVs2CbSz2HstCage.i] = 555.2471f;
		_itfTable7[T.C_singleRowMcbHstCageVs_1CbLshCage2.i] = 977.5171f;
		_itfTable7[T.C_singleRowMcbLshCageNoDupCbVsFn.i] = 334.33633f;
		_itfTable7[T.C_twoRowsTtCageNoDupCbVsFn.i] = 6944.4443f;
	}
	/** サイズ8以上用のitfTable */
	private static final float[] _itfTable8 = new float[T.getCount()];
	static {
		_itfTable8[T.A_singleRow2CbHstCageMcbHstCage_LshCage.i] = 4347.826f;
		_itfTable8[T.A_singleRow2CbHstCageMcbHstCage_NGt2.i] = 3649.635f;
		_itfTable8[T.A_singleRowMcbHstCageMcbHstCageVs_HstCage3.i] = 1821.4937f;
		_itfTable8[T.A_singleRowMcbHstCageMcbHstCageVs_LshCage3.i] = 2188.1838f;
		_itfTable8[T.A_singleRowMcbHstCageMcbHstCageVs_McdCell.i] = 27027.027f;
		_itfTable8[T.A_singleRowMcbLshCageMcbHstCageVs_HstCage3.i] = 4761.905f;
		_itfTable8[T.A_singleRowMcbLshCageMcbHstCageVs_LshCage3.i] = 11235.955f;
		_itfTable8[T.A_singleRowMcbLshCageMcbHstCageVs_McdCell.i] = 66666.664f;
		_itfTable8[T.A_singleRowMcbLshCageMcdCellVs_HstCage2.i] = 5464.481f;
		_itfTable8[T.A_singleRowMcbLshCageMcdCellVs_LshCage2.i] = 29411.766f;
		_itfTable8[T.A_singleRowMcbLshCageMcdCellVs_McdCell.i] = 22727.273f;
		_itfTable8[T.B_multiRowsPmCdCountEqRowCount.i] = 1058.201f;
		_itfTable8[T.B_multiRowsPmCdCountEqRowCountMinus1DupCb.i] = 394.9447f;
		_itfTable8[T.B_multiRowsPmCdCountEqRowCountMinus1RestPmCdCage.i] = 157.62926f;
		_itfTable8[T.B_multiRowsWinFnVsPtCage.i] = 4651.1626f;
		// An explicit 0.0f: for size 8 and above this technique still bumps _techCountB but leaves
		// _hashB unchanged.
		_itfTable8[T.B_singleRow1CellContainsOnly1CdInRow.i] = 0.0f;
		_itfTable8[T.B_singleRowCdPair2Cells2BlankCells.i] = 20408.164f;
		_itfTable8[T.B_singleRowMcbHstCageMcdCellVs_HstCage2.i] = 389.55978f;
		_itfTable8[T.B_singleRowMcbHstCageMcdCellVs_McbLshCage2.i] = 1886.7925f;
		_itfTable8[T.B_singleRowMcbHstCageMcdCellVs_McdCell.i] = 1451.3788f;
		_itfTable8[T.B_singleRowMcbHstCageVs_HstCage2.i] = 237.47328f;
		_itfTable8[T.B_singleRowMcbHstCageVs_McbLshCage2.i] = 749.06366f;
		_itfTable8[T.B_singleRowMcbLshCageDupCbVs_HstCage2.i] = 411.8616f;
		_itfTable8[T.B_singleRowMcbLshCageDupCbVs_LshCage2.i] = 2049.1804f;
		_itfTable8[T.B_singleRowMcbLshCageNonDupCbFnVs_HstCage2.i] = 785.54596f;
		_itfTable8[T.B_singleRowMcbLshCageNonDupCbFnVs_LshCage2.i] = 3816.794f;
		_itfTable8[T.B_singleRowMcbLshCageNonDupCbFnVs_McdCell.i] = 1510.574f;
		_itfTable8[T.B_singleRowOnly1McbCageHasCbContainsCd.i] = 0.0f;
		_itfTable8[T.B_twoRowsLshCageHeadCellCds.i] = 853.97095f;
		_itfTable8[T.C_singleRow2CbHstCageMcbHstCage_NLe2.i] = 533.6179f;
		_itfTable8[T.C_singleRowCdPair2Cells.i] = 3802.2812f;
		_itfTable8[T.C_singleRowMcbHstCageMcdCellVs_1CbLshCage2.i] = 4739.3364f;
		_itfTable8[T.C_singleRowMcbHstCageVs2CbSz2HstCage.i] = 213.81227f;
		_itfTable8[T.C_singleRowMcbHstCageVs_1CbLshCage2.i] = 979.43195f;
		_itfTable8[T.C_singleRowMcbLshCageNoDupCbVsFn.i] = 251.31943f;
		_itfTable8[T.C_twoRowsTtCageNoDupCbVsFn.i] = 5076.142f;
	}

	private int _iterationCount;
	private int _techCountA;
	private int _techCountB;
	private int _techCountC;
	private int _techCountD;
	private int _techCountOnly1X;
	/**
	 * Sums of _itfTable entries, one per tier, accumulated in incTechCountA/B/C and cleared by
	 * reset.
	 */
	private float _hashA;
	private float _hashB;
	private float _hashC;
	private int _counterTable[];
	private final float[] _itfTable;

	/**
	 * Dimension 7 or less selects _itfTable7, anything larger selects _itfTable8. The static array
	 * is referenced, not copied, so every instance of the same size class shares it.
	 */
	public LSStats(int dimension) {
		if (dimension <= 7) {
			_itfTable = _itfTable7;
		} else {
			_itfTable = _itfTable8;
		}
		_counterTable = null;
	}

	@Override
	public LSStats clone() {
		// super.clone copies fields shallowly, so the clone shares _itfTable. _counterTable is
		// duplicated below so the two objects do not share its counts.
		LSStats newobj = null;
		try {
			newobj = (LSStats) super.clone();
		} catch (CloneNotSupportedException ex) {
			// This class implements Cloneable, so this branch is not expected; it is wrapped as
			// unchecked so clone needs no throws clause.
			throw new RuntimeException(ex);
		}
		if (_counterTable != null) {
			newobj._counterTable = (int[]) _counterTable.clone();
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
	 * Excludes _techCountOnly1X, which is reported separately.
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
	 * The count and the weight always move together. t_instance.i must be a valid index into
	 * _itfTable.
	 */
	void incTechCountA(T t_instance) {
		_techCountA++;
		_hashA += _itfTable[t_instance.i];
	}

	void incTechCountB(T t_instance) {
		_techCountB++;
		_hashB += _itfTable[t_instance.i];
	}

	void incTechCountC(T t_instance) {
		_techCountC++;
		_hashC += _itfTable[t_instance.i];
	}

	/**
	 * Tier D and Only1X have no weight table, so only the counters change.
	 */
	void incTechCountD() {
		_techCountD++;
	}

	void incTechCountOnly1X() {
		_techCountOnly1X++;
	}

	/**
	 * Clears counters and sums only. _itfTable and _counterTable are kept.
	 */
	void reset() {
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

	void setIterationCount(int value) {
		_iterationCount = value;
	}

}
