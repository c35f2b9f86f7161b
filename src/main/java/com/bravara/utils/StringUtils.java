/*
 * Small helpers that turn absent JSON values into empty text for display.
 */
package com.bravara.utils;

import org.json.JSONObject;

public class StringUtils {

	/**
	 * The value under key, or "" where the object lacks the key.
	 */
	public static String avoidJsonNotContainArg(JSONObject jo, String key) {
		return jo.has(key) ? jo.optString(key) : "";
	}

	/**
	 * "" for a missing value, which JSON also hands on as the text "null".
	 */
	public static String avoidNULL(String s) {
		// The comparison is with the literal text, so avoidNULL("null") and avoidNULL(null) both
		// give "", while any other string comes back unchanged.
		return s == null || s.equals("null") ? "" : s;
	}
}
