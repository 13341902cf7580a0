/*
 * Stand-in for the maker's CTI protocol library (package cti), which no registry serves: only the
 * members this project calls, plus the getters and setters a sender or a JSON reader needs.
 */
package cti.tserver.events;

public class EventEstablished extends PartyEvent {
	private static final long serialVersionUID = 1L;
}
