/*
 * Base for settings objects that are stored as JSON files in ProfsDir and mapped with Gson. A
 * subclass loads itself through load. If the file is missing or unreadable, load parses an empty
 * object and calls setDefaults. A subclass writes itself back through save, using its own toJson.
 * The JSON last read or written is kept so save can skip writing when nothing has changed.
 */
package com.gmail.aojade.mathdoku.util;

import com.gmail.aojade.mathdoku.ProfsDir;
import com.gmail.aojade.mathdoku.TmpDir;
import com.gmail.aojade.util.AoLog;
import com.gmail.aojade.util.StringLoader;
import com.gmail.aojade.util.StringSaver;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class BaseProf {
    protected static <T extends BaseProf> T fromJson(String json, Class<T> cls) {
        return fromJson(json, cls, null);
    }

    protected static <T extends BaseProf> T fromJson(String json, Class<T> cls, GsonBuilder gsonBuilder) {
        // A null builder selects a default Gson instance; a builder lets a subclass supply its own
        // Gson configuration.
        Gson gson = (gsonBuilder == null) ? new Gson() : gsonBuilder.create();
        return gson.fromJson(json, cls);
    }

    protected static <T extends BaseProf> T load(String profName, Class<T> cls) {
        return load(profName, cls, null);
    }

    protected static <T extends BaseProf> T load(String profName, Class<T> cls, GsonBuilder gsonBuilder) {
        File profFile = new File(ProfsDir.get(), profName);
        String profJson;
        try {
            profJson = StringLoader.load(profFile);
        } catch (FileNotFoundException e) {
            profJson = null;
        } catch (IOException e) {
            AoLog.e(e.toString());
            profJson = null;
        }
        //★profFile does not exist, or load error occurred.
        BaseProf prof;
        if (profJson == null) {
            // Parsing "{}" gives an instance with every field absent from the JSON, and
            // setDefaults then fills them. Defaults are applied only on this path, never over a
            // file that loaded.
            profJson = "{}";
            prof = BaseProf.fromJson(profJson, cls, gsonBuilder);
            prof.setDefaults();
        } else {
            prof = BaseProf.fromJson(profJson, cls, gsonBuilder);
        }
        // After a fallback the baseline is "{}", so the first save writes the file unless toJson
        // also returns "{}".
        prof.setUnmodifiedJson(profJson);
        return (T)prof;
    }

    protected abstract void setDefaults();

    public abstract String toJson();

    protected void save(String profName) {
        String profJson = toJson();
        // Content equal to what was last read or written skips file I/O entirely.
        if (profJson.equals(_unmodifiedJson)) {
            return;
        }
        File profFile = new File(ProfsDir.get(), profName);
        try {
            StringSaver.save(profJson, profFile, TmpDir.get());
            // Updated only after a successful write, so a failed save keeps the old baseline and
            // the next save tries again.
            _unmodifiedJson = profJson;
        } catch (IOException e) {
            AoLog.e(e.toString());
        }
    }

    protected <T extends BaseProf> String toJson(T prof, Class<T> cls) {
        return toJson(prof, cls, null);
    }

    protected <T extends BaseProf> String toJson(T prof, Class<T> cls, GsonBuilder gsonBuilder) {
        Gson gson = (gsonBuilder == null) ? new Gson() : gsonBuilder.create();
        return gson.toJson(prof, cls);
    }

    void setUnmodifiedJson(String unmodifiedJson) {
        _unmodifiedJson = unmodifiedJson;
    }

    /**
     * transient keeps Gson from putting this baseline into the JSON that is compared against it.
     */
    private transient String _unmodifiedJson;
}
