/*
 * Static Sprite slots shared across the game: backgrounds, dialog images, buttons, a selector, and
 * one tile image for each value from 2 to 2048 plus one for higher tiles. Every slot starts as
 * null, so whatever reads one must assign it first.
 */
package unnamed;

public class ImageBank {

    static com.taltavik.platform.Sprite whiteBackground = null;
    static com.taltavik.platform.Sprite background = null;
    static com.taltavik.platform.Sprite gameOverBackground = null;
    static com.taltavik.platform.Sprite winBackground = null;
    static com.taltavik.platform.Sprite dialogBox = null;
    static com.taltavik.platform.Sprite restartDialog = null;
    static com.taltavik.platform.Sprite yesButton = null;
    static com.taltavik.platform.Sprite noButton = null;
    static com.taltavik.platform.Sprite restartButton = null;
    static com.taltavik.platform.Sprite quitButton = null;
    static com.taltavik.platform.Sprite selector = null;
    /**
     * The tile values double from 2 to 2048; tileAbove2048 covers any larger tile.
     */
    static com.taltavik.platform.Sprite tile2 = null;
    static com.taltavik.platform.Sprite tile4 = null;
    static com.taltavik.platform.Sprite tile8 = null;
    static com.taltavik.platform.Sprite tile16 = null;
    static com.taltavik.platform.Sprite tile32 = null;
    static com.taltavik.platform.Sprite tile64 = null;
    static com.taltavik.platform.Sprite tile128 = null;
    static com.taltavik.platform.Sprite tile256 = null;
    static com.taltavik.platform.Sprite tile512 = null;
    static com.taltavik.platform.Sprite tile1024 = null;
    static com.taltavik.platform.Sprite tile2048 = null;
    static com.taltavik.platform.Sprite tileAbove2048 = null;
}
