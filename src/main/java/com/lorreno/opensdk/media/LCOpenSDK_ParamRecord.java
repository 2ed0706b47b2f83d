/*
 * Adds a playback start offset and a product id to the base play parameters. The protected
 * constructor sets both once and no setters exist, so subclasses create it and callers only read
 * it.
 */
package com.lorreno.opensdk.media;

/**
 * 录像回放参数基类
 *
 */
public class LCOpenSDK_ParamRecord extends LCOpenSDK_Param {

	private int offsetTime;// 回放起始偏移
	private String productId;// 产品Id

	protected LCOpenSDK_ParamRecord(String accessToken, String deviceID, int channelId,
									String psk, String playToken, boolean tlsEnable,
									int offsetTime, String productId) {
		super(accessToken, deviceID, channelId, psk, playToken, tlsEnable);
		this.offsetTime = offsetTime;
		this.productId = productId;
	}

	public int getOffsetTime() {
		return offsetTime;
	}

	public String getProductId() {
		return productId;
	}
}
