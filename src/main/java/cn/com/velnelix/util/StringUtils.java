package cn.com.velnelix.util;

import java.util.List;

public abstract class StringUtils {

	public static boolean isEmpty(String str) {
		return org.apache.commons.lang.StringUtils.isEmpty(str);
	}

	public static boolean isBlank(String str) {
		return org.apache.commons.lang.StringUtils.isBlank(str);
	}

	/**
	 * The texts between each open and close marker, in order; null when there is none.
	 */
	public static String[] substringsBetween(String str, String open, String close) {
		return org.apache.commons.lang.StringUtils.substringsBetween(str, open, close);
	}

	/**
	 * 把每个 open...close 部分（包括标记）替换为 replacement，并按顺序把标记之间的文本加入 found。
	 * 例如："a #x# b #y#"、"#"、"#"、"?" 得到 "a ? b ?"，found 为 [x, y]。
	 * An open marker without a close marker is left as it is.
	 */
	public static String replaceAndsubstringsBetween(String str, String open, String close, String replacement, List<String> found) {
		StringBuilder result = new StringBuilder();
		int pos = 0;
		while (true) {
			int start = str.indexOf(open, pos);
			if (start < 0) {
				break;
			}
			// The search for close starts after open, so when both are "#" the same "#" is never
			// taken as its own close.
			int end = str.indexOf(close, start + open.length());
			if (end < 0) {
				break;
			}
			result.append(str, pos, start).append(replacement);
			found.add(str.substring(start + open.length(), end));
			// Scanning resumes after the close marker, so text already copied is never rescanned.
			pos = end + close.length();
		}
		// The tail after the last pair, including any unmatched open marker, is copied unchanged.
		return result.append(str.substring(pos)).toString();
	}
}
