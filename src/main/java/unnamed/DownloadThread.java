/*
 * Runs the owner's startDownload on its own thread so the caller is not blocked.
 */
package unnamed;

final class DownloadThread extends Thread {

    private final HiScoreScreen owner;

    DownloadThread(HiScoreScreen hiscoreScreen) {
        owner = hiscoreScreen;
    }

    public final void run() {
        owner.startDownload();
    }
}
