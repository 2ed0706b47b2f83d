/*
 * Wraps one PlayManager and forwards stream playback, recording, snapshots, thumbnail preview,
 * zoom and pan, fish-eye and tracking requests to it, checking before each call that the manager
 * still exists. The manager is built in the constructor and set to null by uninit or finalize;
 * after that, most methods log a warning and return a fallback such as -1, false or 0 instead of
 * forwarding. Every stop path, and uninit, first ends a recording in progress before stopping the
 * stream. Subclasses start playback through the protected play and playAsync, which create the
 * player for a URL and then start it. An IotManager is also built at construction and has its work
 * cancelled in uninit.
 */
package com.lorreno.lc_common.play;

import android.view.Surface;

import com.lc.lib.http.bean.IotManager;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.play.PlayManager;

/**
 * 该类使用了mediaplay库接口，为使用者提供了流播发接口
 * MediaPlayWindow  提供播放显示画面功能
 */
public class MediaPlayWindow {

    /**
     * The single player that every method forwards to. It stays non-null from construction until
     * uninit or finalize clears it, and each method checks it before use because callers may keep
     * calling after release.
     */
    public PlayManager mPlayerManager = null; // 播放器
    /**
     * Log tag used by most methods here. A few log under "LCSDK" instead.
     */
    private final String tag = "LCSDK_PlayWindow-------------";

    /**
     * Creates the player before the IotManager, so playback still works if the IotManager class
     * cannot be loaded or linked.
     */
    public MediaPlayWindow(){
        mPlayerManager = new PlayManager();
        // A LinkageError is caught and only printed, so iotManager stays null and uninit skips the
        // cancel step.
        try {
            // Instance field initializers run before the constructor body, so the "= null" on the
            // field declared below does not overwrite this assignment.
            iotManager = new IotManager("MediaPlayWindow", false);
        } catch (LinkageError e) {
            e.printStackTrace();
        }
    }


    /**
     * 注册消息回调至PlaySDK (内部接口,PlaySDK和LC-SDK之间使用,不对外接口)
     */
    protected void setPlayerListener(IPlayListener listener) {
        // Passing null clears the registered listener; uninit does this before destroying the
        // player.
        if (mPlayerManager != null) {
            mPlayerManager.setPlayerListener(listener);
        }
    }

    /**
     * Releases the player in a fixed order: end recording, stop asynchronously, detach the
     * surface, detach the listener, destroy, then drop the reference. A second call skips this
     * block because the reference is already null, but still cancels the IotManager again, since
     * that reference is never cleared.
     */
    public void uninit() {
        LCLogger.d(tag, "uninit and free playerComponent");
        if (null != mPlayerManager) {
            // Recording is stopped while the stream is still alive.
            if (mPlayerManager.isRecording())
                stopRecord();
            mPlayerManager.stopAsync();
            //退出播放先清空Surface
            setSurface(null);
            setPlayerListener(null);
            // destroyObject runs only after the surface and listener are detached.
            mPlayerManager.destroyObject();
            // From here on, every forwarding method takes its fallback branch.
            mPlayerManager = null;
        }

        try {
            if (iotManager != null) {
                // Skipped when the constructor failed to build the IotManager.
                iotManager.cancelAll();
            }
        } catch (LinkageError e) {
            e.printStackTrace();
        }


    }
    /**
     * Declared after uninit, but it is still initialized before the constructor body assigns it.
     */
    protected IotManager iotManager = null;

    /**
     *  设置播放区域清屏背景颜色
     *  @param R,G,B,A 颜色
     */
    public void setCleanScreenColor(int R, int G, int B, int A) {
        // The four channels are passed on unchanged and in R, G, B, A order, with no range check
        // here.
        if (null != mPlayerManager) {
            mPlayerManager.setCleanScreenColor(R, G, B, A);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return;
        }
    }

    /**
     * 缩略图快速预览流程: 1.初始化ThumbFramePlayer
     */
    public void showThumbFrameBegin(Object param , int width, int height,int playRate) {

        // Thumbnail preview is a three-step sequence: call this once, then showThumbFrameByTime
        // for each frame, then showThumbFrameEnd. Without a manager, each step returns quietly and
        // nothing is logged.
        if (mPlayerManager == null){
            return;
        }

        LCLogger.d(tag, "showThumbFrameBegin  width:" + width
                + " height:" + height + "  playRate:" + playRate);

        mPlayerManager.showThumbFrameBegin(param , width, height, playRate);
    }

