/*
 * Abstract base for the game's screens: each subclass supplies per-frame update and paint, key and
 * pointer input handlers (press, drag, release, swipes as game keys), the back key, and hooks for
 * being hidden and released.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameScreen {

    public GameScreen() {
    }

    public abstract void update();

    public abstract void paint(Graphics g);

    public abstract void keyPressed(int keyCode);

    public abstract void keyReleased(int keyCode);

    public abstract void pointerPressed(int x, int y);

    public abstract void hide();

    public abstract void pointerDragged(int x, int y);

    public abstract void onBackPressed();

    public abstract void handleGameKey(int keyCode);

    public abstract void pointerReleased();

    public abstract void release();
}
