/*
 * Builds a random puzzle by cutting a random Hamiltonian path of the board into consecutive runs,
 * whose lengths come from the cage-size list. Each run is then labelled with an operation and the
 * target that the generated solution gives for it. Because neighbouring path entries are adjacent
 * cells, each run forms a connected cage. HamPathGenerator, CageSizeTableMaker and
 * SolutionGenerator are created once and reused by every create call, together with the path and
 * value buffers.
 */
package com.gmail.aojade.mathdoku.puzzle.creator;

import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.mathdoku.puzzle.Cfg;
import com.gmail.aojade.mathdoku.puzzle.Position;
import com.gmail.aojade.mathdoku.puzzle.Puzzle;
import com.gmail.aojade.mathdoku.puzzle.Solution;

import java.util.ArrayList;
import java.util.List;

/**
 * パズルを生成します。
 * 
 */
public class PuzzleCreator {
    
    /**
     * ケージのリストを保持します。
     */
    private final List/*<Cage>*/ _cageList = new ArrayList();
    
    /**
     * ケージの位置を保持します。
     */
    private final List/*<Position>*/ _cagePosList = new ArrayList();

    /**
     * 盤の一辺のセルの数
     */
    private final int _dimension;
    
    /**
     * 難しさ
     */
    private final int _difficulty;
    
    private final HamPathGenerator _hamPathGtor;
    
    private final CageSizeTableMaker _cageSizeTableMaker;
    
    private final SolutionGenerator _solutionGtor;
    
    private final Rng _rng;
    
    private final Position[] _hamPath;
    
    /**
     * Index i holds an int[i] buffer for a cage of i cells, for i from 1 to 5; index 0 is null,
     * and cage sizes above 5 have no buffer.
     */
    private final int[][] _valueBufTable;
    
    /**
     * コンストラクター
     * 
     * @param dimension 一辺のセルの数
     * @param difficulty 難しさ
     */
    public PuzzleCreator(int dimension, int difficulty) {
        _dimension = dimension;
        _difficulty = difficulty;
        _hamPathGtor = new HamPathGenerator(dimension);
        _cageSizeTableMaker = new CageSizeTableMaker(dimension, Cfg.getCageSizeDistrib(dimension, difficulty));
        _solutionGtor = new SolutionGenerator(dimension);
        _rng = new Rng(System.nanoTime());
        _hamPath = new Position[dimension * dimension];
        _valueBufTable = createValueBufTable();
    }
    
    /**
     * 数値と演算子から演算結果を求めます。
     * 
     * @param operation 演算子
     * @param v1 数値
     * @param v2 数値
     * @return [v1] <code>operation</code> [v2] の演算結果
     */
    private int calcTarget(int operation, int v1, int v2) {
        switch(operation) {
        case 3: // sub
            // Subtraction and division put the larger value first, so the target is never
            // negative; division is only chosen when one value divides the other, so the quotient
            // is whole.
            if(v1 > v2) {
                return v1 - v2;
            }
            return v2 - v1;
        case 4: // mul
            return v1 * v2;
        case 5: // div
            if(v1 > v2) {
                return v1 / v2;
            }
            return v2 / v1;
        default:
            return v1 + v2;
        }
    }
    
    /**
     * <code>values</code>を<code>operation</code>で計算します。
     * 
     * @param operation 演算子
     * @param values 数値
     * @return <code>values</code>を<code>operation</code>で計算した結果
     */
    private int calcTarget(int operation, int[] values) {
        int result;
        // Operation 4 multiplies; any other code sums.
        if(operation == 4) { // mul
            result = values[0];
            for(int i = 1, iEnd = values.length; i < iEnd; ++i) {
                result *= values[i];
            }
        } else { // add
            result = values[0];
            for(int i = 1, iEnd = values.length; i < iEnd; ++i) {
                result += values[i];
            }
        }
        return result;
    }

