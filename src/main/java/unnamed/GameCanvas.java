package unnamed;

import com.taltavik.platform.PlatformUtil;
import com.taltavik.platform.Storage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's full-screen canvas. Its own thread updates and repaints the current screen about 25
 * times a second, and it hands the screen the player's input as game codes: 101 left soft key, 102
 * right soft key, 103 select, 105/107/109/111 keys 2/4/6/8, 110 key 5, 114/115/116/117 up, down,
 * left, right. The back key goes to onBackPressed, and a swipe to handleGameKey with 118 left,
 * 119 right, 120 up or 121 down.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /** The screen that is updated, drawn and given input; GameSettings.setScreen replaces it. */
    public static GameScreen screen;

    /** Set in the constructor, so the frame thread of an earlier canvas ends. */
    static GameCanvas current;

    private static final int FRAME_MILLIS = 40;

    /** How far, in pixels, a pointer must travel between press and release to count as a swipe. */
    private static final int SWIPE_DISTANCE = 20;

    private int pressX;
    private int pressY;

    public GameCanvas() {
        setFullScreenMode(true);
        Display.width = getWidth();
        Display.height = getHeight();
        current = this;
        new Thread(this).start();
    }

    public void run() {
        while (current == this) {
            if (screen != null) {
                screen.update();
                repaint();
            }
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    protected void paint(final Graphics g) {
        if (screen != null) {
            screen.paint(g);
        }
    }

    protected void keyPressed(final int keyCode) {
        // -8 is the phone's back (clear) key.
        if (keyCode == -8) {
            screen.onBackPressed();
        } else if (gameCode(keyCode) != 0) {
            screen.keyPressed(gameCode(keyCode));
        }
    }

    protected void keyReleased(final int keyCode) {
        if (gameCode(keyCode) != 0) {
            screen.keyReleased(gameCode(keyCode));
        }
    }

    protected void pointerPressed(final int x, final int y) {
        this.pressX = x;
        this.pressY = y;
        Display.hasTouchEvent = true;
        screen.pointerPressed(x, y);
    }

    protected void pointerDragged(final int x, final int y) {
        screen.pointerDragged(x, y);
    }

    /**
     * Ends the touch. When its press is still followed and the pointer travelled at least
     * SWIPE_DISTANCE, the longer of the two axes gives the swipe's direction.
     */
    protected void pointerReleased(final int x, final int y) {
        screen.pointerReleased();
        final int dx = x - this.pressX;
        final int dy = y - this.pressY;
        if (Display.hasTouchEvent && Math.max(Math.abs(dx), Math.abs(dy)) >= SWIPE_DISTANCE) {
            if (Math.abs(dx) > Math.abs(dy)) {
                screen.handleGameKey(dx < 0 ? 118 : 119);
            } else {
                screen.handleGameKey(dy < 0 ? 120 : 121);
            }
        }
        Display.hasTouchEvent = false;
    }

    /** The game code of a key, or 0 for a key the game does not use. */
    private int gameCode(final int keyCode) {
        switch (keyCode) {
        case -6: return 101;
        case -7: return 102;
        case -5: return 103;
        case KEY_NUM2: return 105;
        case KEY_NUM4: return 107;
        case KEY_NUM6: return 109;
        case KEY_NUM5: return 110;
        case KEY_NUM8: return 111;
        }
        switch (getGameAction(keyCode)) {
        case UP: return 114;
        case DOWN: return 115;
        case LEFT: return 116;
        case RIGHT: return 117;
        case FIRE: return 103;
        }
        return 0;
    }

    /**
     * Stores a new random id for this phone under "UUID"; the score server tells players apart by
     * it.
     */
    public static void createUuid() {
        Storage.put("UUID", new StringBuffer().append(Long.toString(System.currentTimeMillis(), 16)).append('-').append(Integer.toString(PlatformUtil.random(Integer.MAX_VALUE), 16)).append(Integer.toString(PlatformUtil.random(Integer.MAX_VALUE), 16)).toString());
    }
}
