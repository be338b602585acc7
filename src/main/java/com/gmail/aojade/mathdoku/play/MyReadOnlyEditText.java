package com.gmail.aojade.mathdoku.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gmail.aojade.android.androidx.widget.ReadOnlyEditText;
import com.gmail.aojade.android.util.StyledAttrs;

/**
 * Custom ReadOnlyEditText
 */
public class MyReadOnlyEditText extends ReadOnlyEditText {
    private int _highlightColor;

    // Saved raw x,y coordinates in last ActionDown motion
    private float _lastActionDownRawX, _lastActionDownRawY;

    /**
     * Constructor
     *
     * @param context A context of the view
     * @param attrs   Attributes of the view
     */
    public MyReadOnlyEditText(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Clears highlights
     */
    private void clearHighlight() {
        // Highlighting is both set and cleared only for long-clickable views, so the two paths
        // stay in step.
        if (!isLongClickable()) {
            return;
        }
        Editable text = getText();
        if (!(text instanceof Spannable)) {
            return;
        }
        Spannable s = (Spannable) text;
        // Only this class's own spans are found and removed. Other spans on the text are left in
        // place.
        HighlightSpan[] highlightSpanArray =
                s.getSpans(0, s.length(), HighlightSpan.class);
        if (highlightSpanArray == null) {
            return;
        }
        for (HighlightSpan highlightSpan : highlightSpanArray) {
            s.removeSpan(highlightSpan);
        }
    }

    /**
     * Initializes the view
     *
     * @param c A context
     */
    @SuppressLint("PrivateResource")
    private void init(final Context c) {
        // The colour comes from the theme's text highlight colour. It falls back to 0, which is a
        // transparent ARGB colour.
        _highlightColor = StyledAttrs.getColor(c.getTheme(),
                android.R.attr.textColorHighlight, 0);
    }

    /**
     * Sets highlight to entire text
     *
     * @param event MotionEvent
     */
    private void setHighlightAll(@Nullable MotionEvent event) {
        if (!isLongClickable()) {
            return;
        }

        // Move cursor to a point represented by the MotionEvent
        int cursorPoint = -1;
        if (event != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // This converts view coordinates to text layout coordinates by removing padding and
            // adding the horizontal scroll.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();
            x += computeHorizontalScrollOffset();
            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            cursorPoint = offset;
        }

        // Make HighlightSpan
        Editable text = getText();
        boolean needToSetText = false;
        Spannable s;
        if (text instanceof Spannable) {
            s = (Spannable) text;
        } else {
            s = new SpannableString(text);
            needToSetText = true;
        }
        int sLen = text.length();
        s.setSpan(new HighlightSpan(_highlightColor),
                0, sLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (needToSetText) {
            setText(s, TextView.BufferType.SPANNABLE);
        }

        // Set cursor position
        if (cursorPoint >= 0) {
            // The selection collapses to the touched offset. The key path passes null and leaves
            // the cursor where it is.
            setSelection(cursorPoint, cursorPoint);
        }
    }

    /**
     * Returns the last ActionDown motion raw x coordinates
     *
     * @return Last ActionDown motion raw x coordinates
     */
    public float getLastActionDownRawX() {
        return _lastActionDownRawX;
    }

    /**
     * Returns the last ActionDown motion raw y coordinates
     *
     * @return Last ActionDown motion raw y coordinates
     */
    public float getLastActionDownRawY() {
        return _lastActionDownRawY;
    }

    /**
     * Handle key down event
     *
     * @param keyCode Keycode of the event
     * @param event   KeyEvent
     * @return Returns true if handled
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Repeats are skipped so holding the key does not stack further spans.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                && event.getRepeatCount() == 0) {
            setHighlightAll(null);
        }
        // Allow super class to handle the key
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handle key up event
     *
     * @param keyCode Keycode of the event
     * @param event   KeyEvent
     * @return Returns true if handled
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Key up clears the highlight whatever the repeat count.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            clearHighlight();
        }
        // Allow super class to handle the key
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Handle touch event
     *
     * @param event MotionEvent
     * @return Returns true if handled
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setHighlightAll(event);
                // Raw coordinates are screen-relative, unlike getX and getY.
                _lastActionDownRawX = event.getRawX();
                _lastActionDownRawY = event.getRawY();
                break;
            // CANCEL also clears the highlight, so it does not stay when the gesture is taken
            // away.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                clearHighlight();
                break;
        }
        // Allow super class to handle the touch
        return super.onTouchEvent(event);
    }

    /**
     * Clears highlight later and shows the context menu
     *
     * @return True if the context menu is shown by this method call.
     */
    @Override
    public boolean showContextMenu() {
        // Delay clearing highlight
        post(this::clearHighlight);
        // Clearing is posted, so it runs after this call has shown the menu.
        return super.showContextMenu();
    }

    /**
     * Highlight span class
     */
    private static class HighlightSpan extends BackgroundColorSpan {

        /**
         * Constructor
         *
         * @param backgroundColor Background Color
         */
        public HighlightSpan(final int backgroundColor) {
            // A distinct subclass lets clearHighlight remove only these spans.
            super(backgroundColor);
        }
    }
}
