// Stand-in for the AndBase library (com.ab.util.AbStrUtil): string helpers the project calls.
package com.ab.util;

public class AbStrUtil {

	/**
	 * 为null或只含空白时为true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
