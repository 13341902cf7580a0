/*
 * Stand-in for the maker's CTI protocol library (package cti), which no registry serves: only the
 * members this project calls, plus the getters and setters a sender or a JSON reader needs.
 */
package cti.record.events;

import cti.EventMessage;
import cti.record.Record;

import java.util.List;

public class EventApiRecordList extends EventMessage {
	private static final long serialVersionUID = 1L;
	private List<Record> records;

	public List<Record> getRecords() {
		return records;
	}

	public void setRecords(List<Record> records) {
		this.records = records;
	}
}
