/*
 * Sends a POST whose body is a JSON object with "head" and "body" maps, the body taken from the
 * request params. Progress goes to the listener as start, then success or failure, then finish.
 * doPost sends an empty head, while doPostSign fills the head with a site id, app id, version and
 * a signature over the body. Both methods run on the caller's thread and share one HttpClient.
 */
package com.ab.http;

import android.content.Context;

import com.ab.global.AbAppException;
import com.ab.util.AbAppUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;

/**
 * HTTP客户端，以JSON(head/body)形式发送POST请求
 *
 */
public class DfhHttpUtil{

	private Context mContext;
	private Gson gson = new Gson();
	/**
	 * Shared by both methods, and each call sets its 10-second connection and read timeouts again
	 * before executing.
	 */
	private HttpClient client = new HttpClient();

	public DfhHttpUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * 非签名版本
	 * @param url
	 * @param params
	 * @param responseListener
	 * @param isDebug
	 */

	public void doPost(final String url, final AbRequestParams params, final AbHttpResponseListener responseListener,final boolean isDebug){

		// Created before the try so the finally block can release its connection on every path.
		final PostMethod post = new PostMethod(url);
		try {
			responseListener.sendStartMessage();

			// 网络不可用
			if (!isDebug && !AbAppUtil.isNetworkAvailable(mContext)) {
				// This check is skipped when isDebug is true. Code 600 reports no network, and the
				// finally block still sends the finish message after this return.
				responseListener.sendFailureMessage(600,"无法连接到网络",new AbAppException("无法连接到网络"));
				return;
			}

			HashMap<String, Object> req = new HashMap<String, Object>();
			Map<String, String> head = new HashMap<String, String>();
			Map<String, Object> body;
			// A null params object yields an empty body, which serializes as {}.
			if(params!=null){
				body = params.getObjParams();
			}else{
				body = new HashMap<String, Object>();
			}
			req.put("head", head);
			req.put("body", body);

			// Gson writes the nested maps, for example {"head":{},"body":{"k":"v"}}.
			String str = gson.toJson(req);

			RequestEntity re=new StringRequestEntity(str, "enctype= multipart/form-data", "utf-8");

			post.setRequestEntity(re);
			client.setConnectionTimeout(10 * 1000);
			client.setTimeout(10 * 1000);
			// Blocks until the response arrives or a timeout fires; the status code and body text
			// are then passed on as a success.
			client.executeMethod(post);

			((AbStringHttpResponseListener) responseListener)
					.sendSuccessMessage(post.getStatusCode(), post.getResponseBodyAsString());

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a timeout or a listener that is not an
			// AbStringHttpResponseListener, is reported as code 900 with its message.
			responseListener.sendFailureMessage(900,e.getMessage(),new AbAppException(e));

		}finally{
			// Runs after success, failure or the early return, so every call ends with one finish
			// message.
			post.releaseConnection();
			responseListener.sendFinishMessage();
		}
	}


	/**
	 * 带签名
	 * @param url
	 * @param params
	 * @param responseListener
	 * @param isDebug
	 */
	public void doPostSign(final String url, final AbRequestParams params, final AbHttpResponseListener responseListener,final boolean isDebug){

		final PostMethod post = new PostMethod(url);
		try {
			responseListener.sendStartMessage();

			// 网络不可用
			if (!isDebug && !AbAppUtil.isNetworkAvailable(mContext)) {
				responseListener.sendFailureMessage(600,"无法连接到网络",new AbAppException("无法连接到网络"));
				return;
			}

			HashMap<String, Object> req = new HashMap<String, Object>();
			Map<String, String> head = new HashMap<String, String>();
			Map<String, Object> body;
			if(params!=null){
				body = params.getObjParams();
			}else{
				body = new HashMap<String, Object>();
			}


			head.put("siteid", "000000");
			// The signature is computed over the body's JSON on its own, before head and body are
			// combined into the request.
			head.put("sign", DataUtil.signRequest("YOUR_APP_ID",gson.toJson(body),"YOUR_SIGN_KEY"));
			head.put("appid","YOUR_APP_ID");
			head.put("version","2.0");
			req.put("head", head);
			req.put("body", body);

			String str = gson.toJson(req);

			RequestEntity re=new StringRequestEntity(str, "enctype= multipart/form-data", "utf-8");

			post.setRequestEntity(re);
			client.setConnectionTimeout(10 * 1000);
			client.setTimeout(10 * 1000);
			client.executeMethod(post);

			((AbStringHttpResponseListener) responseListener)
					.sendSuccessMessage(post.getStatusCode(), post.getResponseBodyAsString());

		} catch (Exception e) {
			e.printStackTrace();
			responseListener.sendFailureMessage(900,e.getMessage(),new AbAppException(e));

		}finally{
			post.releaseConnection();
			responseListener.sendFinishMessage();
		}
	}

}
