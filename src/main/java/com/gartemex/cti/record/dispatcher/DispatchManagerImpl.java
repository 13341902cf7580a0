/*
 * Implements DispatchManager on top of RecordMapper, CacheService and RequestSender.
 * findAllByCondition turns a map of string parameters into typed filters, counts the matches and
 * fetches one page. It then sets each record's agent name from the cache and replaces its result
 * code with a display label. The CDR lookups pass almost straight to the mapper, and send forwards
 * events unchanged.
 */
package com.gartemex.cti.record.dispatcher;

import com.gartemex.cti.record.cache.CacheService;
import com.gartemex.cti.record.db.mapper.RecordMapper;
import com.gartemex.cti.record.jms.RequestSender;
import com.gartemex.cti.record.models.Agent;
import com.gartemex.cti.record.models.CDR;
import com.gartemex.cti.record.models.CustomContactResult;
import com.gartemex.cti.record.models.Record;
import com.gartemex.cti.record.models.RecordResult;
import com.gartemex.cti.record.utils.DataUtils;
import com.gartemex.cti.record.utils.DateUtils;

import cti.EventMessage;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class DispatchManagerImpl implements DispatchManager, InitializingBean, DisposableBean {

	private static Logger logger = LoggerFactory.getLogger(DispatchManagerImpl.class);
	@Autowired
	private RecordMapper recordMapper;
	@Autowired
	private CacheService cacheService;
	@Autowired
	private RequestSender requestSender;

	public void setCacheService(CacheService cacheService) {
		this.cacheService = cacheService;
	}

	public void setRecordMapper(RecordMapper recordMapper) {
		this.recordMapper = recordMapper;
	}
	
	public void setRequestSender(RequestSender requestSender) {
		this.requestSender = requestSender;
	}

	@Override
	public void destroy() throws Exception {

	}

	@Override
	public void afterPropertiesSet() throws Exception {

	}

	@Override
	public RecordResult findAllByCondition(Long tenantId, Map<String, String> parameters) {
		// Without a tenant nothing is queried; the result reports zero records on page 1 with a
		// null list.
		if(tenantId == null){
			return new RecordResult(0, 1, null);
		}
		String number = StringUtils.isBlank(parameters.get("dst")) ? null : parameters.get("dst");
		Date startDate = DateUtils.getStartDate(parameters.get("startTime"));
		Date endDate = DateUtils.getEndDate(parameters.get("endTime"));
		// If either bound is null or the start is after the end, both bounds fall back to today's
		// start and end, so the queries always get non-null dates.
		if(startDate == null || endDate ==null || startDate.getTime() > endDate.getTime()){
			startDate = DateUtils.getTodayStart();
			endDate = DateUtils.getTodayEnd();
		}
		
		String [] extens = null;
		if(StringUtils.isNotBlank(parameters.get("extens"))){
			// Splits on commas without trimming, so "801,802" gives ["801","802"] but "801, 802"
			// keeps the leading space in " 802".
			extens = parameters.get("extens").split(",");
		}
		String resultType = parameters.get("resultType");
		if(StringUtils.isNotBlank(resultType)){
			// A resultType of "0" is sent as null, the same as when the parameter is absent.
			if(resultType.equals("0")){
				resultType = null;
			}
		}
		int page = 1;
		int offSet = 18;
		Integer minTime = 0;
		Integer maxTime = 0;
		// isNumeric accepts only digits, so a negative or decimal value keeps the default of 0. A
		// digit string too long for an int still makes parseInt throw.
		if(StringUtils.isNotBlank(parameters.get("minTime")) && 
				StringUtils.isNumeric(parameters.get("minTime"))){
			minTime = Integer.parseInt(parameters.get("minTime"));
		}
		if(StringUtils.isNotBlank(parameters.get("maxTime")) && 
				StringUtils.isNumeric(parameters.get("maxTime"))){
			maxTime = Integer.parseInt(parameters.get("maxTime"));
		}
		// Both bounds at 0 means no time filter, and both are sent as null. If only one bound was
		// given, the other stays 0 and is still sent.
		if(minTime ==0 && maxTime ==0){
			minTime = null;
			maxTime = null;
		}
		
		
		
		// isNumeric rejects a minus sign, so only a value such as "0" reaches the page < 1 branch,
		// where it becomes 1. The same holds for offSet, which is reset to 18.
		if(StringUtils.isNotBlank(parameters.get("page")) && 
				StringUtils.isNumeric(parameters.get("page"))){
			page = Integer.parseInt(parameters.get("page"));
			if(page < 1){
				page = 1;
			}
		}
		if(StringUtils.isNotBlank(parameters.get("offSet")) &&
				StringUtils.isNumeric(parameters.get("offSet"))){
			offSet = Integer.parseInt(parameters.get("offSet"));
			if(offSet <1){
				offSet =18;
			}
		}
		
		List<Record> records = null;
		int count = recordMapper.selectRecordsCount(tenantId, startDate, endDate, number, resultType, extens, minTime, maxTime);
		logger.info("start find records count:"+count);
		// With no matches, records stays null and RecordResult carries null rather than an empty
		// list.
		if(count > 0){
			records = recordMapper.selectRecords(tenantId, startDate, endDate, number, resultType, extens, page, offSet, minTime, maxTime);
			for(Record record : records){
				// The cache is queried with the extension alone. When no agent is found, the name
				// is set to an empty string rather than left null.
				Agent agent = cacheService.getAgentByTenantIdAndExten(record.getExten());
				if(agent == null){
					record.setAgentName("");
				}else{
					record.setAgentName(agent.getName());
				}
				String value = DataUtils.getParameterName(record.getResult());
				// An empty label from DataUtils means the code is not a built-in one. A non-empty
				// code is then parsed with Integer.parseInt, which throws on non-digits, and
				// looked up as a tenant custom result. Empty codes and unmatched codes both get
				// the fallback label.
				if("".equals(value)){
					if(record.getResult()!=null && !"".equals(record.getResult())){
						CustomContactResult ccr =  recordMapper.selectCustomContactResult(tenantId, Integer.parseInt(record.getResult()));
						if(ccr ==null){
							value = "其他";
						}else{
							value = ccr.getValue();
						}
					}else{
						value = "其他";
					}
					
				}
				
				// The numeric result code is overwritten with its label, so callers see text in
				// this field, not the code.
				record.setResult(value);
			}
		}
		return new RecordResult(count, page, records);

	}

	@Override
	public void send(EventMessage event) {
		requestSender.send(event);
	}

	@Override
	public CDR findCDRbyCallId(Long tenantId, String callId) {
		// A null tenant, or a callId that is null or empty, returns null without querying.
		if(tenantId!=null &&callId!=null&&!"".equals(callId)){
		return recordMapper.selectCdrByCallId(tenantId, callId);
		}else{
			return null;
		}
	}

	@Override
	public List<CDR> findCDRsbyThisDN(Long tenantId, String thisDN, String otherDN, Integer limit, Integer offset) {
		// thisDN is prefixed with "491" before the query; for example, "8001" is searched as
		// "4918001".
		return recordMapper.selectCdrsByThisDN(tenantId, "491"+thisDN, otherDN, limit, offset);
	}

	@Override
	public List<CDR> findCDRsByCallIds(Long tenantId, String thisDN, String[] callIds) {
		// thisDN is ignored here; only the tenant and the call ids reach the mapper.
		return recordMapper.selectCdrsByCallIds(tenantId, callIds);
	}
	
}
