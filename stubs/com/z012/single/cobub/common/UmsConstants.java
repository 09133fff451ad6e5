// Stand-in for the Cobub analytics SDK: settings shared by UmsAgent and GetInfoFromFile.
package com.z012.single.cobub.common;

public class UmsConstants {
	// 统计服务器地址，由 UmsAgent.setBaseURL 设置
	public static String preUrl = "";
}
