/*
 * Drives the HTTP commands through the running server: /orktrack moving a temporary recording into
 * the stored folder and inserting its records row, /zips and /zipsincdr packing a tenant's
 * recordings for a date range into one archive with a zip_logs row, and /ziphistory paging those
 * logs. Helpers write placeholder recordings under ROOT and wait for rows the server writes after
 * answering.
 */
package com.gartemex.cti.record;

import static org.assertj.core.api.Assertions.assertThat;

import com.gartemex.cti.record.utils.DateUtils;

import flexjson.JSONDeserializer;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;

class HttpCommandsTest extends ServiceTestSupport {
	/**
	 * Cleared for one tenant before each zip test so counts start from zero.
	 */
	private static final String[] ZIP_TABLES = {"records", "cdr", "zip_logs", "contact_histories"};
	/**
	 * Day folder name used under orkaudio and records, in DateUtils' day format.
	 */
	private final String today = DateUtils.getIntDayDate(new Date());
	private final String todayDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/**
	 * A stop event for tenant 911 from extension 801 to 13800000000, outbound, 42 s long; only the
	 * call id and filename vary.
	 */
	private HttpResponse<String> orktrack(String callId, String filename) throws Exception {
		return get("/orktrack", "type", "tape", "stage", "stop", "recid", "5", "tenantId", "911", "filename", filename,
				"cti-call-id", callId, "cti-call-type", "outbound", "duration", "42", "timestamp", "1765500000",
				"from", "\"801\"<sip:801@h>", "to", "<sip:13800000000@h>");
	}

	private Path temporary(String name) {
		return ROOT.resolve("orkaudio/911/" + today + "/" + name);
	}

	private Path stored(String name) {
		return ROOT.resolve("records/911/" + today + "/" + name);
	}

	/**
	 * The row may appear after the HTTP answer, so this waits up to ten seconds; queryForMap then
	 * needs exactly one matching row.
	 */
	private Map<String, Object> row(String callId) throws InterruptedException {
		String sql = "SELECT * FROM records WHERE tenant_id = 911 AND cti_call_id = ?";
		await(() -> !jdbc.queryForList(sql, callId).isEmpty());
		return jdbc.queryForMap(sql, callId);
	}

	@Test
	void orktrackMovesTheRecordingAndInsertsTheRow() throws Exception {
		jdbc.update("DELETE FROM records WHERE tenant_id = 911");
		write(temporary("ork-a.wav"));
		HttpResponse<String> response = orktrack("ork-a", "records/ork-a.wav");
		assertThat(response.body()).isEqualTo("success");
		Map<String, Object> row = row("ork-a");
		// The stored name is call id, underscore, the number from the to address; outbound is
		// expected as cti_call_type 3.
		assertThat(row).containsEntry("file_name", "ork-a_13800000000.wav").containsEntry("src", "13800000000")
				.containsEntry("duration", 42).containsEntry("cti_call_type", 3L).containsEntry("rec_id", "5");
		assertThat(stored("ork-a_13800000000.wav")).exists();
		// The temporary file is gone and the stored one exists, so the recording was moved, not
		// copied.
		assertThat(temporary("ork-a.wav")).doesNotExist();
	}

	@Test
	void orktrackBranches() throws Exception {
		jdbc.update("DELETE FROM records WHERE tenant_id = 911");
		// the destination is taken: retried with the call id in front
		write(temporary("ork-b.wav"));
		// Occupies the name ork-b would get.
		write(stored("ork-b_13800000000.wav"));
		orktrack("ork-b", "records/ork-b.wav");
		assertThat(row("ork-b")).containsEntry("file_name", "ork-b_ork-b_13800000000.wav");
		assertThat(stored("ork-b_ork-b_13800000000.wav")).exists();
		// no temporary file: the row is kept all the same
		orktrack("ork-c", "records/ork-c.wav");
		assertThat(row("ork-c")).containsEntry("file_name", "ork-c_13800000000.wav");
		assertThat(stored("ork-c_13800000000.wav")).doesNotExist();
		// a name that is not stored is deleted and not inserted
		write(temporary("ork_d.wav"));
		orktrack("ork-d", "records/ork_d.wav");
		// Deletion may lag the answer, so wait for it before checking.
		await(() -> !Files.exists(temporary("ork_d.wav")));
		assertThat(temporary("ork_d.wav")).doesNotExist();
		assertThat(jdbc.queryForList("SELECT id FROM records WHERE cti_call_id = 'ork-d'")).isEmpty();
	}

	/** A row in the records or cdr table, and its recording on disk. */
	private void recording(String table, long tenantId, String callId, String fileName, int daysAgo) throws Exception {
		jdbc.update("INSERT INTO " + table + " (tenant_id, cti_call_id, file_name, create_time) VALUES (?, ?, ?, NOW() - INTERVAL ? DAY)",
				tenantId, callId, fileName, daysAgo);
		// The file goes in the day folder of the row's date: 3 days ago is now minus 3 × 86400000
		// ms.
		write(ROOT.resolve("records/" + tenantId + "/" + DateUtils.getIntDayDate(new Date(System.currentTimeMillis() - daysAgo * 86400000L)) + "/" + fileName));
	}

	/** The entries of the tenant's only zip, checked against the num of its zip log. */
	private List<String> zipped(long tenantId) throws Exception {
		// Exactly one archive per tenant is expected; each zip test uses its own tenant, and ROOT
		// is new per JVM.
		File[] zips = ROOT.resolve("zips/" + tenantId).toFile().listFiles();
		assertThat(zips).hasSize(1);
		try (ZipFile zip = new ZipFile(zips[0])) {
			List<String> entries = Collections.list(zip.entries()).stream().map(e -> e.getName()).sorted().collect(Collectors.toList());
			// The logged count must equal the entries actually packed, e.g. "2" for two.
			assertThat(jdbc.queryForObject("SELECT num FROM zip_logs WHERE tenant_id = ?", String.class, tenantId))
					.isEqualTo(String.valueOf(entries.size()));
			return entries;
		}
	}