    /**
     * 缩略图快速预览流程: 2.获取下一帧图像,如果需要加速,可以通过playRate设置
     * @param frameTime 播放到的时间节点
     */
    public boolean showThumbFrameByTime(long frameTime){

        if (mPlayerManager == null){
            return false;
        }

        LCLogger.d(tag , "showThumbFrameByTime  frameTime:" + frameTime);
        // Returns the manager's result. The guard above returns false when there is no manager.
        boolean stat = mPlayerManager.showThumbFrameByTime(frameTime);
        return stat;
    }

    /**
     * 缩略图快速预览流程: 3.快速预览结束,释放ThumbFramePlayer
     */
    public void showThumbFrameEnd(){

        if (mPlayerManager == null){
            return;
        }

        LCLogger.d(tag, "showThumbFrameEnd");
        mPlayerManager.showThumbFrameEnd();
    }

    /**
     * 设置播放时的取流超时等待时间
     *
     * @param waitSeconds 单位秒，必须大于0
     */
    public void setNetworkParameter(int waitSeconds) {
        // Zero is rejected along with negative values. For example, waitSeconds = 0 logs a message
        // and returns without changing the manager's wait time.
        if (waitSeconds <= 0) {
            LCLogger.d(tag, "waitSeconds cann't be negative,please check!");
            return;
        }
        if (mPlayerManager != null) {
            mPlayerManager.setNetWaitTime(waitSeconds);

        } else {
            LCLogger.w(tag, "PlayManager is null! ");
        }
    }

