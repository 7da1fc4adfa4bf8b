/*
 * Queries and saves the board held in GameScreenManager.renderables: the canSlide methods walk
 * cells with findCardAt, addScore adds to Game2048Screen.score, and saveGame writes the score and
 * tiles to Storage. The direction and moved flags are static, so every user of the class sees the
 * same values.
 */
package unnamed;

import com.taltavik.platform.GameState;
import com.taltavik.platform.Storage;

final class TileGrid
{
    static boolean movingLeft;
    static boolean movingRight;
    static boolean movingUp;
    static boolean movingDown;
    static boolean moved;
    
    public TileGrid() {
        new GameState();
    }
    
    /**
     * Steps left from (x, y) over occupied cells of the 4×4 board; true at the first empty cell,
     * false if cells are filled up to column 0. An empty start cell gives true at once.
     */
    public final boolean canSlideLeft(int x, final int y) {
        while (findCardAt(x, y) != null) {
            if (x - 1 < 0) {
                return false;
            }
            --x;
        }
        return true;
    }
    
    /**
     * Same walk toward column 3; canSlideUp and canSlideDown walk rows toward 0 and 3.
     */
    public final boolean canSlideRight(int x, final int y) {
        while (findCardAt(x, y) != null) {
            if (x + 1 > 3) {
                return false;
            }
            ++x;
        }
        return true;
    }
    
    public final boolean canSlideUp(final int x, int y) {
        while (findCardAt(x, y) != null) {
            if (y - 1 < 0) {
                return false;
            }
            --y;
        }
        return true;
    }
    
    public final boolean canSlideDown(final int x, int y) {
        while (findCardAt(x, y) != null) {
            if (y + 1 > 3) {
                return false;
            }
            ++y;
        }
        return true;
    }
    
    /**
     * Linear scan in which every renderable is cast to Renderable, so the list must hold only
     * tiles. Returns the first match, or null.
     */
    public static Tile findCardAt(final int x, final int y) {
        for (int i = 0; i < GameScreenManager.renderables.size(); ++i) {
            final Renderable tile = (Renderable)GameScreenManager.renderables.get(i);
            if (tile.position.x == x && tile.position.y == y) {
                return (Tile)tile;
            }
        }
        return null;
    }
    
    public static void addScore(final int points) {
        Game2048Screen.score += points;
    }
    
    public static void saveGame() {
        // Writes nothing unless screenState is the game or pause menu state.
        if (Game2048Screen.screenState == Game2048Screen.SCREEN_GAME || Game2048Screen.screenState == Game2048Screen.SCREEN_PAUSE_MENU) {
            Storage.put("saveStateExist", "true");
            Storage.put("saveState_playerScore", new StringBuffer().append(Game2048Screen.score).append("").toString());
            // Each element is cast to Tile, and tile i goes under cardXi, cardYi and cardDigiti as
            // decimal strings, in list order.
            for (int i = 0; i < GameScreenManager.renderables.size(); ++i) {
                final Tile tile = (Tile)GameScreenManager.renderables.get(i);
                Storage.put("cardX" + i, new StringBuffer().append(tile.position.x).append("").toString());
                Storage.put("cardY" + i, new StringBuffer().append(tile.position.y).append("").toString());
                Storage.put("cardDigit" + i, new StringBuffer().append(tile.value).append("").toString());
            }
            // Unused slots are marked so that loading stops there.
            for (int j = GameScreenManager.renderables.size(); j < 16; ++j) {
                Storage.put("cardX" + j, "x");
            }
        }
    }

}
