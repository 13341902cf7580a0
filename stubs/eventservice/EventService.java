/*
 * Stand-in for the maker's in-process event service library (package eventservice), which no
 * registry serves: only the members this project calls.
 */
package eventservice;

public interface EventService {
	<T> void subscribe(String channel, Predicate<T> filter, EventSubscriber<T> subscriber);

	void unsubscribe(EventSubscriber<?> subscriber);

	void publish(String channel, Object event);
}
