package z012lib.z012Tools;

import z012.java.deviceadpater.MyMatch;

/**
 * 正则匹配结果：创建时即查找第一个匹配，isSuccess() 可重复调用，nextMatch() 查找下一个匹配。
 * 查找由 MyMatch 完成（其 isSuccess() 每次调用都前进一次，这里只在构造和 nextMatch 中调用）。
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

	z012MyMatch(MyMatch _match) {
		match = _match;
		find();
	}

	private void find() {
		success = match.isSuccess();
		if (success) {
			// MyMatch.nextMatch 记录当前匹配的结束位置，减去长度即起始位置
			match.nextMatch();
			index = match.getIndex() - match.length();
		} else {
			index = -1;
		}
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
		if (success)
			find();
	}
}
