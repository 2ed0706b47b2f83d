package com.lorreno.opensdk.base;

/**
 * 监听WindowPlayer的事件
 */
public interface LCOpenSDK_TouchListener {
    /**
     * 视频区域移动监听
     *
     * @param index  窗口索引
     * @param deltaX x移动量
     * @param deltaY y移动量
     */
    void onWindowMove(int index, float deltaX, float deltaY);

    /**
     * 控制器被点击的回调
     *
     * @param context 窗口索引回调
     * @param x       点击位置的x
     * @param y       点击位置的y
     */
    void onControlClick(int context, float x, float y);

    /**
     * 视频区域双击事件
     *
     * @param context 窗口索引回调
     * @param x       点击位置的x
     * @param y       点击位置的y
     */
    void onWindowDBClick(int context, float x, float y);

    /**
     * 视频区域按下事件
     *
     * @param context 窗口索引回调
     * @param state   事件状态
     * @param x       点击位置的x
     * @param y       点击位置的y
     */
    void onWindowLongPressBegin(int context, int state, float x, float y);

    /**
     * 视频区域长按结束（释放）
     *
     * @param context 窗口索引回调
     */
    void onWindowLongPressEnd(int context);

    /**
     * 视频区域点击事件的释放
     *
     * @param context
     */
    void onWindowActionUp(int context);

}
