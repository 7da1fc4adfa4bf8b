package unnamed;

import com.taltavik.platform.Sprite;

/**
 * One character of a BitmapFont: its image, how far the pen moves after it and its vertical
 * offset, with package access.
 */
final class Glyph
{
    Sprite image;
    int advance;
    int yOffset;
}
