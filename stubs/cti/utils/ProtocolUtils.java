/*
 * Stand-in for the maker's CTI protocol library (package cti), which no registry serves: only the
 * members this project calls, plus the getters and setters a sender or a JSON reader needs.
 */
package cti.utils;

import cti.Message;

import flexjson.JSONDeserializer;

public class ProtocolUtils {

	/**
	 * Reads a message from JSON whose "class" attribute names the message's class.
	 */
	public static Message fromJSON(String json) {
		return new JSONDeserializer<Message>().deserialize(json);
	}
}
