/*
 * Lists the game kinds a caller can pass when starting a game.
 */
package hu.telviria.tipking.game;

public enum GameMode {
    SINGLE,
    VSTIPKING,
    ONEVSONE,
    ONLINE,
    VSMORE
}
