/*
 * Holds design-surface width and height, defaulting to 320 by 480.
 */
package z012lib.z012RunTime.z012Design;

public class z012DesignEnv {

	/**
	 * 设计界面的宽度
	 */
	public int WorkAreaWidth = 320;

	/**
	 * 设计界面的高度
	 */
	public int WorkAreaHeight = 480;
}
