/*
 * Holds the list read from a JSON "games" field; the annotations let LoganSquare map it with
 * MGAnimateGameList$$JsonObjectMapper.
 */
package com.obtetix.lib.game.utils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class MGAnimateGameList {
	@JsonField(name = "games")
	List<MGAnimateGame> games;

	public List<MGAnimateGame> getGames() {
		return games;
	}

	public void setGames(List<MGAnimateGame> games) {
		this.games = games;
	}
}
