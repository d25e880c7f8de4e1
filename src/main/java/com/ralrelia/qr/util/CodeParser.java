package com.ralrelia.qr.util;

/**
 * 解析 "KEY=value,KEY=value" 形式的码文本
 */
public class CodeParser {

	private static final CodeParser INSTANCE = new CodeParser();

	public static CodeParser getInstance() {
		return INSTANCE;
	}

	public String getString(String text, String key) {
		for (String field : text.split(",")) {
			int eq = field.indexOf('=');
			if (eq > 0 && field.substring(0, eq).trim().equals(key)) {
				return field.substring(eq + 1).trim();
			}
		}
		throw new IllegalArgumentException("no field " + key);
	}

	public long getLong(String text, String key) {
		return Long.parseLong(getString(text, key));
	}

	public int getInt(String text, String key) {
		return Integer.parseInt(getString(text, key));
	}
}
