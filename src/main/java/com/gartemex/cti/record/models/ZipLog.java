/*
 * Serializable data holder for one row of the zip_logs table, describing a packed archive: its
 * tenant, when it was made, the query range and result type used, the entry count, whether it was
 * downloaded and by whom.
 */
package com.gartemex.cti.record.models;

import java.io.Serializable;
import java.util.Date;

/**
 * 压缩日志，对应zip_logs表。
 */
public class ZipLog implements Serializable {
	/**
	 * Fixed so serialized ZipLogs stay readable as long as the fields change only compatibly.
	 */
	private static final long serialVersionUID = 1L;
	private Long id;// - 流水号
	private Long tenantId;// - 租户id
	private Date createTime;// - 打包时间
	/**
	 * Kept as text, not Date: HttpCommandsTest stores '2026-01-01' and reads it back unchanged
	 * from /ziphistory.
	 */
	private String startTime;// - 查询开始时间
	private String endTime;// - 查询结束时间
	private String fileName;// - 压缩包名称
	/**
	 * Count as a string; HttpCommandsTest checks it against the archive's entry count, e.g. 2
	 * entries give "2".
	 */
	private String num;// - 录音条数
	private String resultType;// - 联系结果
	/**
	 * Primitive, so an unset flag reads false.
	 */
	private boolean down;// - 是否已下载
	private String agentDN;// - 下载人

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
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getResultType() {
		return resultType;
	}
	public void setResultType(String resultType) {
		this.resultType = resultType;
	}
	public boolean isDown() {
		return down;
	}
	public void setDown(boolean down) {
		this.down = down;
	}
	public String getAgentDN() {
		return agentDN;
	}
	public void setAgentDN(String agentDN) {
		this.agentDN = agentDN;
	}

	@Override
	public String toString() {
		return "ZipLog [id=" + id + ", tenantId=" + tenantId + ", createTime=" + createTime
				+ ", startTime=" + startTime + ", endTime=" + endTime + ", fileName=" + fileName
				+ ", num=" + num + ", resultType=" + resultType + ", down=" + down + ", agentDN=" + agentDN + "]";
	}
}
