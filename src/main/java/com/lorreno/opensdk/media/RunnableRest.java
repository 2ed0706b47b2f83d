package com.lorreno.opensdk.media;

/**
 * The work queue under its name in this package: the same queue and helpers as
 * com.lorreno.opensdk.media.rest.RunnableRest, whose statics are repeated here so that calls
 * qualified with this name resolve.
 */
public abstract class RunnableRest extends com.lorreno.opensdk.media.rest.RunnableRest {

	public static void addTask(com.lorreno.opensdk.media.rest.RunnableRest task, String key, int type, int delay) {
		com.lorreno.opensdk.media.rest.RunnableRest.addTask(task, key, type, delay);
	}

	public static boolean getBreakPoint(long taskId) {
		return com.lorreno.opensdk.media.rest.RunnableRest.getBreakPoint(taskId);
	}
}
