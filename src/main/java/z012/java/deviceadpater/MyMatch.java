/*
 * Wraps a java.util.regex Matcher as a forward cursor. isSuccess runs the first find lazily and
 * caches the result in found, and nextMatch advances while a match exists. The getters read the
 * current match, so they are valid only after isSuccess has returned true.
 */
package z012.java.deviceadpater;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyMatch {
	private Matcher match;
	// 当前匹配：isSuccess() 只读它，nextMatch() 才移到下一个（调用方按 C# 的 Match 用法：Success/Index/NextMatch）
	private Boolean found;

	public MyMatch(Pattern regex, String src) {
		match = regex.matcher(src);
	}

	/**
	 * 当前是否有匹配；Call getValue only after it returns true.
	 */
	public boolean isSuccess() {
		if (found == null)
			found = match.find();
		return found;
	}

	/**
	 * 移到下一个匹配
	 */
	public void nextMatch() {
		isSuccess();
		// Once found is false, the && skips find, so the cursor stays exhausted.
		found = found && match.find();
	}

	public String getValue() {
		return match.group(0);
	}
	
	public String getGroupValue(int _index){
		return match.group(_index);
	}
	
	/** 当前匹配的起始位置 */
	public int getIndex() {
		return match.start();
	}

	public int getGroupSize() {
		return match.groupCount();
	}

	public int length() {
		return getValue() != null ? getValue().length() : 0;
	}
}
