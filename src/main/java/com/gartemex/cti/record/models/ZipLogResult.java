/*
 * One page of ZipLog entries with its page number and a count, shaped like RecordResult.
 */
package com.gartemex.cti.record.models;

import java.io.Serializable;
import java.util.List;

/**
 * 压缩日志分页列表
 */
public class ZipLogResult implements Serializable{
	private static final long serialVersionUID = -1642781472767157115L;
	/**
	 * Boxed Integer, unlike RecordResult's int total, so it is null until set and callers unboxing
	 * it must allow for that.
	 */
	private Integer count;
    private int currentPage;//当前页
    private List<ZipLog> zipLogs;

    public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<ZipLog> getZipLogs() {
        return zipLogs;
    }

    public void setZipLogs(List<ZipLog> zipLogs) {
        this.zipLogs = zipLogs;
    }

    @Override
    public String toString() {
        return "ZipLogResult [count=" + count + ", zipLogs=" + zipLogs + ", currentPage= " + currentPage + "]";
    }

    public ZipLogResult() {
        super();
    }

    /**
     * Stores the given list reference as is; no copy is made.
     */
    public ZipLogResult(Integer count, int currentPage, List<ZipLog> zipLogs) {
        this.count = count;
        this.currentPage = currentPage;
        this.zipLogs = zipLogs;
    }
}