	@Test
	void zipsPacksTheTenantsRecordings() throws Exception {
		clear(912, ZIP_TABLES);
		recording("records", 912, "z1", "z1.wav", 0);
		recording("records", 912, "z2", "z2.wav", 0);
		// Three days old, so outside today's range and not packed.
		recording("records", 912, "z3", "z3.wav", 3);
		// a callback that is not a plain name is not echoed
		HttpResponse<String> response = get("/zips", "tenantId", "912", "startTime", todayDay + " 00:00:00", "endTime", todayDay, "resultType", "0", "agentDN", "801",
				"jsoncallback", "my callback");
		// The start with a time part and the date-only end together cover today, so z1 and z2 are
		// packed; the rejected callback leaves the message bare.
		assertThat(response.body()).isEqualTo("成功打包2条记录！");
		assertThat(zipped(912)).containsExactly("z1.wav", "z2.wav");
	}

	@Test
	void zipsFallBackToTodayAndFilterByContactResult() throws Exception {
		clear(913, ZIP_TABLES);
		recording("records", 913, "y1", "y1.wav", 0);
		recording("records", 913, "y2", "y2.wav", 0);
		recording("records", 913, "y3", "y3.wav", 3);
		// y1 and y3 both have result 11, but y3 is three days old.
		jdbc.update("INSERT INTO contact_histories (call_id, tenant_id, contact_result) VALUES ('y1', 913, '11'), ('y3', 913, '11')");
		// a reversed range falls back to today
		HttpResponse<String> response = get("/zips", "tenantId", "913", "startTime", "2030-01-02", "endTime", "2030-01-01",
				"resultType", "11", "jsoncallback", "cb");
		// A plain-name callback wraps the message in cb(...).
		assertThat(response.body()).isEqualTo("cb({'result':'成功打包1条记录！'})");
		assertThat(zipped(913)).containsExactly("y1.wav");
	}

	@Test
	void zipsInCdrPacksTheTenantsCdrRecordings() throws Exception {
		clear(914, ZIP_TABLES);
		recording("cdr", 914, "c1", "c1.wav", 0);
		// Only c2 is old, so c1 alone is packed from the cdr table.
		recording("cdr", 914, "c2", "c2.wav", 3);
		// an unreadable start falls back to today; a callback that is not a plain name is not echoed
		HttpResponse<String> response = get("/zipsincdr", "tenantId", "914", "startTime", "bad", "endTime", "2030-01-01", "resultType", "1",
				"jsoncallback", "my callback");
		assertThat(response.body()).isEqualTo("成功打包1条记录！");
		assertThat(zipped(914)).containsExactly("c1.wav");
	}

	@Test
	void zipHistoryAnswersAPageOfZipLogs() throws Exception {
		clear(915, ZIP_TABLES);
		// Logs made 1, 2 and 3 minutes ago; z3 is the oldest.
		for (int i = 1; i <= 3; i++) {
			jdbc.update("INSERT INTO zip_logs (tenant_id, create_time, start_time, end_time, file_name, num, result_type, down, agent_dn) "
					+ "VALUES (915, NOW() - INTERVAL ? MINUTE, '2026-01-01', '2026-01-02', ?, '4', '0', FALSE, '801')", i, "z" + i + ".zip");
		}
		// Two per page; page 2 holds the single third log, z3, so logs are expected newest first.
		HttpResponse<String> response = get("/ziphistory", "tenantId", "915", "page", "2", "offSet", "2");
		// flexjson reads these JSON integers as Long, hence 3L and 2L.
		Map<String, Object> page = new JSONDeserializer<Map<String, Object>>().deserialize(response.body());
		assertThat(page).containsEntry("count", 3L).containsEntry("currentPage", 2L);
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> zipLogs = (List<Map<String, Object>>) page.get("zipLogs");
		assertThat(zipLogs).hasSize(1);
		assertThat(zipLogs.get(0)).containsEntry("fileName", "z3.zip").containsEntry("num", "4").containsEntry("agentDN", "801")
				.containsEntry("down", false).containsEntry("startTime", "2026-01-01");

		// Without page parameters the same three logs come back wrapped in the callback.
		assertThat(get("/ziphistory", "tenantId", "915", "jsoncallback", "cb").body()).startsWith("cb({\"count\":3,");
		// an invalid callback gives plain JSON; no tenant gives the empty page
		assertThat(get("/ziphistory", "tenantId", "915", "jsoncallback", "alert(1)").body()).startsWith("{\"count\":3,");
		assertThat(get("/ziphistory", "tenantId", "x").body()).isEqualTo("{\"count\":0,\"currentPage\":1,\"zipLogs\":null}");
		// digit strings too long for a number give the empty page, or the first page of 18
		assertThat(get("/ziphistory", "tenantId", "99999999999999999999").body()).isEqualTo("{\"count\":0,\"currentPage\":1,\"zipLogs\":null}");
		// Here the tenant is valid, so the three logs still come back, from page 1.
		assertThat(get("/ziphistory", "tenantId", "915", "page", "99999999999", "offSet", "99999999999").body()).startsWith("{\"count\":3,\"currentPage\":1,");
		// No command is registered for this path, so the servlet answers 404.
		assertThat(get("/nowhere").statusCode()).isEqualTo(404);
	}
}
