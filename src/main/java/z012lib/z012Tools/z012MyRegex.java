/*
 * Compiles the pattern once into a MyRegex and wraps each per-string result in a new z012MyMatch.
 */
package z012lib.z012Tools;

import z012.java.deviceadpater.MyRegex;

/**
 * 正则表达式：编译由 MyRegex 完成，匹配结果包装为 z012MyMatch
 */
public class z012MyRegex {

	private MyRegex regex;

	public z012MyRegex(String _pattern) {
		regex = new MyRegex(_pattern);
	}

	public z012MyMatch match(String _srcString) {
		return new z012MyMatch(regex.match(_srcString));
	}
}
