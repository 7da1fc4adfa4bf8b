/*
 * Scrolls credits and about text upward over a fixed background: update decreases scrollY by
 * scrollSpeed per call unless a drag is active and returns it to the bottom edge once the text has
 * passed the top, while paint draws the logo and both line lists relative to scrollY. A press
 * anchors a drag, drags shift scrollY, and a release resumes automatic scrolling. Key code 102,
 * the back action and a tap near the bottom-right back icon all switch to screen 22.
 */
package unnamed;

import com.taltavik.platform.Sprite;

import javax.microedition.lcdui.Graphics;

final class CreditsScreen extends GameScreen
{
    private Sprite background;
    /**
     * Y of the logo and of the first row of both line lists; it starts at the bottom edge of the
     * display.
     */
    private int scrollY;
    private int lastPointerY;
    /**
     * Pixels moved up per update while no drag is active.
     */
    private int scrollSpeed;
    private boolean dragging;
    /**
     * Largest offset from lastPointerY seen since the drag anchor was last reset.
     */
    private int dragDistance;
    private Sprite backIcon;
    private int itemY;
    private Sprite[] logoIcons;
    private BitmapFont creditsFont;
    private BitmapFont textFont;
    private String[][] creditsLines;
    private String[][] aboutLines;
    
    public CreditsScreen() {
        this.scrollY = 0;
        this.scrollSpeed = 1;
        this.dragging = false;
        this.dragDistance = 0;
        this.logoIcons = new Sprite[1];
        // Both lists are drawn from the same starting Y, so blank entries in one list leave space
        // for text in the other.
        this.creditsLines = new String[][] { { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "2048" }, { "" }, { "" }, { "" }, { "Copyright 2014" }, { "Example Studio" }, { "" }, { "" }, { "Info and Support" }, { "" }, { "" }, { "" }, { "Privacy Policy" }, { "" }, { "" }, { "Disclaimer" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "Credits" }, { "" }, { "Project Lead" }, { "" }, { "" }, { "" }, { "Programmer" }, { "" }, { "" }, { "" }, { "Artist" }, { "" }, { "" }, { "" }, { "" }, { "Quality Assurance" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "Thank you" } };
        this.aboutLines = new String[][] { { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "Version 1.0.0" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "studio.example" }, { "support@studio" }, { ".example" }, { "" }, { "games.example/privacy" }, { "" }, { "" }, { "This software is" }, { "without warranty of" }, { "any kind. Please" }, { "visit our website" }, { "for more details." }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "Alex Moreau" }, { "" }, { "" }, { "" }, { "Jordan Blake" }, { "" }, { "" }, { "" }, { "Casey Lane" }, { "Jordan Blake" }, { "" }, { "" }, { "" }, { "Casey Lane" } };
        this.creditsFont = GameSettings.creditsTitleFont;
        this.textFont = GameSettings.creditsTextFont;
        this.scrollY = Display.height;
        this.background = new Sprite("/images/backgrounds/defaultBg.png");
        this.logoIcons[0] = new Sprite("/images/menu_items/company_logo.png");
        this.backIcon = new Sprite("/images/menu_items/back.png");
    }
    
    @Override
	public final void update() {
        if (!this.dragging) {
            this.scrollY -= this.scrollSpeed;
        }
        // The wrap point is (credits + about lines) × creditsFont height above the top; e.g. 100
        // lines at 10 px wrap at scrollY −1000.
        if (this.scrollY <= -((this.creditsLines.length + this.aboutLines.length) * this.creditsFont.getHeight())) {
            this.scrollY = Display.height;
        }
    }
    
    @Override
	public final void paint(final Graphics graphics) {
        Sprite.draw(graphics, this.background, 0, 0);
        Sprite.draw(graphics, this.logoIcons[0], Display.width / 2 - this.logoIcons[0].getWidth() / 2, this.scrollY);
        for (int i = 0; i < this.creditsLines.length; ++i) {
            // Row i sits 1.5 font heights per row below scrollY, rounded down: with a 10 px font,
            // row 4 is 60 px below scrollY.
            this.itemY = i * (this.creditsFont.getHeight() * 3 / 2) + this.scrollY;
            this.creditsFont.drawString(this.creditsLines[i][0].toUpperCase(), graphics, Display.width / 2 - this.creditsFont.getStringWidth(this.creditsLines[i][0].toUpperCase()) / 2, this.itemY);
        }
        for (int j = 0; j < this.aboutLines.length; ++j) {
            final int lineY = j * (this.textFont.getHeight() * 3 / 2) + this.scrollY;
            this.textFont.drawString(this.aboutLines[j][0].toUpperCase(), graphics, Display.width / 2 - this.textFont.getStringWidth(this.aboutLines[j][0].toUpperCase()) / 2, lineY);
        }
        Sprite.draw(graphics, this.backIcon, Display.width - this.backIcon.getWidth(), Display.height - this.backIcon.getHeight());
    }
    
    @Override
	public final void keyPressed(final int keyCode) {
        if (keyCode == 102) {
            GameSettings.setScreen(22);
        }
    }
    
    @Override
	public final void keyReleased(final int keyCode) {
    }

    @Override
	public final void pointerPressed(final int x, final int y) {
        // The hit area reaches twice the back icon's width and height in from the bottom-right
        // corner, so it is larger than the icon itself.
        if (x > Display.width - (this.backIcon.getWidth() << 1) && x < Display.width && y > Display.height - (this.backIcon.getHeight() << 1) && y < Display.height) {
            if (GameSettings.soundOn) {
                GameSettings.soundPlayer.play();
            }
            GameSettings.setScreen(22);
        }
        // Every press, even one that has just switched screens, anchors a drag at y.
        this.lastPointerY = y;
        this.dragging = true;
        this.dragDistance = 0;
    }

    @Override
	public final void handleGameKey(final int keyCode) {
    }

    @Override
	public final void pointerReleased() {
        this.dragging = false;
    }
    
    @Override
	public final void pointerDragged(final int x, final int y) {
        // Each event adds the whole offset from the anchor divided by twice the text font height,
        // truncated; with a 10 px font, moves of 30 then 60 px from the anchor add 1 then 3.
        this.scrollY += (y - this.lastPointerY) / (this.textFont.getHeight() << 1);
        // The anchor moves to y only when the offset stops growing, so a steady drag keeps adding
        // larger steps until it pauses or turns back.
        if (Math.abs(y - this.lastPointerY) > this.dragDistance) {
            this.dragDistance = Math.abs(y - this.lastPointerY);
        }
        else {
            this.lastPointerY = y;
            this.dragDistance = 0;
        }
    }

    @Override
	public final void hide() {
    }

    @Override
	public final void release() {
        // Fonts are left in place; only the sprites are dropped.
        this.logoIcons[0] = this.backIcon = null;
        this.background = null;
    }
    
    @Override
    public final void onBackPressed() {
        GameSettings.setScreen(22);
    }
}
