/*
 * Runs a game import as one background job: newJob wraps the import parameters in a Job, and
 * getWorker hands that job to a private worker that receives this task as its progress publisher.
 * The worker builds a GameImporter, republishes each progress update under the job id, and
 * extracts the listed game files from the input file into the destination directory. An
 * IOException does not leave execute; its message is stored on the same parameters object, while
 * an interruption propagates as InterruptedException.
 */
package com.gmail.aojade.mathdoku.imexport;

import com.gmail.aojade.async.Job;
import com.gmail.aojade.async.ProgressPublisher;
import com.gmail.aojade.async.SingleJobTask;
import com.gmail.aojade.async.Worker;
import com.gmail.aojade.util.AoLog;

import java.io.IOException;

/**
 * ゲームインポートタスク
 *
 */
public class GameImportTask extends SingleJobTask {

    /**
     * The params are cast back to GameImportParams in execute, so anything else passed here fails
     * there; the same object also carries the error message back out.
     */
    public static Job newJob(GameImportParams params) {
        return new Job(params);
    }

    @Override
    protected Worker getWorker(Job job) {
        // Passing this task as the ProgressPublisher is what lets the worker report progress
        // through the task.
        return new GameImportWorker(job, this);
    }


    //=================================================================================
    private static class GameImportWorker extends Worker {

        //*****************************************************************************
        // メンバ変数
        //*****************************************************************************
        private final ProgressPublisher _progPublisher;

        //*****************************************************************************
        // コンストラクタ
        //*****************************************************************************
        GameImportWorker(Job job, ProgressPublisher progPublisher) {
            super(job);
            _progPublisher = progPublisher;

        }

        //*****************************************************************************
        // Workerコールバック実装
        //*****************************************************************************
        @Override
        public void abort() {
            // 未実装
        }

        @Override
        public void execute() throws InterruptedException {
            // ゲームインポート実行
            final Job job = getJob();

            GameImporter importer = new GameImporter();
            // Each max/progress pair from the importer is republished with this job's id, so a
            // receiver can tell which job it belongs to.
            importer.setProgressListener((max, progress) ->
                    _progPublisher.publishProgress(job.getId(), max, progress)
            );

            GameImportParams params = (GameImportParams)job.getParams();

            try {
                // An InterruptedException from the importer is not caught here and leaves execute
                // as it is.
                importer.importGames(params.getInputSafFile(), params.getGameFileNameList(), params.getDestinationDir());
            }
            catch (IOException e) {
                AoLog.d(e.toString());
                String msg = e.getMessage();
                // Some IOExceptions carry no message; the fallback keeps the stored error non-null
                // whenever an I/O failure occurred.
                if (msg == null) msg = "I/O error";
                params.setErrorMessage(msg);        // エラーメッセージ保持
            }

        }

    }   // GameImportWorker

    //#################################################################################
    //  Inner interfaces
    //#################################################################################
    /**
     * デフォルトのインポートタスクリスナー
     *
     */
    public interface DefaultTaskListener extends TaskListener {
        // 今のところコールバック関数無し

    }   // DefaultTaskListener

}   // GameImportTask
