/*
 * Runs the owner's startDownload on its own thread so the caller is not blocked.
 */
package unnamed;

final class GameLoopThread extends Thread {

    private final HiScoreScreen owner;

    GameLoopThread(HiScoreScreen hiscoreScreen) {
        owner = hiscoreScreen;
    }

    public final void run() {
        owner.startDownload();
    }
}
