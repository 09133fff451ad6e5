/*
 * Compiles a pattern once and returns a new MyMatch cursor for each string.
 */
package z012.java.deviceadpater;

import java.util.regex.Pattern;

public class MyRegex {

	private Pattern regex;

	public MyRegex(String _regex) {
		regex = Pattern.compile(_regex);
	}

	public MyMatch match(String _srcString) {
		return new MyMatch(regex, _srcString);
	}
}
