package com.lorreno.opensdk.runnable;

import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;

/**
 * Plays the window's last parameter once more through the easy4ip P2P address, which carries the
 * device's login name and password, after its P2P play failed.
 */
public class ReplayEasy4ipTask extends LCOpenSDK_PlayWindow.PlayRealTask {

	public ReplayEasy4ipTask(LCOpenSDK_PlayWindow window) {
		super(window, false, true);
	}
}
