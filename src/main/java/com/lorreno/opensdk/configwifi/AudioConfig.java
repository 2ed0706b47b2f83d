/*
 * Plays an audio file in a loop on a background thread with one shared MediaPlayer. playFile
 * checks the path and the busy state, sets isPlaying and starts a thread running AudioRunnable,
 * while stopPlayer stops, releases and clears the player. Both sides lock on the player instance
 * and compare it to the current field. As a result, a stop that lands before playback begins, or a
 * failure, leaves the state ready for a new playFile.
 */
package com.lorreno.opensdk.configwifi;

import android.media.MediaPlayer;

import com.lorreno.common.log.LCLogger;

import java.io.File;
import java.io.IOException;

public class AudioConfig {

    public static final String TAG = "LCOpenSDK_AudioConfig   : ";

    public boolean isPlaying = false;
    public MediaPlayer mediaPlayer = null;

    public class AudioRunnable implements Runnable {

        String filePath;
        MediaPlayer player;

        /**
         * The player is created on the calling thread and captured here, so run can tell whether
         * stopPlayer has since replaced or cleared it.
         */
        public AudioRunnable(String filePath) {
            this.filePath = filePath;

            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                LCLogger.d(TAG, "construct  MediaPlayer");
            }
            player = mediaPlayer;
        }

        @Override
        public void run() {
            try {

                synchronized (player) {
                    if (player != mediaPlayer) {
                        // Stopped before playback began.
                        return;
                    }

                    mediaPlayer.setDataSource(filePath);
                    mediaPlayer.prepare();
                    // 开始播放音频
                    mediaPlayer.start();
                    // 循环播放音频
                    mediaPlayer.setLooping(true);
                    isPlaying = true;
                }
            } catch (IOException | IllegalStateException e) {
                // Clearing the flag and dropping the player lets a later playFile call try again.
                synchronized (player) {
                    if (player == mediaPlayer) {
                        isPlaying = false;
                        player.release();
                        mediaPlayer = null;
                    }
                }
                LCLogger.e(TAG, e.toString());
                e.printStackTrace();
            }
        }
    }

    public final int playFile(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            LCLogger.e(TAG, "the filePath  is invalid");
            return -1;
        }

        File dataSrc = new File(filePath);
        if (!dataSrc.exists()) {
            LCLogger.e(TAG, "the voice file is not exists");
            return -1;
        }

        // isPlaying covers the gap between starting the thread and prepare finishing, when the
        // player itself does not yet report playing.
        if (isPlaying || (mediaPlayer != null && mediaPlayer.isPlaying())) {
            LCLogger.e(TAG, "the voice data  is playing");
            return -1;
        }

        // Set before the thread starts, so a second call made right away is rejected by the check
        // above.
        isPlaying = true;
        Thread play = new Thread(new AudioRunnable(filePath));
        play.start();

        return 0;
    }

    /**
     * The flag is cleared first. The player is stopped if it is playing, then released and
     * dropped, so the next play builds a new one.
     */
    public final void stopPlayer() {
        isPlaying = false;
        MediaPlayer player = mediaPlayer;
        if (player == null) {
            return;
        }

        synchronized (player) {
            // Skips the release if the player was already swapped out, so this call does not
            // release a player another path has already dropped.
            if (player == mediaPlayer) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                LCLogger.d(TAG, "stop and release MediaPlayer");
                mediaPlayer = null;
                isPlaying = false;
            }
        }


    }

}
