package com.taltavik.platform;

/**
 * Plays one sound on its own thread, so the caller is not held up. A sound that has played before
 * gets its player rebuilt first, so every play starts from the beginning.
 */
final class SoundLoader implements Runnable {

    private final Sound sound;

    SoundLoader(final Sound sound) {
        this.sound = sound;
    }

    public void run() {
        try {
            if (this.sound.played) {
                Sound.reload(this.sound);
            }
            this.sound.played = true;
            this.sound.player.start();
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer().append("errorSoundPlay->Sound:").append(ex).toString());
        }
    }
}
