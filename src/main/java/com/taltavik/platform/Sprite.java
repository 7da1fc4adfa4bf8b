package com.taltavik.platform;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image loaded from a bundled PNG resource, drawn by its top-left corner.
 */
public class Sprite {

    private final Image image;

    /**
     * Loads the resource at path, e.g. "/images/selector.png". A missing or unreadable resource
     * throws, since no screen can be drawn without its images.
     */
    public Sprite(final String path) {
        try {
            this.image = Image.createImage(path);
        } catch (IOException ex) {
            throw new IllegalArgumentException(new StringBuffer().append("errorImageLoad->Sprite:").append(path).append(' ').append(ex).toString());
        }
    }

    private Sprite(final Image image) {
        this.image = image;
    }

    public final int getWidth() {
        return this.image.getWidth();
    }

    public final int getHeight() {
        return this.image.getHeight();
    }

    public static void draw(final Graphics g, final Sprite sprite, final int x, final int y) {
        g.drawImage(sprite.image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The w by h part of the sprite whose top-left corner is at (x, y), e.g. one glyph of a font
     * sheet.
     */
    public static Sprite createSubBitmap(final Sprite sprite, final int x, final int y, final int w, final int h) {
        return new Sprite(Image.createImage(sprite.image, x, y, w, h, javax.microedition.lcdui.game.Sprite.TRANS_NONE));
    }

    public static void fillRect(final Graphics g, final int x, final int y, final int w, final int h, final int red, final int green, final int blue) {
        g.setColor(red, green, blue);
        g.fillRect(x, y, w, h);
    }
}
