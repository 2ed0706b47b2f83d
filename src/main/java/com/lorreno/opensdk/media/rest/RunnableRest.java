package com.lorreno.opensdk.media.rest;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorreno.common.log.LCLogger;
import com.lorreno.open_sdk.media.Device;
import com.lorreno.open_sdk.media.DeviceInfo;
import com.lorreno.open_sdk.media.rest.GetCloudUrlTask;
import com.lorreno.open_sdk.media.rest.GetRTUrlTask;
import com.lorreno.open_sdk.media.rest.GetRtspUrlTask;
import com.lorreno.open_sdk.utils.LCOpenSDKP2PUtils;
import com.lorreno.opensdk.api.LCOpenSDK_Api;
import com.lorreno.opensdk.api.LCOpenSDK_Api_Impl;
import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.client.ClientEnvironment;
import com.lorreno.opensdk.api.client.ProxyServerParameter;
import com.lorreno.opensdk.media.ClientEventLogReport;
import com.lorreno.opensdk.media.LCOpenSDK_Strore;
import com.lorreno.opensdk.media.LoginStream;
import com.lorreno.opensdk.media.PTZControllerInfo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A task of the SDK's work queue, and the REST helpers the tasks use. Tasks added under the same
 * key (a window handle plus "PlayWindow", a talk handle plus " talk") run one after another on a
 * worker thread, in the order they were added; tasks of different keys run side by side.
 * After a helper call, mErrorCode holds "0" or the failure code and mErrorMsg its message.
 */
public abstract class RunnableRest {
	private static final String TAG = "RunnableRest";

	/** 请求DMS接口超时时间 */
	private static final int DMS_TIMEOUT = 60 * 1000;

	/**
	 * Task types: 0 uninit, 1 play, 2 stop, 3 seek, 4 resume, 5 pause. An uninit, play or stop
	 * makes the earlier tasks of its key stale (see getBreakPoint).
	 */
	private static final int TYPE_UNINIT = 0;
	private static final int TYPE_PLAY = 1;
	private static final int TYPE_STOP = 2;

