package com.lorreno.opensdk.media;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lorreno.common.crypt.Encrypter;
import com.lorreno.common.log.LCLogger;
import com.lorreno.common.play.IPlayListener;
import com.lorreno.common.play.PlayWindow;
import com.lorreno.common.play.PlayerParam;
import com.lorreno.open_sdk.media.Device;
import com.lorreno.open_sdk.media.DeviceInfo;
import com.lorreno.open_sdk.utils.LCOpenSDKDeviceInfoUtil;
import com.lorreno.open_sdk.utils.LCOpenSDKP2PUtils;
import com.lorreno.open_sdk.utils.LCOpenSDKUtils;
import com.lorreno.opensdk.listener.LCOpenSDK_EventListenerProxy;
import com.lorreno.opensdk.media.realtime.RealPlayParameter;
import com.lorreno.opensdk.utils.MD5Utils;

import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 实时预览窗口. Plays the live stream of one device channel in a PlayWindow and reports through
 * an IPlayerListener whose first argument is the window's handle. Play, stop and uninit are
 * queued as RunnableRest tasks keyed by the window handle plus "PlayWindow". Player events go
 * through an LCOpenSDK_EventListenerProxy, which may replay a failed P2P play once.
 */
public class LCOpenSDK_PlayWindow {
	private static final String TAG = "LCOpenSDK_PlayWindow";

	/**
	 * Protocol of a P2P play address, passed on as its ordinal.
	 */
	public enum ProtoType {
		RTSP, // rtsp://127.0.0.1:port/cam/realmonitor...
		LCHTTP // 127.0.0.1:port/live/realmonitor.xav...
	}

	private PlayWindow mPlayWin;
	/** The listener given to setEventListener. */
	private IPlayerListener mWindowListener;
	/** Wraps mWindowListener; receives the player events. */
	private volatile IPlayerListener mEventProxy;
	/**
	 * Parameter of the play in progress: set by playRtspReal, cleared once play began, so a
	 * replay can only follow a play that never started.
	 */
	private volatile RealPlayParameter mVideoParameter;
	/** Whether the last play went through a P2P address, and whether to an easy4ip device. */
	private volatile boolean mIsP2P;
	private volatile boolean mIsEasy4ip;

	public void initPlayWindow(Context context, ViewGroup views, int index, boolean enable) {
		mPlayWin = new PlayWindow(context, views, enable);
		mPlayWin.setListener(new PlayListener());
	}

	/**
	 * The listener hears the player's events; results that start no replay, and the failures of
	 * the address lookup (resultSource 99), come to it directly.
	 */
	public void setEventListener(IPlayerListener listener) {
		mWindowListener = listener;
		mEventProxy = new LCOpenSDK_EventListenerProxy(this, listener);
	}

	public IPlayerListener getWindowListener() {
		return mWindowListener;
	}

	public PlayWindow getPlayWindow() {
		return mPlayWin;
	}

	public void setVideoParameter(RealPlayParameter videoParameter) {
		mVideoParameter = videoParameter;
	}

	public void playRtspReal(LCOpenSDK_ParamReal paramReal) {
		if (mPlayWin == null) {
			LCLogger.e(TAG, "please first realization initPlayWindow() method");
			return;
		}
		setVideoParameter(new RealPlayParameter().setToken(paramReal.getAccessToken())
				.setDeviceID(paramReal.getDeviceID()).setChannelID(paramReal.getChannelId())
				.setDecryptKey(paramReal.getPsk()).setPlayToken(paramReal.getPlayToken())
				.setBateMode(paramReal.getBateMode()).setIsOpt(paramReal.isOpt())
				.setDevLoginPassword(paramReal.getDevLoginPassword()).setImageSize(paramReal.getImageSize())
				.setProductId(paramReal.getProductId()));
		mPlayWin.showPlayRander();
		RunnableRest.addTask(new PlayRealTask(this, false, false), mPlayWin.getHandle() + "PlayWindow", 1, 0);
	}

