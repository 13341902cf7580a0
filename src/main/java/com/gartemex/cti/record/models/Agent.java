/*
 * Mutable data holder for one row of the users table: id, tenant, extension and two name fields,
 * each reached only through its getter and setter.
 */
package com.gartemex.cti.record.models;

/**
 * 坐席模型，对应users表。
 */
public class Agent {
	private Long id;// - 坐席id
	private Long tenantId;// - 租户id
	private String exten;// - 分机号
	private String name;// - 坐席名称
	private String xinming;// - 坐席姓名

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
	public String getExten() {
		return exten;
	}
	public void setExten(String exten) {
		this.exten = exten;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getXinming() {
		return xinming;
	}
	public void setXinming(String xinming) {
		this.xinming = xinming;
	}

	@Override
	public String toString() {
		// String concatenation prints unset fields as null instead of failing.
		return "Agent [id=" + id + ", tenantId=" + tenantId + ", exten=" + exten
				+ ", name=" + name + ", xinming=" + xinming + "]";
	}
}
