/*
 * Hands out in-memory counters: one process-wide reference id and one sequence per tenant, each
 * starting at 1 and reset when the JVM restarts.
 */
package com.gartemex.cti.record.utils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 序列工具。
 */
public class SequenceUtils {
	private static AtomicInteger atomicInteger = new AtomicInteger();
	private static ConcurrentMap<Long, AtomicInteger> tenantGroupSeqs = new ConcurrentHashMap<Long, AtomicInteger>();
	
	/**
	 * 获取参照id。
	 * @return 参照id。
	 */
	public static Integer getReferenceId(){
		// Wraps to a negative value after Integer.MAX_VALUE.
		return atomicInteger.incrementAndGet();
	}
	
	/**
	 * 获取mq队列批次序列。
	 * @param tenantId 租户id
	 * @return 批次序列。
	 */
	public static int getJMSXGroupSeq(Long tenantId){
		// If two threads race, putIfAbsent keeps only the first counter and get returns it, so
		// both draw from one sequence; a null tenantId throws NullPointerException.
		tenantGroupSeqs.putIfAbsent(tenantId, new AtomicInteger());
		return tenantGroupSeqs.get(tenantId).addAndGet(1);
	}
}
