/*
 * Sends each record request as a JMS message on queue RecordRequest and reads its reply event from
 * topic RecordEvent, matched by ctxId or thisDN. A fresh set of three cdr rows for tenant 921
 * backs the API requests; RequestRecordList reads the records table with its users row instead,
 * and the last test starts an ActiveMQFactory against a port with no broker.
 */
package com.gartemex.cti.record;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.gartemex.cti.record.jms.ActiveMQFactory;

import cti.EventMessage;
import cti.record.Record;
import cti.record.events.EventApiRecord;
import cti.record.events.EventApiRecordList;
import cti.record.events.EventRecordList;
import cti.record.requests.RecordRequest;
import cti.record.requests.RequestApiRecord;
import cti.record.requests.RequestApiRecordList;
import cti.record.requests.RequestApiRecordPageList;
import cti.record.requests.RequestRecordList;

import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each request sent on queue RecordRequest, its reply read from topic RecordEvent. */
class RecordRequestTest extends ServiceTestSupport {

	@BeforeEach
	void cdrs() {
		jdbc.update("DELETE FROM cdr WHERE tenant_id = 921");
		// Same DN and callback number, created 1, 2 and 3 minutes ago, so c-1 is newest; c-1 and
		// c-3 share other_dn 139001.
		jdbc.update("INSERT INTO cdr (tenant_id, cti_call_id, this_dn, other_dn, billsec, file_name, create_time, cti_tenant_dn) VALUES "
				+ "(921, 'c-1', '491801', '139001', 10, 'f1.wav', NOW() - INTERVAL 1 MINUTE, '4008001'), "
				+ "(921, 'c-2', '491801', '139002', 20, 'f2.wav', NOW() - INTERVAL 2 MINUTE, '4008001'), "
				+ "(921, 'c-3', '491801', '139001', 30, 'f3.wav', NOW() - INTERVAL 3 MINUTE, '4008001')");
	}

	/**
	 * Fills the fields every request shares and returns the same object typed as its subclass, so
	 * callers go on setting its own fields.
	 */
	private <T extends RecordRequest> T request(T request, String ctxId) {
		request.setTenantId(921L);
		request.setThisDN("801");
		request.setCtxId(ctxId);
		return request;
	}

	/**
	 * Replies on the topic may belong to other requests, so only the one carrying this ctxId is
	 * taken.
	 */
	private EventMessage ask(Object request, String ctxId) throws Exception {
		return send(true, "RecordRequest", request, event -> ctxId.equals(event.getCtxId()));
	}

	/**
	 * Casts to EventApiRecordList, so it serves only list replies; entries come out as
	 * callId:callbackNumber separated by spaces.
	 */
	private static String callIds(EventMessage event) {
		StringBuilder ids = new StringBuilder();
		for (Record record : ((EventApiRecordList) event).getRecords()) {
			ids.append(record.getCallId()).append(':').append(record.getCallbackNumber()).append(' ');
		}
		return ids.toString().trim();
	}

	@Test
	void apiRecordAnswersTheCdrOrTheEmptyRecord() throws Exception {
		RequestApiRecord request = request(new RequestApiRecord(), "x1");
		request.setCallId("c-1");
		// other_dn, billsec and file_name come back as otherDN, recordDuration and recordURL.
		Record record = ((EventApiRecord) ask(request, "x1")).getRecord();
		assertThat(record.getCallId()).isEqualTo("c-1");
		assertThat(record.getOtherDN()).isEqualTo("139001");
		assertThat(record.getRecordDuration()).isEqualTo(10);
		assertThat(record.getRecordURL()).isEqualTo("f1.wav");
		assertThat(record.getCreatedTimestamp()).isPositive();

		request = request(new RequestApiRecord(), "x1-unknown");
		request.setCallId("nothing");
		// An unknown call id still gets a reply, with an empty record: empty id and zero
		// timestamp.
		record = ((EventApiRecord) ask(request, "x1-unknown")).getRecord();
		assertThat(record.getCallId()).isEmpty();
		assertThat(record.getCreatedTimestamp()).isZero();
	}

	@Test
	void apiRecordListAnswersTheDnsCdrs() throws Exception {
		RequestApiRecordList request = request(new RequestApiRecordList(), "x2");
		request.setOtherDN("139001");
		request.setLimit(10);
		EventMessage event = ask(request, "x2");
		assertThat(event.getThisDN()).isEqualTo("801");
		// Both cdrs of 139001, newest first; this list leaves the callback number null.
		assertThat(callIds(event)).isEqualTo("c-1:null c-3:null");
	}

	@Test
	void apiRecordPageListAnswersThePage() throws Exception {
		RequestApiRecordPageList request = request(new RequestApiRecordPageList(), "x3");
		request.setLimit(1);
		request.setOffset(1);
		// Limit 1 from offset 1 skips c-1 and returns the next newest, c-2.
		assertThat(callIds(ask(request, "x3"))).isEqualTo("c-2:4008001");
	}

	@Test
	void apiRecordCallIdsListAnswersThoseCallsFromJson() throws Exception {
		// Sent as JSON text, whose class key names the request type to build.
		String json = "{\"class\":\"cti.record.requests.RequestApiRecordCallIdsList\",\"tenantId\":921,\"thisDN\":\"801\","
				+ "\"callIds\":[\"c-1\",\"c-3\"],\"ctxId\":\"x4\"}";
		assertThat(callIds(ask(json, "x4"))).isEqualTo("c-1:4008001 c-3:4008001");
	}

	@Test
	void recordListAnswersThePageOfRecordsAndNothingWithoutTenant() throws Exception {
		jdbc.update("DELETE FROM records WHERE tenant_id = 921");
		jdbc.update("DELETE FROM users WHERE tenant_id = 921");
		jdbc.update("INSERT INTO users (tenant_id, exten, name, xinming) VALUES (921, '801', 'a921', '李四')");
		jdbc.update("INSERT INTO records (tenant_id, cti_call_id, exten, file_name, duration, create_time) VALUES (921, 'r-1', '921_801', 'r1.wav', 5, NOW())");
		Map<String, String> attachDatas = new HashMap<>();
		attachDatas.put("page", "1");
		// No ctxId is set here, so replies are told apart by thisDN.
		RequestRecordList none = request(new RequestRecordList(), null);
		// A request without a tenant gets no reply at all.
		none.setTenantId(null);
		none.setThisDN("none");
		none.setAttachDatas(attachDatas);
		RequestRecordList request = request(new RequestRecordList(), null);
		request.setThisDN("rl-801");
		request.setAttachDatas(attachDatas);

		// Null means nothing arrived within the five-second wait.
		assertThat(send(true, "RecordRequest", none, event -> true)).isNull();
		EventRecordList event = (EventRecordList) send(true, "RecordRequest", request, e -> "rl-801".equals(e.getThisDN()));
		assertThat(event.getTenantID()).isEqualTo(921L);
		assertThat(event.getTotalCount()).isEqualTo(1);
		assertThat(event.getCurrentPage()).isEqualTo(1);
		// The records come back as a JSON string naming the agent from users and the default
		// result.
		assertThat(event.getStringValue()).contains("\"ctiCallId\":\"r-1\"", "\"agentName\":\"a921\"", "\"result\":\"其他\"");
	}

	@Test
	void anUnreachableBrokerFailsTheStart() {
		ActiveMQFactory factory = new ActiveMQFactory();
		// Port 1 has no broker, so connecting at startup fails with JMSException.
		factory.setJmsBrokerUrl("tcp://localhost:1");
		assertThatThrownBy(factory::afterPropertiesSet).isInstanceOf(JMSException.class);
	}
}
