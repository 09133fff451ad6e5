/*
 * Process-wide login fields; z012CCPHelper.registerCCP refuses to log in while any of them is null
 * or blank.
 */
package z012lib.z012Core.z012Model.z012Ext.z012YunTongXun.z012VideoConf.tools;

/**
 * 云通讯登录参数，由VideoConf.account设置
 */
public class CCPConfig {
	public static String App_ID;
	public static String VoIP_ID;
	public static String VoIP_PWD;
	public static String Sub_Account;
	public static String Sub_Token;
}
