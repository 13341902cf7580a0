/*
 * Service contract for querying call records and CDRs by tenant and for forwarding CTI event
 * messages; DispatchManagerImpl implements it over RecordMapper, a cache and a request sender.
 */
package com.gartemex.cti.record.dispatcher;

import com.gartemex.cti.record.models.CDR;
import com.gartemex.cti.record.models.RecordResult;

import cti.EventMessage;

import java.util.List;
import java.util.Map;

public interface DispatchManager {
	public RecordResult findAllByCondition(Long tenantId, Map<String, String> parameters);
	public void send(EventMessage event);
	
	public CDR findCDRbyCallId(Long tenantId, String callId);
	
	public List<CDR> findCDRsbyThisDN(Long tenantId, String thisDN, String otherDN, Integer limit, Integer offset);
	
	public List<CDR> findCDRsByCallIds(Long tenantId, String thisDN, String[] callIds);
}
