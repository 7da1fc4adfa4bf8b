package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import com.taltavik.platform.GameMIDlet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

/** The jobs of the main menu and the screens it opens, by touch and keys. */
public class MenuTest {

    private static final List<String> requests = new Vector<String>();

    @BeforeClass
    public static void start() {
        Phone.start();
        Message.addListener((level, title, text, error) -> requests.add(text));
    }

    @Before
    public void openTheMenu() {
        Phone.open(22);
    }

    /** Opens the "more" items and waits until they have slid out. */
    private static void showMore() {
        Phone.tap(205, 275);
        Phone.waitUntil(() -> ((Cursor) Phone.field(GameCanvas.screen, "helpPos")).x <= 96);
    }

    @Test
    public void theSoundAreaTogglesSoundAndATapClicks() {
        GameSettings.soundOn = true;
        GameSettings.soundPlayer.loaded = false;
        Phone.tap(200, 180);
        assertFalse(GameSettings.soundOn);
        Phone.waitUntil(() -> GameSettings.soundPlayer.loaded);
        Phone.tap(200, 180);
        assertTrue(GameSettings.soundOn);
    }

    @Test
    public void moreSlidesTheExtraItemsOutAndBack() {
        showMore();
        Phone.tap(205, 275);
        Phone.waitUntil(() -> ((Cursor) Phone.field(GameCanvas.screen, "aboutPos")).x >= 191);
    }

    @Test
    public void helpHasThreePagesThenReturnsToTheMenu() {
        showMore();
        Phone.tap(100, 275);
        final GameScreen help = GameCanvas.screen;
        assertTrue(help instanceof HelpScreen);
        Phone.press(-7);
        Phone.press(-6);
        assertEquals(0, Phone.field(help, "pageIndex"));
        Phone.press(-7);
        Phone.tap(230, 310);
        assertEquals(2, Phone.field(help, "pageIndex"));
        Phone.press(-7);
        assertTrue(GameCanvas.screen instanceof MainMenu);
        showMore();
        Phone.tap(100, 275);
        Phone.press(-8);
        assertTrue(GameCanvas.screen instanceof MainMenu);
    }

    @Test
    public void aboutScrollsFollowsADragAndGoesBack() {
        showMore();
        Phone.tap(170, 275);
        final GameScreen about = GameCanvas.screen;
        assertTrue(about instanceof CreditsScreen);
        Phone.frames(3);
        final int top = (Integer) Phone.field(about, "scrollY");
        assertTrue(top < Display.height);
        Phone.onEventThread(() -> {
            Phone.canvas.pointerPressed(100, 100);
            Phone.canvas.pointerDragged(100, 200);
        });
        final int dragged = (Integer) Phone.field(about, "scrollY");
        assertTrue(dragged > top);
        Phone.frames(3);
        assertEquals(dragged, Phone.field(about, "scrollY"));
        Phone.onEventThread(() -> Phone.canvas.pointerReleased(100, 200));
        Phone.tap(230, 310);
        assertTrue(GameCanvas.screen instanceof MainMenu);
        showMore();
        Phone.tap(170, 275);
        Phone.press(-7);
        assertTrue(GameCanvas.screen instanceof MainMenu);
        showMore();
        Phone.tap(170, 275);
        Phone.press(-8);
        assertTrue(GameCanvas.screen instanceof MainMenu);
    }

    @Test
    public void feedbackMailsTheTextToSupport() {
        showMore();
        Phone.tap(140, 275);
        Phone.waitUntil(() -> Phone.shown() instanceof Form);
        final Form form = (Form) Phone.shown();
        ((TextField) form.get(0)).setString("Nice game");
        GameMIDlet.instance.commandAction((Command) Phone.field(GameMIDlet.instance, "sendCommand"), form);
        Phone.waitUntil(() -> requests.contains("MIDlet requests that the device handle the following URL: "
                + "mailto:support@studio.example?body=Nice%20game"));
        Phone.waitUntil(() -> Phone.shown() == Phone.canvas);
        Phone.tap(140, 275);
        Phone.waitUntil(() -> Phone.shown() instanceof Form);
        GameMIDlet.instance.commandAction((Command) Phone.field(GameMIDlet.instance, "backCommand"), Phone.shown());
        Phone.waitUntil(() -> Phone.shown() == Phone.canvas);
    }

    @Test
    public void postScoreHandsTheScoreToThePhone() {
        Game2048Screen.score = 96;
        Phone.tap(200, 232);
        Phone.waitUntil(() -> requests.contains("MIDlet requests that the device handle the following URL: "
                + "http://www.facebook.com/ExampleStudio?score=96"));
    }
}
