/*
 * Stand-in for the maker's CTI protocol library (package cti), which no registry serves: only the
 * members this project calls, plus the getters and setters a sender or a JSON reader needs.
 */
package cti.record.requests;

import java.util.Map;

public class RequestRecordList extends RecordRequest {
	private static final long serialVersionUID = 1L;
	private Map<String, String> attachDatas;

	public Map<String, String> getAttachDatas() {
		return attachDatas;
	}

	public void setAttachDatas(Map<String, String> attachDatas) {
		this.attachDatas = attachDatas;
	}
}
