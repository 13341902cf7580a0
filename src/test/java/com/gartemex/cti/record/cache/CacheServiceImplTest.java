/*
 * Drives CacheServiceImpl.addCall with hand-built established events and checks each cached call's
 * src, dst, extension and recording filename, joined into one string by ends. Inbound legs and
 * Progressive campaign outbound legs take the extension from thisDN. Plain and Preview outbound
 * legs with the extension as otherDN take it from there. A third-party leg gets its own entry, and
 * a call between two extensions gets none. A last test fills the agent cache from four threads,
 * then checks every entry still answers once the mapper returns null.
 */
package com.gartemex.cti.record.cache;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.gartemex.cti.record.db.mapper.RecordMapper;
import com.gartemex.cti.record.models.Agent;
import com.gartemex.cti.record.models.Call;
import com.gartemex.cti.record.utils.DateUtils;

import cti.CallType;
import cti.tserver.events.EventEstablished;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The rules by which addCall caches a call (its ends, extension and recording name), and the agent cache. */
class CacheServiceImplTest {
	/**
	 * Taken once so each event's creation time and the expected SECOND prefix come from the same
	 * instant; reading the clock twice could straddle a second boundary.
	 */
	private static final long NOW = System.currentTimeMillis();
	private static final String SECOND = DateUtils.getSecondDate(new Date(NOW));
	private final CacheServiceImpl cache = new CacheServiceImpl();

	/**
	 * The varargs are read as key, value pairs, so an odd count throws at i + 1. The result is
	 * whatever the cache holds under callId afterwards, which may be an earlier call with that id,
	 * or null.
	 */
	private Call add(String callId, CallType type, String thisDN, String otherDN, String... attachDatas) {
		EventEstablished event = new EventEstablished();
		event.setCallID(callId);
		event.setCallType(type);
		event.setThisDN(thisDN);
		event.setOtherDN(otherDN);
		event.setCreationTime(NOW);
		for (int i = 0; i < attachDatas.length; i += 2) {
			event.getAttachDatas().put(attachDatas[i], attachDatas[i + 1]);
		}
		cache.addCall(event);
		return cache.getCall(callId);
	}

	/**
	 * Puts all four fields into one string so one assertion checks them together; a null field
	 * shows up as "null".
	 */
	private static String ends(Call call) {
		return call.getSrc() + " " + call.getDst() + " " + call.getExten() + " " + call.getFilename();
	}

	@Test
	void inboundAndCampaignOutboundTakeTheExtensionFromThisDN() {
		Call inbound = add("a-1", CallType.Inbound, "1_801", "13800000000");
		assertThat(ends(inbound)).isEqualTo("13800000000 1_801 1_801 " + SECOND + "_1_801_13800000000.wav");
		// The cached call type is the enum's int value, 2 for Inbound.
		assertThat(inbound.getCallType()).isEqualTo(2);
		assertThat(ends(add("a-2", CallType.Outbound, "1_801", "13800000000", "cti-campaign-id", "9", "campaignType", "Progressive")))
				.isEqualTo("13800000000 1_801 1_801 " + SECOND + "_1_801_13800000000.wav");
	}

	@Test
	void otherOutboundTakesTheExtensionFromOtherDNAndTheMobileFromDst() {
		// src is the agent ("_"), so the name takes dst as the mobile
		assertThat(ends(add("b-1", CallType.Outbound, "13800000000", "1_801")))
				.isEqualTo("1_801 13800000000 1_801 " + SECOND + "_1_801_13800000000.wav");
		assertThat(ends(add("b-2", CallType.Outbound, "13800000000", "1_801", "cti-campaign-id", "9", "campaignType", "Preview")))
				.isEqualTo("1_801 13800000000 1_801 " + SECOND + "_1_801_13800000000.wav");
	}

	@Test
	void conferenceLegIsCachedReversedUnderCallIdAndThisDN() {
		add("c-1", CallType.Inbound, "1_801", "13800000000");
		// Same call id with variable_thirdPartyRole "2": expected under callId followed by thisDN,
		// "c-1" + "13700000000", with src taken from thisDN instead of otherDN.
		add("c-1", CallType.Inbound, "13700000000", "1_802", "variable_thirdPartyRole", "2");
		assertThat(ends(cache.getCall("c-113700000000"))).isEqualTo("13700000000 1_802 1_802 " + SECOND + "_1_802_13700000000.wav");
		// The first leg's entry keeps its own ends.
		assertThat(ends(cache.getCall("c-1"))).startsWith("13800000000 1_801");
	}

	@Test
	void internalCallIsNotCached() {
		// Both ends are "_" extensions, so nothing is stored and getCall returns null.
		assertThat(add("d-1", CallType.Inbound, "1_801", "1_802")).isNull();
	}

	@Test
	void agentsLookedUpFromSeveralThreadsAreAllCached() throws Exception {
		RecordMapper mapper = mock(RecordMapper.class);
		// Echoing the arguments gives each key a distinct non-null agent.
		when(mapper.selectAgent(anyLong(), anyString())).thenAnswer(call -> {
			Agent agent = new Agent();
			agent.setTenantId(call.getArgument(0));
			agent.setExten(call.getArgument(1));
			return agent;
		});
		cache.setRecordMapper(mapper);
		ExecutorService threads = Executors.newFixedThreadPool(4);
		for (int t = 1; t <= 4; t++) {
			// Prefixes "1_" to "4_" give 80000 distinct keys, 20000 per thread.
			String tenant = t + "_";
			threads.submit(() -> {
				for (int i = 0; i < 20000; i++) {
					cache.getAgentByTenantIdAndExten(tenant + i);
				}
			});
		}
		threads.shutdown();
		assertThat(threads.awaitTermination(1, TimeUnit.MINUTES)).isTrue();
		// gone from the database, so only the cache can answer
		when(mapper.selectAgent(anyLong(), anyString())).thenReturn(null);
		int cached = 0;
		for (int t = 1; t <= 4; t++) {
			for (int i = 0; i < 20000; i++) {
				cached += cache.getAgentByTenantIdAndExten(t + "_" + i) == null ? 0 : 1;
			}
		}
		// 4 × 20000 = 80000, so any entry lost to concurrent writes lowers the count.
		assertThat(cached).isEqualTo(80000);
	}
}
