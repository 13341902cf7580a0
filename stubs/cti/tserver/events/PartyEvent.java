/*
 * Stand-in for the maker's CTI protocol library (package cti), which no registry serves: only the
 * members this project calls, plus the getters and setters a sender or a JSON reader needs.
 */
package cti.tserver.events;

import cti.CallType;
import cti.EventMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class PartyEvent extends EventMessage {
	private static final long serialVersionUID = 1L;
	private String callID;
	private String otherDN;
	private String thirdDN;
	private CallType callType;
	private Long creationTime;
	private Map<String, Object> attachDatas = new HashMap<>();

	public String getCallID() {
		return callID;
	}

	public void setCallID(String callID) {
		this.callID = callID;
	}

	public String getOtherDN() {
		return otherDN;
	}

	public void setOtherDN(String otherDN) {
		this.otherDN = otherDN;
	}

	public String getThirdDN() {
		return thirdDN;
	}

	public void setThirdDN(String thirdDN) {
		this.thirdDN = thirdDN;
	}

	public CallType getCallType() {
		return callType;
	}

	public void setCallType(CallType callType) {
		this.callType = callType;
	}

	public Long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Long creationTime) {
		this.creationTime = creationTime;
	}

	public Map<String, Object> getAttachDatas() {
		return attachDatas;
	}

	public void setAttachDatas(Map<String, Object> attachDatas) {
		this.attachDatas = attachDatas;
	}

	@Override
	public String toString() {
		return super.toString() + " [callID=" + callID + ", otherDN=" + otherDN + ", callType=" + callType + "]";
	}
}
