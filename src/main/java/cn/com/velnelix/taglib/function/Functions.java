/*
 * Static helpers that share one Jackson ObjectMapper for JSON conversion, plus a substring
 * counter.
 */
package cn.com.velnelix.taglib.function;

import java.io.IOException;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON and text helpers for pages and controllers.
 */
public class Functions {

	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * Java对象转JSON文本
	 */
	public static String java2json(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (IOException e) {
			// Jackson's IOException is rethrown as an unchecked exception, so callers need not
			// declare it.
			throw new IllegalArgumentException(e.toString(), e);
		}
	}

	/**
	 * JSON文本转Java对象：对象为Map，数组为List
	 */
	public static Object json2java(String json) {
		try {
			return mapper.readValue(json, Object.class);
		} catch (IOException e) {
			throw new IllegalArgumentException(e.toString(), e);
		}
	}

	/**
	 * part在text中出现的次数
	 */
	public static int numberOf(String text, String part) {
		int count = 0;
		// Matches do not overlap, because the search resumes just past each match, so "aaaa"
		// contains "aa" twice.
		for (int pos = text.indexOf(part); pos >= 0; pos = text.indexOf(part, pos + part.length())) {
			count++;
		}
		return count;
	}
}
