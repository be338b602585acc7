/*
 * Extracts chosen game files from a zip, read through a SafFile, into a target directory.
 * importGames first unpacks into a temporary directory under TmpDir, then renames each listed file
 * into the destination, and deletes the temporary directory whether or not those steps succeed.
 * decompressToDir streams the zip once and takes only entries named games/ plus a listed name. It
 * writes each through decompressEntry, which rejects paths that would leave the target directory,
 * polls for interruption and reports progress to the optional listener set with
 * setProgressListener.
 */
package com.gmail.aojade.mathdoku.imexport;

import com.gmail.aojade.mathdoku.TmpDir;
import com.gmail.aojade.mathdoku.saf.SafFile;
import com.gmail.aojade.util.FileUtils;
import com.gmail.aojade.util.IOUtils;
import com.gmail.aojade.util.PathUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class GameImporter {

    //*********************************************************************************
    // フィールド変数
    //*********************************************************************************
    private ProgressListener _progressLsnr;     // プログレスリスナー
    //#################################################################################
    //  Inner interfaces
    //#################################################################################
    /**
     * プログレスリスナー
     *
     */
    public interface ProgressListener {
        /**
         * Called on the extracting thread with the number of files requested and the number
         * written so far.
         */
        void onProgressUpdate(long max, long progress);
    }


    //*********************************************************************************
    // privateメソッド
    //*********************************************************************************

    /**
     * エントリーの解凍
     * @param zipInputStream ZipInputStream
     * @param entryName エントリー名
     * @param destDir 展開先のディレクトリ
     * @param buf バッファ
     * @throws IOException
     */
    private void decompressEntry(ZipInputStream zipInputStream, String entryName,
                                 File destDir, byte[] buf) throws IOException {
        // entryName is the listed name with the games/ prefix already removed, so it may still
        // contain subdirectories or .. segments.
        File destFile = new File(destDir, entryName);

        // パストラバーサル対策
        String canonicalizedDestDir = destDir.getCanonicalPath() + File.separator;
        String canonicalizedDestFile = destFile.getCanonicalPath();
        // The trailing separator makes the prefix test exact: with destDir /tmp/x, a name ../y
        // resolves to /tmp/y and ../xy to /tmp/xy, and neither starts with /tmp/x/, so both throw.
        if (!canonicalizedDestFile.startsWith(canonicalizedDestDir)) {
            throw new IOException("Illegal path: " + canonicalizedDestFile);
        }

        File parentDir = destFile.getParentFile();
        if (parentDir == null) {
            throw new IOException("parentDir: null");
        }
        // Subdirectories named in the entry are created before the output stream is opened, so
        // nested game paths can be written.
        if (!parentDir.exists()) FileUtils.createDirs(parentDir);

        FileOutputStream fileOutputStream = new FileOutputStream(destFile);
        try {
            int readSize;
            // ZipInputStream.read returns -1 at the end of the current entry, not the archive, so
            // this copies exactly one entry and leaves the stream ready for getNextEntry.
            while ((readSize = zipInputStream.read(buf)) >= 0) {
                fileOutputStream.write(buf, 0, readSize);
            }
            fileOutputStream.flush();
            // flush only empties the stream; syncing the descriptor pushes the data to storage
            // before importGames later renames the file into place.
            fileOutputStream.getFD().sync();    // 同期
        }
        catch (Throwable e) {
            // 失敗時は書き込み途中のファイルとしてクローズする
            IOUtils.closeOutput(fileOutputStream, false);
            // The caught failure is rethrown unchanged, so the caller sees the read or write error
            // itself.
            throw e;
        }
        // Only the success path reaches this close, passing true where the failure path passes
        // false.
        IOUtils.closeOutput(fileOutputStream, true);

    }

    /**
     * 指定したzipファイルのエントリーをディレクトリに解凍する
     * @param zipFile SafFile
     * @param fileNames 抽出するファイル名リスト
     * @param destDir 展開先のディレクトリ
     * @throws IOException
     * @throws InterruptedException
     */
    private void decompressToDir(SafFile zipFile, List fileNames, File destDir)
            throws IOException, InterruptedException {

        int gameCount = fileNames.size();

        // インタラプトチェック
        if (Thread.interrupted()) throw new InterruptedException();

        // 最初にプログレスリスナーを通知
        long prevT, crntT;
        long progress = 0;
        long max = gameCount;
        // Unless interrupted just above, the listener gets an initial (count, 0) update before any
        // entry is read, even when nothing will match.
        notifyProgressListener(max, progress);
        prevT = System.currentTimeMillis();
        // prevT paces interruption checks and cbPrevT paces progress updates; both start from the
        // same moment.
        long cbPrevT = prevT;

        final int INTERRUPT_CHECK_INTERVAL_MS = 250;
        final int PROGRESS_NOTIFY_INTERVAL_MS = 500;
        final String GAME_FILE_DIR = "games" + File.separator;

        // Keys are full entry names, games/ plus the listed name, mapped to the listed name, so
        // each entry needs only one lookup.
        Map fileNameMap = new HashMap();
        for (Object o : fileNames) {
            String destFileName = (String)o;
            fileNameMap.put(GAME_FILE_DIR + destFileName, destFileName);
        }

        // The zip is read sequentially from the SafFile's stream, so entries arrive in archive
        // order and the file is opened only once.
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(zipFile.openInputStream()));
        try {
            int decompressCount = 0;    // 解凍したファイル数
            ZipEntry zipEntry;
            byte[] buf = new byte[8192];
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String entryName = zipEntry.getName();

                // ゲームファイルのみ対象とする
                // --- zipEntryNameは0x2Fで終わる場合があるので文字列の末尾は指定しない
                if (!entryName.startsWith(GAME_FILE_DIR)) continue;

                // Entries under games/ that were not requested have no mapping and are skipped
                // without being read.
                String destFileName = (String)fileNameMap.get(entryName);
                if (destFileName == null) continue;

                // エントリーの展開
                decompressEntry(zipInputStream, destFileName, destDir, buf);

                // カウントアップ
                ++decompressCount;

                // インタラプトチェックのタイミング
                crntT = System.currentTimeMillis();
                // Interruption is polled at most once per 250 ms and only after a file is written,
                // so a cancel takes effect between files; Thread.interrupted also clears the flag
                // before the exception is thrown.
                if ((crntT - prevT) >= INTERRUPT_CHECK_INTERVAL_MS) {
                    prevT = crntT;
                    if (Thread.interrupted()) throw new InterruptedException();
                }

                // プログレスリスナー通知タイミング
                if (((crntT - cbPrevT) >= PROGRESS_NOTIFY_INTERVAL_MS) || (decompressCount == gameCount)) {
                    // Updates are limited to one per 500 ms, except that reaching the requested
                    // count forces one; with 3 games written within 500 ms the listener sees (3,
                    // 0) and then (3, 3) only.
                    cbPrevT = crntT;
                    progress = decompressCount;
                    notifyProgressListener(max, progress);
                }
            }
        }
        finally {
            // The stream is closed on every path, including an interruption or a rejected entry.
            IOUtils.closeInputQuietly(zipInputStream);
        }

    }

    /**
     * プログレスリスナーにアップデートを通知する
     * @param max プログレスの最大値
     * @param progress プログレスの現在値
     */
    private void notifyProgressListener(long max, long progress) {
        // Reading the field once means the same listener instance is both tested and called.
        ProgressListener lsnr = _progressLsnr;
        if (lsnr != null) lsnr.onProgressUpdate(max, progress);
    }

    //*********************************************************************************
    // メソッド
    //*********************************************************************************
    /**
     * ゲームのインポート
     *
     * <p>
     * 指定したzipファイル内の games/ 内のエントリーをディレクトリに解凍する
     *
     * @param zipFile 対象のzipファイル
     * @param fileNames 抽出するゲームファイル名リスト（相対パス）
     * @param destDir 展開先のディレクトリ
     * @throws IOException
     * @throws InterruptedException
     */
    void importGames(SafFile zipFile, List fileNames, File destDir) throws IOException, InterruptedException {
        // 一時的な展開ディレクトリの作成
        final String tmpDirName = PathUtils.makeTmpFileName("import_games", null);
        // Extraction goes under TmpDir, so destDir receives nothing until decompressToDir has
        // returned.
        File tmpDir = new File(TmpDir.get(), tmpDirName);

        FileUtils.createDir(tmpDir);
        try {
            // zipファイルの展開
            decompressToDir(zipFile, fileNames, tmpDir);

            // Each listed name is moved from the temporary tree to the same relative path under
            // destDir; this starts only after the whole zip has been read.
            for (Object o : fileNames) {
                String destFileName = (String) o;
                FileUtils.rename(
                        new File(tmpDir, destFileName), new File(destDir, destFileName));
            }
        }
        finally {
            // Runs on success, failure and interruption alike, so any file not yet moved into
            // destDir is removed with the temporary directory.
            FileUtils.deleteDirRecurQuietly(tmpDir);
        }

    }

    /**
     * プログレスリスナーの設定
     * @param lsnr プログレスリスナー
     */
    public void setProgressListener(ProgressListener lsnr) {
        // Must be set before importGames to receive the initial (count, 0) update; null turns
        // notifications off.
        _progressLsnr = lsnr;
    }

}   // GameImporter
