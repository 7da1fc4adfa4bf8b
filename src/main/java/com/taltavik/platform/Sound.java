/*
 * Wraps one MMAPI Player for a class-path audio resource: the constructor builds and prefetches it
 * through loadSound, play starts it from a new thread via SoundLoader, unloadSound releases it,
 * and reload rebuilds it from the stored file name, volume and loop count. Names ending in "wav"
 * load as they are; other names get an extension from the first of three content types the device
 * supports. The static countPlayers probe works apart from any instance.
 */
package com.taltavik.platform;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class Sound {

    public boolean played;
    /**
     * Null before a successful load and after unloadSound; loadSound assigns a new Player without
     * releasing the old one, which is why reload unloads first.
     */
    public Player player;
    private String fileName;
    private int volume = 70;
    private int loopCount;

    public Sound(final String fileName, final int volume) {
        this.fileName = fileName;
        this.loopCount = 1;
        this.loadSound(70, fileName, this.loopCount);
        this.played = false;
    }
    
    private boolean loadSound(final int volume, final String fileName, final int loopCount) {
        try {
            String format=null;
            String contentType;
            // Example: "tap.wav" opens as itself with audio/x-wav, while "tap" on a device listing
            // audio/m4a but not audio/x-ms-wma opens "tap.aac" as audio/m4a.
            if ( fileName.endsWith("wav") ){
                format="";
                contentType="audio/x-wav";
            } else if (isContentTypeSupported("audio/x-ms-wma")) {
                format = ".wma";
                contentType = "audio/x-ms-wma";
            } else if (isContentTypeSupported("audio/m4a")) {
                format = ".aac";
                contentType = "audio/m4a";
            } else if (isContentTypeSupported("audio/aac")) {
                format = ".aac";
                contentType = "audio/aac";
            } else {
                // With no supported type, player keeps its previous value and false is returned.
                return false;
            }
            this.player = Manager.createPlayer(Sound.class.getResourceAsStream(fileName + format), contentType);
            this.player.setLoopCount(loopCount);
            // Realizing first lets getControl return the volume control, and prefetch then
            // acquires the media resources so a later start has less delay.
            this.player.realize();
            final VolumeControl volumeControl;
            if ((volumeControl = (VolumeControl)this.player.getControl("VolumeControl")) != null) {
                volumeControl.setLevel(volume);
            }
            this.player.prefetch();
            return true;
        }
        catch (Exception ex) {
            // Any failure, such as a missing resource, is logged and reported as false.
            System.out.println(new StringBuffer().append("errorSoundLoad->Sound:").append(ex).toString());
            return false;
        }
    }
    
    static void reload(final Sound sound) {
        sound.unloadSound();
        sound.loadSound(sound.volume, sound.fileName, sound.loopCount);
    }
    
    public final boolean unloadSound() {
        try {
            if (this.player != null) {
                // Only a started player is stopped before it is released.
                if (this.player.getState() == Player.STARTED) {
                    this.player.stop();
                }
                this.player.deallocate();
                this.player.close();
                this.player = null;
                System.gc();
            }
            return true;
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer().append("errorSoundUnload->Sound:").append(ex).toString());
            return false;
        }
    }
    
    public final void play() {
        // Each call starts a new thread running SoundLoader for this sound, so the caller does not
        // wait.
        new Thread(new SoundLoader(this)).start();
    }
    
    private static boolean isContentTypeSupported(final String contentType) {
        // A null protocol lists the types for every protocol; the list is fetched on each call and
        // compared trimmed and ignoring case.
        final String[] supportedContentTypes = Manager.getSupportedContentTypes(null);
        for (int i = 0; i < supportedContentTypes.length; ++i) {
            if (contentType.trim().equalsIgnoreCase(supportedContentTypes[i].trim())) {
                return true;
            }
        }
        return false;
    }
    
    // Counts how many players for the given WAV resource can be open at the same time.
    public static int countPlayers(final String fileName) {
        // At most 20 players are tried, so the count ranges from 0 to 20.
        final Player[] players = new Player[20];
        int count = 0;
        for (int i = 0; i < players.length; ++i) {
            try {
                players[i] = Manager.createPlayer(Sound.class.getResourceAsStream(fileName), "audio/x-wav");
                players[i].realize();
                players[i].prefetch();
                ++count;
            }
            catch (Exception ex) {
                // Only an error whose text mentions "maximum" ends the probe; other failures leave
                // the count as is and move on to the next slot.
                if (ex.toString().toLowerCase().indexOf("maximum") != -1) {
                    break;
                }
            }
        }
        // The players opened by the probe are released before returning, so the count holds no
        // device resources.
        // A slot that failed is empty, and a player created before its failure is released too.
        for (int j = 0; j < players.length; ++j) {
            if (players[j] != null) {
                players[j].deallocate();
                players[j].close();
                players[j] = null;
            }
        }
        return count;
    }
}
