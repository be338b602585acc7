/*
 * Loads a Typeface from a raw resource by copying the resource bytes to a temporary file in the
 * app's cache directory, building the typeface from that file and then deleting the file. Results
 * are cached per resource id under soft references in one static map, and access to it is
 * serialized by synchronizing on that map. A typeface is therefore read again only after the
 * garbage collector has cleared its reference, and a read failure is logged and yields null.
 */
package com.gmail.aojade.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.gmail.aojade.util.AoLog;
import com.gmail.aojade.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

public class RawResourceTypefaceLoader {
    private final static SparseArray<SoftReference<Typeface>> _cache = new SparseArray<>();

    @Nullable
    public static Typeface load(Context ctx, @RawRes int resId) {
        Typeface typeface = null;
        synchronized (_cache) {
            SoftReference<Typeface> ref = _cache.get(resId);
            // The assignment inside the condition picks up the cached typeface, so a read happens
            // only when there is no entry or its reference was cleared.
            if (ref == null || (typeface = ref.get()) == null) {
                try {
                    typeface = read(ctx, resId);
                    _cache.put(resId, new SoftReference<>(typeface));
                } catch (IOException ex) {
                    AoLog.e(ex.toString());
                }
            }
        }
        return typeface;
    }

    private static Typeface read(Context ctx, @RawRes int resId) throws IOException {
        File file = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = ctx.getResources().openRawResource(resId);
            file = File.createTempFile("typeface", ".tmp", ctx.getCacheDir());
            out = new FileOutputStream(file);
            IOUtils.copyStream(in, out);
            out.flush();
            // Flushing and syncing make sure all copied bytes are on disk before createFromFile
            // reopens the file by path.
            out.getFD().sync();
            IOUtils.closeInputQuietly(in);
            in = null;
            // cleared first so a failed close is not repeated in the finally block
            final FileOutputStream closingOut = out;
            out = null;
            IOUtils.closeOutput(closingOut, true);

            // The typeface is built before the finally block deletes the temporary file.
            return Typeface.createFromFile(file);
        } finally {
            // After a successful copy both streams are already null here, so this only closes what
            // an exception left open.
            IOUtils.closeInputQuietly(in);
            IOUtils.closeOutput(out, false);
            if (file != null) {
                file.delete();
            }
        }
    }

}
