/*
 * Runs the main menu: paint draws the icons over a background, update moves a keypad selector and
 * slides three extra icons in or out, and pointerPressed maps tap positions, taken as percentages
 * of the display size, to actions. Direction keys set flags that update reads each frame until
 * keyReleased clears them, and select keys turn the selector into a tap, so keypad and touch share
 * one hit test. Sound state, the click player and screen changes go through GameSettings.
 */
package unnamed;

import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.PlatformUtil;
import com.taltavik.platform.Sprite;

import javax.microedition.lcdui.Graphics;

final class MainMenu extends GameScreen
{
    private Sprite backgroundIcon;
    private Sprite aboutIcon;
    private Sprite helpIcon;
    private Sprite feedbackIcon;
    private Sprite moreFlippedIcon;
    private Sprite moreIcon;
    private Sprite quitIcon;
    private Sprite soundOffIcon;
    private Sprite selectorIcon;
    /**
     * When true, the help, feedback and about icons slide left to their shown positions and the
     * more icon is drawn flipped.
     */
    private boolean showMore;
    private Cursor helpPos;
    private Cursor feedbackPos;
    private Cursor aboutPos;
    private Cursor soundPos;
    private Cursor morePos;
    private Cursor quitPos;
    /**
     * Top-left of the keypad selector, which also serves as the tap point for the select keys.
     */
    private Cursor selectorPos;
    /**
     * update moves sliding icons by half of this, 4 px per call.
     */
    private final int slideSpeed;
    private boolean moveLeft;
    private boolean moveRight;
    private boolean moveUp;
    private boolean moveDown;
    private int moveStep;

    public MainMenu() {
        this.moveStep = Speed.step;
        this.backgroundIcon = new Sprite("/images/menu_items/menuBg.png");
        this.aboutIcon = new Sprite("/images/menu_items/about.png");
        this.helpIcon = new Sprite("/images/menu_items/help.png");
        this.feedbackIcon = new Sprite("/images/menu_items/feedback.png");
        this.moreFlippedIcon = new Sprite("/images/menu_items/more_flipped.png");
        this.moreIcon = new Sprite("/images/menu_items/more.png");
        this.quitIcon = new Sprite("/images/menu_items/quit.png");
        this.soundOffIcon = new Sprite("/images/menu_items/sound_off.png");
        this.selectorIcon = new Sprite("/images/selector.png");
        this.slideSpeed = 8;
        // Help, feedback, about and more icons start at x = 60% of display height minus 1 and y =
        // 80% of height plus 3; a 320 px tall display puts them at (191, 259).
        this.morePos = new Cursor(Display.height * 60 / 100 - 1, Display.height * 80 / 100 + 3);
        this.helpPos = new Cursor(Display.height * 60 / 100 - 1, Display.height * 80 / 100 + 3);
        this.aboutPos = new Cursor(Display.height * 60 / 100 - 1, Display.height * 80 / 100 + 3);
        this.feedbackPos = new Cursor(Display.height * 60 / 100 - 1, Display.height * 80 / 100 + 3);
        this.soundPos = new Cursor(Display.height * 60 / 100, Display.height * 53 / 100 + 1);
        // Quit sits 5 px from the right edge, at 2% of display width down.
        this.quitPos = new Cursor(Display.width - this.quitIcon.getWidth() - 5, (Display.width << 1) / 100);
        this.selectorPos = new Cursor(Display.height * 58 / 100, Display.height * 53 / 100 + 1);
        System.out.println(new StringBuffer().append("sound enabled : ").append(GameSettings.soundOn).toString());
    }
    
