/*
 * Stand-in for the ad network the game shows its ads through, which is not rebuilt here: a blank
 * full-screen alert titled "Ad" for about two seconds.
 */
package ads;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;

public class AdNetwork {

    /**
     * Shows the ad; when it times out or is dismissed, whenDone gets Alert.DISMISS_COMMAND and
     * shows what follows.
     */
    public static void show(final Display display, final CommandListener whenDone) {
        final Alert ad = new Alert("Ad");
        ad.setTimeout(2000);
        ad.setCommandListener(whenDone);
        display.setCurrent(ad);
    }
}
