/*
 * Holds the settings for one native talk session and turns them into the JSON string that
 * AudioTalker.create passes to the native layer. Each constructor picks one of three transport
 * kinds through talkerType (0 RTSP, 1 direct login handle, 2 HTTP-based), fills the matching inner
 * holder and leaves the other two null. All constructors start from the same audio defaults, which
 * setters can change before serialisation. toJsonString reads talkerType to choose the holder and
 * key set, so the type and the filled holder must stay in step.
 */
package com.lorreno.lc_common.talk;

import android.os.Environment;

import com.lorreno.lcsdk.LCSDK_Utils;

import java.io.File;
import java.util.Locale;

public class TalkerParam {

	/**
	 * Leading zeros make these octal literals; 00, 01 and 07 equal 0, 1 and 7, and a leading zero
	 * before 8 or 9 would not compile.
	 */
	public static final int AUDIO_PACKET_TYPE_DHAV = 00;
	public static final int AUDIO_PACKET_TYPE_OLD = 01;
	
	public static final int AUDIO_ENCODE_G711A = 14;
	public static final int AUDIO_ENCODE_G711U = 22;
	public static final int AUDIO_ENCODE_PCM = 07;
	
	public static final int AUDIO_SAMPLE_RATE_8000 = 16000;
	public static final int AUDIO_SAMPLE_RATE_11025 = 11025;
	
	public static final int AUDIO_SAMPLE_DEPTH_8 = 8;
	public static final int AUDIO_SAMPLE_DEPTH_16 = 16;

	/**
	 * Every constructor defaults these to G711U, the AUDIO_SAMPLE_RATE_8000 constant, 16-bit depth
	 * and DHAV packing.
	 */
	private int encodeType;
	private int sampleRate;
	private int sampleDepth;
	private int packType;

	private String streamSaveDirectory;
    
	/**
	 * Chooses the branch in toJsonString; each constructor sets it together with exactly one of
	 * the three holders below.
	 */
	private int talkerType = 0;
	private RTSPTalker rtspTalker;
	private DirectTalker directTalker;
	private DHHttpTalker dhHttpTalker;
	
