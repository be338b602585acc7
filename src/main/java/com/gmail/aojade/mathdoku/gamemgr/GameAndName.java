/*
 * Bundles a loaded game with its name and whether that name is still tentative, as the loaders
 * return it.
 */
package com.gmail.aojade.mathdoku.gamemgr;

import com.gmail.aojade.mathdoku.play.Game;

public class GameAndName {

	public final Game game;
	public final String gameName;
	public final boolean gameNameTentative;

	GameAndName(Game game, String gameName, boolean gameNameTentative) {

		this.game = game;
		this.gameName = gameName;
		this.gameNameTentative = gameNameTentative;
	}

}
