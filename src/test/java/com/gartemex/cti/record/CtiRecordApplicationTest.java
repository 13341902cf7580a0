/*
 * Checks that the context starts with the HTTP servlet and the daily Quartz job registered, and
 * that a hand-built agent cache serves an agent loaded at start.
 */
package com.gartemex.cti.record;

import static org.assertj.core.api.Assertions.assertThat;

import com.gartemex.cti.record.cache.CacheServiceImpl;
import com.gartemex.cti.record.db.mapper.RecordMapper;
import com.gartemex.cti.record.service.HTTPMessageHandler;

import org.junit.jupiter.api.Test;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

class CtiRecordApplicationTest extends ServiceTestSupport {
	@Autowired
	private ApplicationContext context;
	@Autowired
	private RecordMapper recordMapper;

	@Test
	void contextStartsAndLoadsTheAgents() throws Exception {
		assertThat(context.getBean(HTTPMessageHandler.class)).isNotNull();
		assertThat(context.getBean(Scheduler.class).checkExists(JobKey.jobKey("recordDailyJob"))).isTrue();

		jdbc.update("DELETE FROM users WHERE tenant_id = 901");
		// Tenant 901, exten 801: looked up below by the key "901_801", tenant and exten joined by
		// an underscore.
		jdbc.update("INSERT INTO users (tenant_id, exten, name, xinming) VALUES (901, '801', 'a801', '张三')");
		CacheServiceImpl cache = new CacheServiceImpl();
		cache.setRecordMapper(recordMapper);
		cache.setCacheAgentsTime(60);
		// Called by hand because this cache is built outside Spring; it loads the agents, so it
		// must come after the setters.
		cache.afterPropertiesSet();
		jdbc.update("DELETE FROM users WHERE tenant_id = 901");
		// gone from the table, so only the load at start can answer
		assertThat(cache.getAgentByTenantIdAndExten("901_801").getXinming()).isEqualTo("张三");
	}
}
