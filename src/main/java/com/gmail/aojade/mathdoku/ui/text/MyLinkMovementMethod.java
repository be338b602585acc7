/*
 * Touch handling for a TextView that maps a down, up or cancel to a character offset and finds the
 * URLSpan there. It highlights that link on down and, on up, passes a Link with its text, start
 * and URL to the listener. _lastActionUpTime and _secondTap carry state between events, so a down
 * on a link within the double-tap timeout of the last link click is consumed without a second
 * click. The up that follows it is consumed the same way. Any other touch goes to
 * Touch.onTouchEvent.
 */
package com.gmail.aojade.mathdoku.ui.text;

import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * リンク(URLSpan)の移動をサポートするクラス。
 * ダブルタップを考慮したイベント処理に対応する。
 */
public class MyLinkMovementMethod extends MyMovementMethod {

    /** OnLinkClickListenerイベントのインタフェース定義 */
    public interface OnLinkClickListener {

        /**
         * リンクをクリックした場合に呼び出される。
         * 
         * @param widget  Spanを用いたTextView
         * @param link    Link情報
         */
        void onLinkClick(TextView widget, Link link);
    }

    /**
     * 背景色を設定するSpan用クラス
     */
    private static class HighlightSpan extends BackgroundColorSpan {

        /**
         * コンストラクタ
         * 
         * @param color  ハイライトの色
         */
        public HighlightSpan(int color) {
            super(color);
        }
    }

    /** ハイライト色 */
    private final int _highlightColor;

    /** 前回リンククリックのタイミング */
    private long _lastActionUpTime;

    /** 2回リンクをクリックした場合、true */
    private boolean _secondTap;

    /** Linkクリック時に呼び出されるイベントリスナ */
    private OnLinkClickListener _onLinkClickLsnr;
    
    /**
     * コンストラクタ
     * 
     * @param highlightColor  リンク選択時に表示する色
     */
    public MyLinkMovementMethod(int highlightColor) {
        super();
        
        _highlightColor = highlightColor;
    }

    /**
     * リンクのハイライトを解除する。
     * 
     * @param buffer  ハイライトするテキスト
     */
    private void removeHighlight(Spannable buffer) {
    
        // A transparent color turns highlighting off, so both setHighlight and this method do
        // nothing.
        if (_highlightColor == Color.TRANSPARENT)
            return;
        
        final int length = buffer.length();
        // Querying by HighlightSpan rather than BackgroundColorSpan removes only the highlights
        // added here and leaves other background spans in place.
        HighlightSpan[] spans = buffer.getSpans(0, length, HighlightSpan.class);
        if (spans == null || spans.length == 0)
            return;
        for (HighlightSpan span : spans)
            buffer.removeSpan(span);
    }

    /**
     * リンクをハイライト表示する。
     * 
     * @param buffer  ハイライトするテキスト
     * @param start   ハイライトを開始する位置
     * @param end     ハイライトを終了する位置
     */
    private void setHighlight(Spannable buffer, int start, int end) {

        if (_highlightColor == Color.TRANSPARENT)
            return;

        buffer.setSpan(new HighlightSpan(_highlightColor), start, end, 0);
    }

    @Override
    public boolean canSelectArbitrarily() {

        return true;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {

        super.initialize(widget, text);

        // Resets the tap state so the first link down on new text is never taken as a second tap.
        _lastActionUpTime = 0;
        _secondTap = false;
    }

    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {

        int action = event.getAction();
        
        if (action == MotionEvent.ACTION_UP ||
            action == MotionEvent.ACTION_DOWN ||
            action == MotionEvent.ACTION_CANCEL) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Touch coordinates include padding. Subtracting it gives layout coordinates, which
            // are then mapped to a line and a character offset.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Returns the spans covering the offset; only the first one is used.
            URLSpan[] links = buffer.getSpans(off, off, URLSpan.class);

            if (links.length > 0) {
                URLSpan link = links[0];
                int spanStart = buffer.getSpanStart(link);
                int spanEnd = buffer.getSpanEnd(link);

                if (action == MotionEvent.ACTION_UP) {
                    // This up ends a tap whose down was taken as a second tap, so it is consumed
                    // with no click and the flag is cleared.
                    if (_secondTap) {
                        _secondTap = false;
                        return true;
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    long doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
                    long lastActionUp = _lastActionUpTime;
                    // Example: with a 300 ms timeout and the last link click's up at 1000, a down
                    // at 1200 gives dt 200 and is consumed with no highlight. A down at 1500 gives
                    // dt 500 and proceeds as a new tap.
                    long dt = event.getEventTime() - lastActionUp;
                    if (dt < doubleTapTimeout) {
                        _secondTap = true;
                        return true;
                    }
                }
                
                if (action == MotionEvent.ACTION_DOWN)
                    setHighlight(buffer, spanStart, spanEnd);
                
                if (action == MotionEvent.ACTION_UP) {
                    if (!_secondTap) {
                        if (_onLinkClickLsnr != null) {
                            String text = buffer.subSequence(spanStart, spanEnd).toString();
                            String url = link.getURL();
                            Link l = new Link(text, spanStart, url);
                            _onLinkClickLsnr.onLinkClick(widget, l);
                        }
                        removeHighlight(buffer);
                        // Stored so the next down on a link can be measured against this click.
                        _lastActionUpTime = event.getEventTime();
                    }
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    removeHighlight(buffer);
                    // With the time reset to zero, dt for the next down equals its event time, so
                    // a cancelled tap opens no double-tap window.
                    _lastActionUpTime = 0;
                }
                _secondTap = false;
                
                return true;
            } else {
                removeHighlight(buffer);
            }
        }

        // Moves, and any down, up or cancel that is not on a link, get the standard Touch handling
        // used for scrolling the text.
        return Touch.onTouchEvent(widget, buffer, event);
    }
    
    /**
     * リンクをクリックされた場合のイベントリスナを登録する。
     *
     * @param onLinkClickLsnr リンククリック時に通知されるイベントリスナ
     */
    public void setOnLinkClickListener(OnLinkClickListener onLinkClickLsnr) {
        _onLinkClickLsnr = onLinkClickLsnr;
    }
}
