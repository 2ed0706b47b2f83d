package com.lc.media.components.base;

/**
 * <p>
 * Description: 手势与视图相关的播放接口（缩放、平移、渲染、视图尺寸），其余播放接口见 IBasePresenter。
 * The getters are declared in Java so that Kotlin callers may read them as properties
 * (presenter.scale, presenter.playScale) as well as call them.
 *
 */
public interface IGesturePresenter {

    /**
     * 当前播放画面的放大倍数，1.0 表示未放大
     */
    float getPlayScale();

    /**
     * 当前电子放大倍数
     */
    float getScale();

    /**
     * 开始平移
     */
    boolean doTranslateBegin();

    /**
     * 结束平移
     */
    boolean doTranslateEnd();

    /**
     * 开始电子放大
     */
    void doEZoomBegin();

    /**
     * 结束电子放大
     */
    void doEZoomEnd();

    /**
     * 电子放大
     * @param scale 本次缩放的倍数
     */
    void doEZooming(float scale);

    /**
     * 平移
     * @param x x轴偏移量
     * @param y y轴偏移量
     */
    void doTranslating(float x, float y);

    /**
     * 是否渲染视频
     */
    void renderVideo(boolean bEnable);

    /**
     * 是否按视频比例显示
     */
    void setViewProportion(boolean bEnable);

    /**
     * 播放视图尺寸变化
     */
    void onViewSizeChange(int width, int height);
}
