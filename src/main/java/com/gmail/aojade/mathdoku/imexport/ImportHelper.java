/*
 * Lists the game files inside a zip import source: the file is first checked to be a zip, then
 * every non-directory entry under games/ is collected with that prefix removed, in archive order.
 */
package com.gmail.aojade.mathdoku.imexport;

import com.gmail.aojade.mathdoku.saf.SafFile;
import com.gmail.aojade.mathdoku.util.ZipFileChecker;
import com.gmail.aojade.util.IOUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class ImportHelper {

    /**
     * zipファイルからgames/に含まれているゲームファイル名を抽出する
     * @param file インポート元のファイル
     * @return ゲームファイル名リスト
     */
    public static ArrayList listGameFileNames(SafFile file) throws IOException {
        // A SafFile with a URI is checked through the URI, otherwise through its path; a file that
        // fails the check is rejected with an IOException before any entry is read.
        boolean isZipFile = (file.getUri() != null) ? ZipFileChecker.check(file.getUri()) : ZipFileChecker.check(file.getPath());
        if (!isZipFile) throw new IOException("File is not a zip file.");

        ArrayList gameFileList = new ArrayList();

        ZipEntry zipEntry;
        ZipInputStream zipInputStream = new ZipInputStream(file.openInputStream());
        try {
            final String GAME_FILE_DIR = "games" + File.separator;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String entryName = zipEntry.getName();

                // ゲームファイルだけを対象とする
                if (entryName.endsWith(File.separator)) continue;
                // Directory entries, including games/ itself, were dropped by the line above, and
                // names outside games/ are ignored here.
                if (!entryName.startsWith(GAME_FILE_DIR)) continue;

                // Stripping the prefix keeps deeper paths intact, so games/a/b yields a/b, the
                // form GameImporter looks up after adding games/ back.
                int pathSepIdx = GAME_FILE_DIR.length();
                gameFileList.add(entryName.substring(pathSepIdx));  // 相対パスを蓄積
            }
        }
        finally {
            IOUtils.closeInputQuietly(zipInputStream);
        }

        // An archive with no game files gives an empty list, not an error.
        return gameFileList;
    }

}
