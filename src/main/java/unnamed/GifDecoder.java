/*
 * Decodes a GIF stream into a list of fully composited frames held in memory. read() parses the
 * header and logical screen descriptor, then readContents() dispatches on each block introducer:
 * graphic control extensions set disposal, transparency and delay state, which the next image
 * descriptor uses. readImage() LZW-decodes the indices with decodeImageData(), and renderFrame()
 * paints them over the previous canvas according to the previous frame's disposal method. Each
 * result is stored with its delay as an ImageFrame, so callers only use getFrame, getFrameCount
 * and getFrameDelay after read() has returned 0.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

final class GifDecoder {

    private DataInputStream input;

    /**
     * 0 means no error, 1 means malformed or truncated data or an I/O failure, 2 means read() got
     * a null stream; every parsing loop stops once this is non-zero.
     */
    private int status;
    private int width;
    private int height;

    private boolean hasGlobalColorTable;
    private int globalColorTableSize;

    /**
     * Tables built by readColorTable always have 256 entries, so any byte index is in range;
     * entries past the declared size are 0 and are drawn as transparent.
     */
    private int[] globalColorTable;

    private int[] localColorTable;

    /**
     * Points at either the global or the local table for the frame being decoded; readImage
     * temporarily zeroes its transparent entry, so this may alias and modify the global table.
     */
    private int[] activeColorTable;

    private int bgColorIndex;
    private int bgColor;
    private int prevBgColor;
    private boolean hasLocalColorTable;
    private boolean interlaced;
    private int localColorTableSize;

    private int frameLeft;
    private int frameTop;
    private int frameWidth;
    private int frameHeight;

    /**
     * Rectangle of the last decoded frame, cleared to the background when that frame's disposal
     * was 2.
     */
    private int restoreLeft;
    private int restoreTop;
    private int restoreWidth;
    private int restoreHeight;
    /**
     * Static, so these canvases are shared by every decoder instance; previousImage is the base
     * the next frame is drawn on.
     */
    private static Image frameImage;
    private static Image previousImage;

    /**
     * Holds the current data sub-block; a GIF sub-block carries at most 255 bytes after its length
     * byte.
     */
    private byte block[] = new byte[256];
    private int blockSize = 0;

    private int disposal = 0;
    private int prevDisposal = 0;
    private boolean hasTransparency = false;
    private int delay = 0;
    private int transparentIndex;

    /**
     * LZW dictionary: a code's string is its prefix code's string followed by its suffix byte;
     * 4096 entries cover the 12-bit code limit.
     */
    private short[] prefixTable;
    private byte[] suffixTable;
    private byte[] pixelStack;
    private byte[] pixelIndices;

    private int pixels[];
    private int prevPixels[];

    private Vector frames;
    private int frameCount;

    /**
     * Returns -1 for an index outside 0..frameCount-1, otherwise the delay value stored in
     * that ImageFrame; the shared delay field is overwritten as a side effect.
     */
    protected final int getFrameDelay(int index) {
        delay = -1;
        if (index >= 0 && index < frameCount) {
            delay = ((ImageFrame) frames.elementAt(index)).delay;
        }

        return delay;
    }

    protected final int getFrameCount() {
        return frameCount;
    }

    protected final Image getFirstFrame() {
        return getFrame(0);
    }

    // Applies the previous frame's disposal, then draws the current frame over it
    private void renderFrame() {
        // frameImage was just created blank by readImage, so this copies a blank canvas into
        // pixels; a failed getRGB is ignored and leaves the array zero-filled.
        try {
            pixels = new int[width * height];
            frameImage.getRGB(pixels, 0, width, 0, 0, width, height);
        } catch (Exception ex) {
        }

        // prevDisposal is 0 only before the first frame, since readGraphicControlExt turns 0 into
        // 1, so the first frame is drawn on the blank canvas.
        if (prevDisposal > 0) {
            // Disposal 3 restores the canvas from before the previous frame: frameCount already
            // counts the current frame, so getFrame(n - 1) is index frameCount - 3. With 4 frames
            // read, n is 2 and frame 1 becomes the base; with 2 or fewer, there is no base.
            if (prevDisposal == 3) {
                int n = frameCount - 2;
                if (n > 0) {
                    previousImage = getFrame(n - 1);
                } else {
                    previousImage = null;
                }
            }

            if (previousImage != null) {
                try {
                    prevPixels = new int[width * height];
                    previousImage.getRGB(prevPixels, 0, width, 0, 0, width, height);
                } catch (Exception ex) {
                }
                System.arraycopy(prevPixels, 0, pixels, 0, width * height);
                // Disposal 2 copies the previous canvas and then clears the previous frame's
                // rectangle, clipped to the screen, to its background colour, or to 0
                // (transparent) when the current frame uses transparency.
                if (prevDisposal == 2) {
                    int fillColor = 0;
                    if (!hasTransparency) {
                        fillColor = prevBgColor;
                    }
                    int left = Math.max(restoreLeft, 0);
                    int top = Math.max(restoreTop, 0);
                    int right = Math.min(restoreLeft + restoreWidth, width);
                    int bottom = Math.min(restoreTop + restoreHeight, height);
                    for (int row = top; row < bottom; row++) {
                        int start = row * width + left;
                        int end = row * width + right;
                        for (int p = start; p < end; p++) {
                            pixels[p] = fillColor;
                        }
                    }
                }
            }
        }

        // Interlaced rows arrive in four passes: every 8th row from 0, every 8th from 4, every 4th
        // from 2, then every 2nd from 1. For frameHeight 10 the source rows i = 0..9 map to rows
        // 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
        int pass = 1;
        int inc = 8;
        int line = 0;
        for (int i = 0; i < frameHeight; i++) {
            int frameRow = i;
            if (interlaced) {
                if (line >= frameHeight) {
                    pass++;
                    switch (pass) {
                        case 2:
                            line = 4;
                            break;

                        case 3:
                            line = 2;
                            inc = 4;
                            break;

                        case 4:
                            line = 1;
                            inc = 2;
                            break;
                    }
                }
                frameRow = line;
                line += inc;
            }
            int destRow;
            // Rows that fall above or below the screen are skipped; the source offset still uses
            // i, so later rows stay aligned.
            if ((destRow = (frameRow + frameTop)) < height && destRow >= 0) {
                int rowStart = destRow * width;
                int dx = rowStart + frameLeft;
                int end = dx + frameWidth;
                // Clips the right edge to the end of the destination row so pixels never wrap onto
                // the next row.
                if (rowStart + width < end) {
                    end = rowStart + width;
                }
                int sx = i * frameWidth;
                // A negative frameLeft would start before the row, so the source index skips the
                // clipped pixels by the same amount.
                if (dx < rowStart) {
                    sx += rowStart - dx;
                    dx = rowStart;
                }
                for (; dx < end; dx++) {
                    int color;
                    int index = pixelIndices[sx++] & 0xff;
                    // Colour 0 is the transparent entry or an undefined index; opaque entries
                    // always carry alpha 0xff and so are never 0, and skipping 0 leaves the
                    // underlying pixel visible.
                    if ((color = activeColorTable[index]) != 0) {
                        pixels[dx] = color;
                    }
                }
            }
        }

        // Built without alpha, so transparent areas come out as whatever the underlying pixel
        // colour holds.
        frameImage = Image.createRGBImage(pixels, width, height, false);
    }

    protected final Image getFrame(int i) {
        Image image = null;
        if (i >= 0 && i < frameCount) {
            image = ((ImageFrame) frames.elementAt(i)).image;
        }
        return image;
    }

    /**
     * Resets all per-stream state, decodes every frame and always closes the given stream. Returns
     * the status code: 0 on success, 1 on bad data, 2 for a null stream.
     */
    protected final int read(DataInputStream gifInputStream) {
        status = 0;
        frameCount = 0;
        // The first frame of a new stream is drawn on a blank canvas, as from a new decoder.
        prevDisposal = 0;
        disposal = 0;
        hasTransparency = false;
        delay = 0;
        frames = new Vector();
        globalColorTable = null;
        localColorTable = null;
        if (gifInputStream != null) {
            input = gifInputStream;
            readHeader();
            if (!isError()) {
                readContents();
                if (frameCount < 0) {
                    status = 1;
                }
            }
        } else {
            status = 2;
        }
        try {
            if (gifInputStream != null) {
                gifInputStream.close();
            }
        } catch (IOException ex) {
        }
        return status;
    }

    private boolean isError() {
        if (status != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns -1 at end of stream, which callers treat as a byte value; an IOException returns 0
     * and sets the error status.
     */
    private int readByte() {
        int i = 0;
        try {
            i = input.read();
        } catch (IOException ex) {
            status = 1;
        }
        return i;
    }

    /**
     * Reads a length byte and then that many bytes into block, looping because read() may return
     * fewer bytes than asked. A length of 0 marks a block terminator; fewer bytes than declared
     * sets the error status.
     */
    private int readBlock() {
        blockSize = readByte();
        int i = 0;
        if (blockSize > 0) {
            try {
                while (i < blockSize) {
                    int count;
                    if ((count = input.read(block, i, blockSize - i)) == -1) {
                        break;
                    }
                    i += count;
                }
            } catch (IOException ex) {
            }
            if (i < blockSize) {
                status = 1;
            }
        }
        return i;
    }

    /**
     * Reads nColors RGB triples and packs each into an opaque ARGB int; for example bytes 0x10,
     * 0x20, 0x30 become 0xff102030. A short read returns null and sets the error status.
     */
    private int[] readColorTable(int nColors) {
        int nBytes = 3 * nColors;
        int tab[] = null;
        byte c[] = new byte[nBytes];
        int n = 0;
        try {
            for (n = 0; n < nBytes; n++) {
                c[n] = input.readByte();
            }

        } catch (IOException e) {
        }
        if (n < nBytes) {
            status = 1;
        } else {
            tab = new int[256];
            int i = 0;
            int j = 0;
            while (i < nColors) {
                int r = c[j++] & 0xff;
                int g = c[j++] & 0xff;
                int b = c[j++] & 0xff;
                tab[i++] = 0xff << 24 | r << 16 | g << 8 | b;
            }
        }
        return tab;
    }

    /**
     * Dispatches on the GIF block introducers: 44 is an image descriptor, 33 an extension, 59 the
     * trailer that ends the loop; a stray 0 is skipped and any other byte stops decoding with an
     * error.
     */
    private void readContents() {
        boolean done = false;
        while (!done && !isError()) {
            switch (readByte()) {
                case 44:
                    readImage();
                    break;

                case 33:
                    switch (readByte()) {
                        case 249:
                            readGraphicControlExt();
                            break;

                        // Application extensions carry an 11-byte identifier in their first
                        // sub-block; the rest of the data sub-blocks is skipped either way.
                        case 255:
                            readBlock();
                            String s = "";
                            for (int i = 0; i < 11; i++) {
                                s += (char) block[i];
                            }

                            if (s.equals("NETSCAPE2.0")) {
                                skipExtension();
                            } else {
                                skipSubBlocks();
                            }
                            break;

                        default:
                            skipSubBlocks();
                            break;
                    }
                    break;

                case 0:
                    break;

                case 59:
                    done = true;
                    break;

                default:
                    status = 1;
                    break;
            }
        }
    }

    /**
     * The first byte is the block size and the last is the terminator, both discarded. Disposal is
     * bits 2-4 of the packed byte, with 0 treated as 1, and the delay in hundredths of a second is
     * scaled by 10 to milliseconds.
     */
    private void readGraphicControlExt() {
        readByte();
        int packed = readByte();
        disposal = (packed & 0x1c) >> 2;
        if (disposal == 0) {
            disposal = 1;
        }
        hasTransparency = (packed & 1) != 0;
        delay = readShort() * 10;
        transparentIndex = readByte();
        readByte();
    }

    /**
     * The six-byte signature only has to start with "GIF", so both version strings are accepted.
     */
    private void readHeader() {
        String id = "";
        for (int i = 0; i < 6; i++) {
            id += (char) readByte();
        }

        if (!id.startsWith("GIF")) {
            status = 1;
            return;
        }
        readLSD();
        if (hasGlobalColorTable && !isError()) {
            globalColorTable = readColorTable(globalColorTableSize);
            // The background colour is only known when a global table exists; otherwise bgColor
            // keeps its earlier value.
            if (globalColorTable != null) {
                bgColor = globalColorTable[bgColorIndex];
            }
        }
    }

    /**
     * Uses the disposal, transparency and delay left by the most recent graphic control extension,
     * since those fields are never reset between frames.
     */
    private void readImage() {
        frameLeft = readShort();
        frameTop = readShort();
        frameWidth = readShort();
        frameHeight = readShort();
        int packed = readByte();
        hasLocalColorTable = (packed & 0x80) != 0;
        interlaced = (packed & 0x40) != 0;
        // The table size is 2 raised to (low three bits + 1), so bits 7 give 256 entries and bits
        // 0 give 2.
        localColorTableSize = 2 << (packed & 7);
        if (hasLocalColorTable) {
            localColorTable = readColorTable(localColorTableSize);
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable;
            // Under the global table, a background index equal to the transparent index clears the
            // background to transparent for later disposal-2 frames.
            if (bgColorIndex == transparentIndex) {
                bgColor = 0;
            }
        }
        int save = 0;
        if (hasTransparency && activeColorTable != null) {
            save = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = 0;
        }
        if (activeColorTable == null) {
            status = 1;
        }
        if (isError()) {
            return;
        }
        decodeImageData();
        // Consumes any sub-blocks the LZW decoder left unread, including the terminator, so the
        // next read lands on a block introducer.
        skipSubBlocks();
        if (isError()) {
            return;
        } else {
            frameCount = frameCount + 1;
            // frameCount is incremented before rendering because renderFrame uses it to find the
            // disposal-3 base frame.
            frameImage = Image.createImage(width, height);
            renderFrame();
            frames.addElement(new ImageFrame(frameImage, delay));
            // Puts the colour hidden for transparency back into the table, so a later frame with
            // no transparency still sees it.
            if (hasTransparency) {
                activeColorTable[transparentIndex] = save;
            }
            // Records this frame's disposal, rectangle, canvas and background colour for the next
            // call to renderFrame.
            prevDisposal = disposal;
            restoreLeft = frameLeft;
            restoreTop = frameTop;
            restoreWidth = frameWidth;
            restoreHeight = frameHeight;
            previousImage = frameImage;
            prevBgColor = bgColor;
            localColorTable = null;
            return;
        }
    }

    private void readLSD() {
        width = readShort();
        height = readShort();
        int packed = readByte();
        hasGlobalColorTable = (packed & 0x80) != 0;
        globalColorTableSize = 2 << (packed & 7);
        bgColorIndex = readByte();
        readByte();
    }

    private void skipExtension() {
        do {
            readBlock();
        } while (blockSize > 0 && !isError());
    }

    /**
     * GIF integers are little-endian: bytes 0x40 then 0x01 give 0x0140, which is 320.
     */
    private int readShort() {
        return readByte() | readByte() << 8;
    }

    private void skipSubBlocks() {
        do {
            readBlock();
        } while (blockSize > 0 && !isError());
    }

    // LZW-decodes the frame's image data into colour table indices
    private void decodeImageData() {
        // The work tables are allocated once and reused for every frame; pixelIndices only grows
        // when a frame has more pixels than any frame before it.
        int npix = frameWidth * frameHeight;
        if (pixelIndices == null || pixelIndices.length < npix) {
            pixelIndices = new byte[npix];
        }
        if (prefixTable == null) {
            prefixTable = new short[4096];
        }
        if (suffixTable == null) {
            suffixTable = new byte[4096];
        }
        if (pixelStack == null) {
            pixelStack = new byte[4097];
        }
        // For a minimum code size of 8, clear is 256, end-of-information is 257, the first free
        // code is 258 and codes start 9 bits wide with mask 511.
        int dataSize = readByte();
        int clear = 1 << dataSize;
        int endOfInformation = clear + 1;
        int available = clear + 2;
        int oldCode = -1;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        for (int code = 0; code < clear; code++) {
            prefixTable[code] = 0;
            suffixTable[code] = (byte) code;
        }

        int blockIndex = 0;
        int bits = 0;
        int top = 0;
        int first = 0;
        int count = 0;
        int datum = 0;
        int pixelIndex = 0;
        int decoded = 0;
        while (decoded < npix) {

            if (top == 0) {

                // Codes are packed least-significant-bit first, so each new byte is shifted in
                // above the bits already held in datum until a whole code is available.
                if (bits < codeSize) {
                    if (count == 0) {
                        if ((count = readBlock()) <= 0) {
                            break;
                        }
                        blockIndex = 0;
                    }
                    datum += (block[blockIndex] & 0xff) << bits;
                    bits += 8;
                    blockIndex++;
                    count--;
                    continue;
                } else {
                    int code = datum & codeMask;
                    datum >>= codeSize;
                    bits -= codeSize;
                    // A code beyond the next free slot cannot occur in valid data and ends
                    // decoding, as does end-of-information.
                    if (code > available || code == endOfInformation) {
                        break;
                    }
                    if (code == clear) {
                        codeSize = dataSize + 1;
                        codeMask = (1 << codeSize) - 1;
                        available = clear + 2;
                        oldCode = -1;
                        continue;
                    } else if (oldCode == -1) {
                        pixelStack[top++] = suffixTable[code];
                        oldCode = code;
                        first = code;
                        continue;
                    } else {
                        int inCode = code;
                        // A code equal to the next free slot refers to the entry being built now:
                        // its string is the previous string plus that string's first byte.
                        if (code == available) {
                            pixelStack[top++] = (byte) first;
                            code = oldCode;
                        }
                        // Walks the prefix chain pushing suffix bytes, so pixelStack holds the
                        // string in reverse and is popped one index per outer loop iteration.
                        for (; code > clear; code = prefixTable[code]) {
                            pixelStack[top++] = suffixTable[code];
                        }

                        first = suffixTable[code] & 0xff;
                        // Once all 4096 codes are used, decoding stops instead of adding entries.
                        if (available >= 4096) {
                            break;
                        }
                        pixelStack[top++] = (byte) first;
                        prefixTable[available] = (short) oldCode;
                        suffixTable[available] = (byte) first;
                        available++;
                        // When the next free code needs one more bit, the width grows: at
                        // available 512 with mask 511, codeSize becomes 10 and the mask becomes
                        // 1023.
                        if ((available & codeMask) == 0 && available < 4096) {
                            codeSize++;
                            codeMask += available;
                        }
                        oldCode = inCode;
                    }
                }
            }

            top--;
            pixelIndices[pixelIndex++] = pixelStack[top];
            decoded++;
        }

        // Data that ends early leaves the remaining pixels at index 0.
        for (int p = pixelIndex; p < npix; p++) {
            pixelIndices[p] = 0;
        }
    }

    final void close() {
        try {
            if (input != null) {
                input.close();
                input = null;
            }
        } catch (Exception ex) {
        }
    }
}
