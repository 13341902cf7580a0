/*
 * Stand-in for the maker's CTI protocol library (package cti), which no registry serves: only the
 * members this project calls, plus the getters and setters a sender or a JSON reader needs.
 */
package cti.record.requests;

public class RequestApiRecordList extends RecordRequest {
	private static final long serialVersionUID = 1L;
	private String otherDN;
	private Integer limit;

	public String getOtherDN() {
		return otherDN;
	}

	public void setOtherDN(String otherDN) {
		this.otherDN = otherDN;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}
}
