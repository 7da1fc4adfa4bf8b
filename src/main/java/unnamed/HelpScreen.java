/*
 * Shows three full-screen help pages with a next button in the bottom-right corner and, after the
 * first page, a back button in the bottom-left. Touches and key codes 102 and 101 move between
 * pages, with a click sound when sound is enabled. Moving past the last page calls
 * GameSettings.setScreen(22).
 */
package unnamed;

import com.taltavik.platform.Sprite;
import javax.microedition.lcdui.Graphics;

final class HelpScreen extends GameScreen {

    private Sprite helpImages[];
    private int pageIndex = 0;
    private Sprite nextButton;
    private Sprite backButton;

    public HelpScreen() {
        helpImages = new Sprite[3];
        helpImages[0] = new Sprite("/images/backgrounds/helpscreen_1.png");
        helpImages[1] = new Sprite("/images/backgrounds/helpscreen_2.png");
        helpImages[2] = new Sprite("/images/backgrounds/helpscreen_3.png");
        nextButton = new Sprite("/images/menu_items/next.png");
        backButton = new Sprite("/images/menu_items/back.png");
    }

    public final void update() {
    }

    public final void paint(Graphics g) {
        Sprite.draw(g, helpImages[pageIndex], 0, 0);
        if (pageIndex > 0) {
            Sprite.draw(g, backButton, 0, Display.height - backButton.getHeight());
        }
        Sprite.draw(g, nextButton, Display.width - nextButton.getWidth(), Display.height - nextButton.getHeight());
    }

    public final void onBackPressed() {
        GameSettings.setScreen(22);
    }

    public final void hide() {
    }

    public final void pointerPressed(int x, int y) {
        // Each hit area is 1.5 times the button size, measured in from its screen corner, so taps
        // a little outside the image still count.
        if (x > Display.width - nextButton.getWidth() * 3 / 2 && x < Display.width && y > Display.height - nextButton.getHeight() * 3 / 2 && y < Display.height) {
            if (GameSettings.soundOn) {
                GameSettings.soundPlayer.play();
            }
            pageIndex++;
            if (pageIndex > 2) {
                GameSettings.setScreen(22);
                return;
            }
        } else if (x > 0 && x < backButton.getWidth() * 3 / 2 && y > Display.height - backButton.getHeight() * 3 / 2 && y < Display.height) {
            if (GameSettings.soundOn) {
                GameSettings.soundPlayer.play();
            }
            pageIndex--;
            if (pageIndex < 0) {
                pageIndex = 0;
            }
        }
    }

    public final void pointerDragged(int x, int y) {
    }

    public final void keyPressed(int keyCode) {
        if (keyCode == 102) {
            if (GameSettings.soundOn) {
                GameSettings.soundPlayer.play();
            }
            pageIndex++;
            if (pageIndex > 2) {
                GameSettings.setScreen(22);
                return;
            }
        } else if (keyCode == 101) {
            // The click only plays when there is an earlier page to go back to.
            if (GameSettings.soundOn && pageIndex != 0) {
                GameSettings.soundPlayer.play();
            }
            pageIndex--;
            if (pageIndex < 0) {
                pageIndex = 0;
            }
        }
    }

    public final void keyReleased(int keyCode) {
    }

    public final void handleGameKey(int keyCode) {
    }

    public final void pointerReleased() {
    }

    public final void release() {
    }
}
