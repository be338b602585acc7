/*
 * Growable char array used as a reusable text builder: add calls append and chain, and the text is
 * read back with toString, substring, or getElements plus size. setSizeZero empties it and can
 * also drop a large array for a shared empty one.
 */
package com.gmail.aojade.util;

/**
 * 文字を格納するバッファ
 */
public class CharsBuffer {

    private static final char[] EMPTY_ELEMS = new char[0];

    private char[] _elems;

    private int _size;

    public CharsBuffer() {
        this(32);
    }

    public CharsBuffer(int capacity) {
        _elems = new char[capacity];
    }

    /*
     * 容量の確保
     */
    private void realloc(int capacity) {

        char[] olds = _elems;

        if (olds.length >= capacity) {
            return;
        }

        char[] news = new char[capacity];

        int sz = _size;

        if (sz > 0) {
            System.arraycopy(olds, 0, news, 0, sz);
        }

        _elems = news;
    }

    /*
     * 文字を追加
     */
    public CharsBuffer add(char c) {

        int newCount = _size + 1;

        // 最大要素数を超える場合は、容量を二倍に拡大
        if (newCount > _elems.length) {
            // Capacity becomes twice the needed count; after the array is released, adding one
            // char gives capacity 2.
            realloc(newCount << 1);
        }

        // 追加
        _elems[_size++] = c;

        return this;
    }

    public CharsBuffer add(int i) {
        return add(i, 10);
    }

    public CharsBuffer add(int i, int radix) {
        return add(Integer.toString(i, radix));
    }

    public CharsBuffer add(long l, int radix) {
        return add(Long.toString(l, radix));
    }

    /**
     * 文字列を追加
     * @param s 文字列
     */
    public CharsBuffer add(String s) {

        // nullは無視する
        if (s == null) {
            return this;
        }

        int subCount = s.length();

        // 文字が空
        if (subCount == 0) {
            return this;
        }

        int newCount = _size + subCount;

        // 最大要素数を超える場合は、容量を拡大
        if (newCount > _elems.length) {
            // For example, 5 chars held plus a 20-char string needs 25, so the array grows to 50.
            realloc(newCount << 1);
        }

        // 追加
        s.getChars(0, subCount, _elems, _size);

        _size = newCount;

        return this;
    }

    /*
     * 最大要素数を得る
     */
    public int capacity() {
        return _elems.length;
    }

    /*
     * 文字の集合を得る
     */
    public char[] getElements() {
        // Returns the internal array itself. Only indexes below size() hold current data, and a
        // later add may replace the array.
        return _elems;
    }

    public void setSizeZero() {
        // Keeps the array so the next adds reuse its capacity.
        _size = 0;
    }

    /*
     * 要素数を0にする。(keepCapacity: 最大要素数をそのままにする)
     */
    public void setSizeZero(boolean keepCapacity) {

        _size = 0;

        // バッファを解放する場合
        if (!keepCapacity) {
            _elems = EMPTY_ELEMS;
        }
    }

    public int size() {
        return _size;
    }

    /*
     * 部分文字列を得る
     */
    public String substring(int start) {
        return substring(start, _size);
    }

    public String substring(int start, int end) {

        // 開始位置が0未満
        if (start < 0) {
            // Bounds follow String.substring: start is inclusive, end is exclusive, and 0 <= start
            // <= end <= size() must hold.
            throw new StringIndexOutOfBoundsException("start < 0");
        }

        // 開始位置が終端位置を超える
        if (start > end) {
            throw new StringIndexOutOfBoundsException("start > end");
        }

        // 終端位置がサイズを超える
        if (end > _size) {
            throw new StringIndexOutOfBoundsException("end < size()");
        }

        return new String(_elems, start, end - start);
    }

    /*
     * 文字列を得る
     */
    @Override
    public String toString() {
        // Only the first size() chars are copied into the String.
        return new String(_elems, 0, _size);
    }
}