	/**
	 * Stops the stream and hides the render; the last play's parameter stays for a replay.
	 */
	public void stopRtspReal() {
		final PlayWindow playWin = mPlayWin;
		if (playWin == null) {
			LCLogger.e(TAG, "please first realization initPlayWindow() method");
			return;
		}
		RunnableRest.addTask(new RunnableRest() {
			@Override
			public void run(long taskId) {
				playWin.stopAsyncEx(false);
			}
		}, playWin.getHandle() + "PlayWindow", 2, 0);
		playWin.hidePlayRander();
	}

	public void uninitPlayWindow() {
		final PlayWindow playWin = mPlayWin;
		if (playWin == null) {
			LCLogger.e(TAG, "please first realization initPlayWindow() method");
			return;
		}
		RunnableRest.addTask(new RunnableRest() {
			@Override
			public void run(long taskId) {
				playWin.uninit();
			}
		}, playWin.getHandle() + "PlayWindow", 0, 0);
	}

	/**
	 * True when a P2P play of a device that is not easy4ip failed at the transport or hit the
	 * stream limit and was not replayed yet: it is played again through the relay.
	 */
	public boolean isReplayWithLorreno(String code) {
		RealPlayParameter parameter = mVideoParameter;
		return parameter != null && !parameter.isReplay() && mIsP2P && !mIsEasy4ip && isP2PFailure(code);
	}

	/**
	 * As isReplayWithLorreno, for an easy4ip device: it is played again through a P2P address
	 * that carries the device's login name and password.
	 */
	public boolean isReplayWithEasy4ip(String code) {
		RealPlayParameter parameter = mVideoParameter;
		return parameter != null && !parameter.isReplay() && mIsP2P && mIsEasy4ip && isP2PFailure(code);
	}

	/** Transport failure ("3", "99") or stream limit ("401000", "503007"), cf. PlayDevProxy.isP2PMax. */
	private static boolean isP2PFailure(String code) {
		return "3".equals(code) || "99".equals(code) || "401000".equals(code) || "503007".equals(code);
	}

	/** A failure of the address lookup, to the window's listener. */
	private void onPlayFail(int handle, String code) {
		IPlayerListener listener = mWindowListener;
		if (listener != null) {
			listener.onPlayerResult(handle, code, 99);
		}
	}

	/**
	 * Plays the window's RealPlayParameter: the device comes from the play token, else from
	 * getDeviceStatus; the address from P2P (unless forceMts), else getRtspUrl when the device has
	 * stream info, else getPlayAddress with a "/real/{channel}/{stream}[/encrypt][/RTSV1][/TCM]
	 * /assistStream" path; easy4ip takes only the easy4ip P2P address. Then PlayWindow.playAsync.
	 */
	public static class PlayRealTask extends RunnableRest {
		private final WeakReference<LCOpenSDK_PlayWindow> windowRef;
		private final RealPlayParameter parameter;
		private final boolean forceMts;
		private final boolean easy4ip;

		/**
		 * forceMts or easy4ip make this the replay of the window's parameter, which is tried once.
		 */
		protected PlayRealTask(LCOpenSDK_PlayWindow window, boolean forceMts, boolean easy4ip) {
			this.windowRef = new WeakReference<LCOpenSDK_PlayWindow>(window);
			this.parameter = window.mVideoParameter;
			this.forceMts = forceMts;
			this.easy4ip = easy4ip;
			if (parameter != null && (forceMts || easy4ip)) {
				parameter.setReplay(true);
			}
		}

