/*
 * Stream helpers: the close methods ignore null, log any IOException at error level with the
 * caller's location, and for output can rethrow it. copyStream moves bytes in 8 KB chunks.
 */
package com.gmail.aojade.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

public abstract class IOUtils {

    public static void closeInputQuietly(InputStream in) {

        if (in == null) {
            return;
        }

        IOException ex = null;

        try {
            in.close();
        } catch (IOException e) {
            ex = e;
        }

        if (ex != null) {
            // The trace is captured here so the logged location is the caller of this method.
            AoLog.log(Thread.currentThread().getStackTrace(), 4, ex.toString());
        }
    }

    public static void closeOutput(OutputStream out, boolean rethrow) {

        // 出力を閉じる
        if (out == null) {
            return;
        }

        IOException ex = null;

        try {
            out.close();
        } catch (IOException e) {
            ex = e;
        }

        // 例外があった場合
        if (ex != null) {
            AoLog.log(Thread.currentThread().getStackTrace(), 4, ex.toString());
            if (rethrow) {
                // sneakyThrow rethrows the checked IOException without a throws clause; writing it
                // as throw lets the compiler treat this branch as ending.
                throw sneakyThrow(ex);
            }
        }
    }

    public static void closeOutput(Writer out, boolean rethrow) {

        // Writer を閉じる
        if (out == null) {
            return;
        }

        IOException ex = null;

        try {
            out.close();
        } catch (IOException e) {
            ex = e;
        }

        // 例外があった場合
        if (ex != null) {
            AoLog.log(Thread.currentThread().getStackTrace(), 4, ex.toString());
            if (rethrow) {
                throw sneakyThrow(ex);
            }
        }
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {

        // ストリーム間でコピーするための配列
        byte[] buffer = new byte[8192];

        while (true) {

            // Copies until read returns -1; neither stream is flushed or closed here.
            int c = in.read(buffer);

            // 読み込みが終了
            if (c < 0) {
                break;
            }

            out.write(buffer, 0, c);
        }
    }

    /*
     * 検査例外を宣言なしでそのまま投げる
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception object is thrown unchanged.
        throw (T) thrown;
    }
}
