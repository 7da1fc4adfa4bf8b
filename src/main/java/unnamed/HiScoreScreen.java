package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Submits the stored best score and shows the global table. The network call runs on a separate
 * thread, which sets the loading, connectionFailed and showingScores flags.
 */
final class HiScoreScreen extends GameScreen implements Runnable {

    private com.taltavik.platform.Bitmap backButton,
            yesButton,
            noButton,
            background;
    private boolean connectionFailed;
    private boolean loading;
    private boolean showingScores;
    private String[] scores,
            names;
    private String yourRank;
    private Cursor retryPosition;

    HiScoreScreen() {
        backButton = new com.taltavik.platform.Bitmap("/images/menu_items/back.png");
        yesButton = new com.taltavik.platform.Bitmap("/images/menu_items/yes.png");
        noButton = new com.taltavik.platform.Bitmap("/images/menu_items/no.png");
        background = new com.taltavik.platform.Bitmap("/images/backgrounds/defaultBg.png");
        connectionFailed = false;
        loading = true;
        showingScores = false;
        // Sized 50, while parseScores fills 30 and paint shows 12.
        scores = new String[50];
        names = new String[50];

        yourRank = "NA";

        // submitScore sends the UUID, so one is created before the download starts.
        if (com.taltavik.platform.Storage.getValue("UUID") == null) {
            GameCanvas.createUuid();
        }

        // Download begins right away; paint shows "Loading" until run finishes.
        new DownloadThread(this).start();
        new Cursor(0,
                GameCanvas.screenHeight - backButton.getHeight());
        retryPosition = new Cursor(
                GameCanvas.screenWidth - yesButton.getWidth(),
                GameCanvas.screenHeight - yesButton.getHeight());
        new Cursor(
                (GameCanvas.screenWidth / 2) - (background.getWidth() / 2),
                GameCanvas.screenHeight / 2 - GameCanvas.screenHeight / 2);
    }

    public final void update() {
    }

    public final void paint(Graphics g) {
        com.taltavik.platform.Bitmap.fillRect(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 250, 235, 219);
        GameManager.font.drawString("Global Hi-Scores", g, (GameCanvas.screenWidth / 2) - GameManager.font.measureText("Global Hi-Scores") / 2, GameCanvas.screenHeight / 30);

        // Exactly one of the three states is drawn, with loading checked first.
        if (loading) {
            GameManager.font.drawString("Loading", g, (GameCanvas.screenWidth / 2) - (GameManager.font.measureText("Loading") / 2), (GameCanvas.screenHeight / 2) - (GameManager.font.getHeight() / 2));
            com.taltavik.platform.Bitmap.drawBitmap(g, backButton, 0,
                    GameCanvas.screenHeight - backButton.getHeight());
            return;
        }
        if (connectionFailed) {
            String str = "Connection failed. Retry?";
            GameManager.font.drawString(str, g, GameCanvas.screenWidth / 2 - GameManager.font.measureText(str) / 2, GameCanvas.screenHeight / 2);
            com.taltavik.platform.Bitmap.drawBitmap(g, noButton, 0,
                    GameCanvas.screenHeight - noButton.getHeight());
            com.taltavik.platform.Bitmap.drawBitmap(g, yesButton, retryPosition.x,
                    retryPosition.y);
            return;
        }
        if (showingScores) {
            com.taltavik.platform.Bitmap.drawBitmap(g, backButton, 0,
                    GameCanvas.screenHeight - backButton.getHeight());

            // Only the first 12 entries are listed, 10 px apart starting at y=20.
            for (int i = 0; i < 12; i++) {
                GameManager.font.drawString((i + 1) + ".", g, 5, 20 + (i * 10));
                GameManager.font.drawString(names[i], g, 20, 20 + (i * 10));
                GameManager.font.drawString(scores[i], g, 80, 20 + (i * 10));
            }

            GameManager.font.drawString("Your rank: "
                    + yourRank, g, (GameCanvas.screenWidth / 2) - (GameManager.font.measureText("Your rank: "
                    + yourRank) / 2), GameCanvas.screenHeight - (GameManager.font.getHeight() << 1));
        }
    }

    public final void onSoftKey(int k) {
        // Key 101 always leaves for screen 22, even when the retry prompt is showing.
        if (k == 101) {
            GameManager.setScreen(22);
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

    public final void onKeyPressed(int k) {
    }

    public final void onPointerPressed(int x, int y) {
        if (x > 0
                && x < backButton.getWidth()
                && y > GameCanvas.screenHeight - backButton.getHeight()
                && y < GameCanvas.screenHeight) {
            goBack();
        } else if (connectionFailed
                && x > GameCanvas.screenWidth - backButton.getWidth()
                && x < GameCanvas.screenWidth
                && y > GameCanvas.screenHeight - backButton.getHeight()
                && y < GameCanvas.screenHeight) {
            retry();
        }
    }

    public final void onPause() {
    }

    public final void onPointerReleased(int x, int y) {
    }

    private static void goBack() {
        if (GameManager.soundEnabled) {
            GameManager.clickSound.play();
        }
        GameManager.setScreen(22);
        System.out.println("Back...");
    }

    private void retry() {
        if (GameManager.soundEnabled) {
            GameManager.clickSound.play();
        }
        // A second download thread is started; the one from the constructor is not stopped.
        startDownload();
        loading = true;
        connectionFailed = false;
        System.out.println("Retry...");
    }

    public final void onHide() {
    }

    public final void navigateHome() {
        GameManager.setScreen(22);
    }

    public final void reset() {
        // Releases the arrays and buttons; the screen needs rebuilding before it is painted again.
        names = scores = null;
        yesButton = backButton = backButton = yesButton = null;
        connectionFailed = false;
        loading = true;
        showingScores = false;
        names = scores = null;
        yourRank = "NA";
    }

    public final void startDownload() {
        connectionFailed = false;
        showingScores = false;
        loading = true;
        new Thread(this).start();
    }

    public final void run() {
        System.out.println("Download...");
        System.out.println("UUID " + com.taltavik.platform.Storage.getValue("UUID"));
        System.out.println("name : " + com.taltavik.platform.Storage.getValue("topName"));
        System.out.println("score : " + com.taltavik.platform.Storage.getValue("topScore"));
        // Blocks this thread until the server answers. A null response counts as a failed
        // connection.
        String response = com.taltavik.platform.NetworkUtils.submitScore("http://scores.example/scores/Game2048.php",
                com.taltavik.platform.Storage.getValue("UUID"),
                com.taltavik.platform.Storage.getValue("topName"),
                com.taltavik.platform.Storage.getValue("topScore"));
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

        // Success is decided by the flag alone, so the score view appears only when neither the
        // null check nor the parse set connectionFailed.
        if (!connectionFailed) {
            showingScores = true;
            loading = false;
            connectionFailed = false;
        }

    }

    // The response holds "name|score|" pairs followed by the player's rank
    private void parseScores(String text) {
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

    public final void onKeyRepeated(int i) {
    }
}