    /**
     * 播放接口，先创建播放器,再启动播放
     *
     */
    protected int play(String url) {
        // Creates the player for the URL and then starts it synchronously. The result of
        // createPlayer is not checked; the returned code comes from play, or is -1 when there is
        // no manager.
        if (mPlayerManager != null) {
            // 创建播放器
            LCLogger.d(tag, "start to play");
            mPlayerManager.createPlayer(url);
            int errorId = mPlayerManager.play();
            return errorId;
        } else {
            LCLogger.d(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 配置播放分组规则
     * @param groupId 分组ID
     * @param bAudio  是否音频组
     */
    public void addPlayerGroup(long groupId, boolean bAudio) {
        // Does nothing, and logs nothing, when there is no manager.
        if (mPlayerManager != null) {
            mPlayerManager.addPlayerGroup(groupId, bAudio);
        }
    }

    /**
     * 移除分组
     */
    public void delFromPlayGroup() {
        if (mPlayerManager != null) {
            mPlayerManager.delFromPlayGroup();
        }
    }

    /**
     * 异步播放接口，先创建播放器,再启动播放
     */
    protected int playAsync(String url) {
        // Returns 0 as soon as the requests are issued, so 0 means only that playback was
        // requested, not that it started. Only a missing manager gives -1.
        if (mPlayerManager != null) {
            // 创建播放器
            LCLogger.d(tag, "start to playAsync  " + Thread.currentThread().getName());
            mPlayerManager.createPlayer(url);
            mPlayerManager.playAsync();
            return 0;
        } else {
            LCLogger.d(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     *  停止播放接口, 同步方式, 内部接口,不对外开放
     */
    protected int stop() {
        // Synchronous stop that returns the manager's code, or -1 without a manager.
        if (mPlayerManager != null) {
            LCLogger.d(tag, " stop to play");

            // 停止播放之前要先停止录像
            if (mPlayerManager.isRecording())
                stopRecord();

            // Recording has been ended above, so the stream stops with no recorder attached.
            int errorId = mPlayerManager.stop();
            return errorId;
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     *  停止播放, 异步方式, 内部接口
     */
    protected void stopAsync() {
        // Same order as stop, but nothing reports whether the stop succeeded.
        if (mPlayerManager != null) {
            // 停止播放器
            LCLogger.d(tag, "stop to play async");

            // 停止播放之前要先停止录像
            if (mPlayerManager.isRecording())
                stopRecord();

            mPlayerManager.stopAsync();

        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * Asynchronous stop that also ends recording first. The isDeleteBuffer flag is passed to the
     * manager unchanged.
     */
    public void stopAsyncEx(boolean isDeleteBuffer){
        if (mPlayerManager != null) {
            // 停止播放器
            LCLogger.d(tag, "stop to play stopAsyncEx");

            // 停止播放之前要先停止录像
            if (mPlayerManager.isRecording())
                stopRecord();

            mPlayerManager.stopAsyncEx(isDeleteBuffer);

        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     *  暂停接口,同步方式
     */
    public int pause() {
        // Synchronous pause: returns the manager's code, or -1 without a manager.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "pause play");
            int errorId = mPlayerManager.pause();
            return errorId;
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 异步暂停接口
     */
    public void pauseAsync() {
        // Asynchronous counterpart of pause; no result is returned.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "pause play async");
            mPlayerManager.pauseAsync();

        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 同步恢复播放接口
     */
    public int resume() {
        // Synchronous resume: returns the manager's code, or -1 without a manager.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "resume play");
            int errorId = mPlayerManager.resume();
            return errorId;
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 异步恢复播放接口
     */
    public void resumeAsync() {
        // Asynchronous counterpart of resume.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "resume play async");
            mPlayerManager.resumeAsync();

        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    // 异步继续播放
    public void continuePlayAsync() {
        // Forwards to the manager's continuePlayAsync. Without a manager it only logs a warning.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "continuePlayAsync");
            mPlayerManager.continuePlayAsync();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 同步拖动条拖动方法
     *
     * @param time 播放时间，必须大于0
     */
    public int seek(long time) {
        // Time 0 is rejected as well as negative times. For example, seek(0) logs and returns -1
        // without reaching the manager, the same value that a missing manager gives.
        if (time <= 0) {
            LCLogger.d(tag, "seek error ! seekTime cann't be negative!");
            return -1;
        }
        if (mPlayerManager != null) {
            LCLogger.d(tag, "seek time" + time);
            int errorId = mPlayerManager.seek(time);
            return errorId;
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }

    }

    /** 异步拖动条拖动方法
     *  @param seekTime 播放时间，必须大于0
     */
    public void seekAsync(long seekTime) {
        // Same positive-only check as seek, but a rejected time just returns without a result.
        if (seekTime <= 0) {
            LCLogger.d(tag, "seek error ! seekTime cann't be negative!");
            return;
        }
        if (mPlayerManager != null) {
            LCLogger.d(tag, "seek time async" + seekTime);
            mPlayerManager.seekAsync(seekTime);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 播放音频接口
     */
    public int playAudio() {
        // Returns the manager's audio start code, or -1 without a manager.
        if (mPlayerManager != null) {
            return mPlayerManager.playAudio();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 停止音频
     */
    public int stopAudio() {
        // Returns the manager's audio stop code, or -1 without a manager.
        if (mPlayerManager != null) {
            return mPlayerManager.stopAudio();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 设置播放速率接口,具体几倍速,由PlaySDK决定
     * @param fSpeed 播放速率
     */
    public void setPlaySpeed(float fSpeed) {
        // Logs the requested speed at warning level on every call, before the manager check.
        LCLogger.w(tag,"setPlaySpeed speed:"+fSpeed);
        if (mPlayerManager != null) {
            mPlayerManager.setPlaySpeed(fSpeed);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 获取播放速率,具体几倍速,由PlaySDK决定
     */
    public float getPlaySpeed() {
        // Returns the manager's speed, or -1 as a float when there is no manager.
        if (mPlayerManager != null) {
            float speed = mPlayerManager.getPlaySpeed();
            return speed;
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 获取播放状态
     */
    public int getPlayerStatus() {
        // Returns the status value from the manager, or -1 without a manager.
        if (mPlayerManager != null) {
            int errorID = mPlayerManager.getPlayerStatus();
            return errorID;
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }

    }

    /**
     * 抓图接口
     * @param path 图片全路径
     * @return 0 成功
     * -1 失败
     */
    public int snapPic(String path) {
        // The null check on path comes before the manager check, so both failures give the same
        // -1.
        if (path == null) {
            LCLogger.d(tag, "PlayWindow error!param is null");
            return -1;
        }

        if (mPlayerManager != null) {
            LCLogger.d(tag, "MediaPlayWindow snapPic to " + path);
            int bResult = mPlayerManager.snapPic(path);
            return bResult;
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 开启录像接口
     *
     * @param localPath 录像文件存放路径
     * @param formatType 录像文件格式
     * @return 播放器返回的结果，参数为空或播放器不存在时返回 -1
     */
    public int startRecord(String localPath , int formatType) {
        // Rejects a null path and logs it under the "LCSDK" tag rather than this class's tag.
        if (localPath == null)
        {
            LCLogger.d("LCSDK", "PlayWindow startRecord error! param is null ");
            return -1;
        }

        if (mPlayerManager != null)
        {
            // The third argument is always Integer.MAX_VALUE widened to long. The caller has no
            // way to set it.
            int bResult = mPlayerManager.startRecord(localPath, formatType , 2147483647L);
            return bResult;
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 停止录像接口
     */
    public int stopRecord() {

        // The stop paths call this only when isRecording reports true. A direct call is forwarded
        // whatever the recording state.
        if (mPlayerManager != null) {
            int bResult = mPlayerManager.stopRecord();
            return bResult;
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 播放画面平移
     *
     * @param tx translate x
     * @param ty translate y
     */
    public void translate(float tx, float ty) {
        // Forwards the offsets unchanged. The percent getters below read them back through
        // getTranslateX and getTranslateY.
        if (mPlayerManager != null) {
            mPlayerManager.translate(tx, ty);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }

    }

    /**
     *  获取播放画面移动
     *
     */
    public float getTranslateX() {
        // Returns the manager's horizontal translation, or -1 when there is no manager.
        if (mPlayerManager != null) {
            float translateX = mPlayerManager.getTranslateX();
            return translateX;
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * Vertical counterpart of getTranslateX, with the same -1 fallback.
     */
    public float getTranslateY(){
        if (mPlayerManager != null) {
            float translateY = mPlayerManager.getTranslateY();
            return translateY;
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     *  播放画面缩放
     * @param scale 缩放值
     */
    public void scale(float scale) {
        // Forwards the scale factor unchanged. The percent getters divide by scale - 1, and the
        // result is read back through getScale.
        if (mPlayerManager != null) {
            mPlayerManager.scale(scale);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     *  获取播放画面缩放
     *
     */
    public float getScale() {
        // Returns the manager's scale, or -1 when there is no manager.
        if (mPlayerManager != null) {
            float scale = mPlayerManager.getScale();
            return scale;
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     *  设置播放画面最大缩放值
     *
     */
    public void setMaxScale(float scale){
        // Passes the upper scale limit to the manager. No check is done here.
        if (mPlayerManager != null) {
            mPlayerManager.setMaxScale(scale);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     *  播放画面参数重置
     */
    public void setIdentity() {
        // Forwards to setIdentity on the manager. Without a manager it only logs a warning.
        if (mPlayerManager != null) {
            mPlayerManager.setIdentity();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     *  获取当前回放时间戳
     *
     */
    public long getCurTime() {
        // Returns the manager's timestamp, or -1 without a manager.
        if (mPlayerManager != null)
            return mPlayerManager.getCurTime();
        else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     *  判断码流是否有数据回来
     *
     */
    public boolean isStreamPlayed(){
        // Returns false when there is no manager, the same as when no data has arrived.
        if (mPlayerManager != null)
            return mPlayerManager.isStreamPlayed();
        else {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }
    }

    /**
     *  判断是否在录像
     *
     */
    public boolean isRecording() {
        // Returns false when there is no manager, so the stop paths skip stopRecord in that case.
        if (mPlayerManager != null)
            return mPlayerManager.isRecording();
        else {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }
    }

    /**
     *  下一帧(单帧)播放
     */
    public int playNextFrame() {
        // Returns the manager's single-frame result, or -1 without a manager.
        if (mPlayerManager != null) {
            return mPlayerManager.playNextFrame();
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }

    }

    /**
     *  连续播放
     */
    public int playContinuousFrame(){
        // Returns the manager's result for continuous playback, or -1 without a manager.
        if (mPlayerManager != null)
            return mPlayerManager.playContinuousFrame();
        else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * Forwards the method code and its three parameters unchanged.
     */
    public void setPlayMethod(int method, int param1, int param2, int param3) {
        if (mPlayerManager != null) {
            mPlayerManager.setPlayMethod(method, param1, param2, param3);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     * 设置播放窗口
     * @param view 待设置的窗口, 为null时先异步停止播放
     */
    public void setSurface(Surface view) {
        // A null surface first triggers an asynchronous stop and then detaches the surface. A
        // non-null surface is just swapped in. Both cases end with a view refresh, and nothing
        // happens without a manager.
        if (mPlayerManager != null) {
            if (view == null){
                mPlayerManager.stopAsync();
            }

            mPlayerManager.setSurfaceView(view);
            mPlayerManager.refreshPlayView();
        }
    }




    /**
     *  电子缩放开始
     */
    public void doEZoomBegin() {
        // Electronic zoom is a sequence: this call, then doEZooming for each gesture update, then
        // doEZoomEnd.
        if (mPlayerManager != null)
            mPlayerManager.doEZoomBegin();
        else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     *  电子手势放大/缩小
     *  @param scale 缩放系数
     */
    public void doEZooming(float scale) {
        // Forwards the gesture scale factor. It is meant to run between doEZoomBegin and
        // doEZoomEnd.
        if (mPlayerManager != null)
            mPlayerManager.doEZooming(scale);
        else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     *  电子缩放结束
     */
    public void doEZoomEnd() {
        // Ends the zoom sequence that doEZoomBegin opened.
        if (mPlayerManager != null)
            mPlayerManager.doEZoomEnd();
        else {
            LCLogger.w(tag, "PlayManager is null!");
        }
    }

    /**
     *  电子平移开始
     */
    public boolean doTranslateBegin() {
        // Opens a pan sequence that doTranslating and doTranslateEnd continue. Returns the
        // manager's result, or false without a manager.
        if (mPlayerManager != null) {
            boolean isBegin = mPlayerManager.doTranslateBegin();
            return isBegin;
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }
    }

    /**
     *  电子平移
     *  @param x 横坐标
     *  @param y 纵坐标
     */
    public void doTranslating(float x, float y) {
        // Forwards the pan coordinates for one step of the sequence.
        if (mPlayerManager != null)
            mPlayerManager.doTranslating(x, y);
        else {
            LCLogger.w(tag, "PlayManager is null!");
        }

    }

    /**
     *  电子平移结束
     */
    public boolean doTranslateEnd() {
        // Closes the pan sequence. Returns the manager's result, or false without a manager.
        if (mPlayerManager != null) {
            boolean isEnd = mPlayerManager.doTranslateEnd();
            return isEnd;
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }

    }

    /**
     * 获取图片移动的横坐标的百分比
     *
     */
    public float getTranslatePercentX(int width) {
        // Turns the horizontal translation into a signed percentage of the pan range. The range is
        // scale - 1, the translation's size is capped at that range, and the result takes the
        // translation's sign. Example: scale 3 and translateX -1 give range 2, offset 1, 50%, so
        // the result is -50. Scale 3 and translateX 5 cap at 2, giving 100. At scale exactly 1 the
        // percent stays 0, which also avoids dividing by zero.
        float percent = 0;
        if (mPlayerManager != null) {
            float translationX = mPlayerManager.getTranslateX();
            float scale = mPlayerManager.getScale();
            if (scale != 1){
                float position = Math.abs(translationX);
                float remainScale = scale - 1;
                // The cap keeps the ratio at most 1 before it is multiplied by 100.
                float offsetPercent = position > remainScale ? remainScale : position;
                percent = offsetPercent / remainScale*100f;
                // Clamps the result to 100.
                if (percent > 100f)
                    percent = 100f;

                // The sign comes from the translation itself, since the magnitude above used its
                // absolute value.
                if (translationX < 0)
                    percent = -percent;
            }

        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return percent;
    }

    /**
     * 获取图片移动的纵坐标的百分比
     *
     */
    public float getTranslatePercentY(int height) {
        // Same calculation as getTranslatePercentX, using the vertical translation. Example: scale
        // 2 and translateY 0.25 give range 1, so the result is 25.
        float percent = 0;
        if (mPlayerManager != null) {
            float translationY = mPlayerManager.getTranslateY();
            float scale = mPlayerManager.getScale();
            if (scale != 1){
                float position = Math.abs(translationY);
                float remainScale = scale - 1;
                float offsetPercent = position > remainScale ? remainScale : position;
                percent = offsetPercent / remainScale*100f;
                if (percent > 100f)
                    percent = 100f;

                if (translationY < 0)
                    percent = -percent;
            }

        } else {
            LCLogger.w(tag, "PlayManager is null!");
        }
        return percent;
    }

    /**
     * 设置增强模式
     */
    public boolean setSEnhanceMode(int mEnhanceMode) {
        // Returns the manager's result, or false without a manager.
        if (mPlayerManager != null) {
            boolean isOK = mPlayerManager.setSEnhanceMode(mEnhanceMode);
            return isOK;
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }
    }

    /**
     * 保持播放最后一帧
     *
     */
    public void keepLastFrameAsync() {
        // Asks the manager to keep the last frame, asynchronously. Without a manager it only logs
        // a warning.
        if (this.mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return;
        }
        mPlayerManager.keepLastFrameAsync();
    }

    public final static void setPlaySDKLogLevel(int level) {
    }

    /**
     *  获取流句柄
     */
    public long getStreamHandle(long[] streamInfo){
        // Returns 0, not -1, when there is no manager. Otherwise the streamInfo array is passed to
        // the manager along with the request.
        if(this.mPlayerManager == null) {
            LCLogger.w(tag, "PlayManager is null!");
            return 0;
        }
        return this.mPlayerManager.getStreamHandle(streamInfo);
    }


    /**
     *    start or stop video render
     *   开关视频输出
     * @param bEnable false : 视频不输出
     */
    public void renderVideo(boolean bEnable) {
        // Logs at error level under "LCSDK" only when the manager is missing, then returns without
        // forwarding.
        if (mPlayerManager == null) {
            LCLogger.e("LCSDK", "renderVideo bEnable" + bEnable);
            return;
        }
        mPlayerManager.renderVideo(bEnable);
    }

    /**
     * Runs when the garbage collector reclaims an object whose player was not released. It stops
     * the player asynchronously and destroys it, but it does not end recording, clear the surface
     * or listener, or cancel the IotManager as uninit does. After uninit it does nothing.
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


    /**
     *  设置通道 码流头中的私有数据 是否 回调
     */
    public void setRenderPrivateData(boolean bEnable) {
        // Forwards the flag for callbacks on private data in the stream header. It is logged, and
        // nothing happens without a manager.
        if (mPlayerManager != null) {
            LCLogger.d(tag , "PlayWindow bEnable  : " + bEnable );
            mPlayerManager.setRenderPrivateData(bEnable);
        }
    }

    /**
     *  设置 视频显示窗口 是否 填充
     */
    public void setViewProportion(boolean bEnable){
        // Forwards the fill flag for the display window. Nothing happens without a manager.
        if(mPlayerManager != null) {
            LCLogger.d(tag , "setViewProportion bEnable  : " + bEnable );
            mPlayerManager.setViewProportion(bEnable);
        }
    }

    /**
     * 通知播放SDK UI 窗口大小发生变化
     */
    public void onViewSizeChange(int width, int height) {
        // Passes both dimensions to the manager, though only the height is logged.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "PlayWindow height  : " + height);
            mPlayerManager.onViewSizeChange(width, height);
        }
    }

    /**
     * 打开/关闭某一路跟踪
     * @param enable  true/打开, false/关闭
     * @param index 跟踪窗口编号
     * @param mView 跟踪视图
     * @param isAddWindow  跟踪窗口追加位置标识
     * @return 返回成功失败
     */
    public boolean setMutiWindowAutoTrackEnable(boolean enable, int index, Surface mView, int isAddWindow) {
        // The log labels the window index as trackType. Returns the manager's result, or false
        // without a manager.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "setMutiWindowAutoTrackEnable isEnable:" + enable + ",trackType:" + index);
            return mPlayerManager.setMutiWindowAutoTrackEnable(enable, index, mView, isAddWindow);
        }
        return false;
    }

    /**
     *  设置视频追踪点选的区域
     *  @param centerX 点选x位置
     *  @param centerY 点选y位置
     *  @param xRange x轴范围
     *  @param yRange y轴范围
     */
    public void setPickRegion(int centerX, int centerY, int xRange, int yRange) {
        // Forwards the center and the range on each axis unchanged.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "setPickRegion centerX:" + centerX + ",centerY:" + centerY + ",xSize:" + xRange
                    + ",ySize:" + yRange);
            mPlayerManager.setPickRegion(centerX, centerY, xRange, yRange);
        }
    }

    /**
     *  设置运动跟踪视图
     *  @param view 视频追踪视图
     * @return true: 成功 false: 失败
     */
    public boolean setAutoTrackUIView(Surface view) {
        // Returns the manager's result for attaching the tracking surface, or false without a
        // manager.
        if (mPlayerManager != null) {
            LCLogger.d(tag, "setAutoTrackUIView surface:" + view);
            return mPlayerManager.setAutoTrackUIView(view);
        }
        return false;
    }

    /**
     * start or stop sub channel video render
     *
     * @param bEnable false video is not rendered
     * 开关子视图视频输出
     */
    public boolean renderChildView(Surface view, boolean bEnable) {
        // Returns the manager's result for the child surface, or false without a manager.
        if (mPlayerManager != null) {
            LCLogger.d(tag , "renderChildView bEnable:" + bEnable);
            return mPlayerManager.renderChildView(view, bEnable);
        }
        return false;
    }

    /**
     *  刷新播放器画面
     */
    public void refreshPlayView() {
        // Redraws the current view. setSurface also calls the manager's refresh after every
        // surface change.
        if (this.mPlayerManager != null) {
            LCLogger.d(tag, "PlayWindow refreshPlayView");
            mPlayerManager.refreshPlayView();
        }
    }

    /**
     * Always returns true, whether or not a manager exists, so the result does not show whether
     * the setting was applied.
     */
    public boolean setEnableHWDecode(boolean bHw){
        if (mPlayerManager != null) {
            mPlayerManager.setEnableHWDecode(bHw);
        }

        return true;
    }


    /**
     * 直播放流接口 获取倒计时
     * return： 倒计时秒数
     */
    public int getLiveCountDown() {
        // Returns the manager's seconds value, or -1 when there is no manager.
        if (mPlayerManager != null) {
            int second = mPlayerManager.getLiveCountDown();
            return second;
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return -1;
        }
    }

    /**
     * 拖动电子缩放
     */
    public boolean setfishEyeEptzPos(long X, long Y) {
        // Forwards the two long coordinates. Returns the manager's result, or false without a
        // manager.
        if (mPlayerManager != null) {
            boolean result = mPlayerManager.setfishEyeEptzPos(X,Y);
            return result;
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }
    }

    /**
     * 设置鱼眼模式
     * @param nMode 鱼眼模式
     */
    public boolean setFishEyeModeInfo(int nMode) {
        // Returns the manager's result for the fish-eye mode, or false without a manager.
        if (this.mPlayerManager != null) {
            boolean result = this.mPlayerManager.setFishEyeModeInfo(nMode);
            return result;
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }
    }

    /**
     * 查询接口布尔变量入口
     */
    public boolean getBoolConfig(int nCfgType) {
        // Returns the boolean config the manager reports for this type code. Without a manager it
        // returns false, which looks the same as a false setting.
        if (this.mPlayerManager != null) {
            return mPlayerManager.getBoolConfig(nCfgType);
        } else {
            LCLogger.w(tag, "PlayManager is null!");
            return false;
        }
    }

    /**
     * Logs under "LCSDK" at error level when the manager is missing, and returns false. Otherwise
     * it logs both times and returns the manager's result.
     */
    public boolean corssfileSeekPlay(long startTime, long endTime){
        if(mPlayerManager == null){
            LCLogger.e("LCSDK", "corssfileSeekPlay");
            return false;
        }
        LCLogger.d(tag, "corssfileSeekPlay startTime:" + startTime + ",endTime:" + endTime);
        return mPlayerManager.corssfileSeekPlay(startTime, endTime);
    }
}
