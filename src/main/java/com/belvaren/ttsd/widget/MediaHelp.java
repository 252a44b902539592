package com.belvaren.ttsd.widget;

import android.media.MediaPlayer;

/**
 * Holds the one MediaPlayer that the video rows of the lists share, so only one video plays at a
 * time. release() frees it; the next getInstance() makes a new one.
 */
public class MediaHelp {

    // read by VideoSuperPlayer to tell whether the player it was given is still the live one
    static MediaPlayer player;

    public static MediaPlayer getInstance() {
        if (player == null) {
            player = new MediaPlayer();
        }
        return player;
    }

    public static void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
