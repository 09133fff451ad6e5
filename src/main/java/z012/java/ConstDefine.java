/*
 * Shared settings held as public static fields: adapter and command names, a default port,
 * file-content type codes, and HTTP timeout and wait values. The fields are not final, so any code
 * can reassign them at run time.
 */
package z012.java;

public class ConstDefine
{
	public static String ServerAdapterType_Command="command";

	public static String SysCommand_RegistSession="regist_session";

	public static int Local_Default_WebServer_Port = 9376;

	public static String  FileContent_Type_Text = "t";
	public static String  FileContent_Type_Binary = "b";

	public static int HttpRemoteTimeOutLimit = 30000;
	public static int HttpLocalTimeOutLimit = 10000;
	
	public static int HttpConnectionWaitLimit = 200;

	public static int HttpWaitUnit = 50;
}
