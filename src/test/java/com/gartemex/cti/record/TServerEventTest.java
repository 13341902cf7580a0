/*
 * Publishes call events for tenant 931 on topic TServerEvent and checks what the application does
 * with them: an attached-data change becomes a contact_histories row, an established call is
 * cached with a recording name that /orktrack later uses, and the daily Quartz job drops cached
 * calls created long ago.
 */
package com.gartemex.cti.record;

import static org.assertj.core.api.Assertions.assertThat;

import com.gartemex.cti.record.cache.CacheService;
import com.gartemex.cti.record.utils.DateUtils;

import cti.CallType;
import cti.tserver.events.EventAttachedDataChanged;
import cti.tserver.events.EventEstablished;
import cti.tserver.events.PartyEvent;

import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/** Telephony events on topic TServerEvent, and the stale-call cleanup. */
class TServerEventTest extends ServiceTestSupport {
	@Autowired
	private CacheService cacheService;
	@Autowired
	private Scheduler scheduler;
	@Value("${jingle-cti-recordDailyJobTime}")
	private int recordDailyJobTime;

	/**
	 * Every event is inbound from 13900000000 to 931_801; only the type, call id and creation time
	 * vary.
	 */
	private static <T extends PartyEvent> T event(T event, String callId, long creationTime) {
		event.setCallID(callId);
		event.setTenantID(931L);
		event.setThisDN("931_801");
		event.setOtherDN("13900000000");
		event.setCallType(CallType.Inbound);
		event.setCreationTime(creationTime);
		return event;
	}

	@Test
	void attachedDataChangedWritesAContactHistory() throws Exception {
		jdbc.update("DELETE FROM contact_histories WHERE tenant_id = 931");
		// kept across runs: a cached agent outlives its row
		jdbc.update("INSERT INTO users (tenant_id, exten, name, xinming) SELECT 931, '801', 'a931', '赵六' FROM DUAL "
				+ "WHERE NOT EXISTS (SELECT 1 FROM users WHERE tenant_id = 931)");
		EventAttachedDataChanged event = event(new EventAttachedDataChanged(), "t-1", System.currentTimeMillis());
		// channel_number in the attached data is expected to land in its own column.
		event.getAttachDatas().put("channel_number", "4008009");
		// No reply is expected, so send returns right after publishing.
		send(false, "TServerEvent", event, null);

		String sql = "SELECT * FROM contact_histories WHERE tenant_id = 931";
		await(() -> !jdbc.queryForList(sql).isEmpty());
		// An inbound call is expected as call_type 3 here, and the agent's id and xinming come
		// from the users row.
		assertThat(jdbc.queryForMap(sql)).containsEntry("call_id", "t-1").containsEntry("call_type", 3)
				.containsEntry("channel_number", "4008009").containsEntry("contact_result", "3").containsEntry("user_name", "赵六")
				.containsEntry("user_id", jdbc.queryForObject("SELECT id FROM users WHERE tenant_id = 931", Long.class));
	}

	@Test
	void establishedCallNamesItsRecording() throws Exception {
		jdbc.update("DELETE FROM records WHERE tenant_id = 931");
		long now = System.currentTimeMillis();
		send(false, "TServerEvent", event(new EventEstablished(), "t-2", now), null);
		// The event is handled asynchronously, so wait until the call is cached as established.
		await(() -> cacheService.getCallInEstablished("t-2"));
		String name = DateUtils.getSecondDate(new Date(now)) + "_931_801_13900000000.wav";
		assertThat(cacheService.getCall("t-2").getFilename()).isEqualTo(name);

		String today = DateUtils.getIntDayDate(new Date());
		// The temporary recording is named by call id in today's orkaudio folder, and /orktrack
		// then moves it under the cached name.
		write(ROOT.resolve("orkaudio/931/" + today + "/t-2.wav"));
		get("/orktrack", "tenantId", "931", "filename", "records/t-2.wav", "cti-call-id", "t-2", "cti-call-type", "inbound",
				"timestamp", "1765500000", "from", "\"13900000000\"<sip:13900000000@h>", "to", "<sip:801@h>");
		String sql = "SELECT * FROM records WHERE tenant_id = 931";
		await(() -> !jdbc.queryForList(sql).isEmpty());
		Map<String, Object> row = jdbc.queryForMap(sql);
		// The row takes the cached name, not one built from the to address, and inbound is
		// expected as cti_call_type 2.
		assertThat(row).containsEntry("file_name", name).containsEntry("src", "13900000000").containsEntry("exten", "931_801")
				.containsEntry("dst", "931_801").containsEntry("cti_call_type", 2L);
		assertThat(ROOT.resolve("records/931/" + today + "/" + name)).exists();
		// Handling /orktrack removes the call from the cache.
		assertThat(cacheService.getCall("t-2")).isNull();
	}

	@Test
	void recordDailyJobDropsCallsOlderThanTwoHours() throws Exception {
		SimpleTrigger trigger = (SimpleTrigger) scheduler.getTrigger(TriggerKey.triggerKey("recordDailyJobTrigger"));
		assertThat(trigger.getJobKey()).isEqualTo(JobKey.jobKey("recordDailyJob"));
		// Interval is the configured minutes in milliseconds: 5 gives 300000.
		assertThat(trigger.getRepeatInterval()).isEqualTo(recordDailyJobTime * 60000L);

		long now = System.currentTimeMillis();
		// Created three hours ago, so past two hours; t-new is created now and must survive.
		cacheService.addCall(event(new EventEstablished(), "t-old", now - 3 * 3600000L));
		cacheService.addCall(event(new EventEstablished(), "t-new", now));
		// Fires the job once now instead of waiting for the next interval.
		scheduler.triggerJob(JobKey.jobKey("recordDailyJob"));
		await(() -> cacheService.getCall("t-old") == null);
		assertThat(cacheService.getCall("t-old")).isNull();
		assertThat(cacheService.getCall("t-new")).isNotNull();
	}
}