	private static final AtomicLong sTaskIds = new AtomicLong();
	private static final ExecutorService sPool = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, TAG);
		thread.setDaemon(true);
		return thread;
	});
	/** Guarded by itself, like the two maps below. */
	private static final Map<String, ArrayDeque<Runnable>> sQueues = new HashMap<String, ArrayDeque<Runnable>>();
	/** Key of each task that is waiting or running. */
	private static final Map<Long, String> sTaskKeys = new HashMap<Long, String>();
	/** Id of the last uninit, play or stop task added per key. */
	private static final Map<String, Long> sLastBreaks = new HashMap<String, Long>();

	protected String mErrorCode = "0";
	protected String mErrorMsg = "";

	/**
	 * @param taskId id given by addTask, for getBreakPoint
	 */
	public abstract void run(long taskId);

	/**
	 * Queues the task under the key. delay: milliseconds the task waits when its turn comes.
	 */
	public static void addTask(final RunnableRest task, final String key, int type, final int delay) {
		final long taskId = sTaskIds.incrementAndGet();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					if (delay > 0) {
						Thread.sleep(delay);
					}
					task.run(taskId);
				} catch (Throwable e) {
					LCLogger.e(TAG, "task of " + key + " failed: " + e);
				} finally {
					synchronized (sQueues) {
						sTaskKeys.remove(taskId);
					}
				}
			}
		};
		synchronized (sQueues) {
			sTaskKeys.put(taskId, key);
			if (type == TYPE_UNINIT || type == TYPE_PLAY || type == TYPE_STOP) {
				sLastBreaks.put(key, taskId);
			}
			ArrayDeque<Runnable> queue = sQueues.get(key);
			if (queue != null) {
				queue.add(runnable);
				return;
			}
			queue = new ArrayDeque<Runnable>();
			queue.add(runnable);
			sQueues.put(key, queue);
		}
		sPool.execute(new Runnable() {
			@Override
			public void run() {
				drain(key);
			}
		});
	}

	/** Runs the key's tasks until its queue is empty, then drops the queue. */
	private static void drain(String key) {
		while (true) {
			Runnable next;
			synchronized (sQueues) {
				ArrayDeque<Runnable> queue = sQueues.get(key);
				next = queue.poll();
				if (next == null) {
					sQueues.remove(key);
					return;
				}
			}
			next.run();
		}
	}

	/**
	 * True when an uninit, play or stop was added under the task's key after the task: the task is
	 * stale and should end without starting or reporting anything.
	 */
	public static boolean getBreakPoint(long taskId) {
		synchronized (sQueues) {
			String key = sTaskKeys.get(taskId);
			if (key == null) {
				return false;
			}
			Long lastBreak = sLastBreaks.get(key);
			return lastBreak != null && lastBreak > taskId;
		}
	}

	/**
	 * The stream server of a stream address; null for an empty address, so that the request goes
	 * to the API host.
	 */
	public static ProxyServerParameter createServerParam(String streamAddr) {
		if (TextUtils.isEmpty(streamAddr)) {
			return null;
		}
		return new ProxyServerParameter(streamAddr);
	}

	/**
	 * Makes sure the play token key of the access token is in LCOpenSDK_Strore, asking the server
	 * (opensdk/getPlayTokenKey) when it is not there yet. False when no key can be had.
	 */
	public static boolean checkPlayTokenKey(String token) {
		if (TextUtils.isEmpty(token)) {
			return false;
		}
		if (!TextUtils.isEmpty(LCOpenSDK_Strore.getInstance().getKey(token))) {
			return true;
		}
		String playTokenKey = LCOpenSDK_Api.getPlayTokenKey(token);
		if (TextUtils.isEmpty(playTokenKey)) {
			return false;
		}
		LCOpenSDK_Strore.getInstance().setKey(token, playTokenKey);
		return true;
	}

	/**
	 * HTTP获取设备的基本信息. appendUrl: the play path the stream info is wanted for, or "".
	 * Never null: on failure an empty Device comes back and mErrorCode tells why.
	 */
	public Device getDeviceStatus(String token, String deviceId, String appendUrl) {
		mErrorCode = "0";
		mErrorMsg = "";
		Device device = new Device();

		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.data.token = token;
		deviceInfo.data.deviceId = deviceId;
		deviceInfo.data.appendUrl = appendUrl;
		try {
			DeviceInfo.Response response = (DeviceInfo.Response) LCOpenSDK_Api.request(deviceInfo, DMS_TIMEOUT);
			if (response.getCode() != 200) {
				mErrorCode = String.valueOf(response.getCode());
				mErrorMsg = response.getDesc();
			} else if (!"0".equals(response.getApiRetCode())) {
				mErrorCode = response.getApiRetCode();
				mErrorMsg = response.getApiRetMsg();
			} else {
				DeviceInfo.ResponseData data = response.data;
				device.setDeviceId(data.deviceId);
				device.setEncrypt(data.ability.contains("HSEncrypt"));
				device.setEncryptMode(data.encryptMode);
				device.setPlatForm(data.platForm);
				device.setDevLoginName(data.devLoginName);
				device.setDevLoginPassword(data.devLoginPassword);
				device.setAbility(data.ability);
				device.setDeviceCatalog(data.deviceCatalog);
				device.setRealLink(data.realLink);
				device.setTalkLink(data.talkLink);
				device.setPtzLink(data.ptzLink);
				device.setRtspPort(data.rtspPort);
				device.setP2pPort(data.p2pPort);
				device.setHttpPort(data.httpPort);
				device.setPort(data.port);
				device.setStreamPort(data.streamPort);
				device.setProductId(data.productId);
				device.setSalt(data.salt);
				device.setTlsEnable(data.tlsEnable);
				// Null when the reply carries no stream info; the play address then comes from
				// the play path (transferStream) instead of getRtspUrl.
				device.setStreamInfo(data.streamInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mErrorCode = "-1000";
			mErrorMsg = "网络异常";
			LCLogger.e(TAG, " mErrorCode : -1000  getDeviceStatus  Exception  : " + e);
		}
		return device;
	}

	/** P2P address of a record file (or a cloud file) of the device; null without a tunnel. */
	public String getP2PPlayAddress(String token, String did, int encryptType, String fileId, int protoType, Device device) {
		return LCOpenSDKP2PUtils.getP2PPlayAddress(nonNull(token), nonNull(did), encryptType, nonNull(fileId),
				protoType, device, 0L, device.getNvrDeviceInfo() != null);
	}

	/** P2P address of a time span of the device's records; null without a tunnel. */
	public String getP2PPlayAddress(String token, String did, int channel, boolean isEncrypt, boolean isAh,
			int encryptType, int streamId, String start, String end, int protoType, Device device) {
		return LCOpenSDKP2PUtils.getP2PPlayAddress(nonNull(token), nonNull(did), channel, isEncrypt, isAh,
				encryptType, streamId, start, end, protoType, device, 0L, device.getNvrDeviceInfo() != null);
	}

	/** P2P address of a time span through the device's login name and password; null without a tunnel. */
	public String getEasy4ipP2pPlayAddress(String token, String did, int channel, String start, String end, Device device) {
		return LCOpenSDKP2PUtils.INSTANCE.getEasy4ipP2pPlayAddress(nonNull(token), nonNull(did), channel, start, end, device);
	}

	/** Address from the device's stream server (opensdk/getRtspUrl), for device.getStreamInfo(). */
	public String getRtspUrl(Device device, String token, String did, ProxyServerParameter serverParameter,
			String linkType, int imageSize) {
		GetRtspUrlTask task = new GetRtspUrlTask(device, nonNull(token), did, serverParameter, linkType, imageSize,
				device.getNvrDeviceInfo() != null);
		String url = task.request();
		mErrorCode = task.getMErrorCode();
		mErrorMsg = task.getMErrorMsg();
		return url;
	}

	/** Address for a play path such as "/real/0/1/assistStream" (opensdk/transferStream). */
	public String getPlayAddress(Device device, String appendUrl, String token, String did, boolean ahEncrypt,
			String linkType, int imageSize, String productId) {
		GetRTUrlTask task = new GetRTUrlTask(device, nonNull(appendUrl), token, nonNull(did), ahEncrypt,
				nonNull(linkType), imageSize, nonNull(productId), device.getNvrDeviceInfo() != null);
		String url = task.request();
		mErrorCode = task.getMErrorCode();
		mErrorMsg = task.getMErrorMsg();
		return url;
	}

	/** Address of a cloud record. */
	public String getCloudPlayAddress(String token, String did, int channel, String recordRegionId, int recordType,
			String productId) {
		GetCloudUrlTask task = new GetCloudUrlTask(nonNull(token), nonNull(did), channel, nonNull(recordRegionId),
				recordType, nonNull(productId));
		String url = task.request();
		mErrorCode = task.getMErrorCode();
		mErrorMsg = task.getMErrorMsg();
		return url;
	}

	/**
	 * The server that hands out the slices of cloud records: the API host, over the scheme the
	 * client uses for it (https for port 443).
	 */
	public String getCloudRecordDomain(String token) {
		String host = LCOpenSDK_Api_Impl.getHost();
		return (host.endsWith(":443") ? "https://" : "http://") + host;
	}

	/** As getCloudRecordDomain, always over https (for https record addresses). */
	public String getCloudRecordEncryptDomain(String token) {
		return "https://" + LCOpenSDK_Api_Impl.getHost();
	}

	/** Tells the stream server to reconnect or switch the stream of contentId (opensdk/loginStream). */
	public void loginStream(ProxyServerParameter serverParameter, String contentId) {
		LoginStream loginStream = new LoginStream();
		loginStream.data.token = contentId;
		send(loginStream, serverParameter);
	}

	/** Sends a PTZ command to the stream server (opensdk/controlMovePTZ). */
	public void controlMovePTZ(ProxyServerParameter serverParameter, PTZControllerInfo info) {
		send(info, serverParameter);
	}

	private void send(BaseRequest request, ProxyServerParameter serverParameter) {
		mErrorCode = "0";
		mErrorMsg = "";
		try {
			BaseResponse response = LCOpenSDK_Api.request(request, DMS_TIMEOUT, serverParameter);
			if (response.getCode() != 200) {
				mErrorCode = String.valueOf(response.getCode());
				mErrorMsg = response.getDesc();
			} else if (!"0".equals(response.getApiRetCode())) {
				mErrorCode = response.getApiRetCode();
				mErrorMsg = response.getApiRetMsg();
			}
		} catch (Exception e) {
			mErrorCode = "-1000";
			mErrorMsg = "网络异常";
		}
		LCLogger.d(TAG, "send " + request.getClass().getSimpleName() + " code:" + mErrorCode);
	}

	/** Kotlin parameters that take no null get "" instead. */
	private static String nonNull(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Usage and latency records of the SDK (play, cloud, device-record and environment reports).
	 * They are kept here; nothing uploads them.
	 */
	/**
	 * Sends each statistics record to the API host as a clientEventLogReport (content = the record
	 * as JSON), one after another under the key "ReportDataList".
	 */
	public static class ReportDataList {
		private static final ReportDataList instance = new ReportDataList();

		public static ReportDataList getInstance() {
			return instance;
		}

		public void saveData(Object data) {
			if (data == null) {
				return;
			}
			ClientEventLogReport report = new ClientEventLogReport();
			report.data.token = LCOpenSDK_Api_Impl.getToken();
			report.data.mobileType = Build.MODEL;
			report.data.clientMac = ClientEnvironment.getClientMac();
			report.data.sdkVersion = ClientEnvironment.getSdkVersion();
			report.data.clientType = ClientEnvironment.getClientType();
			report.data.content = new Gson().toJson(data);
			addTask(new RunnableRest() {
				@Override
				public void run(long taskId) {
					try {
						LCOpenSDK_Api.request(report, DMS_TIMEOUT);
					} catch (Exception e) {
						LCLogger.e(TAG, "clientEventLogReport failed: " + e.getMessage());
					}
				}
			}, "ReportDataList", 1, 0);
		}
	}
}
