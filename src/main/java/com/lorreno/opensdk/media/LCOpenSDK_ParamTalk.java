/*
 * Holds the settings for an audio or video talk session on top of the base parameters, all set
 * through one constructor that passes the TLS flag to the base. Video sampling stays off and its
 * config stays null until their setters run.
 */
package com.lorreno.opensdk.media;

import com.lorreno.lc_common.talk.VideoSampleCfg;

/**
 * 音视频对讲参数
 * 
 */
public class LCOpenSDK_ParamTalk extends LCOpenSDK_Param {

	private boolean isOpt;// 是否启用opt
	private String talkType;// 对讲类型
	private String productId;
	private boolean videoSampleEnable;
	/**
	 * Null until setVideoSampleCfg runs; nothing here checks it against videoSampleEnable.
	 */
	private VideoSampleCfg videoSampleCfg;


	public boolean isOpt() {
		return isOpt;
	}

	public void setOpt(boolean isOpt) {
		this.isOpt = isOpt;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getTalkType() {
		return talkType;
	}

	public void setTalkType(String talkType) {
		this.talkType = talkType;

	}

	public boolean isVideoSampleEnable() {
		return videoSampleEnable;
	}

	public void setVideoSampleEnable(boolean videoSampleEnable) {
		this.videoSampleEnable = videoSampleEnable;

	}

	public VideoSampleCfg getVideoSampleCfg() {
		return videoSampleCfg;
	}

	public void setVideoSampleCfg(VideoSampleCfg videoSampleCfg) {
		this.videoSampleCfg = videoSampleCfg;

	}

	/**
	 * 音视频对讲参数
	 * 
	 * @param dev
	 *            设备序列号
	 * @param channel
	 *            通道号
	 * @param token
	 *            设备Token
	 * @param deviceType
	 *            设备类型
	 * @param opt
	 *            是否启用opt
	 * @param talkType
	 *            对讲类型
	 * @param productId
	 *            产品Id
	 */
	public LCOpenSDK_ParamTalk(String dev, String channel, int type,
			String token, String deviceType, boolean opt, String talkType, String productId, boolean tlsEnable) {
		// Only the TLS flag goes to the base; opt, talk type and product id are kept in this
		// class.
		super(dev, channel, type, token, deviceType, tlsEnable);
		this.isOpt = opt;
		this.talkType = talkType;
		this.productId = productId;
	}

}
