// Stand-in for the Cobub analytics SDK: sends data as an HTTP POST (JSON body) and reads the
// answer {"flag":..,"msg":..}; flag is true for true or a positive number. A failed request or
// an answer that is not JSON gives flag false with the error or the answer text as msg.
package com.z012.single.cobub.common;

import com.z012.single.cobub.objects.MyMessage;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUitlity {
	public static MyMessage post(String url, String data) {
		MyMessage message = new MyMessage();
		String answer = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while (in != null && (n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			conn.disconnect();
			answer = buf.toString("UTF-8");
			JSONObject json = new JSONObject(answer);
			String flag = json.optString("flag");
			message.setFlag("true".equalsIgnoreCase(flag) || (flag.matches("\\d+") && Integer.parseInt(flag) > 0));
			message.setMsg(json.optString("msg"));
		} catch (Exception e) {
			message.setFlag(false);
			message.setMsg(answer != null ? answer : e.toString());
		}
		return message;
	}
}
