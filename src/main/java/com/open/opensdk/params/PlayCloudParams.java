/*
 * Holds the inputs for playing one cloud recording as a mutable bean of getters and setters, with
 * device, channel, token, source code, m3uUrl, record identifiers and offsetTime stored unchanged
 * and nothing validated or derived.
 */
package com.open.opensdk.params;

public class PlayCloudParams {
	private int channelId;
	private String deviceId;
	private String playInfo;
	private String token;
	/**
	 * Stays 0 unless setSource is called; the int fields without initializers start at 0 and the
	 * String fields at null.
	 */
	private int source = 0;

	private String m3uUrl;
	/**
	 * 文件的偏移时间
	 */
	private int offsetTime;

	/**
	 * 该视频片段对应的id
	 */
	private String recordId;

	/**
	 * 该视频片段对应的RecordPath
	 */
	private String recordPath;


	/**
	 * 该视频片段对应的recordRegionId
	 */
	private String recordRegionId;

	public int getChannelId() {
		return channelId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getM3uUrl() {
		return m3uUrl;
	}

	public int getOffsetTime() {
		return offsetTime;
	}

	public String getPlayInfo() {
		return playInfo;
	}

	public String getRecordId() {
		return recordId;
	}

	public String getRecordPath() {
		return recordPath;
	}

	public String getRecordRegionId() {
		return recordRegionId;
	}

	public int getSource() {
		return source;
	}

	public String getToken() {
		return token;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setM3uUrl(String m3uUrl) {
		this.m3uUrl = m3uUrl;
	}

	/**
	 * Stored as given, with no range check; it starts at 0.
	 */
	public void setOffsetTime(int offsetTime) {
		this.offsetTime = offsetTime;
	}

	public void setPlayInfo(String playInfo) {
		this.playInfo = playInfo;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public void setRecordPath(String recordPath) {
		this.recordPath = recordPath;
	}

	public void setRecordRegionId(String recordRegionId) {
		this.recordRegionId = recordRegionId;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
