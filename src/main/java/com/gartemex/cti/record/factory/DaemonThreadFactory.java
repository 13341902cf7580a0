/*
 * Thread factory that names each new thread by prefix, dash and a running number, and marks it
 * daemon.
 */
package com.gartemex.cti.record.factory;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes daemon threads named by the prefix and a running number.
 */
public class DaemonThreadFactory implements ThreadFactory {

	private final String namePrefix;
	/**
	 * Atomic, so concurrent calls get distinct numbers: prefix rec gives rec-1, rec-2 and so on.
	 */
	private final AtomicInteger threadNumber = new AtomicInteger(1);

	public DaemonThreadFactory(String namePrefix) {
		this.namePrefix = namePrefix;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r, namePrefix + "-" + threadNumber.getAndIncrement());
		// Daemon threads do not keep the JVM alive at shutdown.
		thread.setDaemon(true);
		return thread;
	}
}
