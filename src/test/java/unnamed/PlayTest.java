/*
 * Plays the game screen through the canvas and checks: help before the first game, moves by keys
 * and swipes, restart, quitting with a saved board, a damaged save, the win screen, the end of the
 * game with its name prompt and score links, and saving when the MIDlet is destroyed. The MIDlet
 * and its statics outlive each test, so every test sets the stored values and score it needs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Storage;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of the game screen, played through the canvas. */
public class PlayTest {

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void helpPagesComeBeforeTheFirstGameOnly() {
        GameSettings.helpSeen = false;
        Phone.open(22);
        Phone.tap(160, 75);
        final Game2048Screen game = (Game2048Screen) GameCanvas.screen;
        assertEquals(16, Game2048Screen.screenState);
        Phone.press(-7);
        Phone.press(-6);
        assertEquals(0, Phone.field(game, "helpPage"));
        for (int i = 0; i < 3; i++) {
            Phone.tap(230, 310);
        }
        // Three taps at (230,310) leave the help pages for state 10, and reopening the game lands
        // there directly, so the pages come only before the first game.
        assertEquals(10, Game2048Screen.screenState);
        Phone.open(21);
        assertEquals(10, Game2048Screen.screenState);
    }

    @Test
    public void keysAndSwipesMoveMergeScoreAndAddOneTile() {
        Storage.put("topScore", "0");
        final Game2048Screen game = Phone.game();
        // Row 0 has 2s at x 1 and x 3, which merge into a 4 at (0,0) for a score of 4, and the 8
        // at (2,2) slides alone to (0,2). Two tiles plus the new one make three.
        Phone.lay(1, 0, 2, 3, 0, 2, 2, 2, 8);
        Game2048Screen.score = 0;
        Phone.move(game, () -> Phone.press(Phone.canvas.getKeyCode(Canvas.LEFT)));
        assertEquals(4, Phone.at(0, 0));
        assertEquals(8, Phone.at(0, 2));
        assertEquals(4, Game2048Screen.score);
        Phone.waitUntil(() -> (Integer) Phone.field(game, "topScore") == 4);
        assertEquals(3, GameScreenManager.renderables.size());
        Phone.waitUntil(() -> ((com.taltavik.platform.Sound) Phone.field(game, "swishSound")).played);
        Phone.lay(0, 0, 2, 0, 3, 2);
        // KEY_NUM2 moves the column's two 2s up into one 4 at (0,0).
        Phone.move(game, () -> Phone.press(Canvas.KEY_NUM2));
        assertEquals(4, Phone.at(0, 0));
        Phone.lay(0, 0, 16);
        Phone.move(game, () -> Phone.swipe(40, 150, 200, 160));
        assertEquals(16, Phone.at(3, 0));
        Phone.lay(3, 3, 16);
        // The swipe from (150,230) to (140,100) is mostly upward, so it counts as up despite its
        // small sideways part. The lone tile plus the new one make two.
        Phone.move(game, () -> Phone.swipe(150, 230, 140, 100));
        assertEquals(16, Phone.at(3, 0));
        assertEquals(2, GameScreenManager.renderables.size());
        Phone.lay(3, 0, 16);
        Phone.move(game, () -> Phone.press(Canvas.KEY_NUM2));
        // The tile is already at the top, so nothing moves and no new tile appears.
        assertEquals(1, GameScreenManager.renderables.size());
    }

    @Test
    public void restartAsksThenStartsANewBoardKeepingTheTopScore() {
        Storage.put("topScore", "10");
        Phone.game();
        Game2048Screen.score = 64;
        Phone.tap(10, 300);
        assertEquals(13, Game2048Screen.screenState);
        Phone.press(-7);
        assertEquals(10, Game2048Screen.screenState);
        Phone.press(-6);
        Phone.tap(60, 200);
        assertEquals(10, Game2048Screen.screenState);
        assertEquals(0, Game2048Screen.score);
        assertEquals(2, GameScreenManager.renderables.size());
        // Restarting stores the score of 64, which is above the stored 10, as the top score. It
        // then deals a fresh board of two tiles with the score at 0.
        assertEquals("64", Storage.get("topScore"));
    }

