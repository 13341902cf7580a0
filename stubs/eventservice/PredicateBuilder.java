/*
 * Stand-in for the maker's in-process event service library (package eventservice), which no
 * registry serves: only the members this project calls.
 */
package eventservice;

public class PredicateBuilder {

	public static <T> Predicate<T> isInstanceOf(final Class<T> clazz) {
		return new Predicate<T>() {
			@Override
			public boolean apply(Object event) {
				return clazz.isInstance(event);
			}
		};
	}
}
