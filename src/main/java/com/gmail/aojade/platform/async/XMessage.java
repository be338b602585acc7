/*
 * Wraps an Android Message, exposing its what code and typed values stored in the message's data
 * Bundle.
 */
package com.gmail.aojade.platform.async;

import android.os.Message;

public class XMessage {
    XMessage(Message msg) {
        _msg = msg;
    }

    public int getInt(String name) {
        // A key that was never put reads as 0, the Bundle default; getLong behaves the same way.
        return _msg.getData().getInt(name);
    }

    public long getLong(String name) {
        return _msg.getData().getLong(name);
    }

    /**
     * Package-private so that only XHandler can unwrap the message in order to send it.
     */
    Message getMessage() {
        return _msg;
    }

    public int getWhat() {
        return _msg.what;
    }

    public void putInt(String name, int value) {
        _msg.getData().putInt(name, value);
    }

    public void putLong(String name, long value) {
        _msg.getData().putLong(name, value);
    }

    private final Message _msg;
}