    @Test
    public void quitSavesTheBoardAndTheNextGameResumesIt() {
        Phone.game();
        Phone.lay(1, 2, 32, 3, 3, 2);
        Game2048Screen.score = 40;
        Phone.press(-8);
        assertEquals(12, Game2048Screen.screenState);
        Phone.press(-8);
        assertEquals(10, Game2048Screen.screenState);
        Phone.tap(230, 300);
        Phone.tap(60, 200);
        assertTrue(GameCanvas.screen instanceof MainMenu);
        // Quitting shows an alert before the canvas returns, and the test waits for the alert to
        // go before opening the game again.
        assertTrue(Phone.shown() instanceof Alert);
        Phone.waitUntil(() -> Phone.shown() == Phone.canvas);
        Phone.game();
        assertEquals(32, Phone.at(1, 2));
        assertEquals(2, Phone.at(3, 3));
        // The resumed board holds only the two saved tiles, so resuming adds no new tile.
        assertEquals(2, GameScreenManager.renderables.size());
        assertEquals(40, Game2048Screen.score);
    }

    @Test
    public void aSaveWithADamagedScoreStartsANewGame() {
        Storage.put("saveStateExist", "true");
        Storage.put("saveState_playerScore", "");
        Phone.game();
        assertEquals(10, Game2048Screen.screenState);
        assertEquals(0, Game2048Screen.score);
        assertEquals(2, GameScreenManager.renderables.size());
    }

    @Test
    public void aMergeTo2048OpensTheWinScreen() {
        final Game2048Screen game = Phone.game();
        Phone.lay(0, 0, 1024, 1, 0, 1024);
        Phone.press(Canvas.KEY_NUM4);
        Phone.waitUntil(() -> Game2048Screen.screenState == 14);
        Phone.tap(120, 190);
        assertEquals(10, Game2048Screen.screenState);
        // The 2048 tile stays at (0,0) after leaving state 14, so play goes on with the merged
        // board.
        assertEquals(2048, Phone.at(0, 0));
    }

    @Test
    public void noMoveLeftEndsTheGameAndAsksForTheName() throws Exception {
        Storage.put("topScore", "500");
        Storage.put("topName", "Player");
        GameSettings.playerName = "Player";
        final Game2048Screen game = Phone.game();
        Game2048Screen.score = 300;
        Phone.fill(8);
        assertTrue(game.gameOver);
        Phone.press(-3);
        assertEquals(11, Game2048Screen.screenState);
        Phone.answer("Alexandra");
        // The nine-letter answer is stored cut to eight letters. The top score stays 500 because
        // 300 is lower.
        assertEquals("Alexandr", Storage.get("topName"));
        assertEquals("500", Storage.get("topScore"));
        assertEquals("Alexandr", GameSettings.playerName);
        Thread.sleep(2000);
        Phone.tap(100, 220);
        Phone.waitForRequest("http://games.example/fbPost/game2048_score_feed.php?score=300");
        Phone.tap(100, 190);
        assertTrue(GameCanvas.screen instanceof HiScoreScreen);
    }

    @Test
    public void destroyingTheMidletMidGameSavesTheBoard() throws Exception {
        Phone.game();
        Phone.lay(2, 1, 128);
        Game2048Screen.score = 7;
        final java.lang.reflect.Method destroy = GameMIDlet.class.getDeclaredMethod("destroyApp", boolean.class);
        destroy.setAccessible(true);
        // destroyApp is protected in MIDlet, so reflection is needed to call it from here.
        destroy.invoke(GameMIDlet.instance, true);
        assertEquals("true", Storage.get("saveStateExist"));
        Phone.game();
        assertEquals(128, Phone.at(2, 1));
        assertEquals(7, Game2048Screen.score);
    }
}
