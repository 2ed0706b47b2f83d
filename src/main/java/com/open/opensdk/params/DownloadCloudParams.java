/*
 * Carries the settings of one download as a mutable bean with plain getters and setters and no
 * validation or derived values: channel and device IDs, a begin and end time, a token, a cache
 * flag, a source code, output paths whose thumbnail path starts as an empty string, and a list of
 * CloudRecordFile entries.
 */
package com.open.opensdk.params;

import java.util.List;

public class DownloadCloudParams {
	private int channelId;
	private String deviceId;
	private String playInfo;
	private long needBeginTime;
	private long needEndTime;
	private String token;
	/**
	 * Cache stays off and source stays 0 unless their setters are called.
	 */
	private boolean enableCache = false;
	private int source = 0;
	/** 文件保存路径*/
	private String filePath;
	/** 缩略图保存路径*/
	private String thumbnailFilePath = "";
	/**
	 * Null until setFileList is called; the setter stores the caller's list reference itself, so
	 * later changes to that list show up through getFileList.
	 */
	private List<CloudRecordFile> fileList;

	public int getChannelId() {
		return channelId;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public List<CloudRecordFile> getFileList() {
		return fileList;
	}
	public String getFilePath() {
		return filePath;
	}
	public long getNeedBeginTime() {
		return needBeginTime;
	}
	public long getNeedEndTime() {
		return needEndTime;
	}
	public String getPlayInfo() {
		return playInfo;
	}
	public int getSource() {
		return source;
	}
	public String getThumbnailFilePath() {
		return thumbnailFilePath;
	}
	public String getToken() {
		return token;
	}

	public boolean isEnableCache() {
		return enableCache;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setEnableCache(boolean enableCache) {
		this.enableCache = enableCache;
	}

	public void setFileList(List<CloudRecordFile> fileList) {
		this.fileList = fileList;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setNeedBeginTime(long needBeginTime) {
		this.needBeginTime = needBeginTime;
	}

	public void setNeedEndTime(long needEndTime) {
		this.needEndTime = needEndTime;
	}

	public void setPlayInfo(String playInfo) {
		this.playInfo = playInfo;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setThumbnailFilePath(String thumbnailFilePath) {
		this.thumbnailFilePath = thumbnailFilePath;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Being static, entries can be created without an enclosing DownloadCloudParams; their times
	 * start at 0 and their strings at null until set.
	 */
	public static class CloudRecordFile {
		/** 文件的起始时间*/
		private long beginTime;
		/** 文件的结束时间*/
		private long endTime;
		/** 录像的m3u地址*/
		private String m3uUrl;
		/**该视频片段对应的id*/
		private String recordId;
		/**该视频片段对应的RecordPath*/
		private String recordPath;
		/**该视频片段对应的recordRegionId*/
		private String recordRegionId;
		public long getBeginTime() {
			return beginTime;
		}
		public long getEndTime() {
			return endTime;
		}
		public String getM3uUrl() {
			return m3uUrl;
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

		/**
		 * Times are stored as given; nothing checks that beginTime comes before endTime.
		 */
		public void setBeginTime(long beginTime) {
			this.beginTime = beginTime;
		}

		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}

		public void setM3uUrl(String m3uUrl) {
			this.m3uUrl = m3uUrl;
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



	}
}
