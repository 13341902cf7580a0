/*
 * Mutable data holder for one row of the cdr table: call id, other party's number, billed seconds,
 * recording file name, creation time and callback number, with a toString over all six.
 */
package com.gartemex.cti.record.models;

import java.util.Date;

/**
 * 话单模型，对应cdr表。
 */
public class CDR {
	private String ctiCallId;// - ctiCallID
	private String otherDN;// - 对方号码
	/**
	 * Primitive int, so a CDR whose duration was never set reads 0 rather than null.
	 */
	private int billsec;// - 通话时长
	private String fileName;// - 录音文件名称
	/**
	 * The Date is stored and returned as the same object, so a caller that changes it changes this
	 * CDR.
	 */
	private Date createTime;// - 创建时间
	private String ctiTenantDn;// - 回拨号码

	public String getCtiCallId() {
		return ctiCallId;
	}
	public void setCtiCallId(String ctiCallId) {
		this.ctiCallId = ctiCallId;
	}
	public String getOtherDN() {
		return otherDN;
	}
	public void setOtherDN(String otherDN) {
		this.otherDN = otherDN;
	}
	public int getBillsec() {
		return billsec;
	}
	public void setBillsec(int billsec) {
		this.billsec = billsec;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getCtiTenantDn() {
		return ctiTenantDn;
	}
	public void setCtiTenantDn(String ctiTenantDn) {
		this.ctiTenantDn = ctiTenantDn;
	}

	@Override
	public String toString() {
		return "CDR [ctiCallId=" + ctiCallId + ", otherDN=" + otherDN + ", billsec=" + billsec
				+ ", fileName=" + fileName + ", createTime=" + createTime + ", ctiTenantDn=" + ctiTenantDn + "]";
	}
}