    @Override
	public final void update() {
        // Only one direction applies per update, in the order left, right, up, down, and the
        // selector is clamped to stay fully on screen.
        if (this.moveLeft) {
            this.selectorPos.x -= this.moveStep;
            if (this.selectorPos.x < 0) {
                this.selectorPos.x = 0;
            }
        }
        else if (this.moveRight) {
            this.selectorPos.x += this.moveStep;
            if (this.selectorPos.x >= Display.width - this.selectorIcon.getWidth()) {
                this.selectorPos.x = Display.width - this.selectorIcon.getWidth();
            }
        }
        else if (this.moveUp) {
            this.selectorPos.y -= this.moveStep;
            if (this.selectorPos.y < 0) {
                this.selectorPos.y = 0;
            }
        }
        else if (this.moveDown) {
            this.selectorPos.y += this.moveStep;
            if (this.selectorPos.y >= Display.height - this.selectorIcon.getHeight()) {
                this.selectorPos.y = Display.height - this.selectorIcon.getHeight();
            }
        }
        if (this.showMore) {
            // Each icon moves 4 px per update and stops at the first x at or below its target, so
            // it can pass it by up to 3 px: on a 320 px tall display help goes from 191 to 95
            // against a target of 96.
            if (this.helpPos.x > Display.height * 30 / 100) {
                this.helpPos.x -= this.slideSpeed / 2;
            }
            if (this.feedbackPos.x > Display.height * 40 / 100) {
                this.feedbackPos.x -= this.slideSpeed / 2;
            }
            if (this.aboutPos.x > Display.height * 50 / 100) {
                this.aboutPos.x -= this.slideSpeed / 2;
            }
        }
        else {
            // Closing slides all three back until x is no longer below 60% of height minus 1,
            // where they started.
            if (this.helpPos.x < Display.height * 60 / 100 - 1) {
                this.helpPos.x += this.slideSpeed / 2;
            }
            if (this.feedbackPos.x < Display.height * 60 / 100 - 1) {
                this.feedbackPos.x += this.slideSpeed / 2;
            }
            if (this.aboutPos.x < Display.height * 60 / 100 - 1) {
                this.aboutPos.x += this.slideSpeed / 2;
            }
        }
    }

    @Override
	public final void paint(final Graphics graphics) {
        Sprite.draw(graphics, this.backgroundIcon, 0, 0);
        Sprite.draw(graphics, this.helpIcon, this.helpPos.x, this.helpPos.y);
        Sprite.draw(graphics, this.feedbackIcon, this.feedbackPos.x, this.feedbackPos.y);
        Sprite.draw(graphics, this.aboutIcon, this.aboutPos.x, this.aboutPos.y);
        if (!GameSettings.soundOn) {
            Sprite.draw(graphics, this.soundOffIcon, this.soundPos.x, this.soundPos.y);
        }
        if (this.showMore) {
            Sprite.draw(graphics, this.moreFlippedIcon, this.morePos.x, this.morePos.y);
        }
        else {
            Sprite.draw(graphics, this.moreIcon, this.morePos.x, this.morePos.y);
        }
        Sprite.draw(graphics, this.quitIcon, this.quitPos.x, this.quitPos.y);
        if (!GameMIDlet.instance.isTouchSupported()) {
            Sprite.draw(graphics, this.selectorIcon, this.selectorPos.x, this.selectorPos.y);
        }
    }
    
    @Override
	public final void keyPressed(final int keyCode) {
        // Two key codes map to each direction, checked in order so one press sets at most one
        // flag.
        if (keyCode == 107 || keyCode == 116) {
            this.moveLeft = true;
        }
        else if (keyCode == 109 || keyCode == 117) {
            this.moveRight = true;
        }
        else if (keyCode == 105 || keyCode == 114) {
            this.moveUp = true;
        }
        else if (keyCode == 111 || keyCode == 115) {
            this.moveDown = true;
        }
        else if (keyCode == 110 || keyCode == 103) {
            this.pointerPressed(this.selectorPos.x, this.selectorPos.y);
        }
    }
    
    @Override
	public final void keyReleased(final int keyCode) {
        if (keyCode == 107 || keyCode == 116) {
            this.moveLeft = false;
        }
        else if (keyCode == 109 || keyCode == 117) {
            this.moveRight = false;
        }
        else if (keyCode == 105 || keyCode == 114) {
            this.moveUp = false;
        }
        else if (keyCode == 111 || keyCode == 115) {
            this.moveDown = false;
        }
    }

