/*
 * Places new tiles at random empty cells of a 4x4 board held in GameScreenManager.renderables.
 * createGrid clears the list and puts down two tiles for a new board, and spawnTile adds one tile
 * unless 16 entries are already present. Each tile is 2 when PlatformUtil.random(randomRange)
 * returns 0, otherwise 4.
 */
package unnamed;

import com.taltavik.platform.PlatformUtil;

final class GridSetup {

    private static int randomRange = 2;
    private static int spawnType;

    public static void createGrid(int rows, int columns, TileGrid board) {
        GameScreenManager.renderables.clear();
        int placed = 0;
        // Keeps drawing random cells until two empty ones have been filled; occupied cells are
        // simply retried.
        while (placed <= 1) {
            int r = PlatformUtil.random(4);
            int c = PlatformUtil.random(4);
            if (TileGrid.findCardAt(r, c) == null) {
                if (PlatformUtil.random(randomRange) == 0) {
                    spawnType = 2;
                } else {
                    spawnType = 4;
                }
                Tile card = new Tile(r, c, spawnType);
                GameScreenManager.renderables.addElement(card);
                placed++;
            }
        }

    }

    public static void spawnTile(int rows, int columns, TileGrid board) {
        // Without this guard the retry loop below would never find an empty cell on a full board.
        if (GameScreenManager.renderables.size() >= 16) {
            return;
        }
        int added = 0;
        while (added <= 0) {
            int r = PlatformUtil.random(4);
            int c = PlatformUtil.random(4);
            if (TileGrid.findCardAt(r, c) == null) {
                if (PlatformUtil.random(randomRange) == 0) {
                    spawnType = 2;
                } else {
                    spawnType = 4;
                }
                Tile card = new Tile(r, c, spawnType);
                GameScreenManager.renderables.addElement(card);
                added++;
            }
        }

    }


}
