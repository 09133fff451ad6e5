/*
 * Holds device work-area width and height, defaulting to 320 by 480.
 */
package z012lib.z012RunTime.z012Device;

public class z012DeviceEnv {

	/**
	 * 工作区域的宽度
	 */
	public int WorkAreaWidth = 320;

	/**
	 * 工作区域的高度
	 */
	public int WorkAreaHeight = 480;
}
