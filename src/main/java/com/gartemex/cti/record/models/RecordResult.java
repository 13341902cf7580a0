/*
 * One page of Record query results, carrying the page number and the overall match count alongside
 * that page's rows.
 */
package com.gartemex.cti.record.models;

import java.io.Serializable;
import java.util.List;

public class RecordResult implements Serializable{
	
	private static final long serialVersionUID = 331143184774059925L;
	/**
	 * Total matching rows across all pages, not the size of records.
	 */
	private int totalCount;//总条数
	/**
	 * Echoes back the page the records belong to; this class applies no range check to it.
	 */
	private int currentPage;//当前页
	/**
	 * The current page of Record entries.
	 */
	private List<Record> records;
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
	public List<Record> getRecords() {
		return records;
	}
	public void setRecords(List<Record> records) {
		this.records = records;
	}
	
	public RecordResult() {
		super();
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show in
	 * this result.
	 */
	public RecordResult(int totalCount, int currentPage,
			List<Record> records) {
		super();
		this.totalCount = totalCount;
		this.currentPage = currentPage;
		this.records = records;
	}
	@Override
	public String toString() {
		return "RecordResult [totalCount=" + totalCount + ", currentPage="
				+ currentPage + ", records=" + records + "]";
	}
	
	
}
