/*
 * Runs a StockUpdater as a single background job. getWorker gives each Job a worker that forwards
 * the updater's progress under the job's id, using this task as the ProgressPublisher. An
 * IOException is not rethrown; its message is stored in the job's StockUpdateParams instead.
 */
package com.gmail.aojade.mathdoku.stock;

import com.gmail.aojade.async.Job;
import com.gmail.aojade.async.ProgressPublisher;
import com.gmail.aojade.async.SingleJobTask;
import com.gmail.aojade.async.Worker;
import com.gmail.aojade.util.AoLog;

import java.io.IOException;

public class StockUpdateTask extends SingleJobTask {
	
	private static class StockUpdateWorker extends Worker {
		private final ProgressPublisher _progPublisher;

		StockUpdateWorker(Job job, ProgressPublisher progPublisher) {
			super(job);
			_progPublisher = progPublisher;
		}

		/**
		 * Does nothing here; StockUpdater polls thread interruption and ends with
		 * InterruptedException.
		 */
		public void abort() {
			return;
		}

		public void execute() throws InterruptedException {
			final Job job = getJob();
			StockUpdater stockUpdater = new StockUpdater();
			stockUpdater.setProgressListener(new StockUpdater.ProgressListener() {
				public void onProgressUpdate(long total, long current) {
					_progPublisher.publishProgress(job.getId(), total, current);
				}
			});
			StockUpdateParams params = (StockUpdateParams)job.getParams();
			try {
				stockUpdater.update();
			} catch (IOException e) {
				AoLog.e(e.toString());
				String msg = e.getMessage();
				// An IOException may carry no message, so a fixed text keeps getErrorMessage
				// non-null after any I/O failure.
				if(msg == null) {
					msg = "I/O error";
				}
				params.setErrorMessage(msg);
			}
		}
	}
	
	public static Job newJob(StockUpdateParams params) {
		return new Job(params);
	}

	protected Worker getWorker(Job job) {
		return new StockUpdateWorker(job, this);
	}

	public static interface DefaultTaskListener extends SingleJobTask.TaskListener {
	}
}