    @Override
	public final void pointerPressed(final int x, final int y) {
        // Bounds are strict percentages of the display; on 240×320 this area is x 121 to 207 and y
        // 58 to 95.
        if (x > Display.width * 50 / 100 && x < Display.width * 87 / 100 && y > Display.height * 18 / 100 && y < Display.height * 30 / 100) {
            if (GameSettings.soundOn) {
                GameSettings.soundPlayer.play();
            }
            GameSettings.setScreen(21);
            return;
        }
        // This column's x bounds use display height, like the icons' positions; its rows lead to
        // screen 23, the sound toggle, score posting and the more toggle.
        if (x > Display.height * 60 / 100 && x < Display.height * 70 / 100) {
            if (y > Display.height * 39 / 100 && y < Display.height * 47 / 100) {
                if (GameSettings.soundOn) {
                    GameSettings.soundPlayer.play();
                }
                GameSettings.setScreen(23);
                return;
            }
            if (y > Display.height * 53 / 100 && y < Display.height * 62 / 100) {
                System.out.println("Sound on/off");
                // The click plays before the flag flips, so switching sound off clicks and
                // switching it on is silent.
                if (GameSettings.soundOn) {
                    GameSettings.soundPlayer.play();
                }
                GameSettings.soundOn = !GameSettings.soundOn;
            }
            else if (y > Display.height * 70 / 100 && y < Display.height * 76 / 100) {
                if (GameSettings.soundOn) {
                    GameSettings.soundPlayer.play();
                }
                PlatformUtil.postScore(Game2048Screen.score, "http://www.facebook.com/ExampleStudio");
                System.out.println("Posting score to facebook");
            }
            else if (y > Display.height * 82 / 100 && y < Display.height * 90 / 100) {
                if (GameSettings.soundOn) {
                    GameSettings.soundPlayer.play();
                }
                this.showMore = !this.showMore;
            }
        }
        // The sound, share and more rows don't return, so these checks still run for that tap;
        // their x ranges end at 57.5% of height, below the column's 60%, so a tap that just
        // toggled showMore cannot also open one here.
        if (this.showMore && y > Display.height * 82 / 100 && y < Display.height * 90 / 100) {
            // Each range starts at an icon's slide target and ends 7.5% of height later: 30 to
            // 37.5% for screen 25, 40 to 47.5% for the feedback form, 50 to 57.5% for screen 24.
            if (x > Display.height * 30 / 100 && x < Display.height * 75 / 200) {
                if (GameSettings.soundOn) {
                    GameSettings.soundPlayer.play();
                }
                GameSettings.setScreen(25);
                return;
            }
            if (x > Display.height * 40 / 100 && x < Display.height * 95 / 200) {
                if (GameSettings.soundOn) {
                    GameSettings.soundPlayer.play();
                }
                GameMIDlet.instance.showFeedbackForm();
                return;
            }
            if (x > Display.height * 50 / 100 && x < Display.height * 115 / 200) {
                if (GameSettings.soundOn) {
                    GameSettings.soundPlayer.play();
                }
                System.out.println(24);
                GameSettings.setScreen(24);
                return;
            }
        }
        // The quit area spans six icon widths from the right edge and six icon heights from the
        // top, well beyond the icon.
        if (x > Display.width - this.quitIcon.getWidth() * 6 && x < Display.width && y > 0 && y < this.quitIcon.getHeight() * 6) {
            if (GameSettings.soundOn) {
                GameSettings.soundPlayer.play();
            }
            GameMIDlet.instance.showHouseAd();
        }
    }
    
    @Override
	public final void onBackPressed() {
        // Back does the same as the quit area, without the click sound.
        GameMIDlet.instance.showHouseAd();
    }

    @Override
	public final void handleGameKey(final int keyCode) {
    }

    @Override
	public final void pointerDragged(final int x, final int y) {
    }

    @Override
	public final void pointerReleased() {
    }

    @Override
	public final void hide() {
    }

    @Override
	public final void release() {
        this.soundOffIcon = null;
        this.quitIcon = null;
        this.moreIcon = null;
        this.moreFlippedIcon = null;
        this.feedbackIcon = null;
        this.helpIcon = null;
        this.aboutIcon = null;
        this.backgroundIcon = null;
    }
}
