package unnamed;

import com.taltavik.platform.Sprite;

/**
 * Holds a sprite, a value and an index, with package access.
 */
final class CardCell
{
    Sprite icon;
    int value;
    int index;
}
