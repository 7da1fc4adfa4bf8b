/*
 * Checks that the MIDlet opens on the main menu of a 240 by 320 display, with "Player" stored as
 * the top name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltavik.platform.Storage;

import org.junit.Test;

public class StartTest {

    @Test
    public void theMidletStartsOnTheMainMenu() {
        Phone.start();
        assertTrue(GameCanvas.screen instanceof MainMenu);
        assertEquals(240, Display.width);
        assertEquals(320, Display.height);
        assertEquals("Player", Storage.get("topName"));
    }
}
