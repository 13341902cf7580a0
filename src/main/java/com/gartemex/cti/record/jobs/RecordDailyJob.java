/*
 * Evicts calls that have stayed in the cache too long. Each scheduled run fetches every call from
 * CacheService and measures its age from its creation time against the current clock. It removes
 * by call id each call older than two hours and logs it at error level. Any Exception is logged
 * rather than thrown, so a failure ends that run but not the schedule.
 */
package com.gartemex.cti.record.jobs;

import com.gartemex.cti.record.cache.CacheService;
import com.gartemex.cti.record.models.Call;

import java.util.Collection;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.quartz.QuartzJobBean;
import org.springframework.stereotype.Component;

/**
 * 日常作业类。
 */
@Component
public class RecordDailyJob extends QuartzJobBean {
    private final static Logger logger = LoggerFactory.getLogger(RecordDailyJob.class);
    @Autowired	private CacheService cacheService;
    /**
     * Two hours in milliseconds: 2*60*60*1000 = 7,200,000, compared with the millisecond age
     * computed below.
     */
    private final long maxIdleTime = 2 * 60 * 60 * 1000;


    public void setCacheService(CacheService cacheService) {
        this.cacheService = cacheService;
    }

    @Override
    protected void executeInternal(JobExecutionContext arg0) throws JobExecutionException {
        // 清理超过最大空闲时间的缓存呼叫。
        try {
            Collection<Call> calls = cacheService.getAllCalls();
            for(Call call : calls){
                // A call whose creation time is null throws NullPointerException on unboxing here;
                // the catch below logs it and the rest of that sweep is skipped.
                if((System.currentTimeMillis() - call.getCreationTime()) > maxIdleTime){
                    logger.error("Beyond max idle time,the call:{}",call);
                    cacheService.removeCall(call.getCallId());
                }
            }
            logger.info("RecordDailyJob cleared calls");
        } catch (Exception e) {
            logger.error("RecordDailyJob error : ",e);
        }
    }
}
