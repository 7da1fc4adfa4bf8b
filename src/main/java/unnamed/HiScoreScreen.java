/*
 * Shows a global high-score table fetched over the network. The constructor makes sure a UUID is
 * stored and starts a DownloadThread; startDownload runs run() on a new thread. run() submits the
 * stored UUID, name and top score, then parses the reply into names, scores and the player's rank.
 * It also sets three volatile flags that paint reads to choose a view: loading, connection failed
 * with a retry button, or the score table. Keys and touches either go back to screen 22 or retry.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class HiScoreScreen extends GameScreen implements Runnable {

    private com.taltavik.platform.Sprite backButton,
            yesButton,
            noButton,
            background;
    /**
     * The download thread writes these flags and the UI thread reads them. After run() finishes,
     * exactly one of the three is true.
     */
    private volatile boolean connectionFailed;
    private volatile boolean loading;
    private volatile boolean showingScores;
    private String[] scores,
            names;
    private String yourRank;
    private Cursor retryPosition;

    HiScoreScreen() {
        backButton = new com.taltavik.platform.Sprite("/images/menu_items/back.png");
        yesButton = new com.taltavik.platform.Sprite("/images/menu_items/yes.png");
        noButton = new com.taltavik.platform.Sprite("/images/menu_items/no.png");
        background = new com.taltavik.platform.Sprite("/images/backgrounds/defaultBg.png");
        connectionFailed = false;
        loading = true;
        showingScores = false;
        // Each array has 50 slots; parseScores fills the first 30 and paint reads the first 12.
        scores = new String[50];
        names = new String[50];

        yourRank = "NA";

        // The UUID has to exist before the download, because run() sends it with the score.
        if (com.taltavik.platform.Storage.get("UUID") == null) {
            GameCanvas.createUuid();
        }

        // Hands this screen to a DownloadThread during construction, so Loading shows until the
        // flags change.
        new DownloadThread(this).start();
        // Puts the retry button in the bottom-right corner. Example: on a 240x320 display with a
        // 40x20 yes image, it sits at (200, 300).
        retryPosition = new Cursor(
                Display.width - yesButton.getWidth(),
                Display.height - yesButton.getHeight());
    }

    public final void update() {
    }

    public final void paint(Graphics g) {
        com.taltavik.platform.Sprite.fillRect(g, 0, 0, Display.width, Display.height, 250, 235, 219);
        GameSettings.font.drawString("Global Hi-Scores", g, (Display.width / 2) - GameSettings.font.getStringWidth("Global Hi-Scores") / 2, Display.height / 30);

        // The views are checked in the order loading, failed, scores, and each earlier view
        // returns, so only one view is drawn per frame.
        if (loading) {
            GameSettings.font.drawString("Loading", g, (Display.width / 2) - (GameSettings.font.getStringWidth("Loading") / 2), (Display.height / 2) - (GameSettings.font.getHeight() / 2));
            com.taltavik.platform.Sprite.draw(g, backButton, 0,
                    Display.height - backButton.getHeight());
            return;
        }
        if (connectionFailed) {
            String str = "Connection failed. Retry?";
            GameSettings.font.drawString(str, g, Display.width / 2 - GameSettings.font.getStringWidth(str) / 2, Display.height / 2);
            com.taltavik.platform.Sprite.draw(g, noButton, 0,
                    Display.height - noButton.getHeight());
            com.taltavik.platform.Sprite.draw(g, yesButton, retryPosition.x,
                    retryPosition.y);
            return;
        }
        if (showingScores) {
            com.taltavik.platform.Sprite.draw(g, backButton, 0,
                    Display.height - backButton.getHeight());

            // Rows are 10 pixels apart from y=20: rank at x=5, name at x=20, score at x=80. The
            // twelfth row is at y=130.
            for (int i = 0; i < 12; i++) {
                GameSettings.font.drawString((i + 1) + ".", g, 5, 20 + (i * 10));
                GameSettings.font.drawString(names[i], g, 20, 20 + (i * 10));
                GameSettings.font.drawString(scores[i], g, 80, 20 + (i * 10));
            }

            // Centered horizontally, two font heights above the bottom edge.
            GameSettings.font.drawString("Your rank: "
                    + yourRank, g, (Display.width / 2) - (GameSettings.font.getStringWidth("Your rank: "
                    + yourRank) / 2), Display.height - (GameSettings.font.getHeight() << 1));
        }
    }

    public final void keyPressed(int k) {
        // Key 101 goes to screen 22 directly, without the click sound that goBack plays. In the
        // failed view, key 102 retries.
        if (k == 101) {
            GameSettings.setScreen(22);
        } else if (connectionFailed) {
            switch (k) {
                case 101:
                    goBack();
                    break;
                case 102:
                    retry();
            }
        }
    }

    public final void keyReleased(int k) {
    }

    /**
     * A touch inside the bottom-left back-button area goes back in every view. In the failed view,
     * a touch in a bottom-right area of the back button's size retries. All edges are exclusive.
     */
    public final void pointerPressed(int x, int y) {
        if (x > 0
                && x < backButton.getWidth()
                && y > Display.height - backButton.getHeight()
                && y < Display.height) {
            goBack();
        } else if (connectionFailed
                && x > Display.width - backButton.getWidth()
                && x < Display.width
                && y > Display.height - backButton.getHeight()
                && y < Display.height) {
            retry();
        }
    }

    public final void pointerReleased() {
    }

    public final void pointerDragged(int x, int y) {
    }

    private static void goBack() {
        if (GameSettings.soundOn) {
            GameSettings.soundPlayer.play();
        }
        GameSettings.setScreen(22);
        System.out.println("Back...");
    }

    /**
     * Plays the click sound if it is enabled, then starts a new download thread and returns to the
     * Loading view.
     */
    private void retry() {
        if (GameSettings.soundOn) {
            GameSettings.soundPlayer.play();
        }
        startDownload();
        loading = true;
        connectionFailed = false;
        System.out.println("Retry...");
    }

    public final void hide() {
    }

    public final void onBackPressed() {
        GameSettings.setScreen(22);
    }

    public final void release() {
        names = scores = null;
        yesButton = backButton = null;
        connectionFailed = false;
        loading = true;
        showingScores = false;
        yourRank = "NA";
    }

    public final void startDownload() {
        connectionFailed = false;
        showingScores = false;
        loading = true;
        // Each call starts a new thread on run().
        new Thread(this).start();
    }

    public final void run() {
        System.out.println("Download...");
        System.out.println("UUID " + com.taltavik.platform.Storage.get("UUID"));
        System.out.println("name : " + com.taltavik.platform.Storage.get("topName"));
        System.out.println("score : " + com.taltavik.platform.Storage.get("topScore"));
        // Sends the stored UUID, name and top score. A null reply is treated as a connection
        // failure.
        String response = com.taltavik.platform.NetworkUtils.submitScore("http://scores.example/scores/Game2048.php",
                com.taltavik.platform.Storage.get("UUID"),
                com.taltavik.platform.Storage.get("topName"),
                com.taltavik.platform.Storage.get("topScore"));
        try {
            if (response != null) {
                parseScores(response);
            } else {
                connectionFailed = true;
                loading = false;
                showingScores = false;
            }
        } catch (Exception e) {
            connectionFailed = true;
            loading = false;
            showingScores = false;
        }

        // Reached only on success; clears loading and shows the table.
        if (!connectionFailed) {
            showingScores = true;
            loading = false;
            connectionFailed = false;
        }

    }

    // The response holds "name|score|" pairs followed by the player's rank
    private void parseScores(String text) {
        // Each pass reads up to the next '|' and then skips it. Example: for "ann|50|bob|40|…|7|",
        // names[0] is "ann" and scores[0] is "50", and after 30 pairs the rank is "7". The rank
        // must also end with '|'.
        int index = 0;
        for (int i = 0; i < 30; i++) {
            names[i] = text.substring(index, text.indexOf("|", index));
            index = text.indexOf("|", index);
            index++;
            scores[i] = text.substring(index, text.indexOf("|", index));
            index = text.indexOf("|", index);
            index++;
        }
        yourRank = text.substring(index, text.indexOf("|", index));

    }

    public final void handleGameKey(int keyCode) {
    }
}
