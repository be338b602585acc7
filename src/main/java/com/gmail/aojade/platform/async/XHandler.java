/*
 * Wraps an Android Handler so callers post and receive XMessage objects instead of platform
 * Message objects. Subclasses implement handleMessage, which the inner Handler calls on its
 * looper's thread, wrapping each delivered Message anew.
 */
package com.gmail.aojade.platform.async;

import android.os.Handler;
import android.os.Message;

public abstract class XHandler {
    public abstract void handleMessage(XMessage msg);

    public XMessage obtainMessage(int what) {
        Message msg = _handler.obtainMessage(what);
        return new XMessage(msg);
    }

    public void removeMessages(int what) {
        _handler.removeMessages(what);
    }

    public void sendEmptyMessage(int what) {
        _handler.sendEmptyMessage(what);
    }

    public void sendMessage(XMessage msg) {
        _handler.sendMessage(msg.getMessage());
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the XHandler, so
     * that thread must have a Looper.
     */
    private final Handler _handler = new Handler() {
        public void handleMessage(Message msg) {
            XHandler.this.handleMessage(new XMessage(msg));
        }
    };
}
