/*
 * Stand-in for the maker's in-process event service library (package eventservice), which no
 * registry serves: only the members this project calls.
 */
package eventservice.impl;

import eventservice.DeliveryStrategy;
import eventservice.EventService;
import eventservice.EventSubscriber;
import eventservice.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the subscriptions of each channel and hands the subscribers whose predicate accepts a
 * published event to the delivery strategy.
 */
public class EventServiceImpl implements EventService {

	private final DeliveryStrategy deliveryStrategy;
	private final Map<String, List<Subscription>> channels = new ConcurrentHashMap<>();

	public EventServiceImpl(DeliveryStrategy deliveryStrategy) {
		this.deliveryStrategy = deliveryStrategy;
	}

	@Override
	public <T> void subscribe(String channel, Predicate<T> filter, EventSubscriber<T> subscriber) {
		channels.computeIfAbsent(channel, c -> new CopyOnWriteArrayList<>()).add(new Subscription(filter, subscriber));
	}

	@Override
	public void unsubscribe(EventSubscriber<?> subscriber) {
		for (List<Subscription> subscriptions : channels.values()) {
			subscriptions.removeIf(s -> s.subscriber == subscriber);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void publish(String channel, Object event) {
		List<EventSubscriber<Object>> matches = new ArrayList<>();
		for (Subscription subscription : channels.getOrDefault(channel, new ArrayList<>())) {
			if (subscription.filter.apply(event)) {
				matches.add((EventSubscriber<Object>) subscription.subscriber);
			}
		}
		if (!matches.isEmpty()) {
			deliveryStrategy.publishTo(matches, event);
		}
	}

	private static class Subscription {
		private final Predicate<?> filter;
		private final EventSubscriber<?> subscriber;

		Subscription(Predicate<?> filter, EventSubscriber<?> subscriber) {
			this.filter = filter;
			this.subscriber = subscriber;
		}
	}
}
