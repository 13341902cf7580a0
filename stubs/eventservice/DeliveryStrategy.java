/*
 * Stand-in for the maker's in-process event service library (package eventservice), which no
 * registry serves: only the members this project calls.
 */
package eventservice;

public interface DeliveryStrategy {
	<T> void publishTo(Iterable<EventSubscriber<T>> subscribers, T event);
}
