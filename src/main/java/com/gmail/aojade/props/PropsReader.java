package com.gmail.aojade.props;

import com.gmail.aojade.util.LineReader;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Props文字列入力クラス
 */
public class PropsReader implements Closeable {
    /**
     * constructor.
     * @param in        入力ストリーム。
     * @param separator Propsキーを判定する為のセパレータ
     */
    public PropsReader(InputStream in, char separator) {
        this._lr = new LineReader(in);
        this._separator = separator;
    }

    /**
     * ファイルを読み込み、Propsを設定する。
     * @param file Propsファイル
     * @return Props
     * @throws IOException
     */
    public static Props readFrom(File file) throws IOException {
        return readFrom(file, '=');
    }

    /**
     * ファイルを読み込み、Propsを設定する。
     * @param file      Propsファイル
     * @param separator Propsキーを判定する為のセパレータ
     * @return Props
     * @throws IOException
     */
    public static Props readFrom(File file, char separator) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        return readFrom(fis, separator);
    }

    /**
     * 入力ストリームからPropsを読み込み、Propsを設定する。
     * @param in 入力ストリーム。
     * @return Props
     * @throws IOException
     */
    public static Props readFrom(InputStream in) throws IOException {
        return readFrom(in, '=');
    }

    /**
     * 入力ストリームからPropsを読み込み、Propsを設定する。
     * @param in        入力ストリーム
     * @param separator Propsキーを判定する為のセパレータ
     * @return Props
     * @throws IOException
     */
    public static Props readFrom(InputStream in, char separator) throws IOException {
        // The reader is closed even when read() throws.
        try (PropsReader reader = new PropsReader(in, separator)) {
            return reader.read();
        }
    }

    @Override
    public void close() throws IOException {
        // A second close() does nothing, because _lr is cleared after the first.
        if (_lr == null) {
            return;
        }
        _lr.close();
        _lr = null;
    }

    /**
     * Props内容を読み込む。
     * @return 読み込みのProps
     * @throws IOException
     */
    public Props read() throws IOException {
        // Invalid, blank and comment lines are skipped. A repeated key keeps the value from its
        // last line, at that line's position in the order.
        Props props = new Props();
        Props.KeyValueSerializer sl = new Props.KeyValueSerializer(_separator);
        while (true) {
            String line = _lr.readLine();
            if (line == null) {
                break;
            }
            Props.KeyValue kv = sl.deserialize(line);
            if (kv == null) {
                continue;
            }
            props.addKeyValue(kv);
        }
        return props;
    }

    private LineReader _lr;
    private final char _separator; //'=' etc.
}
