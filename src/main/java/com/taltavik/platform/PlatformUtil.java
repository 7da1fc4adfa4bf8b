package com.taltavik.platform;

import java.util.Random;

/**
 * Random numbers, and handing a score to the phone's browser.
 */
public class PlatformUtil {

    private static final Random random = new Random();

    /** A random whole number from 0 to n - 1. */
    public static int random(final int n) {
        return random.nextInt(n);
    }

    /**
     * Hands url, with the score added as its "score" parameter, to the phone, which opens it
     * (e.g. a page that posts the score to a social feed).
     */
    public static void postScore(final int score, final String url) {
        try {
            GameMIDlet.instance.platformRequest(new StringBuffer().append(url).append(url.indexOf('?') == -1 ? '?' : '&').append("score=").append(score).toString());
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("errorPostScore->PlatformUtil:").append(ex).toString());
        }
    }
}
