/*
 * Registers each configured EventSubscriber with the EventService on one channel at startup and
 * unregisters each at shutdown. The generic type argument of each subscriber's superclass becomes
 * an instance-of filter, so the subscriber is only offered events of that type. All three setters
 * must be called before afterPropertiesSet, which iterates the subscriber set and uses the service
 * and channel.
 */
package com.gartemex.cti.record.factory;

import cti.utils.GenericsUtil;

import eventservice.EventService;
import eventservice.EventSubscriber;
import eventservice.Predicate;
import eventservice.PredicateBuilder;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public class SubscriberFactoryBean implements InitializingBean, DisposableBean {

	private static final Logger logger = LoggerFactory.getLogger(SubscriberFactoryBean.class);
	private Set<EventSubscriber> eventSubscribers;
	private EventService eventService;
	private String channel;

	public void setEventSubscribers(Set<EventSubscriber> eventSubscribers) {
		this.eventSubscribers = eventSubscribers;
	}

	public void setEventService(EventService eventService) {
		this.eventService = eventService;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		for (EventSubscriber eventSubscriber : eventSubscribers) {
			@SuppressWarnings("rawtypes")
			Class managerEventClass = GenericsUtil.getSuperClassGenricType(eventSubscriber.getClass()); // 找到监听器泛型参数
			@SuppressWarnings("unchecked")
			Predicate eventFilter = PredicateBuilder.isInstanceOf(managerEventClass);
			// Every subscriber in the set is registered on the same single channel value.
			eventService.subscribe(channel, eventFilter, eventSubscriber);
			logger.info("Register subscriber [{}] to channel [{}]", eventSubscriber.getClass().getSimpleName(), channel);
		}
	}

	@Override
	public void destroy() throws Exception {
		for (EventSubscriber eventSubscriber : eventSubscribers) {
			// Unsubscribing takes only the subscriber, so the channel plays no part in teardown.
			eventService.unsubscribe(eventSubscriber);
			logger.info("unRegister subscriber [{}] ", eventSubscriber.getClass().getSimpleName());
		}
	}
}
