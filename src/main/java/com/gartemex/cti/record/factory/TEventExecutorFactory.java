/*
 * Keeps one single-thread daemon executor per channel name. Tasks submitted under the same name
 * run one at a time in submission order, while different names run in parallel. All executors are
 * shut down on destroy.
 */
package com.gartemex.cti.record.factory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.stereotype.Component;

@Component
public class TEventExecutorFactory implements TEventExecutor, DisposableBean{

	private final ConcurrentMap<String, ExecutorService> tenantExecutors = new ConcurrentHashMap<>();
	
	@Override
	public void onEvent(String threadChannel, Runnable task) {
		// putIfAbsent keeps whichever executor was stored first, so concurrent first calls for one
		// channel still share a single executor.
		tenantExecutors.putIfAbsent(threadChannel, Executors.newSingleThreadExecutor(new DaemonThreadFactory(threadChannel)));
		// Entries are never removed, so this get always finds the executor stored just above.
		tenantExecutors.get(threadChannel).submit(task);
	}

	@Override
	public void destroy() throws Exception {
		for (ExecutorService executor : tenantExecutors.values()) {
			executor.shutdown();
		}
	}

}
