/*
 * Stand-in for the maker's CTI protocol library (package cti), which no registry serves: only the
 * members this project calls, plus the getters and setters a sender or a JSON reader needs.
 */
package cti.record.requests;

public class RequestApiRecordCallIdsList extends RecordRequest {
	private static final long serialVersionUID = 1L;
	private String[] callIds;

	public String[] getCallIds() {
		return callIds;
	}

	public void setCallIds(String[] callIds) {
		this.callIds = callIds;
	}
}
