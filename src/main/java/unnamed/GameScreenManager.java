/*
 * Keeps a shared static list of Renderable objects and draws them in list order. The constructor
 * must run before render, since it creates the list; each later construction replaces the list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameScreenManager {
    public static com.taltavik.platform.ObjectArray renderables;
    private static GameResources resources;

    public GameScreenManager() {
        renderables = new com.taltavik.platform.ObjectArray();
        resources = new GameResources();
    }

    public static void render(Graphics g) {
        for (int i = 0; i < renderables.size(); i++) {
            ((Renderable) renderables.get(i)).render(g);
        }
    }
}
