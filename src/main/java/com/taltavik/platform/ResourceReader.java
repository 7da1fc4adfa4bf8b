/*
 * Reads a bundled resource fully into memory and decodes it as UTF-8, turning a missing resource
 * into an IOException instead of a null stream.
 */
package com.taltavik.platform;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads bundled text resources.
 */
public class ResourceReader {

    /**
     * The whole resource at path as UTF-8 text. A missing resource throws IOException.
     */
    public static String readText(final String path) throws IOException {
        // A path without a leading slash is looked up relative to this class's package.
        final InputStream in = ResourceReader.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException(new StringBuffer().append("missing resource ").append(path).toString());
        }
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decoding only after every byte is read keeps a multi-byte character from being split
            // across two buffer reads.
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
