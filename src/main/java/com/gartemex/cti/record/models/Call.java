/*
 * Mutable holder for one call as returned by the call cache: id, calling and called numbers,
 * extension, tenant, recording file name, type and creation time. RecordDailyJob reads the
 * creation time as epoch milliseconds and uses the id to evict the call.
 */
package com.gartemex.cti.record.models;

/**
 * 
 * 内容：呼叫模型。
 * 
 */
public class Call {
   
	private String callId;
	private String src;
	private String dst;
	private String exten;
	private Long creationTime;
	private Long tenantId;
	private String filename;
	private Integer callType;
    
    public String getCallId() {
		return callId;
	}
	public void setCallId(String callId) {
		this.callId = callId;
	}
	public String getSrc() {
		return src;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public String getDst() {
		return dst;
	}
	public void setDst(String dst) {
		this.dst = dst;
	}
	public String getExten() {
		return exten;
	}
	public void setExten(String exten) {
		this.exten = exten;
	}
	public Long getCreationTime() {
		return creationTime;
	}
	public void setCreationTime(Long creationTime) {
		this.creationTime = creationTime;
	}
	public Long getTenantId() {
		return tenantId;
	}
	public void setTenantId(Long tenantId) {
		this.tenantId = tenantId;
	}

	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}	
	
	public Integer getCallType() {
		return callType;
	}
	public void setCallType(Integer callType) {
		this.callType = callType;
	}
	
	
	public Call() {
		super();
	}
	/**
	 * Sets the six identifying fields; filename and callType stay null until their setters are
	 * called.
	 */
	public Call(String callId, String src, String dst, String exten,
			Long creationTime, Long tenantId) {
		super();
		this.callId = callId;
		this.src = src;
		this.dst = dst;
		this.exten = exten;
		this.creationTime = creationTime;
		this.tenantId = tenantId;
	}

	@Override
	public String toString() {
		// Output begins with the label ContactHistory and leaves out callType, which matters when
		// reading log lines such as the daily job's eviction message.
		return "ContactHistory [callId=" + callId + ", src=" + src
				+ ", filename=" + filename + ", dst=" + dst + ", exten=" + exten
				+ ", creationTime=" + creationTime + ", tenantId=" + tenantId
				+ "]";
	}
	
}
