package z012.java.deviceadpater;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyMatch {
	private int index = 0;
	private Matcher match;

	public MyMatch(Pattern regex, String src) {
		match = regex.matcher(src);
	}

	/**
	 * Each call runs find() again and moves on to the next match, so calling it twice skips one.
	 * Call getValue only after it returns true.
	 */
	public boolean isSuccess() {
		return match.find();
	}

	/**
	 * Only records the end offset of the current match; the matcher is not moved.
	 */
	public void nextMatch() {
		this.index = match.end();
	}

	public String getValue() {
		return match.group(0);
	}
	
	public String getGroupValue(int _index){
		return match.group(_index);
	}
	
	public int getIndex() {
		return this.index;
	}

	public int getGroupSize() {
		return match.groupCount();
	}

	public int length() {
		return getValue() != null ? getValue().length() : 0;
	}
}
