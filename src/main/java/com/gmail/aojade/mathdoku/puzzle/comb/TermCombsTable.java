package com.gmail.aojade.mathdoku.puzzle.comb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 項と組み合わせのテーブル
 * 
 */
class TermCombsTable {

    /**
     * One table is kept per maxNumber. It is created on first use and kept for as long as the
     * class is loaded.
     */
    final private static Map/*<Integer,TermCombsTable>*/ _tableMap = new HashMap();

    private final Map/*<Integer,TermCombsMap>*/ _combsMapMap = new HashMap();
    
    private final int _maxNumber;
    
    /**
     * コンストラクタ
     * 
     * @param maxNumber 最大数
     */
    private TermCombsTable(int maxNumber) {
        _maxNumber = maxNumber;
    }

    /**
     * 与えられた最大数と組み合わせの数と演算子に対する項と組み合わせから<code>term</code>に関連する
     * 組み合わせのリストを取得します。
     * 
     * @param maxNumber 最大数
     * @param count 組み合わせの数
     * @param operation 演算子
     * @param term 項
     * @return 対応する組み合わせのリスト
     */
    static List/*<Comb>*/ get(int maxNumber, int count, int operation, int term) {
        TermCombsTable table = (TermCombsTable) _tableMap.get(maxNumber);
        if(table == null) {
            table = new TermCombsTable(maxNumber);
            _tableMap.put(maxNumber, table);
        }
        return table.get(count, operation, term);
    }
    
    /**
     * マップを作るのに使ったパラメータから、マップのマップのキーを作成する。
     *
     * @param count 組み合わせの数
     * @param operation 演算子
     * @return 該当する項と組み合わせのマップのキー
     */
    private int makeCombsMapMapKey(int count, int operation) {
        // Count goes in the upper 16 bits and operation in the lower 16. For example, count 3 with
        // operation 4 gives 0x30004. Keys stay distinct while count fits in 16 bits.
        return (count << 16) | (operation & 0xFFFF);
    }
    
    /**
     * 与えられた<code>count</code> と <code>operation</code>に対する<code>term</code>
     * に関する組み合わせリストを取得します。
     * 
     * @param count 組み合わせの数
     * @param operation 演算子
     * @param term 対する項
     * @return 得られる組み合わせリスト
     */
    List/*<Comb>*/ get(int count, int operation, int term) {
        final int key = makeCombsMapMapKey(count, operation);
        TermCombsMap combsMap = (TermCombsMap) _combsMapMap.get(key);
        if (combsMap == null) {
            // A map is built only on the first request for this count and operation; later
            // requests reuse it.
            combsMap = TermCombsMapBuilder.build(_maxNumber, count, operation);
            _combsMapMap.put(key, combsMap);
        }
        // This is null when no comb of this count gives term.
        return combsMap.get(term);
    }
}
