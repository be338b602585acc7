/*
 * File helpers. The create and rename methods turn a false result from java.io.File into an
 * IOException naming the absolute path, while the Quietly delete methods report failure only
 * through their boolean result.
 */
package com.gmail.aojade.util;

import java.io.File;
import java.io.IOException;

public abstract class FileUtils {

    public static void createDir(File dir) throws IOException {

        // mkdir also returns false when the directory already exists, so that case throws too.
        if (!dir.mkdir()) {
            throw new IOException("Cannot create directory: '" + dir.getAbsolutePath() + "'");
        }
    }

    public static void createDirs(File dir) throws IOException {

        if (!dir.mkdirs()) {
            throw new IOException("Cannot create directory: '" + dir.getAbsolutePath() + "'");
        }
    }

    public static boolean deleteAllFilesQuietly(File dir, boolean recurOnDir) {

        if (!dir.isDirectory()) {
            return false;
        }

        File[] files = dir.listFiles();

        if (files == null) {
            return false;
        }

        File f;
        boolean ok = true;

        for (int i = 0; (i < files.length); ++i) {

            f = files[i];

            // 再帰する場合のディレクトリは中身ごと削除、それ以外はそのまま削除
            if (!((f.isDirectory() && recurOnDir) ? deleteDirRecurQuietly(f) : f.delete())) {
                ok = false;
            }
        }

        return ok;
    }

    public static boolean deleteDirRecurQuietly(File dir) {

        // 「中身を削除」に失敗
        if (!deleteAllFilesQuietly(dir, true)) {
            return false;
        }

        // The directory itself is removed only after all its contents were.
        return dir.delete();
    }

    public static boolean deleteQuietly(File file) {
        return file.delete();
    }

    public static void rename(File from, File to) throws IOException {

        if (!from.renameTo(to)) {
            throw new IOException("Cannot rename file: '" + from.getAbsolutePath() + "' to '" + to.getAbsolutePath() + "'");
        }
    }

    public static void rename(String path, String newPath) throws IOException {
        rename(new File(path), new File(newPath));
    }
}
