/*
 * Runs findAllByCondition for tenant 922 against rows made fresh before each test: five records,
 * four created now and d-5 three days ago, contact results for d-1 to d-3, one custom result name
 * and one agent.
 */
package com.gartemex.cti.record;

import static org.assertj.core.api.Assertions.assertThat;

import com.gartemex.cti.record.dispatcher.DispatchManager;
import com.gartemex.cti.record.models.Record;
import com.gartemex.cti.record.models.RecordResult;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** The filters, page clamping and result naming of findAllByCondition, against MariaDB. */
class DispatchManagerTest extends ServiceTestSupport {
	@Autowired
	private DispatchManager dispatchManager;

	@BeforeEach
	void records() {
		clear(922, "records", "contact_histories", "custom_contact_results", "users");
		jdbc.update("INSERT INTO users (tenant_id, exten, name, xinming) VALUES (922, '801', 'a922', '王五')");
		jdbc.update("INSERT INTO records (tenant_id, cti_call_id, exten, duration, create_time) VALUES "
				+ "(922, 'd-1', '922_801', 10, NOW()), (922, 'd-2', '922_802', 100, NOW()), (922, 'd-3', NULL, 50, NOW()), "
				+ "(922, 'd-4', NULL, 70, NOW()), (922, 'd-5', NULL, 10, NOW() - INTERVAL 3 DAY)");
		jdbc.update("INSERT INTO contact_histories (call_id, tenant_id, contact_result) VALUES ('d-1', 922, '11'), ('d-2', 922, '21'), ('d-3', 922, '22')");
		jdbc.update("INSERT INTO custom_contact_results (tenant_id, result, value) VALUES (922, 21, '意向客户')");
	}

	/**
	 * Takes alternating name, value arguments; an odd count throws ArrayIndexOutOfBoundsException.
	 */
	private RecordResult find(String... pairs) {
		Map<String, String> parameters = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			parameters.put(pairs[i], pairs[i + 1]);
		}
		return dispatchManager.findAllByCondition(922L, parameters);
	}

	private static String names(RecordResult result) {
		return result.getRecords().stream().map(r -> r.getCtiCallId() + ":" + r.getAgentName() + ":" + r.getResult())
				.sorted().collect(Collectors.joining(" "));
	}

	@Test
	void filtersFallBackToTodayAndNoFilter() {
		// an unreadable date, resultType 0 and both bounds zero filter on today alone
		RecordResult all = find("startTime", "bad", "resultType", "0", "minTime", "0", "maxTime", "0");
		// d-1 to d-4 are today's; d-5 is left out.
		assertThat(all.getTotalCount()).isEqualTo(4);
		assertThat(find("resultType", "11").getTotalCount()).isEqualTo(1);
		// Durations 50 and 70 fall in 20 to 80; 10, 100 and the old d-5 do not.
		assertThat(find("minTime", "20", "maxTime", "80").getTotalCount()).isEqualTo(2);
		// The 2000 end date still yields today's rows here; the exten list narrows them to d-1 and
		// d-2.
		assertThat(find("endTime", "2000-01-01", "extens", "922_801,922_802").getTotalCount()).isEqualTo(2);
		assertThat(dispatchManager.findAllByCondition(null, new HashMap<>()).getTotalCount()).isZero();
	}

	@Test
	void pagesAreClampedAndCounted() {
		// Page 0 is raised to 1 and offSet 0 still returns all four rows.
		RecordResult clamped = find("page", "0", "offSet", "0");
		assertThat(clamped.getCurrentPage()).isEqualTo(1);
		assertThat(clamped.getRecords()).hasSize(4);
		// Three per page, so page 2 holds only the fourth row while the total stays 4.
		RecordResult second = find("page", "2", "offSet", "3");
		assertThat(second.getTotalCount()).isEqualTo(4);
		assertThat(second.getRecords()).hasSize(1);
	}

	@Test
	void resultsAndAgentsAreNamed() {
		// d-1's exten 922_801 finds agent a922; d-2's result 21 takes the tenant's custom name;
		// d-3's 22 and d-4 without history both get the same default; unmatched agents give an
		// empty name.
		assertThat(names(find())).isEqualTo("d-1:a922:待回访 d-2::意向客户 d-3::其他 d-4::其他");
	}
}
