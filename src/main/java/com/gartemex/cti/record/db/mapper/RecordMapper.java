/*
 * Declares the MyBatis database operations for call records, CDRs, zip export logs, agents and
 * custom contact results. Each @Param name is the key the mapped SQL uses for that argument. The
 * record and CDR listing queries share one set of filters: tenant, date range, extension array,
 * number and min/max time bounds. selectRecordsCount is paired with selectRecords so a caller can
 * count the matches before fetching one page.
 */
package com.gartemex.cti.record.db.mapper;

import com.gartemex.cti.record.models.Agent;
import com.gartemex.cti.record.models.CDR;
import com.gartemex.cti.record.models.ContactHistories;
import com.gartemex.cti.record.models.CustomContactResult;
import com.gartemex.cti.record.models.Record;
import com.gartemex.cti.record.models.ZipLog;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface RecordMapper {
	void insertRecord(@Param("record")Record record);
	List<Record> getInfoForZips(@Param("tenantId")Long tenantId, @Param("startDate")Date startDate,
			@Param("endDate") Date endDate, @Param("extens")String[] extens, 
			@Param("number")String number, @Param("minTime")Integer minTime, @Param("maxTime")Integer maxTime);
	List<CDR> getCDRInfoForZips(@Param("tenantId")Long tenantId, @Param("startDate")Date startDate,
			@Param("endDate") Date endDate, @Param("extens")String[] extens, 
			@Param("number")String number, @Param("minTime")Integer minTime, @Param("maxTime")Integer maxTime);
	List<Record> getRecordsJoinContactHistory(@Param("tenantId")Long tenantId, @Param("startDate")Date startDate,
			@Param("endDate") Date endDate, @Param("extens")String[] extens, @Param("number")String number,
			@Param("resultType")String resultType, @Param("minTime")Integer minTime, @Param("maxTime")Integer maxTime);
	void insertZipLog(@Param("tenantId")Long tenantId, @Param("createTime")Date time, 
			@Param("startTime")String startTime, @Param("endTime")String endTime, 
			@Param("fileName")String fileName, @Param("num")String num, @Param("resultType")String resultType,
			@Param("down")boolean down, @Param("agentDN")String agentDN);
	/**
	 * DispatchManagerImpl calls this only after selectRecordsCount returns more than zero, using
	 * the same filters. It adds page, which is at least 1, and offSet, which is at least 1 and
	 * defaults to 18 in that caller.
	 */
	List<Record> selectRecords(@Param("tenantId") Long tenantId, 
			@Param("startDate") Date startDate,
			@Param("endDate") Date endDate,
			@Param("number") String number,
			@Param("resultType") String resultType,
			@Param("extens") String[] extens,
			@Param("page")int page,
			@Param("offSet") int offSet,
			@Param("minTime")Integer minTime, 
			@Param("maxTime")Integer maxTime);
	
	/**
	 * Takes the same filters as selectRecords but no paging arguments. DispatchManagerImpl uses
	 * the count to skip the row query when it is zero, and returns it as the total in
	 * RecordResult.
	 */
	int selectRecordsCount(@Param("tenantId") Long tenantId, 
			@Param("startDate") Date startDate,
			@Param("endDate") Date endDate,
			@Param("number") String number,
			@Param("resultType") String resultType,
			@Param("extens") String[] extens,
			@Param("minTime")Integer minTime, 
			@Param("maxTime")Integer maxTime);
	int selectZipLogsCount(@Param("tenantId") Long tenantId, @Param("resultType") String resultType);
	List<ZipLog> selectZipLogs(@Param("tenantId") Long tenantId, @Param("resultType") String resultType,
				@Param("page")int page, @Param("offSet") int offSet);
	
	List<Agent> selectAllAgent();
	
	Agent selectAgent(@Param("tenantId") long tenantId, @Param("exten") String exten);
	
	/**
	 * The result argument is the record's result code after Integer.parseInt. DispatchManagerImpl
	 * treats a null return as an unknown code and falls back to its generic label.
	 */
	CustomContactResult selectCustomContactResult(@Param("tenantId") long tenantId, @Param("result") int result);
	
	void insertContactHistories(@Param("contactHistories") ContactHistories contactHistories);
	
	CDR selectCdrByCallId(@Param("tenantId") long tenantId, @Param("callId") String callId);
	
	/**
	 * DispatchManagerImpl adds a prefix to thisDN before it gets here. limit and offset are passed
	 * through exactly as received and may be null.
	 */
	List<CDR> selectCdrsByThisDN(@Param("tenantId") Long tenantId, @Param("thisDN") String thisDN, @Param("otherDN") String otherDN, @Param("limit") Integer limit, @Param("offset") Integer offset);
	
	/**
	 * Receives only the tenant and the call id array; the DN argument taken by the dispatcher
	 * method is not forwarded.
	 */
	List<CDR> selectCdrsByCallIds(@Param("tenantId") Long tenantId, @Param("callIds") String[] callIds);
}
