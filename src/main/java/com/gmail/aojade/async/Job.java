/*
 * Unit of work with a per-instance id, caller-supplied params, a Progress created on demand and an
 * atomic status code. Ids come from a static counter, so the first Job gets 1. Status 30 marks
 * cancellation; SingleJobTask sets it on cancel, and listeners can test it with isCanceled.
 */
package com.gmail.aojade.async;

import java.util.concurrent.atomic.AtomicInteger;

public class Job {
    private static int _lastId = 0;

    public static class Progress {
        private long _total;
        private long _current;

        Progress(long total, long current) {
            _total = total;
            _current = current;
        }

        private void set(long total, long current) {
            _total = total;
            _current = current;
        }

        public long getCurrent() {
            return _current;
        }

        /** @return 0..100, -1 if unknown */
        public int getPercent() {
             // Rounds current/total to a percent: 50 of 200 gives 25, while a total of 0 or a
             // current above the total gives -1.
             return (_total > 0 && _total >= _current) ? (int) Math.round(100 * _current / (double) _total) : -1;
        }

        public String getPercentString() {
            return getPercentString(null);
        }

        /** The return value will be never null. */
        public String getPercentString(String defStr) {
            int percent = getPercent();
            String percentStr;
            if (percent < 0) {
                // An unknown percent falls back to defStr, or to "??" when defStr is null.
                percentStr = (defStr != null) ? defStr : "??";
            } else {
                percentStr = Integer.toString(percent);
            }
            return percentStr;
        }
    }

    private final int _id;
    private Object _params;
    private Progress _progress;
    private final AtomicInteger _status;

    public Job(Object params) {
        _id = ++_lastId;
        _params = params;

        _status = new AtomicInteger(0);
    }

    public int getId() {
        return _id;
    }

    public Object getParams() {
        return _params;
    }

    public Progress getProgress() {
        if (_progress == null) {
            // Created on demand as (0, 0), which reports -1 percent until real progress arrives.
            _progress = new Progress(0, 0);
        }
        return _progress;
    }

    public int getStatus() {
        return _status.get();
    }

    /** Status 30 means canceled. */
    public boolean isCanceled() {
        return (getStatus() == 30);
    }

    void setCanceled() {
        setStatus(30);
    }

    void setProgress(long total, long current) {
        if (_progress == null) {
            _progress = new Progress(total, current);
        } else {
            // Updates the existing object in place, so a Progress obtained earlier sees the new
            // values.
            _progress.set(total, current);
        }
    }

    void setStatus(int status) {
        _status.set(status);
    }
}
