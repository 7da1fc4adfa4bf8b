/*
 * Checks the main menu by taps and keys: the sound toggle, the keypad selector, the sliding "more"
 * row, the help, about and feedback screens it opens, and the post-score request. Each test starts
 * from a freshly opened menu, and slides are awaited by polling positions rather than by fixed
 * delays.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import com.taltavik.platform.GameMIDlet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of the main menu and the screens it opens, by touch and keys. */
public class MenuTest {

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Before
    public void openTheMenu() {
        Phone.open(22);
    }

    /** Opens the item of the "more" row at x, once the row has slid out. */
    private static GameScreen openFromMore(final int x) {
        showMore();
        Phone.tap(x, 275);
        return GameCanvas.screen;
    }

    /** Opens the "more" items and waits until they have slid out. */
    private static void showMore() {
        Phone.tap(205, 275);
        // Waits for helpPos to reach x 96 or less, which is the point where these tests treat the
        // row as slid out.
        Phone.waitUntil(() -> ((Cursor) Phone.field(GameCanvas.screen, "helpPos")).x <= 96);
    }

    @Test
    public void theSoundAreaTogglesSoundAndATapClicks() {
        GameSettings.soundOn = true;
        // Clearing played first means the wait below passes only on a click made by this tap.
        GameSettings.soundPlayer.played = false;
        Phone.tap(200, 180);
        assertFalse(GameSettings.soundOn);
        Phone.waitUntil(() -> GameSettings.soundPlayer.played);
        Phone.tap(200, 180);
        assertTrue(GameSettings.soundOn);
    }

    @Test
    public void withoutTouchTheRightKeyMovesTheSelectorOntoSoundAndSelectTogglesIt() {
        GameSettings.soundOn = true;
        final int right = Phone.canvas.getKeyCode(Canvas.RIGHT);
        Phone.onEventThread(() -> Phone.canvas.keyPressed(right));
        // The key stays held across frames, so the selector moves Speed.step pixels per frame
        // until its x passes 192, which is 60% of the 320-pixel height and puts it on the sound
        // area.
        Phone.waitUntil(() -> ((Cursor) Phone.field(GameCanvas.screen, "selectorPos")).x > Display.height * 60 / 100);
        Phone.onEventThread(() -> Phone.canvas.keyReleased(right));
        Phone.press(-5);
        assertFalse(GameSettings.soundOn);
    }

    @Test
    public void moreSlidesTheExtraItemsOutAndBack() {
        showMore();
        Phone.tap(205, 275);
        // A second tap on the same spot slides the items back until aboutPos reaches x 191 or
        // more.
        Phone.waitUntil(() -> ((Cursor) Phone.field(GameCanvas.screen, "aboutPos")).x >= 191);
    }

    @Test
    public void helpHasThreePagesThenReturnsToTheMenu() {
        final GameScreen help = openFromMore(100);
        assertTrue(help instanceof HelpScreen);
        Phone.press(-7);
        Phone.press(-6);
        // Pressing -7 then -6 leaves the screen on page 0, so the two keys step in opposite
        // directions. Then -7 plus a tap at (230,310) reach page 2, and -7 on that last page
        // returns to the menu.
        assertEquals(0, Phone.field(help, "pageIndex"));
        Phone.press(-7);
        Phone.tap(230, 310);
        assertEquals(2, Phone.field(help, "pageIndex"));
        Phone.press(-7);
        assertTrue(GameCanvas.screen instanceof MainMenu);
        openFromMore(100);
        Phone.press(-8);
        assertTrue(GameCanvas.screen instanceof MainMenu);
    }

    @Test
    public void aboutScrollsFollowsADragAndGoesBack() {
        final GameScreen about = openFromMore(170);
        assertTrue(about instanceof CreditsScreen);
        Phone.frames(3);
        final int top = (Integer) Phone.field(about, "scrollY");
        assertTrue(top < Display.height);
        Phone.onEventThread(() -> {
            Phone.canvas.pointerPressed(100, 100);
            Phone.canvas.pointerDragged(100, 200);
        });
        final int dragged = (Integer) Phone.field(about, "scrollY");
        // Dragging down 100 pixels raises scrollY, and three frames with the pointer still down
        // leave it unchanged, so the automatic scroll holds during a drag.
        assertTrue(dragged > top);
        Phone.frames(3);
        assertEquals(dragged, Phone.field(about, "scrollY"));
        Phone.onEventThread(() -> Phone.canvas.pointerReleased(100, 200));
        Phone.tap(230, 310);
        assertTrue(GameCanvas.screen instanceof MainMenu);
        openFromMore(170);
        Phone.press(-7);
        assertTrue(GameCanvas.screen instanceof MainMenu);
        openFromMore(170);
        Phone.press(-8);
        assertTrue(GameCanvas.screen instanceof MainMenu);
    }

    @Test
    public void feedbackMailsTheTextToSupport() {
        openFromMore(140);
        Phone.waitUntil(() -> Phone.shown() instanceof Form);
        final Form form = (Form) Phone.shown();
        ((TextField) form.get(0)).setString("Nice game");
        GameMIDlet.instance.commandAction((Command) Phone.field(GameMIDlet.instance, "sendCommand"), form);
        // The text reaches the mailto body URL-encoded, with its space turned into %20.
        Phone.waitForRequest("mailto:support@studio.example?body=Nice%20game");
        Phone.waitUntil(() -> Phone.shown() == Phone.canvas);
        // There is no showMore here, because the row is expected to still be out after returning
        // from the form.
        Phone.tap(140, 275);
        Phone.waitUntil(() -> Phone.shown() instanceof Form);
        GameMIDlet.instance.commandAction((Command) Phone.field(GameMIDlet.instance, "backCommand"), Phone.shown());
        Phone.waitUntil(() -> Phone.shown() == Phone.canvas);
    }

    @Test
    public void postScoreHandsTheScoreToThePhone() {
        Game2048Screen.score = 96;
        Phone.tap(200, 232);
        Phone.waitForRequest("http://www.facebook.com/ExampleStudio?score=96");
    }
}
