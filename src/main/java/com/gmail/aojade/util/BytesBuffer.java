/*
 * Growable byte array that appends byte ranges and decodes the filled part into a String;
 * setSizeZero can also release the array.
 */
package com.gmail.aojade.util;

import java.io.UnsupportedEncodingException;

public class BytesBuffer {

    private static final byte[] EMPTY_ELEMS = new byte[0];

    private byte[] _elems;

    private int _size;

    public BytesBuffer(int capacity) {
        _elems = new byte[capacity];
    }

    /*
     * 容量の確保
     */
    private void realloc(int capacity) {

        byte[] olds = _elems;

        if (olds.length >= capacity) {
            return;
        }

        byte[] news = new byte[capacity];

        int sz = _size;

        if (sz > 0) {
            System.arraycopy(olds, 0, news, 0, sz);
        }

        _elems = news;
    }

    /*
     * バイト列を追加
     */
    public void add(byte[] elems, int elemsOffset, int elemsCount) {

        // A null array or a count of zero or less adds nothing.
        if ((elems == null) || (elemsCount <= 0)) {
            return;
        }

        int currCount = _size;
        int newCount = currCount + elemsCount;

        // 最大要素数を超える場合は、容量を倍数で拡大
        if (newCount > _elems.length) {
            // Grows to twice the size needed. For example, 10 bytes held in 16 plus 10 more needs
            // 20, so the array becomes 40 long.
            realloc(newCount << 1);
        }

        // 追加
        System.arraycopy(elems, elemsOffset, _elems, currCount, elemsCount);

        _size = newCount;
    }

    /*
     * 最大要素数を得る
     */
    public int capacity() {
        return _elems.length;
    }

    /*
     * 文字列を得る
     */
    public String makeString(String charsetName) throws UnsupportedEncodingException {
        // Only the first _size bytes are decoded; anything past that is ignored.
        return new String(_elems, 0, _size, charsetName);
    }

    /*
     * 要素数を0にする。(keepCapacity: 最大要素数をそのままにする)
     */
    public void setSizeZero(boolean keepCapacity) {

        _size = 0;

        // バッファを解放する場合
        if (!keepCapacity) {
            // Swaps in the shared empty array; the next add reallocates.
            _elems = EMPTY_ELEMS;
        }
    }
}
