package com.lorreno.opensdk.media;

/**
 * 云录像回放参数
 *
 */
public class LCOpenSDK_ParamCloudRecord extends LCOpenSDK_ParamRecord {

	private String recordRegionId;// 云录像Id
	private int recordType;// 云录像类型
	private int timeout;// 超时时间

	/**
	 * 云录像回放参数
	 *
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
	 * @param recordRegionId
	 *            云录像Id
	 * @param recordType
	 *            云录像类型
	 * @param offsetTime
	 *            回放起始偏移
	 * @param timeout
	 *            超时时间
	 * @param productId
	 *            产品Id
	 */
	public LCOpenSDK_ParamCloudRecord(String accessToken, String deviceID, int channelId,
									  String psk, String playToken, String recordRegionId,
									  int recordType, int offsetTime, int timeout, String productId) {
		super(accessToken, deviceID, channelId, psk, playToken, false, offsetTime, productId);
		this.recordRegionId = recordRegionId;
		this.recordType = recordType;
		this.timeout = timeout;
	}

	public String getRecordRegionId() {
		return recordRegionId;
	}

	public int getRecordType() {
		return recordType;
	}

	public int getTimeout() {
		return timeout;
	}
}
