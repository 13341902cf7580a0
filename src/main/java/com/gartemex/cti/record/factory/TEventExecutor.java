/*
 * Accepts a task to run under a named thread channel.
 */
package com.gartemex.cti.record.factory;

public interface TEventExecutor {

	void onEvent(String threadChannel, Runnable task);
}
