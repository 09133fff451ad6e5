/*
 * Chainable wrapper around one StringBuilder that exposes only String and char appends plus
 * toString.
 */
package z012.java.deviceadpater;

/**
 * 字符串拼接（java.lang.StringBuilder 为 final，这里只做一层包装）
 */
public class MyStringBuilder {
	private StringBuilder strB = new StringBuilder();

	public MyStringBuilder() {
	}

	public MyStringBuilder append(String _value) {
		// A null value appends the text null, as StringBuilder does.
		strB.append(_value);
		return this;
	}

	public MyStringBuilder append(char _ch) {
		strB.append(_ch);
		return this;
	}

	@Override
	public String toString() {
		return strB.toString();
	}
}
