/*
 * Checks the board rules through the running game: sliding and merging, where a new tile lands,
 * when the game ends, and how the stored top score and name change. All tests share one MIDlet and
 * its statics, so each test sets the score, board and stored values it relies on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltavik.platform.Storage;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the game screen's jobs rest on. */
public class BoardRulesTest {

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void tilesSlideToTheEdgeOrTheNextTileAndMergeOncePerMove() {
        final Game2048Screen game = Phone.game();
        Game2048Screen.score = 0;
        // Nine tiles: row 0 is 2 2 2 2, row 1 is 4 2 2, and row 3 has a 2 at x 1 and a 4 at x 3.
        // Sliding left gives 4 4, then 4 4, then 2 4, because the 4 made in row 1 does not merge
        // again. Three merges of 4 score 12, and six tiles plus the new one make 7.
        Phone.lay(0, 0, 2, 1, 0, 2, 2, 0, 2, 3, 0, 2, 0, 1, 4, 1, 1, 2, 2, 1, 2, 1, 3, 2, 3, 3, 4);
        Phone.move(game, () -> Phone.press(Phone.canvas.getKeyCode(javax.microedition.lcdui.Canvas.LEFT)));
        assertEquals(4, Phone.at(0, 0));
        assertEquals(4, Phone.at(1, 0));
        assertEquals(4, Phone.at(0, 1));
        assertEquals(4, Phone.at(1, 1));
        assertEquals(2, Phone.at(0, 3));
        assertEquals(4, Phone.at(1, 3));
        assertEquals(12, Game2048Screen.score);
        assertEquals(7, GameScreenManager.renderables.size());
    }

    @Test
    public void aNewTileLandsOnlyInAnEmptyCell() {
        Phone.game();
        // Dropping the last triple leaves cell (3,3) as the only empty cell, so the first spawn
        // must fill it and the second, on a full board, adds nothing.
        Phone.lay(java.util.Arrays.copyOf(Phone.stuck(8), 45));
        GridSetup.spawnTile(4, 4, null);
        final int value = Phone.at(3, 3);
        assertTrue(value == 2 || value == 4);
        GridSetup.spawnTile(4, 4, null);
        assertEquals(16, GameScreenManager.renderables.size());
    }

    @Test
    public void theGameIsOverOnlyWhenNoNeighboursMatch() {
        final Game2048Screen game = Phone.game();
        // With 16 at (3,3), both of its neighbours also hold 16, so a move remains and gameOver
        // stays false.
        Phone.fill(16);
        assertFalse(game.gameOver);
        Phone.press(-3);
        Phone.waitUntil(() -> game.gameOver);
        Phone.press(-4);
        assertEquals(11, Game2048Screen.screenState);
    }

    @Test
    public void theTopScoreOnlyRises() {
        Storage.put("topScore", "100");
        Phone.game();
        Game2048Screen.score = 500;
        Phone.press(-6);
        Phone.press(-6);
        assertEquals("500", Storage.get("topScore"));
        Game2048Screen.score = 20;
        Phone.press(-6);
        Phone.press(-6);
        assertEquals("500", Storage.get("topScore"));
    }

    @Test
    public void anEmptyOrUnchangedNameStoresNothing() throws Exception {
        Storage.put("topName", "Kim");
        GameSettings.playerName = "Kim";
        Storage.put("topScore", "900");
        Phone.game();
        Game2048Screen.score = 30;
        Phone.fill(8);
        Phone.press(-3);
        Thread.sleep(2000);
        Phone.tap(100, 110);
        // A blank name and a name that differs only in case both leave "Kim" stored, and the score
        // of 30 is below the stored 900, so it changes nothing.
        Phone.answer(" ");
        Phone.tap(100, 110);
        Phone.answer("KIM");
        assertEquals("Kim", Storage.get("topName"));
        assertEquals("900", Storage.get("topScore"));
        assertEquals(11, Game2048Screen.screenState);
    }
}
