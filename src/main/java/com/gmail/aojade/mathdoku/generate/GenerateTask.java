/*
 * Runs puzzle generation as the single job of an asynchronous task. getWorker wraps each job in a
 * GenerateWorker whose execute builds a Generator and forwards its progress, tagged with the job
 * id, through this task as publisher. The generated puzzle is stored back into the job's
 * GenerateParams. An InterruptedException from the generator propagates out of execute.
 */
package com.gmail.aojade.mathdoku.generate;

import com.gmail.aojade.async.Job;
import com.gmail.aojade.async.ProgressPublisher;
import com.gmail.aojade.async.SingleJobTask;
import com.gmail.aojade.async.Worker;

public class GenerateTask extends SingleJobTask {

	public interface DefaultTaskListener extends SingleJobTask.TaskListener {
	}

	private static class GenerateWorker extends Worker {

		private final ProgressPublisher _progPublisher;

		GenerateWorker(Job job, ProgressPublisher progPublisher) {
			super(job);
			_progPublisher = progPublisher;
		}

		@Override
		public void abort() {
		}

		@Override
		public void execute() throws InterruptedException {
			final Job job = getJob();
			final Generator generator = new Generator();
			generator.setProgressListener((progress, total) ->
				_progPublisher.publishProgress(job.getId(), progress, total));
			// The job must carry a GenerateParams, as newJob builds it, or this cast fails; the
			// result is written into that same object so it can be read back through getResult.
			final GenerateParams params = (GenerateParams)job.getParams();
			params.setResult(generator.generate(
				params.getDimension(),
				params.getDifficulty()));
		}
	}

	public static Job newJob(GenerateParams params) {
		return new Job(params);
	}

	@Override
	protected Worker getWorker(Job job) {
		return new GenerateWorker(job, this);
	}
}
