/*
 * Stand-in for the maker's CTI protocol library (package cti), which no registry serves: only the
 * members this project calls, plus the getters and setters a sender or a JSON reader needs.
 */
package cti.record;

import java.io.Serializable;

public class Record implements Serializable {
	private static final long serialVersionUID = 1L;
	private String callId;
	private String otherDN;
	private int recordDuration;
	private String recordURL;
	private long createdTimestamp;
	private String callbackNumber;

	public String getCallId() {
		return callId;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public String getOtherDN() {
		return otherDN;
	}

	public void setOtherDN(String otherDN) {
		this.otherDN = otherDN;
	}

	public int getRecordDuration() {
		return recordDuration;
	}

	public void setRecordDuration(int recordDuration) {
		this.recordDuration = recordDuration;
	}

	public String getRecordURL() {
		return recordURL;
	}

	public void setRecordURL(String recordURL) {
		this.recordURL = recordURL;
	}

	public long getCreatedTimestamp() {
		return createdTimestamp;
	}

	public void setCreatedTimestamp(long createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}

	public String getCallbackNumber() {
		return callbackNumber;
	}

	public void setCallbackNumber(String callbackNumber) {
		this.callbackNumber = callbackNumber;
	}
}
