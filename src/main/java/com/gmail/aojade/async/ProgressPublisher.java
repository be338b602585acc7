/*
 * Receives a job's progress as total and current counts, keyed by job id.
 */
package com.gmail.aojade.async;

public interface ProgressPublisher {
    public void publishProgress(int jobId, long total, long current);
}
