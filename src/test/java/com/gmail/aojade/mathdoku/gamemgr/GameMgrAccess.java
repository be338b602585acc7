package com.gmail.aojade.mathdoku.gamemgr;

import java.io.FileFilter;
import java.util.List;

/** Test support: GameMgr's package-private export filter, for the export test. */
public final class GameMgrAccess {
    public static FileFilter exportFilter(List<String> gameNames) {
        return GameMgr.getExportGameFileFilter(gameNames);
    }
}
