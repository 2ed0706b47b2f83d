package com.lorreno.opensdk.configwifi;

import android.media.MediaPlayer;

import com.lorreno.common.log.LCLogger;

import java.io.File;
import java.io.IOException;

public class AudioConfig {

    public static final String TAG = "LCOpenSDK_AudioConfig   : ";

    public boolean isPlaying = false;
    public MediaPlayer mediaPlayer = null;

    /**
     * The constructor runs on the caller's thread and creates the shared player there, so it
     * exists, and can serve as the lock, before run starts.
     */
    public class AudioRunnable implements Runnable {

        String filePath;

        public AudioRunnable(String filePath) {
            this.filePath = filePath;

            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                LCLogger.d(TAG, "construct  MediaPlayer");
            }
        }

        @Override
        public void run() {
            try {

                synchronized (mediaPlayer) {

                    mediaPlayer.setDataSource(filePath);
                    mediaPlayer.prepare();
                    // 开始播放音频
                    mediaPlayer.start();
                    // 循环播放音频
                    mediaPlayer.setLooping(true);
                    isPlaying = true;
                }
            } catch (IOException e) {
                // Clearing the flag lets a later playFile call try again.
                isPlaying = false;
                LCLogger.e(TAG, e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 once the play thread has started. Returns -1 for an empty path, a missing file, or
     * when playback is already running.
     */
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

        if (isPlaying || (mediaPlayer != null && mediaPlayer.isPlaying())) {
            LCLogger.e(TAG, "the voice data  is playing");
            return -1;
        }

        // The flag is set before the thread starts, so a second call made before playback begins
        // is rejected.
        isPlaying = true;
        Thread play = new Thread(new AudioRunnable(filePath));
        play.start();

        return 0;
    }

    /**
     * The flag is cleared first. The player is stopped, released and dropped only while it is
     * playing, so the next play builds a new one.
     */
    public final void stopPlayer() {
        isPlaying = false;
        if (mediaPlayer == null) {
            return;
        }

        synchronized (mediaPlayer) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                LCLogger.d(TAG, "stop and release MediaPlayer");
                mediaPlayer = null;
            }
        }


    }

}