    /**
     * 数値バッファテーブルを作ります。
     * 
     * @return 数値バッファテーブル
     */
    private int[][] createValueBufTable() {
        final int[][] valueBufTable = new int[6][];
        valueBufTable[0] = null;
        for(int i = 1; i <= 5; ++i) {
            valueBufTable[i] = new int[i];
        }
        return valueBufTable;
    }
    
    /**
     * Used for cages of three or more cells: returns 2 (add) or 4 (mul).
     */
    private int getNextOperator2() {
        return _rng.next2() == 1 ? 4 : 2;
    }
    
    /**
     * Used for two-cell cages whose values don't divide each other: returns 2, 3 or 4, so division
     * is never offered.
     */
    private int getNextOperator3() {
        final int r = _rng.nextN(3);
        if(r == 1) {
            return 3;
        } else if(r == 2) {
            return 4;
        }
        return 2;
    }
    
    /**
     * Used for two-cell cages whose values divide each other: returns any of 2 to 5.
     */
    private int getNextOperator4() {
        switch(_rng.nextN(4)) {
        default:
        case 0:
            return 2;
        case 1:
            return 3;
        case 2:
            return 4;
        case 3:
            return 5;
        }
    }
    
    private boolean isDivisible(int v1, int v2) {
        return v1 % v2 == 0 || v2 % v1 == 0;
    }
    
    /**
     * パズルを生成します。
     * 
     * @return 生成したパズル
     */
    public Puzzle create() {    
        // ハミルトンパスをつくる。
        final Position[] hamPath = _hamPath;
        _hamPathGtor.generate(hamPath);
        
        // ケージ構成をつくる。
        final int[] cageSizeTable = _cageSizeTableMaker.make();
        
        // 解をつくる。
        final Solution sol = _solutionGtor.generate();
        
        // パズルを生成する。
        final List cageList = _cageList;
        final List cagePosList = _cagePosList;
        cageList.clear();
        // hamPathIdx advances by the size of the cage just made, so each cage takes the next
        // unused run of path cells.
        for(int cageListIdx = 0, hamPathIdx = 0, cageListSize = cageSizeTable.length; cageListIdx < cageListSize; hamPathIdx += cageSizeTable[cageListIdx++]) {
            cagePosList.clear();

            final int cageSize = cageSizeTable[cageListIdx];
            for (int i = 0; i < cageSize; ++i) {
                cagePosList.add(hamPath[hamPathIdx + i]);
            }
            
            if (cageSize == 1) {
                // 1マスのみのケージ
                final Position pos = (Position) cagePosList.get(0);
                final int value = sol.getValue(pos.row, pos.col);
                // Operation 1 marks a single-cell cage whose target is that cell's value.
                cageList.add(new Cage(cagePosList, 1, value));
            } else {
                int operation;
                int target;
                final int[] values = _valueBufTable[cageSize];
                // Fills the shared buffer for this size with the solution values of the cage
                // cells.
                sol.getValues(cagePosList, values);
                if(cageSize == 2) {
                    final int value0 = values[0];
                    final int value1 = values[1];
                    // Example: values 2 and 6 divide, so any operation may be drawn and division
                    // gives 3; values 3 and 5 do not, so only add, sub or mul are possible.
                    if(this.isDivisible(value0, value1)) {
                        operation = this.getNextOperator4();
                    } else {
                        operation = this.getNextOperator3(); 
                    }
                    target = this.calcTarget(operation, value0, value1);
                } else {
                    operation = this.getNextOperator2();
                    target = this.calcTarget(operation, values);
                    // Example: five 9s multiply to 59049, above the 9999 cap, so the cage becomes
                    // an addition with target 45.
                    if(target > 9999 && operation == 4) {
                        // 大きすぎるので乗算を加算にする。
                        operation = 2;
                        target = calcTarget(2, values);
                    }
                }
                
                cageList.add(new Cage(cagePosList, operation, target));
            }
        }
        return new Puzzle(_dimension, cageList);
    }
}
