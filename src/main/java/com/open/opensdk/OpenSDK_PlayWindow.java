package com.open.opensdk;

import android.content.Context;
import android.view.ViewGroup;

import com.lorreno.common.play.PlayWindow;
import com.lorreno.opensdk.api.utils.BaseLogger;
import com.open.common.play.PlayerParams;
import com.open.common.play.RTSPRTCamera;
import com.open.opensdk.api.client.ClientEnvironment;
import com.open.opensdk.media.GetStreamUrlTask;
import com.open.opensdk.params.RealTimeParams;

/**
 * A play window of the open platform: the live stream address comes from the developer platform,
 * authorised by the app's safe code (OpenSDK_Api.setClientSafeCode), and plays in the player.
 */
public class OpenSDK_PlayWindow {
    private PlayWindow playWindow;
    private volatile int playSeq;

    public void initPlayWindow(Context context, ViewGroup parent, int index) {
        playWindow = new PlayWindow(context, parent, false);
    }

    /**
     * Starts the live view on a worker thread: 0 once started; -1 without a window, a device or
     * the app's safe code. A stream the server refuses is logged.
     */
    public int playRealTime(final RealTimeParams params) {
        final PlayWindow window = playWindow;
        final String token = ClientEnvironment.getClientSafeCode();
        final int seq = playSeq;
        if (window == null || params.getDeviceId() == null || token.isEmpty()) {
            BaseLogger.e("playRealTime: no window, device or safe code");
            return -1;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = new GetStreamUrlTask().getRealStreamUrl(token, params.getDeviceId(), params.getChannelId());
                if (url != null) {
                    PlayerParams player = new PlayerParams();
                    player.setClassName(PlayerParams.RTSPRTCamera);
                    player.setCamera(new RTSPRTCamera(url));
                    synchronized (OpenSDK_PlayWindow.this) {
                        if (seq == playSeq) {
                            window.play(player.toJson());
                        }
                    }
                }
            }
        }, "OpenSDK_PlayWindow").start();
        return 0;
    }

    public void stopPlay() {
        synchronized (this) {
            playSeq++;
        }
        if (playWindow != null) {
            playWindow.stop();
        }
    }

    public void uninitPlayWindow() {
        synchronized (this) {
            playSeq++;
        }
        if (playWindow != null) {
            playWindow.stop();
            playWindow.uninit();
            playWindow = null;
        }
    }
}
