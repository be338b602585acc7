/*
 * Writes a Props collection as text, one serialized key-value pair per line ending in LF. Each
 * static writeTo builds a PropsWriter, calls write then flush, and closes it whether or not that
 * succeeds, which also closes the caller's stream or writer. A failing close on the error path is
 * only logged, so the caller sees the original exception.
 */
package com.gmail.aojade.props;

import com.gmail.aojade.util.AoLog;
import com.gmail.aojade.util.CharsBuffer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * プロパティをキーと値の組ごとに1行ずつ出力するライターです。<br>
 * 各行はLFで区切られます。
 */
public class PropsWriter {

    private CharsBuffer _cb;

    private final char _separator;

    private Writer _writer;

    public PropsWriter(Writer writer, char separator) {
        // An existing BufferedWriter is used as is; anything else gets an 8K-char buffer so each
        // line is not written straight to the target.
        _writer = (writer instanceof BufferedWriter) ? writer : new BufferedWriter(writer, 8 * 1024);
        _cb = new CharsBuffer(4 * 1024);
        _separator = separator;
    }

    public static void writeTo(Props props, File file, char separator) throws IOException {
        writeTo(props, new FileOutputStream(file), separator);
    }

    public static void writeTo(Props props, OutputStream out, char separator) throws IOException {

        // Output is always UTF-8.
        PropsWriter pw = new PropsWriter(new OutputStreamWriter(out, "UTF-8"), separator);

        try {

            // 出力
            pw.write(props);
            // Flushing first pushes the buffered chars down to the file so that sync covers them.
            pw.flush();

            // 同期
            if (out instanceof FileOutputStream) {
                ((FileOutputStream) out).getFD().sync();
            }

        } catch (Throwable t) {

            try {
                pw.close();
            } catch (IOException e) {
                AoLog.e(e.toString());
            }

            throw t;
        }

        // ライターを閉じる
        pw.close();
    }

    public static void writeTo(Props props, Writer writer, char separator) throws IOException {

        PropsWriter pw = new PropsWriter(writer, separator);

        try {

            // 出力
            pw.write(props);
            pw.flush();

        } catch (Throwable t) {

            try {
                pw.close();
            } catch (IOException e) {
                AoLog.e(e.toString());
            }

            throw t;
        }

        // ライターを閉じる
        pw.close();
    }

    /**
     * A second call does nothing; write and flush must come before close.
     */
    public void close() throws IOException {
        if (_writer != null) {
            _writer.close();
            _writer = null;
            _cb = null;
        }
    }

    public void flush() throws IOException {
        _writer.flush();
    }

    public void write(Props props) throws IOException {

        final Props.KeyValueSerializer serializer = new Props.KeyValueSerializer(_separator);

        int sz = props.size();

        for (int i = 0; i < sz; i++) {

            String s = serializer.serialize(props.getKeyValue(i));

            // Each line starts from size zero. If an earlier long line grew the buffer past 4096
            // chars, that array is dropped here and add reallocates to twice the new line's
            // length.
            _cb.setSizeZero(_cb.capacity() <= 4096);
            _cb.add(s).add('\n');

            _writer.write(_cb.getElements(), 0, _cb.size());
        }
    }
}
