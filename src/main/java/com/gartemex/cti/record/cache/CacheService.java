/*
 * Defines the cache that tracks live calls by call ID, looks up agents by a tenant-and-extension
 * key, maps custom contact results, flags established calls and writes contact histories.
 */
package com.gartemex.cti.record.cache;

import com.gartemex.cti.record.models.Agent;
import com.gartemex.cti.record.models.Call;

import cti.EventMessage;
import cti.tserver.events.EventAttachedDataChanged;

import java.util.Collection;

public interface CacheService {
	void addCall(EventMessage event);

	Call getCall(String callId);

	void removeCall(String callId);

	Collection<Call> getAllCalls();

	Agent getAgentByTenantIdAndExten(String thisDN);

	void setUserInfo(Long userId, String thisDN);
	
	String getCustomContactResult(long tenantId, String result);
    void setCustomContactResult(long tenantId, int customResult, String deviceNo);
    void insertContactHistories(EventAttachedDataChanged event);
    
    /**
     * Flags are per call ID; get returns false for an ID never set, already removed, or null.
     */
    void setCallInEstablished(String callId);
    void removeCallInEstablished(String callId);
    boolean getCallInEstablished(String callId);
}
