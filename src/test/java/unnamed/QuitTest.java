package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.platform.GameMIDlet;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Quitting from the menu, and the backlight the game holds on meanwhile. */
public class QuitTest {

    @Test
    public void theBackKeyOrQuitIconShowsTheHouseAdThenEndsTheMidlet() {
        Phone.start();
        final Object light = Phone.field(GameMIDlet.instance, "light");
        assertTrue(light instanceof NokiaLightController);
        assertEquals(true, Phone.field(light, "running"));
        Phone.press(-8);
        assertEquals("Ad", ((Alert) Phone.shown()).getTitle());
        Phone.waitUntil(() -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet));
        assertEquals(false, Phone.field(light, "running"));
        // The quit icon too; the host starts the game again in this JVM, where its statics stay.
        GameMIDlet.instance = null;
        GameCanvas.screen = null;
        Phone.start();
        Phone.tap(230, 10);
        assertEquals("Ad", ((Alert) Phone.shown()).getTitle());
        Phone.waitUntil(() -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet));
    }
}
