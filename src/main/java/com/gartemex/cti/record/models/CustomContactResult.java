/*
 * Holds one tenant-defined contact result name in its single value field.
 */
package com.gartemex.cti.record.models;

/**
 * 租户自定义联系结果。
 */
public class CustomContactResult {
	private String value;// - 联系结果名称

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "CustomContactResult [value=" + value + "]";
	}
}
