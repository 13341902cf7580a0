/*
 * Stand-in for the maker's CTI protocol library (package cti), which no registry serves: only the
 * members this project calls, plus the getters and setters a sender or a JSON reader needs.
 */
package cti;

public enum CallType {
	Inbound(2), Outbound(3);

	private final int value;

	CallType(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}
}
