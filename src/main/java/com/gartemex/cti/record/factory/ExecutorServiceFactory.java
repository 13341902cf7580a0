/*
 * Spring factory bean that builds one single-thread executor with daemon threads named from
 * namePrefix once properties are set. getObject hands out that same instance, and destroy shuts it
 * down.
 */
package com.gartemex.cti.record.factory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

public class ExecutorServiceFactory implements InitializingBean, DisposableBean, FactoryBean<ExecutorService> {

	private final String namePrefix;

	private ExecutorService executorService;

	public ExecutorServiceFactory(String namePrefix) {
		this.namePrefix = namePrefix;
	}

	@Override
	public ExecutorService getObject() throws Exception {
		return executorService;
	}

	@Override
	public Class<?> getObjectType() {
		return ExecutorService.class;
	}

	@Override
	public boolean isSingleton() {
		// Reports itself as non-singleton, yet every getObject call returns the one executor field
		// created in afterPropertiesSet.
		return false;
	}

	@Override
	public void destroy() throws Exception {
		// shutdown lets queued tasks finish but accepts no new ones; it does not wait for them.
		executorService.shutdown();
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		executorService = Executors.newSingleThreadExecutor(new DaemonThreadFactory(namePrefix));
	}

}
