/*
 * Sends one loginStream request per address in the given set and does nothing for a null or empty
 * set. run is empty, so all work happens through actionLoginStream.
 */
package com.lorreno.opensdk.media;

import com.lorreno.common.log.LCLogger;
import com.lorreno.opensdk.media.rest.RunnableRest;

import java.util.HashSet;

public class ModifyLoginStream extends RunnableRest {
	public static final String TAG = "ModifyLoginStream";

	@Override
	public void run(long reqid) {
	}

	public void actionLoginStream(HashSet<String> streamAddrs, String contentId) {
		LCLogger.d(TAG,"actionLoginStream streamAddrs"+streamAddrs);

		if (streamAddrs == null || streamAddrs.size() == 0) {
			return;
		}
		// HashSet iteration order is unspecified, so the addresses are not contacted in insertion
		// order.
		for (String streamAddr : streamAddrs) {
			this.loginStream(createServerParam(streamAddr), contentId);
		}
	}
}
