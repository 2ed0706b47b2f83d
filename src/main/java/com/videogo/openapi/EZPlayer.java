/*
 * Plays one camera's live view. startRealPlay marks the player as playing and, on a new thread,
 * posts the serial and channel to the live-address route. It then builds an EZStreamClient for the
 * returned url on the current surface and starts its preview. A generation counter bumped on each
 * start, the playing flag and the client field are all guarded by the player's monitor. This lets
 * a stop or a newer start make an older worker discard its stream. stopRealPlay clears playing and
 * stops whichever client is current.
 */
package com.videogo.openapi;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.ez.stream.EZStreamClient;
import com.videogo.exception.BaseException;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.util.LogUtil;
import com.videogo.util.RestfulUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播播放器 of one device camera: asks the open API for the camera's live address and plays it
 * through the stream engine on the surface it is given. Play results are logged.
 */
public class EZPlayer {
    private static final String TAG = "EZPlayer";
    private static final String URL_LIVE_ADDRESS = "/api/lapp/live/address/get";

    private final String deviceSerial;
    private final int cameraNo;
    private volatile Surface surface;
    private volatile EZStreamClient client;
    private volatile boolean playing;
    private int generation;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setSurfaceEx(Surface surface) {
        this.surface = surface;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        this.surface = holder == null ? null : holder.getSurface();
    }

    /**
     * Starts the live view on a worker thread; false when it is already playing.
     */
    public synchronized boolean startRealPlay() {
        if (playing) {
            return false;
        }
        playing = true;
        // Example: start (gen 1), stop, start (gen 2); the gen-1 worker sees 1 != 2 at the check
        // below and returns without publishing its stream.
        final int gen = ++generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = getLiveAddress();
                    EZStreamClient stream = new EZStreamClient(url);
                    // The surface is read once, here; a surface set later does not reach this
                    // stream.
                    stream.setDisplay(surface);
                    synchronized (EZPlayer.this) {
                        // The check and the publishing of client share one lock, so stopRealPlay
                        // cannot slip between them.
                        if (!playing || gen != generation) {
                            return;
                        }
                        client = stream;
                    }
                    // startPreview runs outside the lock, so stopRealPlay is not blocked while it
                    // runs.
                    int result = stream.startPreview();
                    boolean stale;
                    synchronized (EZPlayer.this) {
                        // If stopRealPlay cleared client during startPreview, its stopPreview may
                        // have come before the preview was up, so the stream is stopped once more
                        // here.
                        stale = client != stream;
                    }
                    if (stale) {
                        stream.stopPreview();
                    }
                    LogUtil.i(TAG, "startPreview " + deviceSerial + "/" + cameraNo + ": " + result);
                } catch (BaseException e) {
                    // Only the current start's failure clears playing, so a stale worker's error
                    // cannot end a newer play.
                    synchronized (EZPlayer.this) {
                        if (gen == generation) {
                            playing = false;
                        }
                    }
                    LogUtil.e(TAG, "live address of " + deviceSerial + "/" + cameraNo + ": " + e.getErrorCode() + " " + e.getMessage());
                }
            }
        }, "EZPlayer-" + deviceSerial).start();
        return true;
    }

    public synchronized boolean stopRealPlay() {
        playing = false;
        EZStreamClient stream = client;
        client = null;
        if (stream != null) {
            stream.stopPreview();
        }
        return true;
    }

    public void release() {
        stopRealPlay();
        // A later start without a new surface builds its stream with a null display.
        surface = null;
    }

    private String getLiveAddress() throws BaseException {
        // This anonymous subclass adds deviceSerial and channelNo beside the access token, app key
        // and app name captured when it is built.
        BaseInfo info = new BaseInfo() {
            @HttpParam(name = "deviceSerial")
            private String serial = deviceSerial;
            @HttpParam(name = "channelNo")
            private int channelNo = cameraNo;
        };
        Object url = RestfulUtils.getInstance().post(info, URL_LIVE_ADDRESS, new ApiResponse() {
            @Override
            public Object parse(String result) throws BaseException, JSONException {
                JSONObject root = new JSONObject(result);
                // Success requires the top-level code to be "200". Otherwise a BaseException
                // carries msg and the numeric code, which is 0 when the code is absent or not
                // numeric.
                if (!parseCodeHttp(result)) {
                    throw new BaseException(root.optString("msg"), root.optInt("code"));
                }
                // The live address is taken from data.url.
                return root.getJSONObject("data").getString("url");
            }
        });
        return (String) url;
    }
}