		@Override
		public void run(long taskId) {
			LCOpenSDK_PlayWindow window = windowRef.get();
			if (window == null || window.mPlayWin == null || parameter == null) {
				return;
			}
			PlayWindow playWin = window.mPlayWin;
			int handle = (int) playWin.getHandle();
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
				if (!"0".equals(mErrorCode)) {
					LCLogger.e(TAG, "PlayRealTask get DeviceInfo failed");
					window.onPlayFail(handle, mErrorCode);
					return;
				}
			}
			// The caller's product id wins over the one of the device record.
			if (!TextUtils.isEmpty(parameter.getProductId())) {
				device.setProductId(parameter.getProductId());
			}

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
				int protoType = (rtsv ? ProtoType.LCHTTP : ProtoType.RTSP).ordinal();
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
				LCLogger.e(TAG, "PlayRealTask get play address failed");
				// An empty address with mErrorCode "0" is reported as "-999".
				window.onPlayFail(handle, TextUtils.isEmpty(address) && "0".equals(mErrorCode) ? "-999" : mErrorCode);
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
						return;
					}
					encrypter.destroyEncrypter();
					decryptKey = new String(secretKeyBuf, 0, secretKeyLength[0]);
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
			window.mIsP2P = isP2p;
			window.mIsEasy4ip = device.isEasy4ipDevice();
			LCLogger.d(TAG, "PlayRealTask playAsync isP2p:" + isP2p);
			playWin.playAsync(playerParam.toJsonString());
		}
	}

	/**
	 * Turns the PlayWindow's events into IPlayerListener calls with the window's handle, for the
	 * listener proxy. Events without an IPlayerListener counterpart are dropped.
	 */
	private class PlayListener implements IPlayListener {

		private int handle() {
			return (int) mPlayWin.getHandle();
		}

		@Override
		public void onPlayBegan(String context) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onPlayBegan(handle());
			}
		}

		@Override
		public void onPlayFinished(String context) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onPlayFinished(handle());
			}
		}

		@Override
		public void onPlayerResult(String context, String code, int resultSource) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onPlayerResult(handle(), code, resultSource);
			}
		}

		@Override
		public void onPlayerTime(String context, long time) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onPlayerTime(handle(), time);
			}
		}

		@Override
		public void onFileTime(String context, long beginTime, long endTime) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onFileTime(handle(), beginTime, endTime);
			}
		}

		@Override
		public void onReceiveData(String context, int length) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onReceiveData(handle(), length);
			}
		}

		@Override
		public void onResolutionChanged(String context, int width, int height) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onResolutionChanged(handle(), width, height);
			}
		}

		@Override
		public void onRecordStop(String context, int error) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onRecordStop(handle(), error);
			}
		}

		@Override
		public void onFrameLost(String context) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onFrameLost(handle());
			}
		}

		@Override
		public void onBadFile(String context) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onBadFile(handle());
			}
		}

		@Override
		public void onNetworkDisconnected(String context) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onNetworkDisconnected(handle());
			}
		}

		@Override
		public void onStreamCallback(String context, byte[] data, int length) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onStreamCallback(handle(), data, length);
			}
		}

		@Override
		public void onStreamLogInfo(String context, String logInfo) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onStreamLogInfo(handle(), logInfo);
			}
		}

		@Override
		public void onProgressStatus(String context, String status) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onProgressStatus(handle(), status);
			}
		}

		@Override
		public void onIVSInfo(String context, String info, long type, long length, long realLength) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onIVSInfo(handle(), info, type, length, realLength);
			}
		}

		@Override
		public void onConnectInfoConfig(String context, String host, String token, int port, int relayPort) {
			IPlayerListener listener = mEventProxy;
			if (listener != null) {
				listener.onConnectInfoConfig(handle(), host, token, port, relayPort);
			}
		}

		@Override
		public void onIVSRawInfo(String context, String info, long type, long length, long realLength) {
		}

		@Override
		public void onAssistFrameInfo(String context, String info) {
		}

		@Override
		public void onFishEyeInfo(String context, String info) {
		}

		@Override
		public void onDevPassword(String context, String password, String user) {
		}

		@Override
		public void onDevPasswordStart(String context) {
		}

		@Override
		public void onNetStatus(String context, int status) {
		}

		@Override
		public void onAutoTrackInfo(String context, boolean enable) {
		}

		@Override
		public void onDataAnalysis(int index, String data) {
		}
	}
}
