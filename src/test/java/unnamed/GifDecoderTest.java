package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The GIF decoder on damaged and successive streams of 1x1 pixel. */
public class GifDecoderTest {

    /** "GIF89a", 1 by 1, then a global table of two colours: red, blue. */
    private static final String RED_AND_BLUE = "47494638396101000100" + "800000" + "ff00000000ff";

    /** The same screen without a global table. */
    private static final String NO_TABLE = "47494638396101000100" + "000000";

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    private static DataInputStream gif(final String hex) {
        final byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new DataInputStream(new ByteArrayInputStream(bytes));
    }

    /**
     * A control extension (packed 04: drawn over; 05: colour 0 transparent too), one pixel of
     * colour 0, the trailer.
     */
    private static String frame(final String packed) {
        return "21f904" + packed + "00000000" + "2c000000000100010000" + "02024401003b";
    }

    private static int firstPixel(final GifDecoder decoder) {
        final int[] pixel = new int[1];
        decoder.getFirstFrame().getRGB(pixel, 0, 1, 0, 0, 1, 1);
        return pixel[0];
    }

    @Test
    public void aStreamCutShortOrWithoutAColourTableIsAnError() {
        final GifDecoder decoder = new GifDecoder();
        assertEquals(1, decoder.read(gif(RED_AND_BLUE.substring(0, 34))));
        assertEquals(1, decoder.read(gif(NO_TABLE + frame("05"))));
    }

    @Test
    public void aSecondStreamStartsOnABlankCanvas() {
        final GifDecoder decoder = new GifDecoder();
        assertEquals(0, decoder.read(gif(RED_AND_BLUE + frame("04"))));
        assertEquals(0xffff0000, firstPixel(decoder));
        assertEquals(0, decoder.read(gif(RED_AND_BLUE + frame("05"))));
        assertEquals(0xffffffff, firstPixel(decoder));
    }
}
