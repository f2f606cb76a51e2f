/*
 * Three state constants for the intro, the menu and the running game.
 */
package com.renmevan.jumpcubejump.enumType;

public enum GameState {
	INTRO,
	GAME_MENU,
	GAME_RUNNING;
}
