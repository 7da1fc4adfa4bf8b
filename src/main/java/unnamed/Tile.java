/*
 * Draws one board tile: render picks a sprite, and a font sized to the digit count, from value,
 * places the sprite by grid cell plus a fixed board offset, and centres the number on it.
 */
package unnamed;

import com.taltavik.platform.Sprite;

import javax.microedition.lcdui.Graphics;

final class Tile extends Renderable
{
    private Sprite icon;
    /**
     * render has a sprite and a font only for powers of two from 2 to 65536; values above 2048
     * share one sprite.
     */
    public int value;
    
    Tile(final int x, final int y, final int value) {
        // Grid cell, not pixels: render multiplies it by the sprite width.
        this.position = new Cursor(x, y);
        this.value = value;
    }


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
        // Cell (2, 1) with 60 px sprites on a 320 px tall display draws at x 2×60+32 = 152, y
        // 60+96 = 156.
        Sprite.draw(graphics, this.icon, this.position.x * this.icon.getWidth() + Display.height * 10 / 100, this.position.y * this.icon.getWidth() + Display.height * 30 / 100);
        BitmapFont bitmapFont = null;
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
        // The text is centred on the sprite horizontally; vertically it uses a 31% offset, half
        // the sprite width, minus half the font height and 5 px.
        final int textX = this.position.x * this.icon.getWidth() + Display.height * 10 / 100 + this.icon.getWidth() / 2 - bitmapFont.getStringWidth(new StringBuffer().append(this.value).append("").toString()) / 2;
        final int textY = this.position.y * this.icon.getHeight() + Display.height * 31 / 100 + this.icon.getWidth() / 2 - bitmapFont.getHeight() / 2 - 5;
        // The number is drawn as its decimal string, after the sprite so it appears on top.
        bitmapFont.drawString(new StringBuffer().append(this.value).append("").toString(), graphics, textX, textY);
    }
}
