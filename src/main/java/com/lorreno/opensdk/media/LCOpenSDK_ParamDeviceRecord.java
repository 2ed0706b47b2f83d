package com.lorreno.opensdk.media;

/**
 * 设备录像回放参数，按文件(fileId)或按时间(startTime, endTime)回放
 *
 */
public class LCOpenSDK_ParamDeviceRecord extends LCOpenSDK_ParamRecord {

	private String fileId;// 录像文件Id
	private long startTime;// 开始时间，毫秒
	private long endTime;// 结束时间，毫秒
	private int definitionMode;// 清晰度
	private boolean isOpt;// 是否启用opt
	private boolean multiFlag;// 是否按时间回放

	/**
	 * 设备录像回放参数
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
	 * @param fileId
	 *            录像文件Id
	 * @param startTime
	 *            开始时间，毫秒
	 * @param endTime
	 *            结束时间，毫秒
	 * @param offsetTime
	 *            回放起始偏移
	 * @param definitionMode
	 *            清晰度
	 * @param isOpt
	 *            是否启用opt
	 * @param productId
	 *            产品Id
	 * @param tlsEnable
	 *            是否启用TLS
	 * @param multiFlag
	 *            是否按时间回放
	 */
	public LCOpenSDK_ParamDeviceRecord(String accessToken, String deviceID, int channelId,
									   String psk, String playToken, String fileId,
									   long startTime, long endTime, int offsetTime,
									   int definitionMode, boolean isOpt, String productId,
									   boolean tlsEnable, boolean multiFlag) {
		super(accessToken, deviceID, channelId, psk, playToken, tlsEnable, offsetTime, productId);
		this.fileId = fileId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.definitionMode = definitionMode;
		this.isOpt = isOpt;
		this.multiFlag = multiFlag;
	}

	public int getDefinitionMode() {
		return definitionMode;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getFileId() {
		return fileId;
	}

	public boolean getMultiFlag() {
		return multiFlag;
	}

	public long getStartTime() {
		return startTime;
	}

	public boolean isOpt() {
		return isOpt;
	}
}
