/*
 * Loads a bitmap font from a text sheet description and a sheet image. Each glyph's cut-out image,
 * horizontal advance and vertical offset go into a map keyed by its one-character string.
 * getStringWidth and drawString look characters up in that map the same way, so a character with
 * no glyph moves the pen by the '0' glyph's width in both. Drawing shifts each glyph by its offset
 * minus the '0' glyph's offset, which lines glyphs up on one baseline.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BitmapFont {

    /**
     * Maps a one-character string, taken from the sprite's name attribute, to its Glyph.
     */
    private com.taltavik.platform.KeyValueMap charMap;
    /**
     * All three come from the '0' glyph: its image width (used for characters with no glyph), its
     * image height, and its yOffset.
     */
    private int spaceWidth, lineHeight, baseline;

    /**
     * Reads "<path>.sprites" for glyph rectangles and "<path>.png" for the sheet. Any parse error is
     * only printed, and the glyphs read so far stay in the map.
     */
    public BitmapFont(String path) {
        try {
            charMap = new com.taltavik.platform.KeyValueMap();
            String frameData = com.taltavik.platform.ResourceReader.readText(path + ".sprites");
            // Count the sprite entries in the sheet description
            int sprCount = 0, index = 0;
            // The count found here sets how many entries the loop below parses.
            while ((index = frameData.indexOf("<spr", index + 1)) != -1) {
                sprCount++;
            }

            com.taltavik.platform.Sprite img = new com.taltavik.platform.Sprite(path + ".png");
            int prevIndex = 0;

            for (int i = 0; i < sprCount; i++) {
                // The +11 is the length of the opening '<spr name=' text plus its quote, so index
                // lands on the first character of the name.
                index = frameData.indexOf("<spr name=\"", prevIndex) + 11;
                // Ending the name at the last quote before the next x= lets a name contain a quote
                // character. prevIndex also marks where the next entry's search starts.
                prevIndex = frameData.lastIndexOf('\"', frameData.indexOf("x=", index));
                String s = frameData.substring(index, prevIndex);
                // An empty name stands for the quote character itself
                if (s.equals("")) {
                    s = "\"";
                } else if (s.trim().equals("")) {
                    // Whitespace-only names get no glyph, so a space is measured and drawn as
                    // spaceWidth. prevIndex has already moved past this entry.
                    continue;
                }

                // Each attribute is searched from the previous one's value, so the attributes must
                // appear in the order x, y, w, h, fx, fy. The +3 and +4 skip the name, the equals
                // sign and the opening quote.
                index = frameData.indexOf("x=\"", index) + 3;
                int x = Integer.parseInt(frameData.substring(index, frameData.indexOf("\"", index)));
                index = frameData.indexOf("y=\"", index) + 3;
                int y = Integer.parseInt(frameData.substring(index, frameData.indexOf("\"", index)));
                index = frameData.indexOf("w=\"", index) + 3;
                int w = Integer.parseInt(frameData.substring(index, frameData.indexOf("\"", index)));
                index = frameData.indexOf("h=\"", index) + 3;
                int h = Integer.parseInt(frameData.substring(index, frameData.indexOf("\"", index)));
                index = frameData.indexOf("fx=\"", index) + 4;
                int fx = Integer.parseInt(frameData.substring(index, frameData.indexOf("\"", index)));
                index = frameData.indexOf("fy=\"", index) + 4;
                // prevIndex stops on the closing quote of fy, where the next entry's name search
                // begins.
                prevIndex = frameData.indexOf("\"", index);
                int fy = Integer.parseInt(frameData.substring(index, prevIndex));

                Glyph chr = new Glyph();
                // The glyph image is the w by h rectangle of the sheet at (x, y).
                chr.image = com.taltavik.platform.Sprite.createSubBitmap(img, x, y, w, h);
                chr.advance = fx;
                chr.yOffset = fy;

                charMap.put(s, chr);
            }
        } catch (Exception e) {
            System.out.println("Error In MyFont " + e);
        }

        // Metrics of the '0' glyph serve as the defaults
        spaceWidth = ((Glyph) charMap.get("0")).image.getWidth();
        lineHeight = ((Glyph) charMap.get("0")).image.getHeight();
        baseline = ((Glyph) charMap.get("0")).yOffset;
    }

    public final int getStringWidth(String s) {
        int total = 0;
        for (int i = 0; i < s.length(); i++) {
            // Example: if 'A' has advance 6 and spaceWidth is 5, then "A A" measures 6 + 5 + 6 =
            // 17.
            Glyph glyph = (Glyph) charMap.get(s.charAt(i) + "");
            if (glyph == null) {
                total += spaceWidth;
            } else {
                total += glyph.advance;
            }
        }
        return total;
    }

    public final int getHeight() {
        return lineHeight;
    }

    public final void drawString(String s, Graphics g, int x, int y) {
        // All glyphs are looked up before drawing; n is the pen offset from x.
        Glyph[] chars = new Glyph[s.length()];
        for (int i = 0; i < s.length(); i++) {
            chars[i] = (Glyph) charMap.get(s.charAt(i) + "");
        }

        int n = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == null) {
                n += spaceWidth;
            } else {
                // Example: with baseline 2 and a glyph yOffset of 5, the glyph is drawn 3 pixels
                // below y; the '0' glyph is drawn exactly at y.
                com.taltavik.platform.Sprite.draw(g, chars[i].image, x + n, y + chars[i].yOffset - baseline);
                n += chars[i].advance;
            }
        }
    }

    /**
     * Leaves charMap null and all metrics zero.
     */
    public BitmapFont() {
    }
}
