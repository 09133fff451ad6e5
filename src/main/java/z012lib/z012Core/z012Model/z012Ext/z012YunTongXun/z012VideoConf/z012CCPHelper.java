/*
 * A lazily created process-wide helper builds a Device from the CCPConfig fields and reports the
 * outcome to a RegistCallBack. getDevice stays null until a registerCCP call passes the field
 * check. A later failed call leaves any earlier device in place. VideoConferenceChattingUI reads
 * this device to join and exit conferences.
 */
package z012lib.z012Core.z012Model.z012Ext.z012YunTongXun.z012VideoConf;

import com.hisun.phone.core.voice.Device;

import z012lib.z012Core.z012Model.z012Ext.z012YunTongXun.z012VideoConf.tools.CCPConfig;

/**
 * 云通讯SDK的登录与设备：登录成功后getDevice返回设备，否则为null
 */
public class z012CCPHelper {
	/**
	 * 登录成功（已连接）
	 */
	public static final int WHAT_ON_CONNECT = 0x2000;
	/**
	 * 登录失败
	 */
	public static final int WHAT_ON_CONNECT_FAILED = -1;

	private static z012CCPHelper instance;

	public static synchronized z012CCPHelper getInstance() {
		if (instance == null) {
			instance = new z012CCPHelper();
		}
		return instance;
	}

	private Device device;
	private RegistCallBack registCallBack;

	private z012CCPHelper() {
	}

	public Device getDevice() {
		return device;
	}

	public void setRegistCallback(RegistCallBack callBack) {
		this.registCallBack = callBack;
	}

	/**
	 * 用CCPConfig中的账号登录并创建设备，结果通过RegistCallBack返回
	 */
	public void registerCCP(RegistCallBack callBack) {
		setRegistCallback(callBack);
		// Any null or whitespace-only field fails immediately with WHAT_ON_CONNECT_FAILED and does
		// not touch device.
		if (isEmpty(CCPConfig.App_ID) || isEmpty(CCPConfig.VoIP_ID) || isEmpty(CCPConfig.VoIP_PWD)
				|| isEmpty(CCPConfig.Sub_Account) || isEmpty(CCPConfig.Sub_Token)) {
			onRegistResult(WHAT_ON_CONNECT_FAILED, "账号信息不完整");
			return;
		}
		// The Device is built from VoIP_ID alone, and success is reported synchronously, before
		// registerCCP returns.
		device = new Device(CCPConfig.VoIP_ID);
		onRegistResult(WHAT_ON_CONNECT, "");
	}

	/**
	 * The result is silently dropped when no callback is set, for example after registerCCP(null).
	 */
	private void onRegistResult(int reason, String msg) {
		if (registCallBack != null) {
			registCallBack.onRegistResult(reason, msg);
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 登录结果，reason为WHAT_ON_CONNECT（8192）表示成功
	 */
	public interface RegistCallBack {
		void onRegistResult(int reason, String msg);
	}
}
