/*
 * Tests whether a file path or a content URI looks like a ZIP archive by reading its first four
 * bytes and comparing them with ZIP signatures. Both public overloads open a stream, pass it to
 * the private check, and close it afterwards. A source that cannot be opened, a short read or an
 * I/O error all give false. Only the header is examined, so a file that passes may still be a
 * damaged archive.
 */
package com.gmail.aojade.mathdoku.util;

import android.net.Uri;

import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.util.IOUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public abstract class ZipFileChecker {
    public static boolean check(String fileName) {
        FileInputStream fis;
        try {
            fis = new FileInputStream(fileName);
        } catch (FileNotFoundException e) {
            // A missing or unopenable path is reported as not a ZIP rather than thrown.
            return false;
        }
        try {
            return check(fis);
        } finally {
            // Closed in finally so the stream is released however the check returns.
            IOUtils.closeInputQuietly(fis);
        }
    }

    public static boolean check(Uri uri) {
        InputStream is;
        try {
            is = App.get().getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            // The content resolver reports a URI it cannot open with this exception, and that
            // counts as not a ZIP.
            return false;
        }
        try {
            return check(is);
        } finally {
            IOUtils.closeInputQuietly(is);
        }
    }

    private static boolean check(InputStream stream) {
        try {
            byte[] buf = new byte[4];
            // Fewer than four bytes cannot hold a signature. This includes an empty source, where
            // read returns -1.
            if (stream.read(buf) != buf.length) {
                return false;
            }
            //0x50='P', 0x4b='K'
            if (buf[0] != (byte)0x50 || buf[1] != (byte)0x4b) {
                return false;
            }
            //[2]==0x03 && [3]==0x04：local_file_header
            if (buf[2] == (byte)0x03) {
                if (buf[3] != (byte)0x04) {
                    return false;
                }
            } else if (buf[2] == (byte)0x05) {
                //[2]==0x05 && [3]==0x06：end_of_cent_dir
                if (buf[3] != (byte)0x06) {
                    return false;
                }
            } else {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
