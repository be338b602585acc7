/*
 * Fixed-capacity ring that keeps the newest entries: once full, each add overwrites the oldest,
 * and get counts from the oldest kept entry.
 */
package com.gmail.aojade.util;

public class CircularList {

    private final Object[] _elems;

    private boolean _fWrapped;

    private int _nextIndex;

    private int _size;

    public CircularList(int capacity) {
        _elems = new Object[capacity];
    }

    public void add(Object obj) {

        Object[] elems = _elems;

        _elems[_nextIndex++] = obj;

        if (!_fWrapped) {
            ++_size;
        }

        // 最後に達したか
        if (_nextIndex >= elems.length) {
            _nextIndex = 0;
            _fWrapped = true;
        }

    }

    public Object get(int index) {

        // indexが負
        if (index < 0) {
            throw new IndexOutOfBoundsException("i < 0");
        }

        // indexが上限以上
        if (index >= _size) {
            throw new IndexOutOfBoundsException("i >= size()");
        }

        // 一周していない場合
        if (!_fWrapped) {
            return _elems[index];
        }

        // 一周した場合...
        int i = _nextIndex + index;
        Object[] elems = _elems;

        // For example, capacity 3 after adding a, b, c, d holds [d, b, c] with _nextIndex 1. So
        // get(0) reads slot 1 (b), and get(2) wraps 3 to 0 (d).
        return elems[(i >= elems.length) ? (i - elems.length) : i];
    }

    public int size() {
        return _size;
    }
}
