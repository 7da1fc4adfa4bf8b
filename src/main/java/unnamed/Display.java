package unnamed;

/**
 * The screen's size in pixels, set by GameCanvas, and whether the pointer press that started the
 * current touch is still being followed.
 */
final class Display {

    static int width;
    static int height;

    /**
     * Set by GameCanvas on each pointer press; while it stays set, the release may count as a
     * swipe. Game2048Screen clears it while loading, so the tap that opened it is no move.
     */
    static boolean hasTouchEvent;
}
