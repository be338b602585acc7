/*
 * Base MovementMethod whose key, trackball, generic-motion and focus callbacks do nothing, and
 * whose boolean callbacks return false to report the event as unhandled. Subclasses supply only
 * onTouchEvent and canSelectArbitrarily, which stay abstract here.
 */
package com.gmail.aojade.mathdoku.ui.text;

import android.text.Spannable;
import android.text.method.MovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * イベント処理を行わない{@link MovementMethod MovementMethod}を定義する抽象クラス
 */
public abstract class MyMovementMethod implements MovementMethod {

    @Override
    public boolean onKeyDown(TextView widget, Spannable text, int keyCode, KeyEvent event) {

        return false;
    }

    @Override
    public boolean onKeyUp(TextView widget, Spannable text, int keyCode, KeyEvent event) {

        return false;
    }

    @Override
    public boolean onKeyOther(TextView widget, Spannable text, KeyEvent event) {

        return false;
    }

    @Override
    public void onTakeFocus(TextView widget, Spannable text, int direction) {
        // Do nothing
    }

    @Override
    public boolean onTrackballEvent(TextView widget, Spannable text, MotionEvent event) {

        return false;
    }

    @Override
    public boolean onGenericMotionEvent(TextView widget, Spannable text, MotionEvent event) {

        return false;
    }

    /**
     * Left empty, so a subclass calling super.initialize, as MyLinkMovementMethod does, adds only
     * its own reset.
     */
    @Override
    public void initialize(TextView widget, Spannable text) {
        // Do nothing
    }
}
