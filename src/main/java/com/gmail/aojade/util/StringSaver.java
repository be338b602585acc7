/*
 * Saves a string by writing a temporary file, syncing it to disk, and then moving it onto the
 * destination with FileUtils.rename. The temporary file sits beside the destination when tmpDir is
 * null, otherwise inside tmpDir. A leftover temporary file is deleted whether the write or rename
 * succeeds or fails.
 */
package com.gmail.aojade.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public abstract class StringSaver {

    public static void save(final String str, final File dst, final File tmpDir) throws IOException {
        save(str, dst, tmpDir, "UTF-8");
    }

    public static void save(final String str, final File dst, final File tmpDir, final String encoding) throws IOException {

        final String tmpFileName = PathUtils.makeTmpFileName(null);
        final String tmpFilePath;
        if (tmpDir == null)
        {
            // Appending to the destination's own path keeps the temporary file in the same
            // directory, for example "/d/a.txt.ff-1.tmp".
            tmpFilePath = dst.getAbsolutePath() + "." +  tmpFileName;
        }
        else
        {
            tmpFilePath = PathUtils.join(tmpDir.getAbsolutePath(), tmpFileName);
        }
        final File tmpFile = new File(tmpFilePath);

        try
        {
            writeTo(str, tmpFile, encoding);
            FileUtils.rename(tmpFile, dst);
        }
        finally
        {
            // Runs after success or failure, removing the temporary file if writing or renaming
            // left it behind.
            if (tmpFile.exists())
            {
                FileUtils.deleteQuietly(tmpFile);
            }
        }
    }

    private static void writeTo(final String str, final File file, final String encoding) throws IOException {
        OutputStreamWriter osw = null;
        FileOutputStream fileOut = null;
        try {
            fileOut = new FileOutputStream(file);
            osw = new OutputStreamWriter(fileOut, encoding);

            osw.write(str);
            osw.flush();

            // Forces the written bytes onto the storage device before the rename.
            fileOut.getFD().sync();
        } catch (Throwable e) {
            // close without flushing and rethrow the original error
            if (osw == null) {
                // Only the outermost stream that was opened is closed. Closing the writer also
                // closes the file stream under it.
                if (fileOut != null) IOUtils.closeOutput(fileOut, false);
            } else {
                IOUtils.closeOutput(osw, false);
            }
            throw e;
        }
        IOUtils.closeOutput(osw, true);
    }
}
