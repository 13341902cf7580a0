/*
 * Serializable bean for one recording row: serial id, tenant, calling, called and channel numbers,
 * duration, CTI call type and id, local and remote party names, creation time, recording file
 * name, service, result, recording id and agent name. Fields are filled either through the
 * sixteen-argument constructor or one by one through setters, and toString prints all of them. The
 * result labels listed beside that field are the same strings DataUtils.getParameterName returns
 * for codes 11, 12, 14, 15, 16 and 18.
 */
package com.gartemex.cti.record.models;

import java.io.Serializable;
import java.util.Date;

public class Record implements Serializable{
	
	/**
	 * Fixed serial version; changing it makes previously serialized Record instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -8603653324323384336L;
	private Long id;// - 流水号
	private Long tenantId;// - 租户id
	private String src;// - 主叫号码
	private String exten;// - 渠道号码
	private String dst;// - 被叫号码

	/**
	 * Primitive, so an unset duration reads as 0 rather than null.
	 */
	private int duration;// - 录音时长
	/**
	 * Held as Long here while Call uses Integer and ContactHistories uses int for the call type,
	 * so copying between them needs a conversion.
	 */
	private Long ctiCallType;// - 呼叫类型
	private String localParty;// - 本地用户名
	private String remoteParty;// - 远程用户名
	private Date createTime;// - 创建时间
	private String fileName;// - 录音文件名称
	private String service;
	private String ctiCallId;// - ctiCallID
	private String result;// - 结果：待回访、考虑购买、已拒绝访问、已拒绝销售、禁止呼叫、已成交
	private String recId;// - 录音id
	private String agentName;// - 坐席名称
    
    public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getTenantId() {
		return tenantId;
	}
	public void setTenantId(Long tenantId) {
		this.tenantId = tenantId;
	}
	public String getSrc() {
		return src;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public String getExten() {
		return exten;
	}
	public void setExten(String exten) {
		this.exten = exten;
	}
	public String getDst() {
		return dst;
	}
	public void setDst(String dst) {
		this.dst = dst;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public Long getCtiCallType() {
		return ctiCallType;
	}
	public void setCtiCallType(Long ctiCallType) {
		this.ctiCallType = ctiCallType;
	}
	public String getLocalParty() {
		return localParty;
	}
	public void setLocalParty(String localParty) {
		this.localParty = localParty;
	}
	public String getRemoteParty() {
		return remoteParty;
	}
	public void setRemoteParty(String remoteParty) {
		this.remoteParty = remoteParty;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	
	
	public String getCtiCallId() {
		return ctiCallId;
	}
	public void setCtiCallId(String ctiCallId) {
		this.ctiCallId = ctiCallId;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	
	public String getRecId() {
		return recId;
	}
	public void setRecId(String recId) {
		this.recId = recId;
	}
	
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getAgentName() {
		return agentName;
	}
	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}
	
	/**
	 * Leaves every reference field null and duration 0, for filling through setters.
	 */
	public Record() {
	}
	
	/**
	 * Parameter order follows field order, with exten between src and dst; all three are Strings,
	 * so swapped arguments still compile and land in the wrong field.
	 */
	public Record(Long id, Long tenantId, String src, String exten,
			String dst, int duration, Long ctiCallType,
			String localParty, String remoteParty, Date createTime,
			String fileName, String service, String ctiCallId, String result,
			String recId, String agentName) {
		this.id = id;
		this.tenantId = tenantId;
		this.src = src;
		this.exten = exten;
		this.dst = dst;
		this.duration = duration;
		this.ctiCallType = ctiCallType;
		this.localParty = localParty;
		this.remoteParty = remoteParty;
		this.createTime = createTime;
		this.fileName = fileName;
		this.service = service;
		this.ctiCallId = ctiCallId;
		this.result = result;
		this.recId = recId;
		this.agentName = agentName;
	}
	@Override
	public String toString() {
		return "Record [id=" + id + ", tenantId=" + tenantId + ", src=" + src
				+ ", exten=" + exten + ", dst=" + dst + ", duration="
				+ duration + ", ctiCallType=" + ctiCallType + ", localParty="
				+ localParty + ", remoteParty=" + remoteParty + ", createTime="
				+ createTime + ", fileName=" + fileName + ", service="
				+ service + ", ctiCallId=" + ctiCallId + ", result=" + result
				+ ", recId=" + recId + ", agentName=" + agentName + "]";
	}
	
	
}
