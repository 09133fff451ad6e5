/*
 * Loads config.properties from the main activity's assets on the first lookup, and answers every
 * later lookup from the same Properties object.
 */
package com.z012.single.z012v3;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import z012.externaladapter.ExternalCommandMgr;

/**
 * 读取随程序发布的配置 assets/config.properties（app_id、app_name、app_version、EntryAppID、AppType）
 */
public class ReadConfigUtils {
	private static final String CONFIG_FILE = "config.properties";
	private static Properties properties;

	/**
	 * 配置项不存在（或没有配置文件）时返回null
	 */
	public static String getPropertityByName(String _name) {
		return getProperties().getProperty(_name);
	}

	/**
	 * synchronized so that two threads asking at the same time do not both load the file. The main
	 * activity must already be registered with ExternalCommandMgr.
	 */
	private static synchronized Properties getProperties() {
		if (properties == null) {
			properties = new Properties();
			try {
				InputStream _in = ExternalCommandMgr.Instance().getMainActivity().getAssets().open(CONFIG_FILE);
				try {
					// Reading through a UTF-8 Reader keeps non-ASCII values intact, because
					// Properties.load with an InputStream assumes ISO-8859-1.
					properties.load(new InputStreamReader(_in, "UTF-8"));
				} finally {
					_in.close();
				}
			} catch (IOException e) {
				// 没有配置文件：所有配置项都为null，由调用者使用缺省值
			}
		}
		return properties;
	}
}
