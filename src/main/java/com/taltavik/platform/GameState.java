package com.taltavik.platform;

/**
 * Made by each TileGrid; it carries no state of its own, since the board lives in
 * GameScreenManager.renderables and is saved through Storage.
 */
public class GameState {
}
