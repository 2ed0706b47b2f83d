/*
 * Exposes player-group creation, returning the long value from PlayManager.createPlayerGroup
 * unchanged.
 */
package com.lorreno.opensdk.media;

import com.lorreno.common.play.PlayManager;

/**
 * 播放接口
 * 
 */
public class LCOpenSDK_Media {

	public static final String TAG = "LCOpenSDK_Media";


	/**
	 * 创建播放Group
	 */
	public static long createPlayGroup() {
		return PlayManager.createPlayerGroup();
	}

}
