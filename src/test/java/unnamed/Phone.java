package unnamed;

import com.taltavik.platform.GameMIDlet;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once per test JVM in MicroEmulator's headless host, on the 240x320 large
 * device, and plays it as a player does: keys, taps and swipes go to the game's canvas.
 */
final class Phone {

    static GameCanvas canvas;

    static synchronized void start() {
        if (GameMIDlet.instance == null) {
            Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml",
                    "--appclassloader", "system", "com.taltavik.platform.GameMIDlet"});
            waitUntil(() -> GameCanvas.screen instanceof MainMenu);
            canvas = GameCanvas.current;
        }
    }

    /** Opens a screen as the game does, then lets a frame pass. */
    static GameScreen open(final int id) {
        GameSettings.setScreen(id);
        frames(2);
        return GameCanvas.screen;
    }

    static void press(final int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        frames(1);
    }

    static void tap(final int x, final int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
        frames(1);
    }

    static void swipe(final int x, final int y, final int toX, final int toY) {
        canvas.pointerPressed(x, y);
        canvas.pointerDragged(toX, toY);
        canvas.pointerReleased(toX, toY);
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
