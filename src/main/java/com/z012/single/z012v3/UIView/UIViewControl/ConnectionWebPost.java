/*
 * Posts a form-encoded body to the Url value and returns the response text as the invocation
 * result. The connection is opened, the body is written and closed, then the response is read line
 * by line in the Encoding value. Any exception along the way becomes an error result, and the
 * finally block always disconnects.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import com.z012.single.z012v3.UIView.UIViewMgr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import z012.java.deviceadpater.MyLog;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.IMessageEvent;
import z012.java.ui.UIMessageObject;

public class ConnectionWebPost implements IMessageEvent {
	
	@Override
	public void HandleUIMessageEvent(Object sender, Object paras) {
	      
	     InvokeParas _paras =  ((UIMessageObject) paras).getInvokeParas();
	     
	     HttpURLConnection conn = null;
         InputStream is = null;
         boolean inputOpened = false;
	     try {
	            String _url = ((UIMessageObject) paras).GetValue("Url");
	            String _postPara = ((UIMessageObject) paras).GetValue("PostPara");
	            String _encodingStr = ((UIMessageObject) paras).GetValue("Encoding");
	            
	            if(_postPara == null) {
	            	_postPara = "";
	            }
	            // The request body is always encoded as UTF-8 whatever the Encoding value says,
	            // because that value only applies to reading the response; a null PostPara sends
	            // an empty body.
	            byte [] _postBytes = _postPara.getBytes("UTF8");
	            
	            URL urlObj = new URL(_url);
	            conn = (HttpURLConnection) urlObj.openConnection();
	            conn.setRequestMethod("POST");
	            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	            conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
	            conn.setUseCaches(false); 
	            conn.setDoOutput(true);
	            conn.setDoInput(true);

	            OutputStream out =conn.getOutputStream();
	            out.write(_postBytes);
	            out.flush();
	            // Closing the output stream finishes the request body before the response code is
	            // asked for.
	            out.close();
	            

                // A non-200 code is only printed and reading goes on; for error statuses
                // getInputStream throws an IOException, which the catch turns into an error
                // result.
                if(conn.getResponseCode() != 200) {
                	System.out.println("Connect failed when POST result to server!");
                }

                // 消息正文
                StringBuffer buffer = new StringBuffer();
                if(_encodingStr == null) {
                	_encodingStr = "utf8";
                }
                BufferedReader br = new BufferedReader(
                           new InputStreamReader(conn.getInputStream(), _encodingStr));
                String temp;
                // readLine strips line endings and each line gets "\n" back, so a response
                // "a\r\nb" comes out as "a\nb\n".
                while ((temp = br.readLine()) != null) {
                    buffer.append(temp);
                    buffer.append("\n");
                }
                    	       
                String ret = buffer.toString();
                // 返回结果     
                UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras,ret));
	        
	     } catch (Exception _err) {
		        UIViewMgr.Instance().AddFinishedResult(new InvokeResult(_paras
		        		, _err));
	     } finally {
	        try{
	               if(inputOpened) is.close();
	               if(conn != null) conn.disconnect();
	        } catch(IOException e) {
	               MyLog.Instance().WriteErrorLog(e);
	          }
	     }
	}

}
