/*
 * Plain bean for one contact-history entry: call id, tenant, call type, agent name and id, channel
 * number, contact result and call time. Tenant id and call type are primitives, so an unset value
 * reads as 0, while userId is a boxed Long that stays null until set.
 */
package com.gartemex.cti.record.models;

import java.util.Date;

public class ContactHistories {
	/**
	 * 呼叫id
	 */
	private String callId;
	/**
	 * 租户id
	 */
	private long tenantId;
	/**
	 * 呼叫类型
	 */
	private int callType;
	/**
	 * 坐席名称
	 */
	private String userName;
	/**
	 * 渠道号码
	 */
	private String channelNumber;
	/**
	 * 联系结果
	 */
	private String contactResult;
	/**
	 * 通话时间
	 */
	private Date createTime;
    /**
     * 坐席工号
     */
    private Long userId;


    public String getCallId() {
		return callId;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public long getTenantId() {
		return tenantId;
	}

	public void setTenantId(long tenantId) {
		this.tenantId = tenantId;
	}

	public int getCallType() {
		return callType;
	}

	public void setCallType(int callType) {
		this.callType = callType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getChannelNumber() {
		return channelNumber;
	}

	public void setChannelNumber(String channelNumber) {
		this.channelNumber = channelNumber;
	}

	public String getContactResult() {
		return contactResult;
	}

	public void setContactResult(String contactResult) {
		this.contactResult = contactResult;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

    /**
     * May be null; unlike tenantId and callType it has no zero default.
     */
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
	public String toString() {
		// Leaves out userId, so two entries differing only by agent id print the same.
		return "ContactHistories [callId=" + callId + ", tenantId=" + tenantId
				+ ", callType=" + callType + ", userName=" + userName
				+ ", channelNumber=" + channelNumber + ", contactResult="
				+ contactResult + ", createTime=" + createTime + "]";
	}
	
	
	
}
