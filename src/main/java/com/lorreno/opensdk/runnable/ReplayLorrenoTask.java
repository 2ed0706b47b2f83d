package com.lorreno.opensdk.runnable;

import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;

/**
 * Plays the window's last parameter once more through the relay (getRtspUrl or getPlayAddress,
 * no P2P), after its P2P play failed.
 */
public class ReplayLorrenoTask extends LCOpenSDK_PlayWindow.PlayRealTask {

	public ReplayLorrenoTask(LCOpenSDK_PlayWindow window) {
		super(window, true, false);
	}
}
