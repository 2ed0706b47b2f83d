package com.lorreno.lc_common.play;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.lc.lib.http.bean.IotManager;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.play.PlayManager;

/**
 * 播放窗口控件: the view variant of MediaPlayWindow, with the same player contract (every method
 * checks mPlayerManager against null, stopping ends a local recording first). The window holds one
 * render view, a SurfaceView or a TextureView filling it, and hands that view's Surface to the
 * player while it exists (null once it is destroyed); the view's size goes to the player as well.
 */
public class PlayWindow extends FrameLayout {

    /**
     * Public and nullable, as in MediaPlayWindow: uninit sets it to null.
     */
    public PlayManager mPlayerManager = null; // 播放器
    protected IotManager iotManager = null;
    private final String tag = "LCSDK_PlayWindow-------------";
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** The render view: a SurfaceView or a TextureView. */
    private View mRenderView;
    /** The Surface made from the TextureView's texture, released when the texture goes. */
    private Surface mTextureSurface;

    /**
     * @param isPureSurfaceView true: render into a SurfaceView, false: into a TextureView
     */
    public PlayWindow(Context context, boolean isPureSurfaceView) {
        super(context);
        init(context, isPureSurfaceView);
    }

    /** From a layout: renders into a TextureView. */
    public PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, false);
    }

    /** From a layout: renders into a TextureView. */
    public PlayWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, false);
    }

    private void init(Context context, boolean isPureSurfaceView) {
        mPlayerManager = new PlayManager();
        try {
            // As in MediaPlayWindow: without the IotManager class the window still plays, and
            // iotManager stays null.
            iotManager = new IotManager("PlayWindow", false);
        } catch (LinkageError e) {
            e.printStackTrace();
        }
        if (isPureSurfaceView) {
            SurfaceView surfaceView = new SurfaceView(context);
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    attachSurface(holder.getSurface());
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    viewSizeChanged(width, height);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    attachSurface(null);
                }
            });
            mRenderView = surfaceView;
        } else {
            TextureView textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    mTextureSurface = new Surface(surface);
                    attachSurface(mTextureSurface);
                    viewSizeChanged(width, height);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    viewSizeChanged(width, height);
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    attachSurface(null);
                    if (mTextureSurface != null) {
                        mTextureSurface.release();
                        mTextureSurface = null;
                    }
                    // The texture is released by the view.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
            mRenderView = textureView;
        }
        addView(mRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Gives the player the render surface, or takes it away with null. */
    private void attachSurface(Surface surface) {
        if (mPlayerManager != null) {
            mPlayerManager.setSurfaceView(surface);
            mPlayerManager.refreshPlayView();
        }
    }

    private void viewSizeChanged(int width, int height) {
        if (mPlayerManager != null) {
            mPlayerManager.onViewSizeChange(width, height);
        }
    }

    /** Runs the change on the main thread: now when called there, else posted. */
    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mMainHandler.post(action);
        }
    }

    /**
     * 注册消息回调至PlaySDK (内部接口); null detaches the current listener.
     */
    protected void setPlayerListener(IPlayListener listener) {
        if (mPlayerManager != null) {
            mPlayerManager.setPlayerListener(listener);
        }
    }

    /**
     * 异步播放接口，先创建播放器,再启动播放
     * @param json the player JSON (PlayerParam.toJsonString)
     * @return 0 once the start is requested (the result comes through the listener), -1 when the
     * player has been released
     */
    protected int playAsync(String json) {
        if (mPlayerManager != null) {
            LCLogger.d(tag, "start to playAsync  " + Thread.currentThread().getName());
            mPlayerManager.createPlayer(json);
            mPlayerManager.playAsync();
            return 0;
        } else {
            LCLogger.d(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 停止播放接口, 同步方式; the player's result, or -1 when released.
     */
    protected int stop() {
        if (mPlayerManager != null) {
            LCLogger.d(tag, " stop to play");
            // 停止播放之前要先停止录像
            stopRecordIfRecording();
            return mPlayerManager.stop();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 停止播放, 异步方式
     */
    protected void stopAsync() {
        if (mPlayerManager != null) {
            LCLogger.d(tag, "stop to play async");
            stopRecordIfRecording();
            mPlayerManager.stopAsync();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 停止播放, 异步方式
     * @param isDeleteBuffer true: drop the frames still queued
     */
    public void stopAsyncEx(boolean isDeleteBuffer) {
        if (mPlayerManager != null) {
            LCLogger.d(tag, "stop to play stopAsyncEx");
            stopRecordIfRecording();
            mPlayerManager.stopAsyncEx(isDeleteBuffer);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    private void stopRecordIfRecording() {
        if (mPlayerManager.isRecording()) {
            mPlayerManager.stopRecord();
        }
    }

    /**
     * 显示播放画面: makes the render view visible (on the main thread).
     */
    public void showPlayRander() {
        runOnMain(() -> mRenderView.setVisibility(View.VISIBLE));
    }

    /**
     * 隐藏播放画面: makes the render view invisible (on the main thread). A SurfaceView loses its
     * surface while hidden, so the player stops drawing until it is shown again.
     */
    public void hidePlayRander() {
        runOnMain(() -> mRenderView.setVisibility(View.INVISIBLE));
    }

    /**
     *  设置通道 码流头中的私有数据 是否 回调
     */
    public void setRenderPrivateData(boolean bEnable) {
        if (mPlayerManager != null) {
            LCLogger.d(tag, "PlayWindow bEnable  : " + bEnable);
            mPlayerManager.setRenderPrivateData(bEnable);
        }
    }

    /**
     *  获取流句柄; 0 when the player has been released.
     */
    public long getStreamHandle(long[] streamInfo) {
        if (mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return 0;
        }
        return mPlayerManager.getStreamHandle(streamInfo);
    }

    /**
     * 直播放流接口 获取倒计时
     * @return 倒计时秒数, -1 when the player has been released
     */
    public int getLiveCountDown() {
        if (mPlayerManager != null) {
            return mPlayerManager.getLiveCountDown();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * Releases the player: playback stops, then the surface and the listener are detached and the
     * player is destroyed. Afterwards mPlayerManager is null and every method is a no-op.
     */
    public void uninit() {
        LCLogger.d(tag, "uninit and free playerComponent");
        if (null != mPlayerManager) {
            stopRecordIfRecording();
            mPlayerManager.stopAsync();
            mPlayerManager.setSurfaceView(null);
            mPlayerManager.setPlayerListener(null);
            mPlayerManager.destroyObject();
            mPlayerManager = null;
        }
        if (iotManager != null) {
            try {
                iotManager.cancelAll();
            } catch (LinkageError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If uninit was never called, the player is still stopped and destroyed when the window is
     * collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (null != mPlayerManager) {
            mPlayerManager.stopAsync();
            mPlayerManager.destroyObject();
            mPlayerManager = null;
        }
    }
}
