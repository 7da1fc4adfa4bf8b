package com.taltavik.platform;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * HTTP requests to the studio's score server.
 */
public class NetworkUtils {

    /**
     * Sends one GET request to url with the uuid, name and score as parameters. Returns the
     * response body, or null when the request fails or the server does not answer 200 OK.
     */
    public static String submitScore(final String url, final String uuid, final String name, final String score) {
        HttpConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(new StringBuffer().append(url).append("?uuid=").append(encode(uuid)).append("&name=").append(encode(name)).append("&score=").append(encode(score)).toString());
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            in = connection.openInputStream();
            final ByteArrayOutputStream body = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                body.write(b);
            }
            return new String(body.toByteArray(), "UTF-8");
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("errorSubmitScore->NetworkUtils:").append(ex).toString());
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception ex) {
                System.out.println(new StringBuffer().append("errorClose->NetworkUtils:").append(ex).toString());
            }
        }
    }

    /**
     * Percent-encodes the UTF-8 bytes of s for a URL; letters, digits and "-_.~" stay as they
     * are, e.g. "Jo Li" becomes "Jo%20Li". null becomes "".
     */
    static String encode(final String s) throws java.io.UnsupportedEncodingException {
        final StringBuffer out = new StringBuffer();
        if (s == null) {
            return "";
        }
        final byte[] bytes = s.getBytes("UTF-8");
        for (int i = 0; i < bytes.length; i++) {
            final char c = (char) (bytes[i] & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.~".indexOf(c) != -1) {
                out.append(c);
            } else {
                out.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
            }
        }
        return out.toString();
    }
}
