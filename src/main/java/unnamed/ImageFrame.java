package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Pairs a frame's image with its delay in milliseconds.
 */
final class ImageFrame
{
    public Image image;
    public int delay;
    
    public ImageFrame(final Image image, final int delay) {
        this.image = image;
        this.delay = delay;
    }
}
