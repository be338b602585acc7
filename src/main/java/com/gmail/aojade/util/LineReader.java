/*
 * Splits a byte stream into lines at CR, LF or CR LF, decoding each line's bytes with the given
 * encoding. Bytes pass through a fixed-size read buffer and are gathered in a BytesBuffer, because
 * a line can span several refills. fillBuf reloads the buffer, and a count of 0 left by a failed
 * refill tells later readLine calls that the stream has ended.
 */
package com.gmail.aojade.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class LineReader implements Closeable {

    private final String _encoding;

    private InputStream _inStream;
    private byte[] _buf;
    private int _bufPos;
    /**
     * -1 means nothing has been read yet. It makes the first readLine refill, because position 0
     * is not below -1. 0 marks end of stream.
     */
    private int _numCharsInBuf = -1;

    private BytesBuffer  _lineBuf = new BytesBuffer(1024);

    public LineReader(InputStream in) {
        this(in, "UTF-8", 4096);
    }

    public LineReader(InputStream in, String encoding, int bufSize) {
        _inStream = in;
        _encoding = encoding;
        _buf = new byte[bufSize];
    }

    private boolean fillBuf() throws IOException {
        _bufPos = 0;
        _numCharsInBuf = 0;
        final int size = _inStream.read(_buf, 0, _buf.length);
        if (size < 0) {
            return false;
        }
        _numCharsInBuf = size;
        return true;
    }

    @Override
    public void close() throws IOException {
        if (_inStream != null) {
            _inStream.close();
            _inStream = null;
            _buf = null;
            _lineBuf = null;
        }
    }

    /**
     * @return Returns null if reached EOF.
     * @throws IOException
     */
    public String readLine() throws IOException {
        _lineBuf.setSizeZero(_lineBuf.capacity() <= 1024);

        if (_numCharsInBuf == 0) {
            return null;
        }
        if (_bufPos >= _numCharsInBuf) {
            if (!fillBuf()) {
                return null;
            }
        }
        int startPos = _bufPos;
        final byte[] buf = _buf;

        while (true) {
            // A byte ends a line only if it equals ASCII CR or LF. Negative bytes become large
            // chars and never match.
            final char c = (char) buf[_bufPos];
            if ((c == '\r') || (c == '\n')) {
                final int lengthBeforeCRorLF = _bufPos - startPos;
                if (lengthBeforeCRorLF > 0) {
                    _lineBuf.add(buf, startPos, lengthBeforeCRorLF);
                }
                ++_bufPos;

                if (c == '\r') {
                    // When CR is the last byte in the buffer, the buffer is refilled before
                    // testing for LF, so a CR LF pair split across reads still counts as one line
                    // end.
                    if (_bufPos >= _numCharsInBuf) {
                        if (!fillBuf()) {
                            break;
                        }
                        startPos = 0;
                    }
                    if (buf[_bufPos] == '\n') {
                        ++_bufPos;
                    }
                }
                break;
            }
            ++_bufPos;
            // Bytes pending up to the end of the buffer are saved before the refill overwrites the
            // array. If the stream then ends, they are returned as the last line.
            if (_bufPos >= _numCharsInBuf) {
                final int length = _bufPos - startPos;
                _lineBuf.add(buf, startPos, length);

                if (!fillBuf()) {
                    break;
                }
                startPos = 0;
            }
        }

        // For "ab\r\ncd", the first call returns "ab" and skips the LF. The second call returns
        // "cd" when the stream ends. The third call returns null.
        return _lineBuf.makeString(_encoding);
    }
}
