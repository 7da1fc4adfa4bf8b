/*
 * Runs one 4x4 sliding-tile merge game. The constructor loads every sprite, then rebuilds the
 * tiles from Storage when a save flag is set, or builds a fresh grid through GridSetup. Key and
 * pointer handlers only set TileGrid's direction flags or change screenState. update then advances
 * the active direction one cell per call, merges equal neighbours through performMerge, and spawns
 * a tile once a move that changed something has stopped. paint draws whatever screenState selects.
 * The tiles live in the static GameScreenManager.renderables list, and score, screenState and the
 * TileGrid flags are static too, so a new instance shares them with the last one.
 */
package unnamed;

import com.taltavik.platform.Sprite;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.PlatformUtil;
import com.taltavik.platform.Sound;
import com.taltavik.platform.Storage;

import javax.microedition.lcdui.Graphics;

/**
 * Holds the state for the play, help, pause, restart, game-over and win views, which are told
 * apart only by the int screenState.
 */
public final class Game2048Screen extends GameScreen {
    // Screen state constants
    private static final int SCREEN_INITIAL = 15;
    private static final int SCREEN_HELP = 16;
    /**
     * Screen states are plain int codes compared with ==; SCREEN_GAME and SCREEN_PAUSE_MENU are
     * package visible, unlike the rest.
     */
    static final int SCREEN_GAME = 10;
    private static final int SCREEN_GAME_OVER = 11;
    private static final int SCREEN_WIN = 14;
    static final int SCREEN_PAUSE_MENU = 12;
    private static final int SCREEN_RESTART_MENU = 13;

    /**
     * Indexed [x][y] by cell, not by tile. performMerge flags the cell that received a merge, and
     * both the move loops and performMerge skip flagged cells. So a tile formed by a merge neither
     * moves on nor merges again until clearMerged resets the flags at the start of the next move.
     */
    boolean[][] merged = new boolean[4][4]; // keeps track of which blocks have been merged

    /**
     * Created in the constructor; the tiles themselves sit in the static
     * GameScreenManager.renderables list, which this screen reads and edits directly.
     */
    private GameScreenManager tiles; // keeps track of all the blocks on the grid.
    /**
     * Passed to GridSetup and asked through canSlideLeft/Right/Up/Down before each one-cell step.
     */
    private TileGrid grid; // grid information, i.e. which spots on the grid are empty

    /**
     * Set to the newest instance by the constructor; the move loops and performMerge reach merged
     * and pendingMerges through it.
     */
    static Game2048Screen current; // for static access to Game2048Screen methods and vars

    /**
     * Cleared by every movement step and set again by update once no direction flag remains, so
     * the spawn-and-reset block in update runs once after each move.
     */
    private boolean inputReady = true;
    static int score; // current score of the user
    private int topScore; // high score for the user
    private Sound swishSound; // swish for when a move is made.

    /**
     * Static, so it outlives this instance; paint for the pause and restart dialogs briefly
     * overwrites it and then restores it.
     */
    static int screenState;
    private Sprite[] helpImages;
    /**
     * Index into helpImages, kept at 0 or above by the handlers; stepping past 2 switches to
     * SCREEN_GAME.
     */
    private int helpPage = 0;
    private Sprite nextImage;
    private Sprite backImage;

    private Cursor cursor;

    /**
     * Set by keyPressed on the game-over and win screens and cleared by keyReleased; while one is
     * set, update moves the cursor by Speed.step per call, testing left, right, up, down in that
     * order so only one axis moves per call.
     */
    private boolean leftHeld, rightHeld, upHeld, downHeld;

    /**
     * Stamped by the constructor and by showGameOver; only the game-over branch of pointerPressed
     * compares against it.
     */
    private long lastTouchTime; // taps within two seconds of the game over screen appearing are ignored
    /**
     * Counts merges within one step; a step ends by zeroing it and, if it was above zero, keeping
     * the direction flag set for another step.
     */
    int pendingMerges = 0; // merges made during the current movement step
    /**
     * Set only by updateGameOverCheck and cleared only by restartGame; while it is set, the next
     * key opens the game-over screen instead of moving.
     */
    public boolean gameOver; // has the game ended?
    /**
     * Consumed by update, which prompts once and then clears it; set by showGameOver or by a tap
     * on the name band of the game-over or win screen.
     */
    private boolean awaitingName = false; // for the prompt asking for the user's name to record achieved high scores

    // Help screen images
    private static final String[] HELP_IMAGE_PATHS = {
        "/images/backgrounds/helpscreen_1.png",
        "/images/backgrounds/helpscreen_2.png",
        "/images/backgrounds/helpscreen_3.png"
    };

