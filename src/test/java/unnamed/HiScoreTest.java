/*
 * Checks the hi-score screen against a local ScoreServer. The screen submits the stored top name
 * and score and then shows the returned table and rank, and after a failed connection a retry
 * succeeds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.taltavik.platform.Storage;

import org.junit.BeforeClass;
import org.junit.Test;

import scores.ScoreServer;

/** The hi-score screen against the score server stand-in, reached as the game's HTTP proxy. */
public class HiScoreTest {

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    /**
     * The game's HTTP requests go through this proxy, so its score URL reaches the local server
     * unchanged.
     */
    private static void proxyAt(final int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @Test
    public void theScreenSubmitsTheTopScoreAndShowsTheTableAndRank() throws Exception {
        final ScoreServer server = new ScoreServer();
        proxyAt(server.start(0));
        try {
            // A prior entry of 700 puts the stored 300 in second place, so the table reads Ana
            // then Kim and the rank is 2.
            server.submit("other", "Ana", "700");
            Storage.put("topName", "Kim");
            Storage.put("topScore", "300");
            Phone.open(22);
            Phone.tap(200, 135);
            final GameScreen screen = GameCanvas.screen;
            Phone.waitUntil(() -> (Boolean) Phone.field(screen, "showingScores"));
            final String[] names = (String[]) Phone.field(screen, "names");
            final String[] scores = (String[]) Phone.field(screen, "scores");
            assertEquals("Ana", names[0]);
            assertEquals("700", scores[0]);
            assertEquals("Kim", names[1]);
            assertEquals("300", scores[1]);
            assertEquals("2", Phone.field(screen, "yourRank"));
            Phone.tap(10, 300);
            assertEquals(MainMenu.class, GameCanvas.screen.getClass());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedConnectionOffersARetryThatWorksOnceTheServerIsUp() throws Exception {
        final ScoreServer server = new ScoreServer();
        // Port 0 picks a free port. Stopping at once leaves that port closed, so the first request
        // fails, and restarting on the same port lets the retry reach it.
        final int port = server.start(0);
        server.stop();
        proxyAt(port);
        final GameScreen screen = Phone.open(23);
        Phone.waitUntil(() -> (Boolean) Phone.field(screen, "connectionFailed"));
        server.start(port);
        try {
            Phone.press(-7);
            Phone.waitUntil(() -> (Boolean) Phone.field(screen, "showingScores"));
            Phone.press(-6);
            assertEquals(MainMenu.class, GameCanvas.screen.getClass());
        } finally {
            server.stop();
        }
    }
}
