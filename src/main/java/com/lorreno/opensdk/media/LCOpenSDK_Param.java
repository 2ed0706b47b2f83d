package com.lorreno.opensdk.media;

/**
 * 播放参数基类
 *
 */
public class LCOpenSDK_Param {

	private String accessToken;// 访问凭证
	private String deviceID;// 设备序列号
	private int channelId;// 通道号
	private String psk;// 设备密钥
	private String playToken;// 播放令牌
	private boolean tlsEnable;// 是否启用TLS

	/**
	 * @param accessToken
	 *            访问凭证
	 * @param deviceID
	 *            设备序列号
	 * @param channelId
	 *            通道号
	 * @param psk
	 *            设备密钥
	 * @param playToken
	 *            播放令牌
	 * @param tlsEnable
	 *            是否启用TLS
	 */
	protected LCOpenSDK_Param(String accessToken, String deviceID, int channelId,
							  String psk, String playToken, boolean tlsEnable) {
		this.accessToken = accessToken;
		this.deviceID = deviceID;
		this.channelId = channelId;
		this.psk = psk;
		this.playToken = playToken;
		this.tlsEnable = tlsEnable;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public int getChannelId() {
		return channelId;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public String getPlayToken() {
		return playToken;
	}

	public String getPsk() {
		return psk;
	}

	/**
	 * Reads through isTlsEnable, so a subclass that keeps its own copy is followed.
	 */
	public boolean getTlsEnable() {
		return isTlsEnable();
	}

	public boolean isTlsEnable() {
		return tlsEnable;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setPlayToken(String playToken) {
		this.playToken = playToken;
	}

	public void setPsk(String psk) {
		this.psk = psk;
	}

	public void setTlsEnable(boolean tlsEnable) {
		this.tlsEnable = tlsEnable;
	}
}
