/*
 * Wraps a MyMatch and caches whether it currently holds a match and where it starts. find
 * refreshes both only at construction and after each nextMatch.
 */
package z012lib.z012Tools;

import z012.java.deviceadpater.MyMatch;

/**
 * 正则匹配结果：创建时即查找第一个匹配，isSuccess() 可重复调用，nextMatch() 查找下一个匹配。
 * 查找由 MyMatch 完成（isSuccess() 读当前匹配，nextMatch() 前进到下一个）。
 */
public class z012MyMatch {

	private MyMatch match;

	/**
	 * 当前是否有匹配
	 */
	private boolean success;

	/**
	 * 当前匹配的起始位置
	 */
	private int index = -1;

	/**
	 * z012MyRegex.match builds these, and the constructor is package-private.
	 */
	z012MyMatch(MyMatch _match) {
		match = _match;
		find();
	}

	private void find() {
		success = match.isSuccess();
		// MyMatch.isSuccess 停在当前匹配上，getIndex 即其起始位置
		index = success ? match.getIndex() : -1;
	}

	public boolean isSuccess() {
		return success;
	}

	/**
	 * 当前匹配在原字符串中的起始位置
	 */
	public int getIndex() {
		return index;
	}

	public String getValue() {
		return match.getValue();
	}

	/**
	 * 分组的值，分组未参与匹配时返回null
	 */
	public String getGroupValue(int _index) {
		return match.getGroupValue(_index);
	}

	/**
	 * 查找下一个匹配
	 */
	public void nextMatch() {
		// 已经没有匹配时不再查找
		if (success) {
			match.nextMatch();
			find();
		}
	}
}
