package unnamed;

import com.taltavik.platform.Sprite;

import javax.microedition.lcdui.Graphics;

/**
 * One numbered tile on the 4x4 board. Its position is in cell units and becomes pixels only at
 * render time.
 */
final class Tile extends Renderable
{
    private Sprite icon;
    public int value;
    
    Tile(final int n, final int n2, final int value) {
        this.position = new Cursor(n, n2);
        this.position.x = n;
        this.position.y = n2;
        new Cursor(this.position.x, this.position.y);
        this.value = value;
    }


    /**
     * The cell size comes from the sprite width on both axes, so tile sprites must be square. The
     * board origin is 10% and 30% of Display.height; e.g. with height 320, a 60 px sprite and cell
     * (1,2): x = 60+32 = 92, y = 120+96 = 216.
     */
    public final void render(final Graphics graphics) {
        Sprite sprite = null;
        switch (this.value) {
        case 2: {
            sprite = ImageBank.tile2;
            break;
        }
        case 4: {
            sprite = ImageBank.tile4;
            break;
        }
        case 8: {
            sprite = ImageBank.tile8;
            break;
        }
        case 16: {
            sprite = ImageBank.tile16;
            break;
        }
        case 32: {
            sprite = ImageBank.tile32;
            break;
        }
        case 64: {
            sprite = ImageBank.tile64;
            break;
        }
        case 128: {
            sprite = ImageBank.tile128;
            break;
        }
        case 256: {
            sprite = ImageBank.tile256;
            break;
        }
        case 512: {
            sprite = ImageBank.tile512;
            break;
        }
        case 1024: {
            sprite = ImageBank.tile1024;
            break;
        }
        case 2048: {
            sprite = ImageBank.tile2048;
            break;
        }
        // Every value above 2048 shares one sprite, and the number drawn on top tells them apart.
        case 4096: 
        case 8192: 
        case 16384: 
        case 32768: 
        case 65536: {
            sprite = ImageBank.tileAbove2048;
            break;
        }
        }
        this.icon = sprite;
        Sprite.draw(graphics, this.icon, this.position.x * this.icon.getWidth() + Display.height * 10 / 100, this.position.y * this.icon.getWidth() + Display.height * 30 / 100);
        BitmapFont bitmapFont = null;
        // The font is picked by the number of digits in the value, so the text fits the tile.
        switch (this.value) {
        case 2: 
        case 4: 
        case 8: {
            bitmapFont = GameSettings.oneDigitFont;
            break;
        }
        case 16: 
        case 32: 
        case 64: {
            bitmapFont = GameSettings.twoDigitFont;
            break;
        }
        case 128: 
        case 256: 
        case 512: {
            bitmapFont = GameSettings.threeDigitFont;
            break;
        }
        case 1024: 
        case 2048: 
        case 4096: 
        case 8192: {
            bitmapFont = GameSettings.fourDigitFont;
            break;
        }
        case 16384: 
        case 32768: 
        case 65536: {
            bitmapFont = GameSettings.fiveDigitFont;
            break;
        }
        }
        final BitmapFont bitmapFont2 = bitmapFont;
        // The text is centred horizontally on the tile. Vertically it uses a 31% origin and a 5 px
        // lift instead of the sprite's 30% origin.
        final int n = this.position.x * this.icon.getWidth() + Display.height * 10 / 100 + this.icon.getWidth() / 2 - bitmapFont2.getStringWidth(new StringBuffer().append(this.value).append("").toString()) / 2;
        final int b = this.position.y;
        final Sprite r = this.icon;
        final int n2 = b * r.getHeight() + Display.height * 31 / 100 + r.getWidth() / 2 - bitmapFont2.getHeight() / 2 - 5;
        bitmapFont2.drawString(new StringBuffer().append(this.value).append("").toString(), graphics, n, n2);
    }
}
