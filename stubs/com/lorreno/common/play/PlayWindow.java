// Stand-in for the vendor's play window (com.lorreno.common.play.PlayWindow): a render view added
// to the caller's ViewGroup, with a PlayManager stand-in as its player. Nothing is drawn in the
// view; calls from worker threads change the view on the main thread.
package com.lorreno.common.play;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

public class PlayWindow {
  private final Handler main = new Handler(Looper.getMainLooper());
  private final PlayManager player = new PlayManager();
  private final View view;

  /** isPureSurfaceView: render into a SurfaceView, else a TextureView. */
  public PlayWindow(Context context, ViewGroup parent, boolean isPureSurfaceView) {
    view = isPureSurfaceView ? new SurfaceView(context) : new TextureView(context);
    parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  public long getHandle() {
    return player.getHandle();
  }

  public void setListener(IPlayListener listener) {
    player.setPlayerListener(listener);
  }

  public int play(String json) {
    player.createPlayer(json);
    return player.play();
  }

  public void playAsync(String json) {
    player.createPlayer(json);
    player.playAsync();
  }

  public int stop() {
    return player.stop();
  }

  public void stopAsyncEx(boolean isDeleteBuffer) {
    player.stopAsyncEx(isDeleteBuffer);
  }

  public int pause() {
    return player.pause();
  }

  public void pauseAsync() {
    player.pauseAsync();
  }

  public int resume() {
    return player.resume();
  }

  public void resumeAsync() {
    player.resumeAsync();
  }

  public int seek(long time) {
    return player.seek(time);
  }

  public void seekAsync(long time) {
    player.seekAsync(time);
  }

  public void setPlaySpeed(float speed) {
    player.setPlaySpeed(speed);
  }

  public boolean isRecording() {
    return player.isRecording();
  }

  public boolean playAudio() {
    return player.playAudio() == 0;
  }

  public boolean stopAudio() {
    return player.stopAudio() == 0;
  }

  public boolean snapShot(String filePath) {
    return player.snapPic(filePath) == 0;
  }

  public boolean startRecord(String filePath, int format, long maxSize) {
    return player.startRecord(filePath, format, maxSize) == 0;
  }

  public boolean stopRecord() {
    return player.stopRecord() == 0;
  }

  /** Touches on the render view go to this listener; null removes it. */
  public void setOnTouchListener(View.OnTouchListener listener) {
    main.post(() -> view.setOnTouchListener(listener));
  }

  public void showPlayRander() {
    main.post(() -> view.setVisibility(View.VISIBLE));
  }

  public void hidePlayRander() {
    main.post(() -> view.setVisibility(View.INVISIBLE));
  }

  /** Takes the render view out of the caller's ViewGroup. */
  public void releaseSubView() {
    main.post(() -> {
      if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    });
  }

  public void uninit() {
    player.destroyObject();
    releaseSubView();
  }

  /** The colour the window shows where no picture is drawn. */
  public void setCleanScreenColor(int r, int g, int b, int a, long handle) {
    main.post(() -> view.setBackgroundColor(Color.argb(a, r, g, b)));
  }

  public void setRenderPrivateData(boolean enable) {
    player.setRenderPrivateData(enable);
  }

  public boolean setSEnhanceMode(int mode) {
    return player.setSEnhanceMode(mode);
  }

  /** Which raw stream data onStreamCallback would carry; the stand-in receives none. */
  public void setStreamCallback(int mode) {}

  public void onEZoomBegin() {
    player.doEZoomBegin();
  }

  public void onEZooming(float scale) {
    player.doEZooming(scale);
  }

  public void onEZoomEnd() {
    player.doEZoomEnd();
  }

  public boolean onTranslateBegin() {
    return player.doTranslateBegin();
  }

  public void onTranslating(float x, float y) {
    player.doTranslating(x, y);
  }

  public boolean onTranslateEnd() {
    return player.doTranslateEnd();
  }

  public void setIdentity() {
    player.setIdentity();
  }

  public float getScale() {
    return player.getScale();
  }

  public float getTranslateX() {
    return player.getTranslateX();
  }

  public float getTranslateY() {
    return player.getTranslateY();
  }

  public int getSurfaceWidth() {
    return view.getWidth();
  }

  public int getSurfaceHeight() {
    return view.getHeight();
  }
}
