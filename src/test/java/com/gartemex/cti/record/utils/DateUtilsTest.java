/*
 * Runs 5000 parse-then-format round trips on each of four threads at once and counts every result
 * that differs from the expected string, plus every exception.
 */
package com.gartemex.cti.record.utils;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class DateUtilsTest {

	@Test
	void datesParsedAndFormattedOnSeveralThreadsStayRight() throws Exception {
		AtomicInteger wrong = new AtomicInteger();
		ExecutorService threads = Executors.newFixedThreadPool(4);
		for (int t = 1; t <= 4; t++) {
			String day = "2026-12-0" + t;
			threads.submit(() -> {
				for (int i = 0; i < 5000; i++) {
					try {
						// The start of the day, formatted to the second, must be the day without
						// dashes followed by six zeros.
						if (!DateUtils.getSecondDate(DateUtils.getStartDate(day)).equals(day.replace("-", "") + "000000")) {
							wrong.incrementAndGet();
						}
					} catch (RuntimeException e) {
						wrong.incrementAndGet();
					}
				}
			});
		}
		threads.shutdown();
		assertThat(threads.awaitTermination(1, TimeUnit.MINUTES)).isTrue();
		assertThat(wrong.get()).isZero();
	}
}
