package com.gartemex.cti.record.models;

import java.io.Serializable;
import java.util.List;

public class RecordResult implements Serializable{
	
	private static final long serialVersionUID = 331143184774059925L;
	/**
	 * Total matching rows across all pages, not the size of stringValue.
	 */
	private int totalCount;//总条数
	private int currentPage;//当前页
	/**
	 * Holds the current page of Record entries despite the name.
	 */
	private List<Record> stringValue;
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public List<Record> getStringValue() {
		return stringValue;
	}
	public void setStringValue(List<Record> stringValue) {
		this.stringValue = stringValue;
	}
	
	public RecordResult() {
		super();
	}
	
	public RecordResult(int totalCount, int currentPage,
			List<Record> stringValue) {
		super();
		this.totalCount = totalCount;
		this.currentPage = currentPage;
		this.stringValue = stringValue;
	}
	@Override
	public String toString() {
		return "RecordResult [totalCount=" + totalCount + ", currentPage="
				+ currentPage + ", stringValue=" + stringValue + "]";
	}
	
	
}
