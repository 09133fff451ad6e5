/*
 * Writes debug and error messages to dated text files under the application's log root. When
 * IsDebug is set, it also posts a JSON record with device id, OS, tag and text to a debug server
 * on a background thread. IsWriteLog and IsDebug gate these two outputs independently and are set
 * through z012RunTimeInterfacecs. One instance is shared through z012RunTimeEnv.getRunTimeLog, and
 * the server host is read once from shared preferences when that instance is built.
 */
package z012lib.z012RunTime;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012Tools.z012MyAndoridTools;

/**
 * 调试日志对象
 */
public class z012Log {
	public boolean IsDebug = true;
	public boolean IsWriteLog = true;
	
    /**
     * These field initializers use the application context, so the object can only be built once
     * z012Application holds one. The stored host is read here and never reassigned.
     */
    private SharedPreferences sp = z012Application.Instance.getAppContext().getSharedPreferences("z012dev_preferences",Context.MODE_PRIVATE);
	private String ip = sp.getString("AppServerIP", "192.168.5.1");
	/**
	 * One file per day: df builds the file name and tf stamps each entry.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat tf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public void WriteDebugLog(String _content,String tag){
		
	}

	
	/**
	 * 写输出消息日志
	 * @param _content 调试信息
	 */
	public void PrintLog(String _content, String tag) {
		// The local write and the upload are checked separately, so either, both or neither may
		// happen.
		if(IsWriteLog == true){
			//向本地写日志
			WriteDebugLogToLocal(_content);
		}
		
		if(IsDebug == true){
			try{
				z012JsonNode node = new z012JsonNode();
				node.SetOneText("deviceid",((TelephonyManager)z012Application.Instance.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
				node.SetOneText("os", "android");
				node.SetOneText("tag", tag);
				node.SetOneText("text",_content);
				
				String url = "http://"+ip+":9388/send_debug_info";
				String content = node.ExportToText(false);
				submitLog(url,content);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * 写输出消息日志
	 * @param _content 调试信息
	 */
	public void WriteDebugLog(String _content) {
		// Passes the fixed tag "debug" to the two-argument overload.
		WriteDebugLog(_content,"debug");
	}
	
	/**
	 * 写错误日志
	 * @param _exception 错误对象
	 */
	public void WriteErrorLog(final String _title, final Exception _exception) {
		if(IsWriteLog == true){
			WriteErrorLogToLocal(_title,_exception);
		}
		
		if(IsDebug== true){
			try{
				z012JsonNode node = new z012JsonNode();
				node.SetOneText("deviceid",((TelephonyManager)z012Application.Instance.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
				node.SetOneText("os", "android");
				node.SetOneText("tag", "error");
				// The uploaded text is the full trace from stackTraceToString; _title goes only to
				// the local file.
				node.SetOneText("text",stackTraceToString(_exception));
				
				String url = "http://"+ip+":9388/send_error_info";
				String content = node.ExportToText(false);
				submitLog(url,content);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	public void WriteDebugLogToLocal(String _content){
		try {
			Date _dtNow = new Date();
			String _logFile = z012Application.Instance.getLogRootPath() + "/debug" + df.format(_dtNow) + ".txt";
		    // Opened in append mode and closed on every call, so each message is added to that
		    // day's file rather than replacing it.
		    BufferedWriter _sw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(_logFile, true),"UTF-8"), 4096);
		    
		    _sw.append(tf.format(_dtNow) + "==>" + "\t");
		    System.out.println(tf.format(_dtNow)+ "==>" + "\t");

		    //写调试消息
		    _sw.append(_content);
		    System.out.println(_content);
		    
		    _sw.flush();
		    _sw.close();
		}catch(Exception ex1){
			ex1.printStackTrace();
		}
	}
	
	public void WriteErrorLogToLocal(final String _title, final Exception _exception){
		try {
			// The trace is also printed to standard error before the file is written.
			_exception.printStackTrace();

			Date _dtNow = new Date();
			String _logFile = z012Application.Instance.getLogRootPath() + "/error" + df.format(_dtNow) + ".txt";
		    BufferedWriter _sw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(_logFile, true),"UTF-8"), 1024);
		    
		    _sw.append(tf.format(_dtNow) + "==>" + "\t");
		    
		    // A null or empty title is skipped rather than written as a blank line.
		    if(_title != null && _title.length() > 0){
		    	_sw.append(_title + "\n");
		    }
		    
		    _sw.append(stackTraceToString(_exception));
	    
		    _sw.flush();
		    _sw.close();
		}catch(Exception ex1){
			ex1.printStackTrace();
		}
	}	
	
    private String stackTraceToString( Throwable e ) {
    	StringBuilder sb = new StringBuilder();
        // The first line is the throwable's toString, followed by one line per stack frame; causes
        // are not walked.
        sb.append( e + "\n" );
        for(StackTraceElement element : e.getStackTrace()) {
            sb.append( element.toString() );
            sb.append("\n");
        }

        return sb.toString();
    }
    
    private void submitLog(final String url, final String content) {
		// Each submission runs on a new thread and its exceptions are ignored, so the caller does
		// not wait on the network.
		new Thread(new Runnable(){
		    public void run() {
		    	try{
		    		z012MyAndoridTools.Instance.requestPost(url,"json", content, 5000);
		    	}catch(Exception exclient){
		    		//无法连接，或者网络出现异常
		    	}
		    }
		}).start();
	}
}
