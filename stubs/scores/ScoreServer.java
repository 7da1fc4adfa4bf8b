/*
 * Stand-in for the studio's score server (the game's server is not rebuilt here). It keeps each
 * player's name and best score in memory and answers each submission with the table that
 * HiScoreScreen reads: 30 "name|score|" pairs, best first, padded with "-|0|", then the
 * submitter's rank and "|". It listens on 127.0.0.1 only; the game reaches it by using it as its
 * HTTP proxy, so the score URL in the game stays as it is.
 *
 * Start: java scores.ScoreServer PORT
 */
package scores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer implements HttpHandler {

    /** Rows of the answer, as parseScores reads them. */
    static final int ROWS = 30;

    private final Map<String, String> names = new HashMap<String, String>();
    private final Map<String, Integer> bestScores = new HashMap<String, Integer>();
    private HttpServer server;

    /** Starts listening on 127.0.0.1 at port (0 picks a free one); returns the port. */
    public int start(final int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/scores/Game2048.php", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(final HttpExchange exchange) throws IOException {
        final Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        final byte[] body = submit(query.get("uuid"), query.get("name"), query.get("score")).getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        final OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Records the submission, keeping the best score of each uuid, and returns the table. */
    public synchronized String submit(final String uuid, final String name, final String score) {
        int value;
        try {
            value = Integer.parseInt(score);
        } catch (NumberFormatException ex) {
            value = 0;
        }
        if (uuid != null) {
            if (name != null && name.length() > 0) {
                names.put(uuid, name);
            }
            final Integer best = bestScores.get(uuid);
            if (best == null || best.intValue() < value) {
                bestScores.put(uuid, Integer.valueOf(value));
            }
        }
        final List<String> ranking = new ArrayList<String>(bestScores.keySet());
        ranking.sort((a, b) -> bestScores.get(b).compareTo(bestScores.get(a)));
        final StringBuilder table = new StringBuilder();
        for (int i = 0; i < ROWS; i++) {
            if (i < ranking.size()) {
                final String id = ranking.get(i);
                final String shown = names.containsKey(id) ? names.get(id).replace("|", "") : "Player";
                table.append(shown).append('|').append(bestScores.get(id)).append('|');
            } else {
                table.append("-|0|");
            }
        }
        final int rank = ranking.indexOf(uuid) + 1;
        return table.append(rank > 0 ? String.valueOf(rank) : "NA").append('|').toString();
    }

    private static Map<String, String> parseQuery(final String rawQuery) throws UnsupportedEncodingException {
        final Map<String, String> values = new HashMap<String, String>();
        if (rawQuery != null) {
            for (final String pair : rawQuery.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    public static void main(final String[] args) throws IOException {
        final int port = new ScoreServer().start(Integer.parseInt(args[0]));
        System.out.println("Score server stand-in listening on 127.0.0.1:" + port);
    }
}
