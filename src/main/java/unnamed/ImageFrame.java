package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Pairs an image with the index of its frame.
 */
final class ImageFrame
{
    public Image image;
    public int frameIndex;
    
    public ImageFrame(final Image image, final int frameIndex) {
        this.image = image;
        this.frameIndex = frameIndex;
    }
}
