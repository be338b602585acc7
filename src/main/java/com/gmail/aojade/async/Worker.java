package com.gmail.aojade.async;

/**
 * Work for one Job: BasicWorkerThread calls execute, and calls abort from another thread when the
 * task is canceled.
 */
public abstract class Worker {
    private Job _job;

    public Worker(Job job) {
        _job = job;
    }

    public abstract void abort();
    public abstract void execute() throws InterruptedException;

    public Job getJob() {
        return _job;
    }
}
