/*
 * Formats and parses dates. The three shared SimpleDateFormat instances are touched only inside
 * static synchronized methods, so formatting and parsing serialize on the class lock. The Calendar
 * methods build a fresh instance per call and take no lock. Results follow the JVM default time
 * zone.
 */
package com.gartemex.cti.record.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateUtils {
	private static Logger logger = LoggerFactory.getLogger(DateUtils.class);
	/**
	 * SimpleDateFormat is not thread-safe, so the methods that use these shared static instances
	 * are synchronized.
	 */
	private static final SimpleDateFormat secondFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	private static final SimpleDateFormat dayFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat intDayFormat = new SimpleDateFormat(
			"yyyyMMdd");

	public static synchronized String getSecondDate() {
		return secondFormat.format(new Date());
	}

	public static synchronized String getSecondDate(Date date) {
		return secondFormat.format(date);
	}

	public static synchronized String getIntDayDate(Date date) {
		return intDayFormat.format(date);
	}

	/**
	 * A string containing ':' is parsed as a full timestamp; otherwise a yyyy-MM-dd day gets
	 * 00:00:00 appended. Null or unparseable input yields null, the latter logged.
	 */
	public static synchronized Date getStartDate(String date) {
		if (date == null)
			return null;
		try {
			if (date.contains(":"))
				return dayFormat.parse(date);
			else
				return dayFormat.parse(date + " 00:00:00");
		} catch (ParseException e) {
			logger.error("startDate has a error format:" + e);
			return null;
		}
	}

	/**
	 * Same rules as getStartDate, but a bare day is pinned to 23:59:59, so a range from two bare
	 * days spans both whole days.
	 */
	public static synchronized Date getEndDate(String date) {
		if (date == null)
			return null;
		try {
			if (date.contains(":"))
				return dayFormat.parse(date);
			else
				return dayFormat.parse(date + " 23:59:59");
		} catch (ParseException e) {
			logger.error("endDate has a error format:" + e);
			return null;
		}
	}

	public static Date getTodayStart() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return cal.getTime();
	}

	/**
	 * Milliseconds are not cleared, so the result is 23:59:59 plus the current clock's
	 * millisecond.
	 */
	public static Date getTodayEnd() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 0);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);

		return cal.getTime();
	}

    public static int getIntHourOfDay(){
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR_OF_DAY);
    }
}
