/*
 * Stand-in for the maker's CTI protocol library (package cti), which no registry serves: only the
 * members this project calls, plus the getters and setters a sender or a JSON reader needs.
 */
package cti;

public abstract class Event extends Message {
	private static final long serialVersionUID = 1L;
}
