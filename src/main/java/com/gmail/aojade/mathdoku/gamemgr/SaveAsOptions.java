/*
 * Carries an initial game name and a name to leave out of the list, and moves both through a
 * Bundle under the keys "initGameName" and "excludeGameName".
 */
package com.gmail.aojade.mathdoku.gamemgr;

import android.os.Bundle;

/**
 * 名前を付けて保存のオプション情報．intent経由でやり取りする
 * 
 */
public class SaveAsOptions
{
	/** 初期ゲーム名 */
	private String _initGameName;

	/** 一覧から除外するゲーム名 */
	private String _excludeGameName;

	public SaveAsOptions(String initGameName, String excludeGameName)
	{
		_initGameName = initGameName;
		_excludeGameName = excludeGameName;
	}

	static SaveAsOptions getFromBundle(Bundle args)
	{
		// A missing key gives a null field; a null initial name leaves the edit field untouched.
		String initGameName = args.getString("initGameName");
		String excludeGameName = args.getString("excludeGameName");

		return new SaveAsOptions(initGameName, excludeGameName);
	}

	/**
	 * 除外するゲーム名を取得する．
	 */
	String getExcludeGameName()
	{
		return _excludeGameName;
	}

	/**
	 * 初期ゲーム名を取得する．
	 */
	String getInitGameName()
	{
		return _initGameName;
	}

	void putToBundle(Bundle args)
	{
		args.putString("initGameName", _initGameName);
		args.putString("excludeGameName", _excludeGameName);
	}
}
