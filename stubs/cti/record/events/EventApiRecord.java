/*
 * Stand-in for the maker's CTI protocol library (package cti), which no registry serves: only the
 * members this project calls, plus the getters and setters a sender or a JSON reader needs.
 */
package cti.record.events;

import cti.EventMessage;
import cti.record.Record;

public class EventApiRecord extends EventMessage {
	private static final long serialVersionUID = 1L;
	private Record record;

	public EventApiRecord(String thisDN) {
		super(thisDN);
	}

	public Record getRecord() {
		return record;
	}

	public void setRecord(Record record) {
		this.record = record;
	}
}
