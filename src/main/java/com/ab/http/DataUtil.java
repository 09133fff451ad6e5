/*
 * Signs a request by joining the app id, the JSON body and the key, in that order, into one string
 * and hashing it with z012MD5Utils. Changing that order or adding separators changes every
 * signature.
 */
package com.ab.http;

import z012lib.z012Core.z012Model.z012ModelDefine.z012Algorithm.z012MD5Utils;

/**
 * 请求签名（DfhHttpUtil.doPostSign 用）
 */
public class DataUtil {

	/**
	 * 签名 = md5(appId + body 的 JSON + key)，小写十六进制。
	 * 服务端的算法不在本仓库中，此处按参数取最直接的拼接；本地新闻服务不校验 sign。
	 */
	public static String signRequest(String appId, String bodyJson, String key) {
		return z012MD5Utils.md5(appId + bodyJson + key);
	}
}
