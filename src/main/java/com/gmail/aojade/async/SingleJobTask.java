/*
 * Runs a single Job at most once on background threads and reports progress and completion to
 * TaskListeners through a handler. execute starts a control thread and waits until that thread has
 * created its BasicWorkerThread. The control thread gets a Worker from getWorker, starts the
 * worker thread, waits on its monitor until execution completes, then posts JOB_DONE.
 * publishProgress posts PROGRESS_UPDATE messages, which become onProgressUpdate calls for the
 * current job. cancel marks the task canceled, interrupts the control thread, drops queued
 * messages and reports the job as done unless asked to stay silent.
 */
package com.gmail.aojade.async;

import com.gmail.aojade.platform.async.XHandler;
import com.gmail.aojade.platform.async.XMessage;
import com.gmail.aojade.util.AoLog;
import com.gmail.aojade.util.ListUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class SingleJobTask implements ProgressPublisher {
    public interface TaskListener {
        void onJobDone(Job job);
        void onProgressUpdate(Job job);
    }

    /**
     * @see SingleJobTask constructor
     * @see #onJobDone(Job)
     * @see SingleJobTask#onProgressUpdate(Job) */
    protected static class MyHandler extends XHandler {
        /**
         * A weak reference, so queued messages do not keep the task reachable; messages that
         * arrive after the task is collected or canceled are ignored.
         */
        private final WeakReference _outerRef;

        protected MyHandler(SingleJobTask outerInstance) {
            _outerRef = new WeakReference(outerInstance);
        }

        @Override
        public void handleMessage(XMessage msg) {
            SingleJobTask outerInstance = (SingleJobTask) _outerRef.get();
            if (outerInstance == null) {
                return;
            }
            if (outerInstance._canceled) {
                return;
            }

            if (onMessage(outerInstance, msg)) {
                return;
            }
        }

        /**
         * Returns true for the message types it handles; a subclass handler supplied through
         * createHandler can override this and handle other types when this returns false.
         */
        protected boolean onMessage(SingleJobTask owner, XMessage msg) {
            switch (msg.getWhat()) {
            case cMessageWhat.PROGRESS_UPDATE:
                owner.onProgressUpdate(msg.getInt("jobId"), msg.getLong("total"), msg.getLong("current"));
                return true;
            case cMessageWhat.JOB_DONE:
                owner.onJobCompleted();
                return true;
            default:
                return false;
            }
        }

        public void removeAllMessages() {
            removeMessages(cMessageWhat.PROGRESS_UPDATE);
            removeMessages(cMessageWhat.JOB_DONE);
        }
    }

    private static class cMessageWhat {
        static final int PROGRESS_UPDATE = 1;
        static final int JOB_DONE = 2;
    }

    private Job _job;
    private boolean _executed;
    private boolean _canceled;
    private final List _taskLsnrList;
    private BasicWorkerThread _workerThread;

    private final String _classSimpleName;

    private final MyHandler _handler;

    private final Thread _ctrlThread;
    private boolean _ctrlThreadStarted;

    protected SingleJobTask() {
        _taskLsnrList = ListUtils.newArrayList();

        _classSimpleName = getClass().getSimpleName();

        _handler = createHandler();

        _ctrlThread = new Thread() {
            @Override
            public void run() {
                doInBackground();
            }
        };
    }

    private void doInBackground() {
        _workerThread = getWorkerThread();
        // _workerThread is assigned before this signal, so once execute returns, cancel finds it
        // set.
        synchronized (_ctrlThread) {
            _ctrlThreadStarted = true;
            _ctrlThread.notify();
        }
        // This thread holds the worker thread's monitor from before start until wait, so the
        // completion notify cannot arrive before this thread is waiting.
        synchronized (_workerThread) {
            try {
                if (!_canceled) {
                    Worker worker = getWorker(_job);
                    _workerThread.setWorker(worker);
                    _workerThread.start();

                    boolean executionCompleted = false;
                    do {
                        try {
                            // An interrupt ends the waiting loop.
                            executionCompleted = true;
                            _workerThread.wait();
                            // A wakeup that finds the completion flag unset keeps the loop
                            // waiting.
                            executionCompleted = _workerThread.isExecutionCompleted();
                        } catch (InterruptedException ex) {
                            AoLog.i("%s(%s)", ex.toString(), _classSimpleName);
                            // Passes the interrupt from cancel on to the worker thread and its
                            // Worker.
                            _workerThread.abort();
                        }
                    } while (!executionCompleted);

                    // After cancel no JOB_DONE is sent, because cancel has already cleared the job
                    // and done any reporting.
                    if (!_canceled) {
                        _handler.sendEmptyMessage(cMessageWhat.JOB_DONE);
                    }
                }
            } finally {
                AoLog.d(_classSimpleName + " terminated");
            }
        }
    }

    private BasicWorkerThread getWorkerThread() {
        return new BasicWorkerThread();
    }

    private void onJobCompleted() {
        if (_job == null) {
            return;
        }
        Job job = _job;
        // Cleared before notifying, so a later cancel returns false and a repeated JOB_DONE does
        // nothing.
        _job = null;
        onJobDone(job);
    }

    private void onProgressUpdate(int jobId, long total, long current) {
        if (_job == null) {
            return;
        }
        // Updates for a job other than the current one, or updates arriving after it ended, are
        // dropped.
        if (_job.getId() != jobId) {
            return;
        }

        _job.setProgress(total, current);
        onProgressUpdate(_job);
    }

    public void addTaskListener(TaskListener lsnr) {
        if (lsnr == null) {
            return;
        }
        // Null and duplicate listeners are ignored; listeners are called in the order they were
        // added.
        if (_taskLsnrList.contains(lsnr)) {
            return;
        }
        _taskLsnrList.add(lsnr);
    }

    public boolean cancel() {
        return cancel(true);
    }

    /** @param notifyCatcher if true, onJobDone will be called.
     * @return false <ul>
     *   <li>if the task has not been executed.</li>
     *   <li>if the job has already been done.</li>
     * </ul> */
    public boolean cancel(boolean notifyCatcher) {
        if (!_executed) {
            return false;
        }

        if (_job == null) {
            // The job has already been done.
            return false;
        }

        // Stops the control thread and drops pending messages.
        synchronized (_workerThread) {
            // Taking the worker thread's lock means this runs only before the control thread takes
            // it, while it waits, or after it finishes, so the control thread's next _canceled
            // check sees true.
            _canceled = true;
            AoLog.d("ABORT(%s)", _classSimpleName);
            _ctrlThread.interrupt();
            _handler.removeAllMessages();
        }

        // The status is set before listeners run, so onJobDone can recognize cancellation through
        // isCanceled.
        _job.setCanceled();
        Job job = _job;
        _job = null;
        if (notifyCatcher) {
            onJobDone(job);
        } else {
            AoLog.d("Job [%d] canceled silently(%s)", job.getId(), _classSimpleName);
        }
        return true;
    }

    protected MyHandler createHandler() {
        return new MyHandler(this);
    }

    public boolean execute(Job job) {
        // A second call returns false, so a task runs only one job.
        if (_executed) {
            return false;
        }
        _executed = true;

        _job = job;
        // Starting the thread while holding its monitor makes doInBackground block on the signal
        // until this thread is waiting, so the notify is not lost; the flag guards against other
        // wakeups.
        synchronized (_ctrlThread) {
            _ctrlThread.start();
            try {
                do {
                    _ctrlThread.wait();
                } while (!_ctrlThreadStarted);
            } catch (InterruptedException ex) {
                AoLog.e(ex.toString());
            }
        }
        return true;
    }

    protected abstract Worker getWorker(Job job);

    protected void onJobDone(Job job) {
        for (TaskListener taskLsnr : (List<TaskListener>) _taskLsnrList) {
            taskLsnr.onJobDone(job);
        }
    }

    protected void onProgressUpdate(Job job) {
        for (TaskListener taskLsnr : (List<TaskListener>) _taskLsnrList) {
            taskLsnr.onProgressUpdate(job);
        }
    }

    @Override
    public void publishProgress(int jobId, long total, long current) {
        // Progress goes through the handler's queue, so cancel's removeAllMessages and the
        // canceled check in handleMessage both drop it.
        XMessage msg = _handler.obtainMessage(cMessageWhat.PROGRESS_UPDATE);
        msg.putInt("jobId", jobId);
        msg.putLong("total", total);
        msg.putLong("current", current);
        _handler.sendMessage(msg);
    }
}
