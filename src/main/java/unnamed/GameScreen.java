/*
 * Abstract base for the game's screens: each subclass supplies per-frame update and paint, key and
 * pointer input handlers, and hooks for being shown, hidden, started and stopped.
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

    public abstract void pointerReleased(int x, int y);

    public abstract void show();

    public abstract void keyRepeated(int i);

    public abstract void start();

    public abstract void stop();
}
