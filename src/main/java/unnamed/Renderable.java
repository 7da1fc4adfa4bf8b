package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something drawn on the board at a cell position; GameScreenManager draws them in list order.
 */
abstract class Renderable {

    Cursor position;

    public abstract void render(Graphics graphics);
}
