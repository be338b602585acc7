/*
 * Runs an export as the single job of an asynchronous task. The worker reads ExportParams from the
 * job and runs an Exporter whose progress is republished with the job id. On IOException it stores
 * a message in the params instead of throwing, while InterruptedException still propagates out of
 * execute.
 */
package com.gmail.aojade.mathdoku.imexport;

import com.gmail.aojade.async.Job;
import com.gmail.aojade.async.ProgressPublisher;
import com.gmail.aojade.async.SingleJobTask;
import com.gmail.aojade.async.Worker;
import com.gmail.aojade.util.AoLog;

import java.io.IOException;

public class ExportTask extends SingleJobTask {

	public interface DefaultTaskListener extends SingleJobTask.TaskListener {
	}

	private static class ExportWorker extends Worker {

		private final ProgressPublisher _progPublisher;

		ExportWorker(Job job, ProgressPublisher progPublisher) {
			super(job);
			_progPublisher = progPublisher;
		}

		@Override
		public void abort() {
		}

		@Override
		public void execute() throws InterruptedException {
			final Job job = getJob();
			final Exporter exporter = new Exporter();
			exporter.setProgressListener((progress, total) ->
				_progPublisher.publishProgress(job.getId(), progress, total));
			final ExportParams params = (ExportParams)job.getParams();
			try {
				exporter.export(
					params.getExportEntryList(),
					params.getOutputFile());
			} catch (IOException e) {
				AoLog.d(e.toString());
				final String msg = e.getMessage();
				// An exception without a message falls back to a fixed text, so a caught failure
				// always leaves a non-null error message.
				params.setErrorMessage( msg == null ? "I/O error" : msg);
			}
		}
	}

	public static Job newJob(ExportParams params) {
		return new Job(params);
	}

	@Override
	protected Worker getWorker(Job job) {
		return new ExportWorker(job, this);
	}
}
