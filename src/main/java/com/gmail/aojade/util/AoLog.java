/*
 * Static logger that prefixes each message with the caller's class, method, file and line. It
 * keeps the newest messages in an in-memory Trace and hands each message to a Loggable sink.
 * initialize must run first: until then logging calls return without doing anything, and only the
 * first initialize takes effect.
 */
package com.gmail.aojade.util;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class AoLog {

    /**
     * ロガー
     */
    public static interface Loggable {

        /**
         * ロギング
         * @param level ログのレベル。
         * @param tag タグ。
         * @param message ログに出力するメッセージ。
         */
        void log(int level, String tag, String message);
    }

    /**
     * トレース
     */
    public static class Trace {

        private static final SimpleDateFormat _sdf = new SimpleDateFormat("yyMMdd'T'HH:mm:ss.SSS", Locale.US);

        private static final CharsBuffer _cb = new CharsBuffer();

        /**
         * Holds only the 50 newest formatted messages; older ones are overwritten.
         */
        private final CircularList _elems = new CircularList(50);

        synchronized void add(int level, String message) {

            // 日時
            final String timeAsString = _sdf.format(new Date());

            // スレッドID(16進数表示)
            final long currThreadId = Thread.currentThread().getId();
            final String currThreadIdAsString = Long.toString(currThreadId, 16);

            // スレッドID(固定長とするために0で埋める)
            String s;
            CharsBuffer cb = _cb;

            cb.setSizeZero();

            // Pads the hex thread id to a fixed width by prepending zeros and keeping the last 8
            // chars. For example, id 0x1f gives "000000001f", and substring(2) returns "0000001f".
            // Ids of 2^32 and above get 16 digits instead.
            if (currThreadId < 0x100000000L) {
                s = cb.add("00000000").add(currThreadIdAsString).substring(currThreadIdAsString.length());
            } else {
                // 8桁を超える場合は16桁に0埋め
                s = cb.add("0000000000000000").add(currThreadIdAsString).substring(currThreadIdAsString.length());
            }

            // レベル
            char c;

            // Levels 0 to 4 become V, D, I, W, E; any other value is a blank.
            switch (level) {
                case 0:
                    c = 'V';
                    break;
                case 1:
                    c = 'D';
                    break;
                case 2:
                    c = 'I';
                    break;
                case 3:
                    c = 'W';
                    break;
                case 4:
                    c = 'E';
                    break;
                default:
                    c = ' ';
                    break;
            }

            // トレースメッセージを記録
            cb.setSizeZero();
            cb.add(timeAsString).add(' ').add(s).add(' ').add(c).add(' ').add(message);
            String msg = cb.toString();

            // The shared buffer keeps its array up to 256 chars; a larger one left by a long
            // message is released.
            cb.setSizeZero(cb.capacity() <= 256);

            _elems.add(msg);
        }

        public synchronized void write(PrintWriter out) {

            CircularList elems = _elems;

            int sz = elems.size();

            // Index 0 of the CircularList is the oldest kept entry, so lines print oldest first.
            for (int i = 0; i < sz; ++i) {
                out.println((String) elems.get(i));
            }
        }
    }

    private static String _classNamePrefix;

    private static int _callerSteIndex;

    private static final CharsBuffer _cb = new CharsBuffer();

    private static boolean _initialized;

    private static Loggable _loggable;

    private static String _tag;

    private static final Trace _trace = new Trace();

    private static String addLocation(String message, StackTraceElement ste) {

        String clsName = ste.getClassName();

        // 指定したパッケージ階層を削除
        if (clsName.startsWith(_classNamePrefix)) {
            // Strips the configured prefix so only the rest of the class name is printed.
            clsName = clsName.substring(_classNamePrefix.length());
        }

        // メッセージ
        String msg = "";

        CharsBuffer cb = _cb;

        // The buffer is static and shared by every thread that logs, so building the text is
        // serialized on it.
        synchronized (cb) {

            cb.setSizeZero();
            cb.add("[").add(clsName).add(".").add(ste.getMethodName()).add("(").
                    add(ste.getFileName()).add(":").add(ste.getLineNumber()).add(")").add("] ");
            cb.add(message);
            msg = cb.toString();
            cb.setSizeZero(cb.capacity() <= 256);
        }

        return msg;
    }

    /**
     * デバッグ
     */
    public static void d(String message) {
        log(Thread.currentThread().getStackTrace(), 1, message);
    }

    /**
     * デバッグ
     */
    public static void d(String format, Object... args) {
        // The stack is captured here rather than in the private log overload, so that overload's
        // extra frame does not shift the caller's position.
        log(Thread.currentThread().getStackTrace(), 1, format, args);
    }

    /**
     * エラー
     */
    public static void e(String message) {
        log(Thread.currentThread().getStackTrace(), 4, message);
    }

    public static Trace getTrace() {
        return _trace;
    }

    /**
     * 情報
     */
    public static void i(String message) {
        log(Thread.currentThread().getStackTrace(), 2, message);
    }

    /**
     * 情報
     */
    public static void i(String format, Object... args) {
        log(Thread.currentThread().getStackTrace(), 2, format, args);
    }

    /**
     * 初期化
     * @param loggable ロガー。
     * @param tag タグ。
     * @param classNamePrefix "自作クラスの接頭語"。ログにクラス名を出力する際、接頭語を取り除いてクラス名を短くします。
     */
    public static void initialize(Loggable loggable, String tag, String classNamePrefix) {

        // Later calls are ignored, so the sink, tag and prefix set first stay in place.
        if (_initialized) {
            return;
        }

        _loggable = loggable;
        _tag = tag;
        _classNamePrefix = classNamePrefix;

        // AoLogのメソッドを呼び出している呼び出し元のIndex
        initializeCallerSTEIndex();

        _initialized = true;
    }

    private static void initializeCallerSTEIndex() {

        StackTraceElement[] stes = Thread.currentThread().getStackTrace();

        int i = 0;
        int c = stes.length;

        // メソッド名で自身を探すため、このメソッドの名前は変えないこと。
        for (; i < c; ++i) {
            // Records the depth one past this method's frame. A trace captured inside a public
            // level method such as d starts with the same getStackTrace frames and has d at this
            // method's depth. The recorded depth therefore holds whoever called d.
            if (stes[i].getMethodName().equals("initializeCallerSTEIndex")) {
                _callerSteIndex = (i + 1);
                return;
            }
        }

        _callerSteIndex = 0;
    }

    /**
     * ログ
     */
    static void log(StackTraceElement[] stes, int level, String message) {

        if (!_initialized) {
            return;
        }

        // 場所の情報を追加
        if (stes.length > _callerSteIndex) {
            message = addLocation(message, stes[_callerSteIndex]);
        }

        // レベルが「デバッグ」以上の場合、トレースに追加
        if (level >= 1) {
            _trace.add(level, message);
        }

        // ロギング
        _loggable.log(level, _tag, message);
    }

    /**
     * ログ
     */
    private static void log(StackTraceElement[] stes, int level, String format, Object... args) {
        log(stes, level, String.format(format, args));
    }

    /**
     * 警告
     */
    public static void w(String format, Object... args) {
        log(Thread.currentThread().getStackTrace(), 3, format, args);
    }
}
