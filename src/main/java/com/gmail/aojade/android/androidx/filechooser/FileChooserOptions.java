/*
 * Holds the chooser settings and copies them into and out of a Bundle. putToBundle and
 * getFromBundle use the same string keys, so a key renamed in one must also be renamed in the
 * other. The mode is fixed at construction; the title, starting folder, initial name and
 * extensions come from the constructor, and the theme, icon colors and overwrite flag are set
 * afterwards.
 */
package com.gmail.aojade.android.androidx.filechooser;

import android.os.Bundle;

public class FileChooserOptions {
    /**
     * Package-visible and read directly by the fragment: 0 is open, 1 is save and 2 is folder
     * selection; any other value selects none of those branches.
     */
    final int mode;
    private String _title;
    private String _initDirPath;
    private String _initFileName;
    /**
     * In save mode the fragment appends the first entry verbatim to a name without a dot, and uses
     * the array to build error messages.
     */
    private String[] _fileExts;
    private int _theme;
    private int _folderIconColor;
    private int _fileIconColor;
    private boolean _skipConfirmOverwrite;

    /**
     * @param mode ファイル選択モード
     * @param title タイトル文字列
     * @param initDirPath 初期ディレクトリパス
     * @param initFileName 初期ファイル名
     *                      - 保存モードでのみ有効。
     * @param fileExts ファイルの拡張子のセット(文字列配列)
     */
    public FileChooserOptions(int mode, String title, String initDirPath, String initFileName, String[] fileExts) {
        this.mode = mode;
        _title = title;
        _initDirPath = initDirPath;
        _initFileName = initFileName;
        _fileExts = fileExts;
    }

    /**
     * Rebuilds the options from the keys written by putToBundle. A missing key yields the Bundle
     * defaults: 0, null or false.
     */
    static FileChooserOptions getFromBundle(Bundle bdl) {
        final int mode = bdl.getInt("mode");
        final String title = bdl.getString("title");
        final String initDirPath = bdl.getString("initDirPath");
        final String initFileName = bdl.getString("initFileName");
        final String[] fileExts = bdl.getStringArray("fileExts");
        final int theme = bdl.getInt("theme");
        final int folderIconColor = bdl.getInt("folderIconColor");
        final int fileIconColor = bdl.getInt("fileIconColor");
        final boolean skipConfirmOverwrite = bdl.getBoolean("skipConfirmOverwrite");

        final FileChooserOptions opts = new FileChooserOptions(mode, title, initDirPath, initFileName, fileExts);
        opts.setTheme(theme);
        opts.setFolderIconColor(folderIconColor);
        opts.setFileIconColor(fileIconColor);
        opts.setSkipConfirmOverwrite(skipConfirmOverwrite);
        return opts;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up in these options.
     */
    public String[] getFileExts() {
        return _fileExts;
    }

    public int getFileIconColor() {
        return _fileIconColor;
    }

    public int getFolderIconColor() {
        return _folderIconColor;
    }

    /**
     * 初期ディレクトリパスを返す。
     * @return 初期ディレクトリパス
     */
    public String getInitDirPath() {
        return _initDirPath;
    }

    /**
     * 初期ファイル名を返す。
     * @return 初期ファイル名
     */
    public String getInitFileName() {
        return _initFileName;
    }

    public int getTheme() {
        return _theme;
    }

    /**
     * タイトル文字列を返す。
     * @return タイトル文字列
     */
    public String getTitle() {
        return _title;
    }

    /**
     * 「上書き確認メッセージ」をスキップするかどうかを示す。
     * <br>
     * 注意：上記は保存モードのみ。
     * @return trueなら「上書き確認メッセージ」をスキップする。
     */
    public boolean isSkipConfirmOverwrite() {
        return _skipConfirmOverwrite;
    }

    /**
     * Writes every field, including the ones only set through setters, so getFromBundle restores
     * an equal set of options.
     */
    void putToBundle(Bundle bdl) {
        bdl.putInt("mode", mode);
        bdl.putString("title", _title);
        bdl.putString("initDirPath", _initDirPath);
        bdl.putString("initFileName", _initFileName);
        bdl.putStringArray("fileExts", _fileExts);
        bdl.putInt("theme", _theme);
        bdl.putInt("folderIconColor", _folderIconColor);
        bdl.putInt("fileIconColor", _fileIconColor);
        bdl.putBoolean("skipConfirmOverwrite", _skipConfirmOverwrite);
    }

    public void setFileIconColor(int fileIconColor) {
        _fileIconColor = fileIconColor;
    }

    public void setFolderIconColor(int folderIconColor) {
        _folderIconColor = folderIconColor;
    }

    /**
     * 「上書き確認メッセージ」をスキップするフラグを設定する。
     * <br>
     * 注意：上記は保存モードのみ。
     * @param skipConfirmOverwrite trueなら「上書き確認メッセージ」をスキップする。
     */
    public void setSkipConfirmOverwrite(boolean skipConfirmOverwrite) {
        _skipConfirmOverwrite = skipConfirmOverwrite;
    }

    /**
     * テーマIDを設定する。
     * @param theme テーマID
     */
    public void setTheme(int theme) {
        _theme = theme;
    }
}
