// Stand-in for the AndBase library (com.ab.http.AbRequestParams): request parameters; DfhHttpUtil sends
// getObjParams() as the JSON "body".
package com.ab.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class AbRequestParams {

	// 保持放入顺序，签名和发送的body使用同一顺序
	private final LinkedHashMap<String, Object> objParams = new LinkedHashMap<String, Object>();

	public AbRequestParams() {
	}

	public void put(String key, String value) {
		objParams.put(key, value);
	}

	public Map<String, Object> getObjParams() {
		return objParams;
	}
}
