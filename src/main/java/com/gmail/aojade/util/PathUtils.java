/*
 * Path-name helpers: getting and stripping a file extension, joining paths through File, and
 * building temporary file names kept distinct within the process by the current time and a shared
 * counter.
 */
package com.gmail.aojade.util;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class PathUtils {

    /**
     * Shared by all threads. The atomic increment gives two names made in the same millisecond
     * different numbers.
     */
    private static final AtomicInteger _tmpFileCounter = new AtomicInteger();

    public static String getFileExtension(final File filePath)
    {
        final String fileName = filePath.getName();
        final int index = fileName.lastIndexOf('.');
        if (index < 0)
        {
            return "";
        }
        // The result keeps the dot, so "a.tar.gz" gives ".gz". A name like ".profile" gives the
        // whole name.
        return fileName.substring(index);
    }

    public static String getFileExtension(final String filePathStr)
    {
        return getFileExtension(new File(filePathStr));
    }

    public static String join(String parentPath, String localPath)
    {
        return new File(parentPath, localPath).getPath();
    }

    public static String makeTmpFileName(final String baseName)
    {
        return makeTmpFileName(baseName, ".tmp");
    }

    public static String makeTmpFileName(final String baseName, final String ext)
    {
        final StringBuilder b = new StringBuilder();
        if ((baseName != null) && (baseName.length() > 0)) {
            b.append(baseName);
            b.append('-');
        }
        // The time is written in hex, so base "x" with time 255 and counter value 3 gives
        // "x-ff-3.tmp".
        b.append(Long.toString(System.currentTimeMillis(), 16));
        b.append('-');
        b.append(_tmpFileCounter.incrementAndGet());
        if (ext != null) {
            b.append(ext);
        }
        return b.toString();
    }

    public static String removeFileExtension(final String path)
    {
        final int index = path.lastIndexOf('.');
        if (index < 0) return path;

        final int sepIndex = path.lastIndexOf(File.separatorChar);
        // A dot that lies before the last separator belongs to a directory name, so the path is
        // returned unchanged.
        if ((sepIndex >= 0) && (sepIndex >= index))
        {
            // ドットのあるディレクトリ名があったような場合
            return path;
        }

        return path.substring(0, index);
    }
}
