/*
 * Holds the settings for a real-time preview on top of the base parameters: stream mode, opt,
 * audio, image size, video-talk support, product id and TLS. The three constructors differ in what
 * they accept. The first two always pass false as the TLS flag to the base constructor, while the
 * third passes the caller's flag and also keeps it here. Fields that a constructor does not take
 * keep their defaults until a setter runs.
 */
package com.lorreno.opensdk.media;

/**
 * 实时预览参数
 * 
 */
public class LCOpenSDK_ParamReal extends LCOpenSDK_Param {

	private int bateMode;// 实时预览码流
	private boolean isOpt;// 是否启用opt
	/**
	 * Starts as an empty string, so getDevLoginPassword returns "" rather than null when the
	 * password is never set.
	 */
	private String devLoginPassword = "";// 设备的登录密码
	private boolean isOpenAudio;// 是否开启声音
	private int imageSize;// 实时预览图像尺寸
	/**
	 * No constructor sets this, so it stays false unless setSupportVideoTalk is called.
	 */
	private boolean isSupportVideoTalk;// 是否支持可视对讲
	/**
	 * Null unless it is given to a constructor or setter; the first constructor leaves it null.
	 */
	private String productId;// 产品Id
	/**
	 * Separate from any copy the base class keeps; isTlsEnable here reads this field.
	 */
	private boolean tlsEnable;

	public int getBateMode() {
		return bateMode;
	}

	public String getDevLoginPassword() {
		return devLoginPassword;
	}

	public int getImageSize() {
		return imageSize;
	}

	public String getProductId() {
		return productId;
	}

	public boolean isOpenAudio() {
		return isOpenAudio;
	}

	public boolean isOpt() {
		return isOpt;
	}

	public boolean isSupportVideoTalk() {
		return isSupportVideoTalk;
	}

	public boolean isTlsEnable() {
		return tlsEnable;
	}

	public void setBateMode(int bateMode) {
		this.bateMode = bateMode;
	}

	public void setDevLoginPassword(String devLoginPassword) {
		this.devLoginPassword = devLoginPassword;
	}

	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}

	public void setOpenAudio(boolean isOpenAudio) {
		this.isOpenAudio = isOpenAudio;
	}

	public void setOpt(boolean isOpt) {
		this.isOpt = isOpt;
	}

	public void setProductId(String productId){this.productId = productId;}

	public void setSupportVideoTalk(boolean supportVideoTalk) {
		isSupportVideoTalk = supportVideoTalk;
	}

	@Override
	public void setTlsEnable(boolean tlsEnable) {
		this.tlsEnable = tlsEnable;
	}

	@Override
	public String toString() {
		// The text leaves out productId and tlsEnable but does include the login password.
		return "LCOpenSDK_ParamReal{" +
				"bateMode=" + bateMode +
				", isOpt=" + isOpt +
				", devLoginPassword=" + devLoginPassword +
				", isOpenAudio=" + isOpenAudio +
				", imageSize=" + imageSize +
				", isSupportVideoTalk=" + isSupportVideoTalk +
				'}';
	}

	/**
	 * 实时预览参数
	 * 
	 * @param bateMode
	 *            实时预览码流
	 * @param isOpt
	 *            是否启用opt
	 * @param isOpenAudio
	 *            是否开启声音
	 * @param imageSize
	 *            实时预览图像尺寸
	 *
	 */
	public LCOpenSDK_ParamReal(String dev, String channel, int type,
							   String token, String deviceType, int bateMode,
							   boolean isOpt, boolean isOpenAudio, int imageSize) {
		// TLS is off in this form: false goes to the base, and this class's tlsEnable keeps its
		// default of false.
		super(dev, channel, type, token, deviceType, false);
		this.bateMode = bateMode;
		this.isOpt = isOpt;
		this.isOpenAudio = isOpenAudio;
		this.imageSize = imageSize;
	}
	/**
	 * 实时预览参数
	 *
	 * @param bateMode
	 *            实时预览码流
	 * @param isOpt
	 *            是否启用opt
	 * @param isOpenAudio
	 *            是否开启声音
	 * @param imageSize
	 *            实时预览图像尺寸
	 * @param productId
	 *            产品Id
	 *
	 */
	public LCOpenSDK_ParamReal(String dev, String channel, int type,
							   String token, String deviceType, int bateMode,
							   boolean isOpt, boolean isOpenAudio, int imageSize,
							   String productId) {
		super(dev, channel, type, token, deviceType, false);
		this.bateMode = bateMode;
		this.isOpt = isOpt;
		this.isOpenAudio = isOpenAudio;
		this.imageSize = imageSize;
		this.productId = productId;
	}
	/**
	 * 实时预览参数
	 *
	 * @param bateMode
	 *            实时预览码流
	 * @param isOpt
	 *            是否启用opt
	 * @param isOpenAudio
	 *            是否开启声音
	 * @param imageSize
	 *            实时预览图像尺寸
	 * @param productId
	 *            产品Id
	 *
	 */
	public LCOpenSDK_ParamReal(String dev, String channel, int type,
							   String token, String deviceType, int bateMode,
							   boolean isOpt, boolean isOpenAudio, int imageSize,
							   String productId, boolean tlsEnable) {
		super(dev, channel, type, token, deviceType, tlsEnable);
		this.bateMode = bateMode;
		this.isOpt = isOpt;
		this.isOpenAudio = isOpenAudio;
		this.imageSize = imageSize;
		// Stored here as well as passed to the base, so isTlsEnable matches what the base was
		// given.
		this.tlsEnable = tlsEnable;
		this.productId = productId;
	}

	// =============enum=======================
	/**
	 * 清晰度模式
	 */
	public enum DEFINITION_MODE {
		DEFINITION_MODE_HG, // 高清
		DEFINITION_MODE_SD  // 流畅
	}
}
