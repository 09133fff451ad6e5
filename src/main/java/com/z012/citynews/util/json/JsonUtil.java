/*
 * Thin wrappers around one shared Gson instance. getJsonByNode parses the text into a tree and
 * pulls out a single top-level member. The two fromJson overloads bind the text to a generic type
 * or to a plain class. All three turn a JsonParseException into a printed stack trace and a null
 * result, so callers check for null instead of catching the exception.
 */
package com.z012.citynews.util.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

/**
 * Gson 封装：取节点、反序列化
 */
public class JsonUtil {

	private static Gson gson = new Gson();

	/**
	 * 取 json 对象中 key 节点的值：字符串/数字返回其文本（不带引号），对象或数组返回 JSON 文本；
	 * 没有该节点、值为 null 或 json 不是对象时返回 null。
	 */
	public static String getJsonByNode(String json, String key) {
		if (json == null) {
			return null;
		}
		try {
			JsonElement root = JsonParser.parseString(json);
			if (!root.isJsonObject()) {
				return null;
			}
			JsonElement node = ((JsonObject) root).get(key);
			if (node == null || node.isJsonNull()) {
				return null;
			}
			if (node.isJsonPrimitive()) {
				// Booleans are returned the same way, as the text "true" or "false".
				return node.getAsString();
			}
			// Nested objects and arrays are serialized again by Gson, so the returned text can
			// differ in spacing from the input.
			return gson.toJson(node);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 按泛型类型反序列化，如 new TypeToken<List<Channel>>(){}；json 为 null 或无法解析时返回 null
	 */
	public static <T> T fromJson(String json, TypeToken<T> typeToken) {
		try {
			// Gson returns null for null or empty text without throwing, which gives the
			// documented null result.
			return gson.fromJson(json, typeToken.getType());
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
