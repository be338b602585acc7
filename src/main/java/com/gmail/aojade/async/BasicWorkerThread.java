/*
 * Thread that runs one Worker, which must be set through setWorker before start. When the run
 * ends, it marks completion and calls notify under its own monitor; SingleJobTask waits on that
 * monitor and then reads isExecutionCompleted. abort interrupts the thread and also asks the
 * worker to stop.
 */
package com.gmail.aojade.async;

import com.gmail.aojade.util.AoLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class BasicWorkerThread extends Thread {
    private final WorkerHolder _workerHolder;
    private final AtomicBoolean _executionCompleted;

    public BasicWorkerThread() {
        _workerHolder = new WorkerHolder();
        _executionCompleted = new AtomicBoolean();
    }

    void abort() {
        Worker worker = getWorker();
        interrupt();
        if (worker != null) {
            worker.abort();
        }
    }

    protected void doExecute() {
        Worker worker = getWorker();
        try {
            worker.execute();
        } catch (InterruptedException ex) {
            AoLog.i("%s(%s)", ex.toString(), worker.getClass().getSimpleName());
        }
        AoLog.d(worker.getClass().getSimpleName() + " executed");
    }

    Worker getWorker() {
        synchronized(_workerHolder) {
            return _workerHolder.worker;
        }
    }

    boolean isExecutionCompleted() {
        return _executionCompleted.get();
    }

    @Override
    public final void run() {
        try {
            doExecute();
        } finally {
            // The flag is set and notify is called under the waiter's lock, so a waiter that
            // checks the flag again after waking cannot miss completion.
            synchronized (this) {
                _executionCompleted.set(true);
                notify();
            }
        }
    }

    void setWorker(Worker worker) {
        synchronized(_workerHolder) {
            _workerHolder.worker = worker;
        }
    }

    private static class WorkerHolder {
        Worker worker;
    }
}