	public int getEncodeType() {
		return encodeType;
	}
	public void setEncodeType(int encodeType) {
		this.encodeType = encodeType;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public int getSampleDepth() {
		return sampleDepth;
	}

	public void setSampleDepth(int sampleDepth) {
		this.sampleDepth = sampleDepth;
	}

	public int getPackType() {
		return packType;
	}

	public void setPackType(int packType) {
		this.packType = packType;
	}

	/**
	 * Uses the short RTSPTalker constructor with empty user name and password, so isTls stays
	 * false and requestId, terminalId and deviceSn stay null.
	 */
	public TalkerParam(String url, String urlV6,int encryptMode, String psk) {
		talkerType = 0;
		rtspTalker = new RTSPTalker(url, urlV6, encryptMode, psk,"","");
		encodeType = AUDIO_ENCODE_G711U;
		sampleRate = AUDIO_SAMPLE_RATE_8000;
		sampleDepth = AUDIO_SAMPLE_DEPTH_16;
		packType = AUDIO_PACKET_TYPE_DHAV;
		streamSaveDirectory = getStreamSaveDirectory();
	}

	public TalkerParam(String url, String urlV6, int encryptMode, String psk,String userName, String psw, boolean isTls, String requestId,String terminalId,String deviceSn) {
		talkerType = 0;
		rtspTalker = new RTSPTalker(url, urlV6, encryptMode, psk,userName,psw,isTls, requestId,terminalId,deviceSn);
		encodeType = AUDIO_ENCODE_G711U;
		sampleRate = AUDIO_SAMPLE_RATE_8000;
		sampleDepth = AUDIO_SAMPLE_DEPTH_16;
		packType = AUDIO_PACKET_TYPE_DHAV;
		streamSaveDirectory = getStreamSaveDirectory();
	}

	/**
	 * Dhhtp
	 */
	public TalkerParam(String url,String quicUrl, String urlV6,String quicUrlV6, int encryptMode, String psk,String userName, String psw,int sharedLinkMode, String handleKey,boolean isTls, String requestId, String deviceSn, String wsseKey,String terminalId,VideoSampleCfg videoSampleCfg) {
		// Full HTTP-based form; null quic URLs become empty strings inside DHHttpTalker, and a
		// non-null videoSampleCfg turns video sampling on.
		talkerType = 2;
		dhHttpTalker = new DHHttpTalker(url,quicUrl,urlV6,quicUrlV6, encryptMode, psk,userName, psw, sharedLinkMode, handleKey,isTls, requestId, deviceSn, wsseKey,terminalId,videoSampleCfg);
		encodeType = AUDIO_ENCODE_G711U;
		sampleRate = AUDIO_SAMPLE_RATE_8000;
		sampleDepth = AUDIO_SAMPLE_DEPTH_16;
		packType = AUDIO_PACKET_TYPE_DHAV;
		streamSaveDirectory = getStreamSaveDirectory();
	}

	/**
	 * Handle-key form: URLs, psk and credentials are empty and encryptMode is 0, while isTls,
	 * requestId, deviceSn and wsseKey keep their defaults of false and null.
	 */
	public TalkerParam(int sharedLinkMode,String handleKey,String talkType,String terminalId,VideoSampleCfg videoSampleCfg) {
		talkerType = 2;
		dhHttpTalker = new DHHttpTalker("","",0,"","","",sharedLinkMode, handleKey, talkType,terminalId,videoSampleCfg);
		encodeType = AUDIO_ENCODE_G711U;
		sampleRate = AUDIO_SAMPLE_RATE_8000;
		sampleDepth = AUDIO_SAMPLE_DEPTH_16;
		packType = AUDIO_PACKET_TYPE_DHAV;
		streamSaveDirectory = getStreamSaveDirectory();
	}

	public TalkerParam(long loginHandle,boolean isTalkWithChannel,int channel,boolean isAutoDecideParam) {
		talkerType = 1;
		directTalker = new DirectTalker(loginHandle, isTalkWithChannel,channel,isAutoDecideParam);
		encodeType = AUDIO_ENCODE_G711U;
		sampleRate = AUDIO_SAMPLE_RATE_8000;
		sampleDepth = AUDIO_SAMPLE_DEPTH_16;
		packType = AUDIO_PACKET_TYPE_DHAV;
		streamSaveDirectory = getStreamSaveDirectory();
	}


	/**
	 * Returns the public Downloads path with a trailing separator when the save-stream flag is on,
	 * else an empty string; toJsonString calls it again, so the flag's value at serialisation time
	 * is what the native side sees.
	 */
	private String getStreamSaveDirectory() {
		String saveStreamDirectory = "";
		if (LCSDK_Utils.getSaveStreamFlag())
			saveStreamDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+ File.separator;
		return saveStreamDirectory;
	}

	/**
	 * Backslashes are doubled first so the backslashes added before quotes are not doubled again,
	 * e.g. a"b\ becomes a\"b\\; null stays null.
	 */
	private static String escapeJson(String s) {
		return s == null ? null : s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Locale.US keeps %d output in ASCII digits whatever the device locale. Only userName and psw
	 * pass through escapeJson; other strings go in as given, and a null one prints as the text
	 * null inside its quotes. Returns null for a talkerType other than 0, 1 or 2, which the
	 * constructors never set.
	 */
	public String toJsonString() {
		String strBuf = null;
		if (0 == talkerType) {
			strBuf = String.format(Locale.US,"{\"talkerType\":%d,\"isEncrypt\":%d,\"isTls\":%b,\"psk\":\"%s\",\"url\":\"%s\",\"encodeType\":%d,\"packType\":%d,\"streamSaveDirectory\":\"%s\","
							+"\"sampleDepth\":%d,\"sampleRate\":%d,\"userName\":\"%s\",\"psw\":\"%s\",\"requestId\":\"%s\",\"terminalId\":\"%s\",\"deviceSn\":\"%s\"}",
					talkerType,rtspTalker.encryptMode, rtspTalker.isTls, rtspTalker.psk, rtspTalker.url, getEncodeType(), getPackType(),
					getStreamSaveDirectory(),getSampleDepth(),getSampleRate(),escapeJson(rtspTalker.userName),escapeJson(rtspTalker.psw), rtspTalker.requestId, rtspTalker.terminalId,rtspTalker.deviceSn);
		} else if (1 == talkerType) {
			// loginHandle is written as a quoted decimal string, e.g. 123456789 becomes
			// "123456789".
			strBuf = String.format(Locale.US,
					"{\"talkerType\":%d,\"loginHandle\":\"%s\",\"isTalkWithChannel\":%b,\"channel\":%d,\"isAutoDecideParam\":%b,\"encodeType\":%d,\"packType\":%d,\"streamSaveDirectory\":\"%s\",\"sampleDepth\":%d,\"sampleRate\":%d}",
					talkerType, String.valueOf(directTalker.loginHandle), directTalker.isTalkWithChannel, directTalker.channel, directTalker.isAutoDecideParam, getEncodeType(), getPackType(),
					getStreamSaveDirectory(),getSampleDepth(),getSampleRate());
		}else if(2==talkerType){
			// videoSampleCfg is embedded unquoted as its toString, so that must be JSON object
			// text; with no config it becomes {} and videoSampleEnable is false.
			strBuf = String.format(Locale.US,
					"{\"talkerType\":%d,\"isEncrypt\":%d,\"isTls\":%b,\"psk\":\"%s\",\"url\":\"%s\",\"quicUrl\":\"%s\",\"encodeType\":%d,\"packType\":%d,\"streamSaveDirectory\":\"%s\","
							+"\"sampleDepth\":%d,\"sampleRate\":%d,\"userName\":\"%s\",\"psw\":\"%s\",\"talkType\":\"%s\",\"wsseKey\":\"%s\",\"sharedLinkMode\":%d,\"handleKey\":\"%s\",\"requestId\":\"%s\",\"terminalId\":\"%s\",\"videoSampleEnable\":%b,\"videoSampleCfg\":%s,\"deviceSn\":\"%s\"}",
					talkerType,dhHttpTalker.encryptMode, dhHttpTalker.isTls, dhHttpTalker.psk, dhHttpTalker.url,dhHttpTalker.quicUrl, getEncodeType(), getPackType(),
					getStreamSaveDirectory(),getSampleDepth(),getSampleRate(),escapeJson(dhHttpTalker.userName),escapeJson(dhHttpTalker.psw),dhHttpTalker.talkType,dhHttpTalker.wsseKey,
					dhHttpTalker.sharedLinkMode,dhHttpTalker.handleKey, dhHttpTalker.requestId, dhHttpTalker.terminalId,dhHttpTalker.videoSampleEnable,dhHttpTalker.videoSampleCfg==null?"{}":dhHttpTalker.videoSampleCfg.toString(),dhHttpTalker.deviceSn);
		}
		return strBuf;
	}

	/**
	 * Non-static inner holder for RTSP fields; toJsonString reads its private fields directly,
	 * which Java allows from the enclosing class.
	 */
	public class RTSPTalker {
		private String url;
		private  String urlV6 ;
		private int    encryptMode;
		private String psk;
		private String userName;
		private String psw;
		boolean isTls;
		private String requestId;
		private String terminalId;
		String deviceSn;

		RTSPTalker(String url,String urlV6, int encryptMode,String psk,String userName,String psw) {
			this.url = url;
			this.urlV6 = urlV6;
			this.encryptMode = encryptMode;
			this.psk = psk;
			this.userName = userName;
			this.psw = psw;
		}

		/**
		 * Only this constructor sets isTls, requestId, terminalId and deviceSn.
		 */
		RTSPTalker(String url,String urlV6,int encryptMode,String psk, String userName,String psw,boolean isTls,String requestId,String terminalId,String deviceSn) {
			this.url = url;
			this.urlV6 = urlV6;
			this.encryptMode = encryptMode;
			this.psk = psk;
			this.userName = userName;
			this.psw = psw;
			this.isTls = isTls;
			this.requestId = requestId;
			this.terminalId = terminalId;
			this.deviceSn = deviceSn;
		}
	}
	
	/**
	 * Holder for the direct form; a loginHandle from an existing login and a channel used when
	 * isTalkWithChannel is set.
	 */
	public class DirectTalker {
		private long loginHandle;
		private boolean isTalkWithChannel;
		private int channel;
		private boolean isAutoDecideParam;
		
		DirectTalker(long loginHandle,boolean isTalkWithChannel,int channel,boolean isAutoDecideParam) {
			this.loginHandle = loginHandle;
			this.isTalkWithChannel = isTalkWithChannel;
			this.channel = channel;
			this.isAutoDecideParam = isAutoDecideParam;
		}
	}


	/**
	 * Holder for the HTTP-based transport; quicUrl and quicUrlV6 start as empty strings and are
	 * only replaced by non-null values, so they are never null.
	 */
	public class DHHttpTalker {
		private String url;
		private String quicUrl = "";
		private String urlV6;
		private String quicUrlV6 = "";
		private int encryptMode;
		private String psk;
		private String userName;
		private String psw;
		boolean isTls;
		private String requestId;
		private String terminalId;
		private String deviceSn;
		private String wsseKey;
		private int sharedLinkMode;
		private String handleKey;
		private String talkType;
		private VideoSampleCfg videoSampleCfg;
		private boolean videoSampleEnable = false;

		public DHHttpTalker(String url, String urlV6, int encryptMode, String psk,String userName, String psw,int sharedLinkMode,String handleKey,String talkType,String terminalId,VideoSampleCfg videoSampleCfg) {
			// videoSampleEnable simply follows whether a config was supplied.
			this.videoSampleCfg = videoSampleCfg;
			if (videoSampleCfg != null){
				videoSampleEnable = true;
			}
			this.url = url;
			this.urlV6 = urlV6;
			this.encryptMode = encryptMode;
			this.psk = psk;
			this.userName = userName;
			this.psw = psw;
			this.sharedLinkMode = sharedLinkMode;
			this.handleKey = handleKey;
			this.talkType = talkType;
			this.terminalId = terminalId;
		}

		public DHHttpTalker(String url, String quicUrl, String urlV6, String quicUrlV6, int encryptMode, String psk, String userName, String psw,int sharedLinkMode,String handleKey, boolean isTls, String requestId, String deviceSn, String wsseKey,String terminalId,VideoSampleCfg videoSampleCfg) {
			this.videoSampleCfg = videoSampleCfg;
			if (videoSampleCfg != null){
				videoSampleEnable = true;
			}
			this.url = url;
			// A null quic URL keeps the empty default, so the JSON carries an empty string rather
			// than the text null.
			if (quicUrl != null) {
				this.quicUrl = quicUrl;
			}
			this.urlV6 = urlV6;
			if (quicUrlV6 != null) {
				this.quicUrlV6 = quicUrlV6;
			}
			this.encryptMode = encryptMode;
			this.psk = psk;
			this.userName = userName;
			this.psw = psw;
			this.sharedLinkMode = sharedLinkMode;
			this.handleKey = handleKey;
			this.isTls = isTls;
			this.requestId = requestId;
			this.deviceSn = deviceSn;
			this.wsseKey = wsseKey;
			this.terminalId = terminalId;
		}
	}
}