    /**
     * Everything after the help sprites sits in one try block. Any exception is printed and the
     * remaining steps are skipped, which leaves screenState at SCREEN_INITIAL, where the input
     * handlers do nothing.
     */
    public Game2048Screen() {
        current = this;
        Display.hasTouchEvent = false;
        // SCREEN_INITIAL holds until setup completes, so taps and back presses that arrive in the
        // meantime are ignored.
        screenState = SCREEN_INITIAL;

        // One sprite per entry of HELP_IMAGE_PATHS, in order, so helpPage 0 to 2 picks the three
        // pages.
        helpImages = new Sprite[HELP_IMAGE_PATHS.length];
        for (int idx = 0; idx < HELP_IMAGE_PATHS.length; idx++) {
            helpImages[idx] = new Sprite(HELP_IMAGE_PATHS[idx]);
        }

        nextImage = new Sprite("/images/menu_items/next.png");
        backImage = new Sprite("/images/menu_items/back.png");

        try {
            score = 0;

            tiles = new GameScreenManager();
            // renderables is static, so without this the tiles left by an earlier instance would
            // still be drawn and moved.
            GameScreenManager.renderables.clear(); // remove any tiles on the screen currently

            grid = new TileGrid();

            // Load image resources
            ImageBank.whiteBackground = new Sprite("/images/backgrounds/whiteBg.png");
            ImageBank.background = new Sprite("/images/backgrounds/background.png");
            ImageBank.gameOverBackground = new Sprite("/images/backgrounds/gameover.png");
            ImageBank.winBackground = new Sprite("/images/backgrounds/wingame.png");
            ImageBank.dialogBox = new Sprite("/images/backgrounds/dialogBox.png");
            ImageBank.restartDialog = new Sprite("/images/backgrounds/restartDialog.png");
            ImageBank.yesButton = new Sprite("/images/menu_items/yes.png");
            ImageBank.noButton = new Sprite("/images/menu_items/no.png");
            ImageBank.restartButton = new Sprite("/images/menu_items/restart.png");
            ImageBank.quitButton = new Sprite("/images/menu_items/bg_quit.png");
            ImageBank.selector = new Sprite("/images/selector.png");
            // One sprite for each tile value from 2 to 2048, plus one for anything larger; release
            // sets each of these back to null.
            ImageBank.tile2 = new Sprite("/images/gameboard/2.png");
            ImageBank.tile4 = new Sprite("/images/gameboard/4.png");
            ImageBank.tile8 = new Sprite("/images/gameboard/8.png");
            ImageBank.tile16 = new Sprite("/images/gameboard/16.png");
            ImageBank.tile32 = new Sprite("/images/gameboard/32.png");
            ImageBank.tile64 = new Sprite("/images/gameboard/64.png");
            ImageBank.tile128 = new Sprite("/images/gameboard/128.png");
            ImageBank.tile256 = new Sprite("/images/gameboard/256.png");
            ImageBank.tile512 = new Sprite("/images/gameboard/512.png");
            ImageBank.tile1024 = new Sprite("/images/gameboard/1024.png");
            ImageBank.tile2048 = new Sprite("/images/gameboard/2048.png");
            ImageBank.tileAbove2048 = new Sprite("/images/gameboard/morethan2048.png");

            // if there is a save state available, restore the previous grid configuration.
            // otherwise, generate a new grid from scratch.
            String saveStateFlag = Storage.get("saveStateExist");
            // A missing entry means no save; any stored value other than "false" counts as a save.
            boolean hasSave = saveStateFlag != null ? !saveStateFlag.equals("false") : false;
            if (hasSave) {
                // there is an active save state on disk
                // lets recreate the grid from the data in the save state

                try {
                    GameScreenManager.renderables.clear();
                    String xStr;
                    // There are sixteen numbered slots, one per cell. Each slot holds cardX, cardY
                    // and cardDigit entries, and an X entry of "x" marks the slot as empty.
                    for (int i = 0; i < 16; i++) {
                        xStr = Storage.get("cardX" + i);
                        if (xStr != null && !xStr.equals("x")) { // if x coords are populated
                            // The X value is read from Storage again rather than taken from xStr.
                            // Any non-numeric coordinate or digit throws NumberFormatException,
                            // and the catch below then drops the whole save.
                            int xPos = Integer.parseInt(Storage.get("cardX" + i)); // create a block with x,y locations and value
                            int yPos = Integer.parseInt(Storage.get("cardY" + i));
                            int val = Integer.parseInt(Storage.get("cardDigit" + i));
                            Tile block = new Tile(xPos, yPos, val);
                            GameScreenManager.renderables.addElement(block); // add the block to the grid
                            // Each slot is marked empty as it is restored, so a later load cannot
                            // revive it unless a new save writes it again.
                            Storage.put("cardX" + i,"x"); // reset save state
                        }
                    }
                    // Cleared once all slots are read, so the next construction starts a new grid
                    // unless the save flag is written again in between.
                    Storage.put("saveStateExist", "false");
                    // The score is read only when a save exists; a missing or non numeric entry throws
                    // and the catch below drops the save.
                    score = Integer.parseInt(Storage.get("saveState_playerScore"));
                } catch (NumberFormatException e) {
                    // A new game starts instead.
                    score = 0;
                    // Drops the tiles restored before the failure so the fresh grid is not mixed
                    // with them; slots already marked "x" stay empty.
                    GameScreenManager.renderables.clear();
                    GridSetup.createGrid(4, 4, grid);
                }
            } else { // or, create a new grid instead
                // GridSetup builds a fresh 4 by 4 grid into the shared list, with score already
                // set to zero above.
                GridSetup.createGrid(4, 4, grid);
            }

            // custom cursor designed for feature phones.
            cursor = new Cursor(Display.width / 2, Display.height / 2);

            // retrieve top score
            String topScoreStr = Storage.get("topScore");
            // No stored value gives 0; a non-numeric one throws, and the outer catch takes it and
            // skips the rest of setup.
            topScore = topScoreStr != null ? Integer.parseInt(topScoreStr) : 0;

            swishSound = new Sound("/audio/swish.wav", 1); // audio for when a move is made

            // Players who have seen the help go straight to the board; otherwise help page 0 shows
            // first.
            screenState = GameSettings.helpSeen ? SCREEN_GAME : SCREEN_HELP;

            // Also starts the game-over tap guard, though showGameOver stamps it again when that
            // screen opens.
            lastTouchTime = System.currentTimeMillis();
            Display.hasTouchEvent = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call runs at most one movement step, testing left, right, up, down in that order. Only
     * when no direction flag is set and a step has run since the last spawn does the move finish.
     * In SCREEN_GAME the loss check runs on every call, and a pending name prompt is served in any
     * state.
     */
    public final void update() {
        if (screenState == SCREEN_GAME) {
            if (TileGrid.movingLeft) {
                updateMovingLeft();
            } else if (TileGrid.movingRight) {
                updateMovingRight();
            } else if (TileGrid.movingUp) {
                updateMovingUp();
            } else if (TileGrid.movingDown) {
                updateMovingDown();
            } else if (!inputReady) {
                // The swish plays only if some tile moved or merged; a move that changes nothing
                // spawns no tile either.
                if (TileGrid.moved && GameSettings.soundOn)
                    swishSound.play(); // play it
                if (TileGrid.moved)
                    GridSetup.spawnTile(4, 4, grid);
                // Resetting both flags here ends the move; with inputReady true this block cannot
                // run again and spawn a second tile.
                TileGrid.moved = false;
                inputReady = true;
            }

            // Check if player may have lost the game
            updateGameOverCheck();
        } else if (screenState == SCREEN_GAME_OVER || screenState == SCREEN_WIN) {
            // handle keypad input to allow user to move the cursor for menu selection
            if (leftHeld) {
                // The cursor is clamped to the screen, x staying between 0 and the width minus the
                // selector width; for example, width 240 and a 20 pixel selector allow at most
                // 220.
                cursor.x -= Speed.step;
                if (cursor.x < 0) cursor.x = 0;
            } else if (rightHeld) {
                cursor.x += Speed.step;
                if (cursor.x >= Display.width - ImageBank.selector.getWidth())
                    cursor.x = Display.width - ImageBank.selector.getWidth();
            } else if (upHeld) {
                // Same clamp on the vertical axis, against the height minus the selector height.
                cursor.y -= Speed.step;
                if (cursor.y < 0) cursor.y = 0;
            } else if (downHeld) {
                cursor.y += Speed.step;
                if (cursor.y >= Display.height - ImageBank.selector.getHeight())
                    cursor.y = Display.height - ImageBank.selector.getHeight();
            }
        }

        // Served whatever the screen state; showGameOver and the name bands on the end screens set
        // the flag.
        if (awaitingName) {
            String input = GameMIDlet.instance.getUserInput("Please enter your name!");
            // The name is kept only if it is not blank and differs, ignoring case, from the
            // trimmed playerName. The input itself is not trimmed for the comparison or for
            // storage.
            if (!GameSettings.playerName.trim().equalsIgnoreCase(input) && !input.trim().equals("")) {
                // Names are cut to eight characters, so "ABCDEFGHIJ" is stored as "ABCDEFGH".
                if (input.length() > 8)
                    input = input.substring(0, 8);
                Storage.put("topName", input);
                // The top score is stored together with the new name; a lower score never
                // replaces it.
                saveTopScore();
                GameSettings.playerName = input;
            }
            // Cleared whether or not a name was accepted, so each request shows one prompt.
            awaitingName = false;
        }
    }

    /**
     * One step of a left move. Each tile that is not on a flagged cell and not in column 0 either
     * steps one cell left, when canSlideLeft approves the cell beside it, or tries to merge with
     * the tile there. Example: a row holds 2 at x=0 and 2 at x=3. If the right tile slides to x=2
     * and then to x=1, step three finds it blocked and merges it, making 4 and adding 4 to the
     * score. Step four changes nothing, so the flag drops.
     */
    private void updateMovingLeft() {
        int movement = 0;
        for (int i = 0; i < GameScreenManager.renderables.size(); i++) {
            Tile block = (Tile)GameScreenManager.renderables.get(i);
            if (!current.merged[block.position.x][block.position.y] && block.position.x > 0) {
                if (grid.canSlideLeft(block.position.x - 1, block.position.y)) {
                    block.position.x--;
                    movement++;
                    TileGrid.moved = true;
                } else {
                    // Removing a merged tile shifts later list entries down by one, so the tile
                    // after it is skipped this step; the pending merge keeps the flag set, so the
                    // next step covers that tile.
                    if (performMerge(block, -1, 0, grid, current)) {
                        TileGrid.moved = true;
                        current.pendingMerges++;
                    }
                }
            }
        }
        // The flag stays set only while a step moved some tile, which makes update call this
        // method again; a step with no movement ends the slide.
        if (movement != 0) TileGrid.movingLeft = true; else TileGrid.movingLeft = false;
        // A step that only merged still earns another step, so tiles behind a merged one can close
        // the gap it left.
        if (pendingMerges > 0) {
            pendingMerges = 0;
            TileGrid.movingLeft = true;
        }
        // Records that a step ran, which tells update to finish the move once every direction flag
        // is clear.
        inputReady = false;
    }

    /**
     * Mirror of updateMovingLeft toward column 3: it asks canSlideRight about the cell to the
     * right and merges with the tile there (deltaX +1).
     */
    private void updateMovingRight() {
        int movement = 0;
        for (int i = 0; i < GameScreenManager.renderables.size(); i++) {
            Tile block = (Tile)GameScreenManager.renderables.get(i);
            if (!current.merged[block.position.x][block.position.y] && block.position.x < 3) {
                if (grid.canSlideRight(block.position.x + 1, block.position.y)) {
                    block.position.x++;
                    movement++;
                    TileGrid.moved = true;
                } else {
                    if (performMerge(block, 1, 0, grid, current)) {
                        TileGrid.moved = true;
                        current.pendingMerges++;
                    }
                }
            }
        }
        if (movement != 0) TileGrid.movingRight = true; else TileGrid.movingRight = false;
        if (pendingMerges > 0) {
            pendingMerges = 0;
            TileGrid.movingRight = true;
        }
        inputReady = false;
    }

    /**
     * Mirror of updateMovingLeft along y toward row 0: it uses canSlideUp and merges with the tile
     * above (deltaY -1).
     */
    private void updateMovingUp() {
        int movement = 0;
        for (int i = 0; i < GameScreenManager.renderables.size(); i++) {
            Tile block = (Tile)GameScreenManager.renderables.get(i);
            if (!current.merged[block.position.x][block.position.y] && block.position.y > 0) {
                if (grid.canSlideUp(block.position.x, block.position.y - 1)) {
                    block.position.y--;
                    movement++;
                    TileGrid.moved = true;
                } else {
                    if (performMerge(block, 0, -1, grid, current)) {
                        TileGrid.moved = true;
                        current.pendingMerges++;
                    }
                }
            }
        }
        if (movement != 0) TileGrid.movingUp = true; else TileGrid.movingUp = false;
        if (pendingMerges > 0) {
            pendingMerges = 0;
            TileGrid.movingUp = true;
        }
        inputReady = false;
    }

    /**
     * Mirror of updateMovingLeft along y toward row 3: it uses canSlideDown and merges with the
     * tile below (deltaY +1).
     */
    private void updateMovingDown() {
        int movement = 0;
        for (int i = 0; i < GameScreenManager.renderables.size(); i++) {
            Tile block = (Tile)GameScreenManager.renderables.get(i);
            if (!current.merged[block.position.x][block.position.y] && block.position.y < 3) {
                if (grid.canSlideDown(block.position.x, block.position.y + 1)) {
                    block.position.y++;
                    movement++;
                    TileGrid.moved = true;
                } else {
                    if (performMerge(block, 0, 1, grid, current)) {
                        TileGrid.moved = true;
                        current.pendingMerges++;
                    }
                }
            }
        }
        if (movement != 0) TileGrid.movingDown = true; else TileGrid.movingDown = false;
        if (pendingMerges > 0) {
            pendingMerges = 0;
            TileGrid.movingDown = true;
        }
        inputReady = false;
    }

    /**
     * Merges source into the neighbour at the given offset when both hold the same value and
     * neither cell is flagged; it is called only after the slide check refused that neighbour's
     * cell. The target doubles by a left shift and the new value is scored, so two 8s give 16 and
     * add 16. The source leaves the list and the target cell is flagged against a second merge
     * this move. Returns true so the caller counts a pending merge.
     */
    private boolean performMerge(Tile source, int deltaX, int deltaY, TileGrid active, Game2048Screen screen) {
        Tile target = TileGrid.findCardAt(source.position.x + deltaX, source.position.y + deltaY);
        if (target.value == source.value && !screen.merged[target.position.x][target.position.y] && !screen.merged[source.position.x][source.position.y]) {
            target.value <<= 1;
            TileGrid.addScore(target.value);
            GameScreenManager.renderables.remove(source);
            screen.merged[target.position.x][target.position.y] = true;
            // Only an exact 2048 switches to the win screen. The current step still finishes, and
            // later values such as 4096 do not trigger it.
            if (target.value == 2048) screenState = SCREEN_WIN;
            return true;
        }
        return false;
    }

    /**
     * Counts tiles with no equal neighbour on any of the four sides, treating a grid edge as
     * having no neighbour, and flags a loss only when all 16 are counted. Example: on a full board
     * where one pair of adjacent tiles match, the count is 14, so play goes on. With fewer than 16
     * tiles the check is skipped.
     */
    private void updateGameOverCheck() {
        // the game can only be lost once the grid is filled up.
        int fullCount = 0;
        if (GameScreenManager.renderables.size() >= 16) {
            for (int t = 0; t < GameScreenManager.renderables.size(); t++) {
                Tile block = (Tile)GameScreenManager.renderables.get(t);
                if (block.position.x == 0 || TileGrid.findCardAt(block.position.x - 1, block.position.y).value != block.value)
                    if (block.position.x == 3 || TileGrid.findCardAt(block.position.x + 1, block.position.y).value != block.value)
                        if (block.position.y == 0 || TileGrid.findCardAt(block.position.x, block.position.y - 1).value != block.value)
                            if (block.position.y == 3 || TileGrid.findCardAt(block.position.x, block.position.y + 1).value != block.value)
                                fullCount++;
            }
            if (fullCount >= 16) // no tile can merge with a neighbour, set gameOver flag.
                gameOver = true;
        }
    }

    /**
     * Draws the view chosen by screenState. The help branch returns early, and the pause and
     * restart branches reuse the game branch by recursion before adding their dialog.
     */
    public final void paint(Graphics g) {
        if (screenState == SCREEN_HELP) {
            // display the help screens
            Sprite.draw(g, helpImages[helpPage], 0, 0);
            // The back button appears only after the first page; next is always shown, and moving
            // past the last page enters the game.
            if (helpPage > 0)
                Sprite.draw(g, backImage, 0, Display.height - backImage.getHeight());
            Sprite.draw(g, nextImage, Display.width - nextImage.getWidth(), Display.height - nextImage.getHeight());
            return;
        }
        if (screenState == SCREEN_GAME) {
            // draw background
            Sprite.draw(g, ImageBank.background, 0, 0);
            // The board position scales with screen height on both axes; for example, height 320
            // puts the white board at x=31, y=95.
            Sprite.draw(g, ImageBank.whiteBackground, (Display.height * 10) / 100 - 1, (Display.height * 30) / 100 - 1);
            // Tiles are drawn after both backgrounds so they sit on top.
            GameScreenManager.render(g);

            // Text is white. The score is centred on a box that starts at 10% of the width and is
            // 25% of the height wide; for example, width 240 and height 320 put its centre at 24 +
            // 40, from which half the text width is taken.
            g.setColor(0xffffff);

            // draw the text for high score and scores
            int scoreX = Display.width * 10 / 100 + (Display.height * 25 / 100) / 2
                       - GameSettings.font.getStringWidth(score + "") / 2;
            // The y position is 19% of the height plus a quarter of the box height, lifted by
            // three quarters of the font height and 4 pixels; height 320 with a 12 pixel font
            // gives 60 + 20 - 9 - 4 = 67.
            int scoreY = Display.height * 19 / 100 + (Display.height * 25 / 100) / 4
                       - GameSettings.font.getHeight() * 3 / 4 - 4;
            GameSettings.font.drawString(score + "", g, scoreX, scoreY);

            // The top score box starts at 50% of the height on the x axis and uses the same
            // centring; its y matches the score's.
            int topScoreX = Display.height * 50 / 100 + (Display.height * 25 / 100) / 2
                        - GameSettings.font.getStringWidth(topScore + "") / 2;
            int topScoreY = Display.height * 19 / 100 + (Display.height * 25 / 100) / 4
                        - GameSettings.font.getHeight() * 3 / 4 - 4;
            // topScore follows score live during play, so saveTopScore later writes the higher
            // value.
            if (score > topScore) topScore = score;
            GameSettings.font.drawString(topScore + "", g, topScoreX, topScoreY);

            Sprite.draw(g, ImageBank.restartButton, 0, Display.height - ImageBank.restartButton.getHeight());
            Sprite.draw(g, ImageBank.quitButton, Display.width - ImageBank.quitButton.getWidth(), Display.height - ImageBank.quitButton.getHeight());
        } else if (screenState == SCREEN_GAME_OVER) {
            // draw game over menu

            GameScreenManager.render(g);
            // The game-over image is drawn over the tiles, so only what it leaves uncovered shows.
            Sprite.draw(g, ImageBank.gameOverBackground, 0, 0);

            int fbScoreX = Display.width / 2
                       - GameSettings.font.getStringWidth(score + "") / 2;
            // The score sits at 48% of the height and the player name above it at 31%, both
            // centred horizontally.
            int fbScoreY = Display.height * 48 / 100;
            GameSettings.font.drawString(score + "", g, fbScoreX, fbScoreY);

            int nameX = Display.width / 2
                       - GameSettings.font.getStringWidth(GameSettings.playerName) / 2;
            int nameY = Display.height * 31 / 100;
            GameSettings.font.drawString(GameSettings.playerName, g, nameX, nameY);

            // The selector appears only when the device reports no touch support; keyPressed then
            // moves it and selects through pointerPressed.
            if (!GameMIDlet.instance.isTouchSupported())
                Sprite.draw(g, ImageBank.selector, cursor.x, cursor.y);
        } else if (screenState == SCREEN_PAUSE_MENU) {
            // draw pause menu
            screenState = SCREEN_GAME;
            // screenState is switched to SCREEN_GAME for this recursive call so the board paints
            // underneath, then restored; without the restore the dialog would quietly close.
            paint(g); // draw the game in background
            screenState = SCREEN_PAUSE_MENU;  // reset back screen state variable

            Sprite.draw(g, ImageBank.dialogBox, 0, 0);

            // Yes starts at 15% of the height from the left and no ends at 65% of the height, both
            // 58% of the height down; height 320 puts yes at (48, 185).
            Sprite.draw(g, ImageBank.yesButton,
                (Display.height * 15) / 100, (Display.height * 58) / 100);

            Sprite.draw(g, ImageBank.noButton,
                ((Display.height * 65) / 100) - ImageBank.noButton.getWidth(),
                (Display.height * 58) / 100);
        } else if (screenState == SCREEN_RESTART_MENU) {
            // draw restart menu
            screenState = SCREEN_GAME;
            paint(g); // draw the game in background
            screenState = SCREEN_RESTART_MENU;  // reset back screen state variable

            Sprite.draw(g, ImageBank.restartDialog, 0, 0);

            Sprite.draw(g, ImageBank.yesButton,
                (Display.height * 15) / 100, (Display.height * 58) / 100);

            Sprite.draw(g, ImageBank.noButton,
                ((Display.height * 65) / 100) - ImageBank.noButton.getWidth(),
                (Display.height * 58) / 100);
        } else if (screenState == SCREEN_WIN) {
            // draw win menu
            GameScreenManager.render(g);
            Sprite.draw(g, ImageBank.winBackground, 0, 0);

            int fbScoreX = Display.width / 2
                       - GameSettings.font.getStringWidth(score + "") / 2;
            // The win layout takes its y positions from the width, not the height: 24% and 30% of
            // the width, so width 240 gives 57 and 72.
            int fbScoreY = Display.width * 48 / 200;
            GameSettings.font.drawString(score + "", g, fbScoreX, fbScoreY);

            int nameX = Display.width / 2
                       - GameSettings.font.getStringWidth(GameSettings.playerName) / 2;
            int nameY = (Display.width * 30) / 100;
            GameSettings.font.drawString(GameSettings.playerName, g, nameX, nameY);

            // Unlike the game-over view, the selector is drawn here whether or not touch is
            // supported.
            Sprite.draw(g, ImageBank.selector, cursor.x, cursor.y);
        }
    }

    /**
     * Key codes come in pairs for each action, and the flags they set give 116/107 left, 114/105
     * up, 117/109 right and 115/111 down. In play a recorded loss is checked first, so once the
     * board locks, any key opens the game-over screen. Direction keys clear the merge flags before
     * setting their flag, so update starts a fresh move.
     */
    public final void keyPressed(int key) {
        if (screenState == SCREEN_GAME) {
            if (gameOver) {
                showGameOver();
                return;
            }

            if (key == 116 || key == 107) {
                clearMerged();
                TileGrid.movingLeft = true;
                // This only clears the moved flag when sound is on, so with sound off the flag
                // is left to update, which clears it once each move ends.
                if (GameSettings.soundOn && TileGrid.moved)
                    TileGrid.moved = false;
            } else if (key == 114 || key == 105) {
                clearMerged();
                TileGrid.movingUp = true;
                if (GameSettings.soundOn && TileGrid.moved)
                    TileGrid.moved = false;
            } else if (key == 117 || key == 109) {
                clearMerged();
                TileGrid.movingRight = true;
                if (GameSettings.soundOn && TileGrid.moved)
                    TileGrid.moved = false;
            } else if (key == 115 || key == 111) {
                clearMerged();
                TileGrid.movingDown = true;
                if (GameSettings.soundOn && TileGrid.moved)
                    TileGrid.moved = false;
            } else if (key == 102) {
                // From play, 102 and 101 open the pause and restart dialogs; in those dialogs 102
                // returns to play and 101 confirms.
                if (GameSettings.soundOn)
                    GameSettings.soundPlayer.play();
                screenState = SCREEN_PAUSE_MENU;
            } else if (key == 101) {
                if (GameSettings.soundOn)
                    GameSettings.soundPlayer.play();
                screenState = SCREEN_RESTART_MENU;
            }
        } else if (screenState == SCREEN_RESTART_MENU) {
            if (key == 102) {
                if (GameSettings.soundOn)
                    GameSettings.soundPlayer.play();
                screenState = SCREEN_GAME;
            } else if (key == 101) {
                if (GameSettings.soundOn)
                    GameSettings.soundPlayer.play();
                restartGame();
            }
        } else if (screenState == SCREEN_PAUSE_MENU) {
            if (key == 102) {
                if (GameSettings.soundOn)
                    GameSettings.soundPlayer.play();
                screenState = SCREEN_GAME;
            } else if (key == 101) {
                if (GameSettings.soundOn)
                    GameSettings.soundPlayer.play();
                // Confirming from pause saves the game through hide before switching to screen 22.
                hide();
                GameSettings.setScreen(22);
            }
        } else if (screenState == SCREEN_GAME_OVER || screenState == SCREEN_WIN) {
            // On the end screens the direction keys only set the cursor moving; keyReleased stops
            // it.
            if (key == 107 || key == 116) leftHeld = true; // left
            else if (key == 109 || key == 117) rightHeld = true; // right
            else if (key == 105 || key == 114) upHeld = true; // up
            else if (key == 111 || key == 115) downHeld = true; // down
            else if (key == 110 || key == 103) {
                // Selecting replays a tap at the cursor's top-left corner, so it hits the same
                // bands as touch, including the 2000 ms guard on the game-over screen.
                pointerPressed(cursor.x, cursor.y); // select
            }
        } else if (screenState == SCREEN_HELP) {
            // 102 moves forward and 101 moves back through the help pages; any key in help marks
            // it as seen, so later constructions skip it.
            if (key == 102) {
                if (GameSettings.soundOn) GameSettings.soundPlayer.play();
                helpPage++;
                if (helpPage > 2) screenState = SCREEN_GAME;
            } else if (key == 101) {
                // The click sound is skipped on page 0, where back changes nothing.
                if (GameSettings.soundOn && helpPage != 0) GameSettings.soundPlayer.play();
                helpPage--;
                if (helpPage < 0) helpPage = 0;
            }
            GameSettings.helpSeen = true;
        }
    }

    /**
     * Releases are handled in every state, so a key let go after the screen changes still clears
     * its held flag.
     */
    public final void keyReleased(int key) {
        // stop cursor movement when no key is being pressed for menu selection
        if (key == 107 || key == 116) {
            leftHeld = false;
        }
        else if (key == 109 || key == 117) {
            rightHeld = false;
        }
        else if (key == 105 || key == 114) {
            upHeld = false;
        }
        else if (key == 111 || key == 115) {
            downHeld = false;
        }
    }

    /**
     * Hit boxes are mostly percentages of Display.height, on the x axis too. Taps during
     * SCREEN_INITIAL are dropped.
     */
    public final void pointerPressed(int x, int y) {
        if (screenState == SCREEN_INITIAL) return;

        if (screenState == SCREEN_HELP) {
            // The touch areas are half again as large as the button images, measured from the
            // bottom corners.
            if (x > Display.width - nextImage.getWidth() * 3 / 2 && x < Display.width
                && y > Display.height - nextImage.getHeight() * 3 / 2 && y < Display.height) {
                if (GameSettings.soundOn) GameSettings.soundPlayer.play();
                helpPage++;
                if (helpPage > 2) screenState = SCREEN_GAME;
            } else if (x > 0 && x < backImage.getWidth() * 3 / 2
                    && y > Display.height - backImage.getHeight() * 3 / 2 && y < Display.height) {
                if (GameSettings.soundOn && helpPage != 0) GameSettings.soundPlayer.play();
                helpPage--;
                if (helpPage < 0) helpPage = 0;
            }
            GameSettings.helpSeen = true;
        } else if (screenState == SCREEN_GAME_OVER) {
            long current_time = System.currentTimeMillis();
            long elapsed = current_time - lastTouchTime;
            // Taps within 2000 ms of showGameOver are ignored, so a tap 1500 ms after the screen
            // opened does nothing.
            if (elapsed < 2000L) return;

            // Three stacked bands share the column from 28% to 50% of the height: 67-73% posts the
            // score, 75-83% restarts and 87-94% switches to screen 22. At height 320 the column
            // spans x 89..160 and the first band y 214..233.
            if (x > (Display.height * 28) / 100 && x < (Display.height * 50) / 100) {
                if (y > (Display.height * 67) / 100 && y < (Display.height * 73) / 100) {
                    System.out.println("Facebook");
                    if (GameSettings.soundOn)
                        GameSettings.soundPlayer.play();
                    // Hands the score to PlatformUtil.postScore together with a fixed address.
                    PlatformUtil.postScore(
                        score,
                        "http://games.example/fbPost/game2048_score_feed.php"
                    );
                }
                if (y > (Display.height * 75) / 100 && y < (Display.height * 83) / 100) {
                    if (GameSettings.soundOn)
                        GameSettings.soundPlayer.play();
                    restartGame();
                }
                if (y > (Display.height * 87) / 100 && y < (Display.height * 94) / 100) {
                    if (GameSettings.soundOn)
                        GameSettings.soundPlayer.play();
                    GameSettings.setScreen(22);
                }
            }

            // A tap on the name line, at 30-40% of the height, only sets awaitingName; update
            // shows the prompt on its next call.
            if (x > (Display.height * 20) / 100 && x < (Display.height * 55) / 100) {
                if (y > (Display.height * 30) / 100 && y < (Display.height * 40) / 100) {
                    awaitingName = true;
                }
            }

            // On game over the 55-63% band leads to screen 23; on the win screen the same band
            // resumes play instead.
            if (x > (Display.height * 20) / 100 && x < (Display.height * 55) / 100) {
                if (y > (Display.height * 55) / 100 && y < (Display.height * 63) / 100) {
                    if (GameSettings.soundOn)
                        GameSettings.soundPlayer.play();
                    GameSettings.setScreen(23);
                }
            }
        } else if (screenState == SCREEN_GAME) {
            // The restart and quit areas reach twice the button height above the bottom edge,
            // taller than the drawn images; each branch returns right after changing state.
            if (x > 0 && x < ImageBank.restartButton.getWidth() &&
                y > Display.height - (ImageBank.restartButton.getHeight() << 1) && y < Display.height) {
                if (GameSettings.soundOn)
                    GameSettings.soundPlayer.play();
                screenState = SCREEN_RESTART_MENU;
                return;
            } else if (x > Display.width - ImageBank.quitButton.getWidth()
                    && x < Display.width && y > Display.height - (ImageBank.quitButton.getHeight() << 1)
                    && y < Display.height) {
                if (GameSettings.soundOn)
                    GameSettings.soundPlayer.play();
                // In play the quit button opens the pause dialog rather than leaving directly.
                screenState = SCREEN_PAUSE_MENU;
                return;
            }
        } else if (screenState == SCREEN_PAUSE_MENU) {
            // Yes saves through hide and then switches to screen 22.
            if (x > Display.height * 10 / 100 && x < Display.height * 15 / 100 + (ImageBank.yesButton.getWidth() << 1)
                    && y > Display.height * 55 / 100 && y < Display.height * 58 / 100 + (ImageBank.yesButton.getHeight() << 1)) {
                hide();
                GameSettings.setScreen(22);
            } else if (x > Display.height * 63 / 100 - (ImageBank.noButton.getWidth())
                    && x < Display.height * 65 / 100 << 1 && y > Display.height * 55 / 100
                    && y < Display.height * 58 / 100 + (ImageBank.noButton.getHeight() << 1)) {
                if (GameSettings.soundOn)
                    GameSettings.soundPlayer.play();
                screenState = SCREEN_GAME;
            }
        } else if (screenState == SCREEN_RESTART_MENU) {
            if (x > Display.height * 10 / 100 && x < Display.height * 15 / 100 + (ImageBank.yesButton.getWidth() << 1)
                    && y > Display.height * 55 / 100 && y < Display.height * 58 / 100 + (ImageBank.yesButton.getHeight() << 1)) {
                if (GameSettings.soundOn)
                    GameSettings.soundPlayer.play();
                // Confirming a restart keeps the top score through restartGame before the board is
                // rebuilt.
                restartGame();
            } else if (x > Display.height * 63 / 100 - (ImageBank.noButton.getWidth() << 1)
                    && x < Display.height * 65 / 100 && y > Display.height * 55 / 100
                    && y < Display.height * 58 / 100 + (ImageBank.noButton.getHeight() << 1)) {
                if (GameSettings.soundOn)
                    GameSettings.soundPlayer.play();
                screenState = SCREEN_GAME;
            }
        } else if (screenState == SCREEN_WIN) {
            // The same bands as on the game-over screen, but without the 2000 ms guard.
            if (x > (Display.height * 28) / 100 && x < (Display.height * 50) / 100) {
                if (y > (Display.height * 67) / 100 && y < (Display.height * 73) / 100) {
                    if (GameSettings.soundOn)
                        GameSettings.soundPlayer.play();
                    PlatformUtil.postScore(
                        score,
                        "http://games.example/fbPost/game2048_score_feed.php"
                    );
                }
                if (y > (Display.height * 75) / 100 && y < (Display.height * 83) / 100) {
                    if (GameSettings.soundOn)
                        GameSettings.soundPlayer.play();
                    restartGame();
                }
                if (y > (Display.height * 87) / 100 && y < (Display.height * 94) / 100) {
                    if (GameSettings.soundOn)
                        GameSettings.soundPlayer.play();
                    GameSettings.setScreen(22);
                }
            }

            if (x > (Display.height * 20) / 100 && x < (Display.height * 55) / 100) {
                if (y > (Display.height * 30) / 100 && y < (Display.height * 40) / 100) {
                    awaitingName = true;
                }
            }

            if (x > (Display.height * 20) / 100 && x < (Display.height * 55) / 100) {
                if (y > (Display.height * 55) / 100 && y < (Display.height * 63) / 100) {
                    if (GameSettings.soundOn)
                        GameSettings.soundPlayer.play();
                    // Resuming play after a win keeps the board and the score; producing another
                    // exact 2048 tile would show this screen again.
                    screenState = SCREEN_GAME;
                }
            }
        }
    }

    public final void pointerReleased() {}

    public final void pointerDragged(int x, int y) {}

    /**
     * Back toggles between play and the pause dialog and closes the restart dialog; the game-over
     * and win screens ignore it.
     */
    public final void onBackPressed() {
        if (screenState == SCREEN_INITIAL || screenState == SCREEN_HELP) return;

        if (screenState == SCREEN_GAME) {
            screenState = SCREEN_PAUSE_MENU;
        } else if (screenState == SCREEN_PAUSE_MENU) {
            screenState = SCREEN_GAME;
        } else if (screenState == SCREEN_RESTART_MENU) {
            screenState = SCREEN_GAME;
        }
    }


    /**
     * Codes 118 to 121 are a second set of direction inputs, ignored before setup finishes and
     * during help. As in keyPressed, a recorded loss makes any key open the game-over screen.
     */
    public final void handleGameKey(int key) {
        if (screenState == SCREEN_INITIAL || screenState == SCREEN_HELP) {
            return;
        }

        if (gameOver) {
            showGameOver();
            return;
        }

        // handle the directional input codes
        if (key == 118) {
            // move left
            clearMerged();
            TileGrid.movingLeft = true;
            if (GameSettings.soundOn && TileGrid.moved)
                TileGrid.moved = false;
        } else if (key == 119) {
            // move right
            clearMerged();
            TileGrid.movingRight = true;
            if (GameSettings.soundOn && TileGrid.moved)
                TileGrid.moved = false;
        } else if (key == 121) {
            // move down
            clearMerged();
            TileGrid.movingDown = true;
            if (GameSettings.soundOn && TileGrid.moved)
                TileGrid.moved = false;
        } else if (key == 120) {
            // move up
            clearMerged();
            TileGrid.movingUp = true;
            if (GameSettings.soundOn && TileGrid.moved)
                TileGrid.moved = false;
        }
    }

    /**
     * Opens the loss screen and restarts the tap guard. The name prompt is queued only when the
     * stored top name is exactly "Player"; the top score is saved either way.
     */
    private void showGameOver() {
        screenState = SCREEN_GAME_OVER;
        lastTouchTime = System.currentTimeMillis();

        if (Storage.get("topName") != null && Storage.get("topName").equals("Player"))
            awaitingName = true;
        else
            awaitingName = false;
        saveTopScore();
    }

    /**
     * Saving is left to TileGrid.saveGame; both confirm paths of the pause dialog call this before
     * switching screens.
     */
    public final void hide() {
        TileGrid.saveGame();
    }

    /**
     * Frees this screen's resources: it empties the shared tile list, unloads and nulls the swish
     * sound and drops the ImageBank sprites, then shows an ad. update must not finish a move with
     * sound on after this, as swishSound is then null.
     */
    public final void release() {
        GameScreenManager.renderables.clear();
        swishSound.unloadSound();
        swishSound = null;
        ImageBank.whiteBackground = null;
        ImageBank.background = null;
        ImageBank.gameOverBackground = null;
        ImageBank.winBackground = null;
        ImageBank.dialogBox = null;
        ImageBank.restartDialog = null;
        ImageBank.yesButton = null;
        ImageBank.noButton = null;
        ImageBank.restartButton = null;
        ImageBank.quitButton = null;
        ImageBank.tile2 = null;
        ImageBank.tile4 = null;
        ImageBank.tile8 = null;
        ImageBank.tile16 = null;
        ImageBank.tile32 = null;
        ImageBank.tile64 = null;
        ImageBank.tile128 = null;
        ImageBank.tile256 = null;
        ImageBank.tile512 = null;
        ImageBank.tile1024 = null;
        ImageBank.tile2048 = null;
        ImageBank.tileAbove2048 = null;
        GameMIDlet.instance.showAd();
    }

    /**
     * Saves the top score before score is zeroed, so the finished game still counts. merged is
     * left as it is, since the next move clears it.
     */
    private void restartGame() {
        saveTopScore();
        GameScreenManager.renderables.clear();
        score = 0;
        screenState = SCREEN_GAME;
        GridSetup.createGrid(4, 4, grid);
        gameOver = false;
    }

    /**
     * Resets all 16 cell flags; it runs before each direction flag is set, so the new move starts
     * with every cell open to merging.
     */
    private void clearMerged() {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                merged[j][i] = false;
            }
        }
    }

    /**
     * With no stored top score the current score is taken outright; otherwise the higher of
     * topScore and score is kept, so 500 and 320 keep 500. The result is always written back as
     * text.
     */
    private void saveTopScore() {
        if (Storage.get("topScore") == null) {
            topScore = score;
        } else if (topScore <= score) {
            topScore = score;
        }
        Storage.put("topScore", topScore + "");
    }
}
