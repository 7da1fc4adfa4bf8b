package unnamed;

import com.taltavik.platform.GameMIDlet;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts the real MIDlet once per test JVM in MicroEmulator's headless host, on the 240x320 large
 * device, and plays it as a player does: keys, taps and swipes go to the game's canvas.
 */
final class Phone {

    static GameCanvas canvas;

    /** What the MIDlet asked the phone to open (platformRequest), as the host reports it. */
    private static final List<String> requests = new Vector<String>();

    static synchronized void start() {
        if (GameMIDlet.instance == null) {
            Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml",
                    "--appclassloader", "system", "com.taltavik.platform.GameMIDlet"});
            waitUntil(() -> GameCanvas.screen instanceof MainMenu);
            canvas = GameCanvas.current;
            Message.addListener((level, title, text, error) -> requests.add(text));
        }
    }

    /** Opens a screen as the game does, then lets a frame pass. */
    static GameScreen open(final int id) {
        onEventThread(() -> GameSettings.setScreen(id));
        return GameCanvas.screen;
    }

    static void press(final int keyCode) {
        onEventThread(() -> {
            canvas.keyPressed(keyCode);
            canvas.keyReleased(keyCode);
        });
    }

    static void tap(final int x, final int y) {
        onEventThread(() -> {
            canvas.pointerPressed(x, y);
            canvas.pointerReleased(x, y);
        });
    }

    static void swipe(final int x, final int y, final int toX, final int toY) {
        onEventThread(() -> {
            canvas.pointerPressed(x, y);
            canvas.pointerDragged(toX, toY);
            canvas.pointerReleased(toX, toY);
        });
    }

    /**
     * Runs input on the host's event thread, where the phone delivers it and paints, and waits
     * for it, for what it queued there (a displayable it shows), and for a frame.
     */
    static void onEventThread(final Runnable input) {
        final AtomicBoolean done = new AtomicBoolean();
        final javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(GameMIDlet.instance);
        display.callSerially(() -> {
            input.run();
            display.callSerially(() -> done.set(true));
        });
        waitUntil(done::get);
        frames(1);
    }

    static void frames(final int count) {
        try {
            Thread.sleep(count * 50L);
        } catch (InterruptedException ex) {
            throw new AssertionError(ex);
        }
    }

    static void waitUntil(final BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            frames(1);
        }
    }

    /** Opens the game screen past the help pages, as every game after the first starts. */
    static Game2048Screen game() {
        GameSettings.helpSeen = true;
        return (Game2048Screen) open(21);
    }

    /**
     * Replaces the board with tiles given as x, y, value triples; the board is left alone by the
     * frames meanwhile.
     */
    static void lay(final int... tiles) {
        onEventThread(() -> {
            final int state = Game2048Screen.screenState;
            Game2048Screen.screenState = Game2048Screen.SCREEN_PAUSE_MENU;
            frames(2);
            GameScreenManager.renderables.clear();
            for (int i = 0; i < tiles.length; i += 3) {
                GameScreenManager.renderables.addElement(new Tile(tiles[i], tiles[i + 1], tiles[i + 2]));
            }
            Game2048Screen.screenState = state;
        });
    }

    /** The value of the tile in a cell, or 0. */
    static int at(final int x, final int y) {
        final Tile tile = TileGrid.findCardAt(x, y);
        return tile == null ? 0 : tile.value;
    }

    /** Presses a key or swipes, then waits for the move to end with its new tile. */
    static void move(final Game2048Screen game, final Runnable input) {
        input.run();
        waitUntil(() -> !TileGrid.movingLeft && !TileGrid.movingRight && !TileGrid.movingUp
                && !TileGrid.movingDown && (Boolean) field(game, "inputReady"));
    }

    /**
     * A full board on which no two neighbours match (2 and 4 above, 8 and 16 below), as x, y,
     * value triples, but for the value of its last cell (3, 3).
     */
    static int[] stuck(final int last) {
        final int[] tiles = new int[48];
        for (int i = 0; i < 16; i++) {
            tiles[3 * i] = i % 4;
            tiles[3 * i + 1] = i / 4;
            tiles[3 * i + 2] = i == 15 ? last : 2 << ((i % 4 + i / 4) % 2 + 2 * (i / 8));
        }
        return tiles;
    }

    /** Lays the stuck board and lets the game look at it. */
    static void fill(final int last) {
        lay(stuck(last));
        frames(3);
    }

    /** Answers the name prompt the game shows with OK and the text. */
    static void answer(final String text) {
        waitUntil(() -> shown() instanceof javax.microedition.lcdui.TextBox);
        final javax.microedition.lcdui.TextBox prompt = (javax.microedition.lcdui.TextBox) shown();
        prompt.setString(text);
        GameMIDlet.instance.commandAction((javax.microedition.lcdui.Command) field(GameMIDlet.instance, "okCommand"), prompt);
        waitUntil(() -> shown() == canvas);
    }

    /** Waits until the MIDlet has asked the phone to open url. */
    static void waitForRequest(final String url) {
        waitUntil(() -> requests.contains("MIDlet requests that the device handle the following URL: " + url));
    }

    /** The displayable the phone shows now. */
    static javax.microedition.lcdui.Displayable shown() {
        return javax.microedition.lcdui.Display.getDisplay(GameMIDlet.instance).getCurrent();
    }

    /** A private field of a screen, read as the screen holds it. */
    static Object field(final Object owner, final String name) {
        try {
            final Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }
}
