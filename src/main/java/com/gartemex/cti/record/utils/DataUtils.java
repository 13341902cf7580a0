/*
 * Static helpers: parsing an ampersand-separated parameter string with special cases for SIP from
 * and to values, turning objects into JSON through one shared flexjson serializer, choosing a
 * mobile number by call type, and mapping numeric result codes to labels.
 */
package com.gartemex.cti.record.utils;

import flexjson.JSONSerializer;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataUtils {
	private static Logger logger = LoggerFactory
			.getLogger(DataUtils.class);
	private static JSONSerializer serializer = new JSONSerializer().exclude("*.class");

	public static Map<String, String> getParameters(String url) {
		Map<String, String> parameters = new HashMap<String,String>();
		// Example: from="agent"<sip:1001@host>&to=<sip:2002@host>&id=7 yields from=agent, to=2002,
		// id=7; a pair with an empty value or an extra '=' does not split into two parts and is
		// dropped.
		for (String param : url.split("&")) {
			if (param.startsWith("from=")) {
				try {
					String from = "";
					if (param.indexOf("<sip:") > 0)
						from = param.substring(5, param.indexOf("<sip:"))
								.replaceAll("\"", "");
					parameters.put("from", from);
				} catch (Exception ex) {
					logger.error("get from has a error:{}",ex.getMessage());
				}
			} else if (param.startsWith("to=")) {
				try {
					String to = "";
					// Without '<sip:' the value is empty; if '@' is missing or comes before
					// '<sip:', substring throws, the error is logged and no to key is added.
					if (param.indexOf("<sip:") > 0)
						to = param
								.substring(param.indexOf("<sip:") + 5,
										param.indexOf("@"));
					parameters.put("to", to);
				} catch (Exception ex) {
					logger.error("get to has a error:{}",ex.getMessage());
				}
			} else {
				String[] ps = param.split("=");
				if (ps.length == 2) {
					parameters.put(ps[0], ps[1]);
				}
			}
		}
		return parameters;
	}
	
	public static String listToJson(Object target){
		try {
			// Returns null when serialization fails, after logging the exception.
			return serializer.deepSerialize(target);
		} catch (Exception e) {
			logger.error("toJSON error:",e);
		}
		return null;
	}

	public static String getMobilephone(int callType, String from, String to) {
		String mobilephone = "";
		if (callType == 3)
			mobilephone = to;
		return mobilephone;
	}
	
	public static String getParameterName(String result){
		String rs = "";
		int resultInt = 0;
		// Null, empty or non-numeric input falls to 0 and unlisted codes give an empty string; a
		// digit string beyond int range makes parseInt throw NumberFormatException to the caller.
		if(StringUtils.isNotEmpty(result) && StringUtils.isNumeric(result))
			resultInt = Integer.parseInt(result);
		switch(resultInt){
		case 11 : rs = "待回访"; break;
		case 12 : rs = "考虑购买"; break;
		case 14 : rs = "已拒绝访问"; break;
		case 15 : rs = "已拒绝销售"; break;
		case 16 : rs = "禁止呼叫"; break;
		case 18 : rs = "已成交"; break;	
		}
		return rs;
	}
}
