/*
 * Builds a puzzle by repeatedly creating candidates with PuzzleCreator and offering those inside
 * the selector's complexity range to PreCalibratedPuzzleSelector until it accepts one. Progress
 * goes to an optional listener as (-1, number of candidates offered so far). The loop polls the
 * thread's interrupt flag, so interrupting the thread is the way to stop it.
 */
package com.gmail.aojade.mathdoku.generate;

import com.gmail.aojade.mathdoku.puzzle.Puzzle;
import com.gmail.aojade.mathdoku.puzzle.PuzzleAndSolution;
import com.gmail.aojade.mathdoku.puzzle.creator.PuzzleCreator;
import com.gmail.aojade.mathdoku.puzzle.selector.PreCalibratedPuzzleSelector;

public class Generator {

	public interface ProgressListener {
		public void onProgressUpdate(long progress, long total);
	}

	private ProgressListener _progressLsnr;

	private void notifyProgressListener(long progress, long total) {
		final ProgressListener progressLsnr = _progressLsnr;
		if (progressLsnr != null) {
			progressLsnr.onProgressUpdate(progress, total);
		}
	}

	public PuzzleAndSolution generate(int dimension, int difficulty) throws InterruptedException {
		final PuzzleCreator creator = new PuzzleCreator(dimension, difficulty);
		final PreCalibratedPuzzleSelector selector = new PreCalibratedPuzzleSelector(dimension, difficulty);
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		long timeCheckedAt = System.currentTimeMillis();
		int createdCount = 1;  // 初回は直ちに通知する
		// The progress argument is always -1 here, and the second argument carries the running
		// candidate count instead of a total.
		notifyProgressListener(-1, createdCount);
		// Starting at zero makes the first in-range candidate report at once, since the current
		// time minus zero is far above 500 ms.
		long timeGenNotifiedAt = 0;
		for (;;) {
			final Puzzle puzzle = creator.create();
			// Only candidates with non-negative complexity inside the selector's range are
			// counted, timed or checked for interrupts every 0.25 s. All others check for an
			// interrupt at once and loop back.
			if (puzzle.getComplexity() >= 0 && selector.checkComplexityRange(puzzle)) {
				final long now = System.currentTimeMillis();
				if (now - timeGenNotifiedAt >= 500) {
					// 0.5秒毎に通知
					notifyProgressListener(-1, createdCount);
					timeGenNotifiedAt = now;
				}
				if (now - timeCheckedAt >= 250) {
					// 0.25秒毎にInterruptチェック
					if (Thread.interrupted()) {
						throw new InterruptedException();
					}
					timeCheckedAt = now;
				}
				// A null return means the selector rejected this candidate; the count then grows
				// and another candidate is created. There is no iteration limit, so only
				// acceptance or an interrupt ends the loop.
				final PuzzleAndSolution ps = selector.select(puzzle);
				if (ps != null) {
					return ps;
				}
				++createdCount;
			} else if (Thread.interrupted()) {
				throw new InterruptedException();
			}
		}
	}

	public void setProgressListener(ProgressListener progressLsnr) {
		_progressLsnr = progressLsnr;
	}
}
