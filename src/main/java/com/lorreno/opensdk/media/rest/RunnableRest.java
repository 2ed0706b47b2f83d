package com.lorreno.opensdk.media.rest;

import com.lorreno.open_sdk.media.rest.GetNetSDKHandlerTask;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorreno.common.crypt.Encrypter;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.play.PlayWindow;
import com.lorreno.common.play.PlayerParam;
import com.lorreno.open_sdk.media.Device;
import com.lorreno.open_sdk.media.DeviceInfo;
import com.lorreno.open_sdk.media.rest.GetCloudUrlTask;
import com.lorreno.open_sdk.media.rest.GetRTUrlTask;
import com.lorreno.open_sdk.media.rest.GetRtspUrlTask;
import com.lorreno.open_sdk.utils.LCOpenSDKDeviceInfoUtil;
import com.lorreno.open_sdk.utils.LCOpenSDKP2PUtils;
import com.lorreno.open_sdk.utils.LCOpenSDKUtils;
import com.lorreno.opensdk.api.LCOpenSDK_Api;
import com.lorreno.opensdk.api.LCOpenSDK_Api_Impl;
import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.client.ClientEnvironment;
import com.lorreno.opensdk.api.client.ProxyServerParameter;
import com.lorreno.opensdk.media.ClientEventLogReport;
import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;
import com.lorreno.opensdk.media.LCOpenSDK_Strore;
import com.lorreno.opensdk.media.LoginStream;
import com.lorreno.opensdk.media.PTZControllerInfo;
import com.lorreno.opensdk.media.realtime.RealPlayParameter;
import com.lorreno.opensdk.utils.MD5Utils;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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

	/**
	 * What playReal hands back to its caller. A failure of the device or address lookup goes to
	 * onPlayFail; a stale task (see getBreakPoint) or a failed key derivation ends silently.
	 */
	public interface RealPlayCallback {
		/** The device, with the caller's product id, before the play reads it. */
		default void onDevice(Device device) {
		}

		void onPlayFail(String code, String msg);

		/** Just before playAsync; isP2p tells whether the address came from a P2P tunnel. */
		void onPlay(PlayerParam playerParam, Device device, boolean isP2p);
	}

	/**
	 * Plays the live stream of parameter in playWin. The device comes from the play token, else
	 * from getDeviceStatus; the address from P2P (unless forceMts), else getRtspUrl when the device
	 * has stream info, else getPlayAddress with a "/real/{channel}/{stream}[/encrypt][/RTSV1][/TCM]
	 * /assistStream" path; easy4ip takes only the easy4ip P2P address. Then the decrypt key and the
	 * PlayerParam, and playWin.playAsync.
	 */
	protected void playReal(long taskId, PlayWindow playWin, RealPlayParameter parameter, boolean forceMts,
			boolean easy4ip, RealPlayCallback callback) {
		String token = parameter.getToken();
		String deviceID = parameter.getDeviceID();
		int channelId = parameter.getChannelID();
		int streamType = parameter.getBateMode();
		int imageSize = parameter.getImageSize();
		String decryptKey = parameter.getDecryptKey() == null ? "" : parameter.getDecryptKey();

		Device device = null;
		if (!TextUtils.isEmpty(parameter.getPlayToken()) && checkPlayTokenKey(token)) {
			String securityKey = LCOpenSDK_Strore.getInstance().getKey(token);
			if (!TextUtils.isEmpty(securityKey)) {
				device = LCOpenSDKDeviceInfoUtil.playTokenToObject(parameter.getPlayToken(), deviceID, securityKey);
			}
		}
		if (device == null) {
			// isOpt adds the live path to the device status request.
			device = getDeviceStatus(token, deviceID, parameter.getIsOpt() ? "/real/" + channelId + "/" + streamType : "");
			if (getBreakPoint(taskId)) {
				return;
			}
			if (!"0".equals(mErrorCode) || device == null) {
				LCLogger.e(TAG, "playReal get DeviceInfo failed");
				callback.onPlayFail(mErrorCode, mErrorMsg);
				return;
			}
		}
		// The caller's product id wins over the one of the device record.
		if (!TextUtils.isEmpty(parameter.getProductId())) {
			device.setProductId(parameter.getProductId());
		}
		callback.onDevice(device);

		// A channel of an NVR takes its ability and platform from the NVR.
		boolean isOpenNVR = "NVR".equals(device.getRealLink()) && device.getNvrDeviceInfo() != null;
		String ability = isOpenNVR ? device.getNvrDeviceInfo().ability : device.getAbility();
		if (ability == null) {
			ability = "";
		}
		int platForm = isOpenNVR ? device.getNvrDeviceInfo().platForm : device.getPlatForm();
		boolean rtsv = ability.contains("RTSV1") || ability.contains("RTSV2");
		DeviceInfo.ResponseData.StreamInfo streamInfo = device.getStreamInfo();
		if (streamInfo != null) {
			streamInfo.channelId = "" + channelId;
			streamInfo.requestType = "real";
			streamInfo.streamId = "" + streamType;
			if (ability.contains("HSEncrypt")) {
				streamInfo.encrypt = "1";
				device.setEncrypt(true);
			} else {
				device.setEncrypt(false);
			}
			// RTSV1/RTSV2 override encrypt with "2", and TCM overrides it again with "3".
			if (rtsv) {
				streamInfo.type = "RTSV1";
				streamInfo.encrypt = "2";
			}
			if (ability.contains("TCM")) {
				streamInfo.encrypt = "3";
			}
		}
		int encryptMode = device.isEncrypt() || device.isEasy4ipDevice() ? 1 : 0;
		if (ability.contains("TCM")) {
			encryptMode = 3;
		}
		// TSVS on anything but an NVR catalog device selects the "second" link; RTSV devices
		// take it from TSV1/TSV2 unless TSVO is set.
		String linkType = ability.contains("TSVS") && !"NVR".equals(device.getDeviceCatalog()) ? "second" : "first";
		String streamLinkType;
		if (!rtsv || ability.contains("TSVO")) {
			streamLinkType = linkType;
		} else if (LCOpenSDKUtils.hasOneOfAbilitys(ability, "TSV1", "TSV2")) {
			streamLinkType = "second";
		} else {
			streamLinkType = "first";
		}

		String address = null;
		if (easy4ip) {
			address = LCOpenSDKP2PUtils.INSTANCE.getEasy4ipP2PPlayAddress(token, deviceID, channelId, streamType, device);
		} else if (!forceMts) {
			int protoType = (rtsv ? LCOpenSDK_PlayWindow.ProtoType.LCHTTP : LCOpenSDK_PlayWindow.ProtoType.RTSP).ordinal();
			address = LCOpenSDKP2PUtils.getP2PPlayAddress(token, deviceID, channelId, encryptMode, streamType,
					protoType, device, streamLinkType, imageSize, playWin.getHandle());
		}
		if (getBreakPoint(taskId)) {
			return;
		}
		boolean isP2p = address != null;
		if (address == null && !easy4ip) {
			if (streamInfo != null) {
				address = getRtspUrl(device, token, deviceID, createServerParam(streamInfo.streamAddr),
						streamLinkType, imageSize);
			} else {
				// For example, channel 0 on an encrypted device's sub stream gives
				// "/real/0/1/encrypt/assistStream".
				String urlPath = "/real/" + channelId + "/" + streamType;
				if (device.isEncrypt()) {
					urlPath += "/encrypt";
				}
				if (rtsv) {
					urlPath += "/RTSV1";
				}
				if (ability.contains("TCM")) {
					urlPath += "/TCM";
				}
				urlPath += "/assistStream";
				address = getPlayAddress(device, urlPath, token, deviceID, false, streamLinkType, imageSize,
						device.getProductId());
			}
			if (getBreakPoint(taskId)) {
				return;
			}
		}
		if (!"0".equals(mErrorCode) || TextUtils.isEmpty(address)) {
			LCLogger.e(TAG, "playReal get play address failed");
			// An empty address with mErrorCode "0" is reported as "-999".
			callback.onPlayFail(TextUtils.isEmpty(address) && "0".equals(mErrorCode) ? "-999" : mErrorCode, mErrorMsg);
			return;
		}

		// platForm 2 derives the key through computeSecretKey from the lowercase MD5 hex of
		// decryptKey; platForm 3 and 4 use that MD5 hex when encryptMode is 1, else the device id.
		if (platForm == 2) {
			try {
				String key = MD5Utils.getMD5(decryptKey).toLowerCase(Locale.getDefault());
				Encrypter encrypter = new Encrypter();
				encrypter.initEncrypter(0);
				byte[] secretKeyBuf = new byte[1024];
				int[] secretKeyLength = {1024};
				if (!encrypter.computeSecretKey(key, secretKeyBuf, secretKeyLength)) {
					LCLogger.e("key", "computeSecretKey failed");
					encrypter.destroyEncrypter();
					return;
				}
				encrypter.destroyEncrypter();
				decryptKey = new String(secretKeyBuf, 0, secretKeyLength[0], StandardCharsets.UTF_8);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		} else if (platForm == 3 || platForm == 4) {
			if (device.getEncryptMode() == 1) {
				try {
					decryptKey = MD5Utils.getMD5(decryptKey).toLowerCase(Locale.getDefault());
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			} else {
				decryptKey = deviceID;
			}
		}

		// The caller's device password wins over the one of the device record.
		String password = TextUtils.isEmpty(parameter.getDevLoginPassword()) ? device.getDevLoginPassword()
				: parameter.getDevLoginPassword();
		PlayerParam playerParam;
		if (rtsv) {
			// Second-link plays also send flag 1 and the slave id "<did>+<cid>".
			if ("second".equals(streamLinkType)) {
				playerParam = new PlayerParam(false, address, device.getDevLoginName(), password, encryptMode,
						decryptKey, 0.0d, deviceID, "", 1, deviceID + "+" + channelId, device.isTlsEnable(),
						device.getSalt());
			} else {
				playerParam = new PlayerParam(false, address, device.getDevLoginName(), password, encryptMode,
						decryptKey, 0.0d, deviceID, "", 0, "", device.isTlsEnable(), device.getSalt());
			}
		} else if (isP2p) {
			playerParam = new PlayerParam(false, address, device.getDevLoginName(), password, encryptMode,
					decryptKey, 0.0d, device.isTlsEnable());
		} else {
			playerParam = new PlayerParam(false, address, encryptMode, decryptKey, 0.0d);
		}
		callback.onPlay(playerParam, device, isP2p);
		LCLogger.d(TAG, "playReal playAsync isP2p:" + isP2p);
		playWin.playAsync(playerParam.toJsonString());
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

	/** The NetSDK login handle of the device through the P2P engine; 0 when none came. */
	public long getNetsdk(String token, String did, int channel) {
		return new GetNetSDKHandlerTask(did).request();
	}

	/**
	 * The play path of the live stream on a P2P link, as the relay route builds it:
	 * "/real/{channel}/{stream}[/encrypt][/RTSV1]", with "?imagesize=" for a size of 0 or more.
	 */
	public String getOptionalP2PUri(int isRtsv, String streamLinkType, int channel, int streamType, int encryptMode,
			int imageSize) {
		String uri = "/real/" + channel + "/" + streamType + (encryptMode != 0 ? "/encrypt" : "")
				+ (isRtsv == 1 ? "/RTSV1" : "");
		return imageSize >= 0 ? uri + "?imagesize=" + imageSize : uri;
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
