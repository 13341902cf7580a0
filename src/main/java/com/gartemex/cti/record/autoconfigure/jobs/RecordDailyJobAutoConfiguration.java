/*
 * Declares the job detail and trigger beans for RecordDailyJob, which Spring Boot's Quartz support
 * hands to its scheduler.
 */
package com.gartemex.cti.record.autoconfigure.jobs;

import com.gartemex.cti.record.jobs.RecordDailyJob;

import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Schedules RecordDailyJob on the Quartz scheduler that Spring Boot starts, every
 * jingle-cti-recordDailyJobTime minutes.
 */
@Configuration
public class RecordDailyJobAutoConfiguration {
    /**
     * Minutes between runs; 5 gives a repeat interval of 5 × 60000 = 300000 ms, as
     * TServerEventTest checks.
     */
    @Value("${jingle-cti-recordDailyJobTime}")
    private int recordDailyJobTime;

    @Bean
    public JobDetail recordDailyJobDetail() {
        // storeDurably keeps the job in the scheduler even with no trigger; recordDailyJob is the
        // key tests look up and trigger.
        return JobBuilder.newJob(RecordDailyJob.class).withIdentity("recordDailyJob").storeDurably().build();
    }

    @Bean
    public Trigger recordDailyJobTrigger(JobDetail recordDailyJobDetail) {
        return TriggerBuilder.newTrigger().forJob(recordDailyJobDetail).withIdentity("recordDailyJobTrigger")
                .withSchedule(SimpleScheduleBuilder.repeatMinutelyForever(recordDailyJobTime)).build();
    }
}
