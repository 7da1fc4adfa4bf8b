package unnamed;

/**
 * A point on the screen in pixels, or a cell of the board for a Tile.
 */
final class Cursor {

    public int x;
    public int y;

    Cursor(final int x, final int y) {
        this.x = x;
        this.y = y;
    }
}
