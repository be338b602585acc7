/*
 * Saves Props to a file by writing them to a temporary file first and then renaming it to the
 * target, with '=' as the default separator.
 */
package com.gmail.aojade.props;

import com.gmail.aojade.util.FileUtils;
import com.gmail.aojade.util.PathUtils;

import java.io.File;
import java.io.IOException;

public abstract class PropsSaver {
    public static void save(Props props, File fileTo, File tmpDir) throws IOException {
        save(props, fileTo, tmpDir, '=');
    }

    public static void save(Props props, File fileTo, File tmpDir, char separator)
            throws IOException {
        String tmpName = PathUtils.makeTmpFileName(null);
        String tmpFilePath;
        // Without a temporary directory, the temporary file sits next to the target, named after
        // it with the temporary name appended.
        if (tmpDir == null) {
            tmpFilePath = fileTo.getAbsolutePath() + "." + tmpName;
        } else {
            tmpFilePath = PathUtils.join(tmpDir.getAbsolutePath(), tmpName);
        }
        File tmpFile = new File(tmpFilePath);
        try {
            PropsWriter.writeTo(props, tmpFile, separator);
            FileUtils.rename(tmpFile, fileTo);
        } finally {
            // If writing or renaming threw, the temporary file may still be there and is deleted
            // here. After a rename that moved it, exists() is false and nothing is deleted.
            if (tmpFile.exists()) {
                FileUtils.deleteQuietly(tmpFile);
            }
        }
    }
}
