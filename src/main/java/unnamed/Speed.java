package unnamed;

/**
 * How fast the keypad selector moves.
 */
final class Speed {

    /** Pixels the selector moves each frame while a direction key is held. */
    static int step = 5;
}
