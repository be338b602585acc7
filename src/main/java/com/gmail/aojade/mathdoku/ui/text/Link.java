package com.gmail.aojade.mathdoku.ui.text;

/**
 * リンクを表すためのデータクラス。
 */
public class Link {

    /** 表示テキスト */
    public final String text;

    /** リンクが始まる位置 */
    public final int spanStart;

    /** リンクURL */
    public final String url;

    /**
     * コンストラクタ
     *
     * @param text       表示テキスト
     * @param spanStart  リンクが始まる位置
     * @param url        リンクURL
     */
    public Link(String text, int spanStart, String url) {

        // spanStart is the offset into the whole buffer. The end is spanStart + text.length(): a
        // span covering 10..15 gives a text of length 5.
        this.text = text;
        this.spanStart = spanStart;
        this.url = url;
    }
}
