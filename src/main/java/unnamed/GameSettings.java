package unnamed;

import com.taltavik.platform.Storage;
import com.taltavik.platform.Sound;

/**
 * What all screens share: the sound setting and click sound, the bitmap fonts, the player's name
 * and whether the help pages were seen; and the switch between screens.
 */
public final class GameSettings {

    public static boolean soundOn = true;
    public static Sound soundPlayer;
    public static BitmapFont font;
    public static BitmapFont oneDigitFont;
    public static BitmapFont twoDigitFont;
    public static BitmapFont threeDigitFont;
    public static BitmapFont fourDigitFont;
    public static BitmapFont fiveDigitFont;
    public static BitmapFont creditsTitleFont;
    public static BitmapFont creditsTextFont;

    /** The stored "topName"; "Player" until the player enters a name at the end of a game. */
    public static String playerName;
    public static boolean helpSeen;

    /** Loads the shared sound and fonts, and stores "Player" as the name on the first start. */
    public GameSettings() {
        soundPlayer = new Sound("/audio/click.wav", 1);
        font = new BitmapFont("/fonts/font");
        oneDigitFont = new BitmapFont("/fonts/digits1");
        twoDigitFont = new BitmapFont("/fonts/digits2");
        threeDigitFont = new BitmapFont("/fonts/digits3");
        fourDigitFont = new BitmapFont("/fonts/digits4");
        fiveDigitFont = new BitmapFont("/fonts/digits5");
        creditsTitleFont = new BitmapFont("/fonts/creditsTitle");
        creditsTextFont = new BitmapFont("/fonts/creditsText");
        playerName = Storage.get("topName");
        if (playerName == null) {
            playerName = "Player";
            Storage.put("topName", playerName);
        }
    }

    /**
     * Releases the current screen, then makes the new one current: 21 the game, 22 the main menu,
     * 23 the hi-scores, 24 the credits, 25 the help pages.
     */
    public static void setScreen(final int id) {
        if (GameCanvas.screen != null) {
            GameCanvas.screen.release();
        }
        switch (id) {
        case 21:
            GameCanvas.screen = new Game2048Screen();
            break;
        case 22:
            GameCanvas.screen = new MainMenu();
            break;
        case 23:
            GameCanvas.screen = new HiScoreScreen();
            break;
        case 24:
            GameCanvas.screen = new CreditsScreen();
            break;
        case 25:
            GameCanvas.screen = new HelpScreen();
            break;
        }
    }
}
