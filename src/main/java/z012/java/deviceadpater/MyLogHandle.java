/*
 * Queues error log strings and uploads them from a background thread as HTTP form posts. If the
 * upload fails, the entry and the rest of the queue are appended to a log file under the log
 * root's errorlog folder. After a successful post, the worker first re-sends stored .log files and
 * then posts what is left in the queue. lockObject, guarded by flagLock, keeps at most one worker
 * running, and the worker clears it when it ends. Each worker handles one polled entry plus
 * whatever it drains.
 */
package z012.java.deviceadpater;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.model.SysEnvironment;

/**
 * <p>
 * 本日志处理是为了解决UI覆盖的情况下处理日志
 * 
 * <p>
 * 		本类主要利用一个独立的线程来处理发送日志到指定的服务器上<br>
 * 		如果发送日志失败的时候,将日志保存在文件堆栈中,待下次发生时再次<br>
 * 		检测发送判断
 */

public class MyLogHandle {

	private static MyLogHandle mInstance = new MyLogHandle();
	/**
	 * Static and concurrent because callers of log offer entries while the worker thread polls
	 * them.
	 */
	private static Queue<String> logInfoQueue = new ConcurrentLinkedQueue<String>();
	/**
	 * Used as a flag guarded by flagLock: 0 means no worker is running, 1 means one has been
	 * started.
	 */
	private Integer lockObject = 0;
	private final Object flagLock = new Object();
	private LogHandleThread logHandleThread = null;
	/**
	 * Both the folder and the file name are computed once at class load, so the file name keeps
	 * the date of first use.
	 */
	private String logFilePath = new StringBuilder(String.valueOf(SysEnvironment.Instance().getLogRootPath())).append("/errorlog").toString();
	private String logFileName = "error_"+MyDateTime.now().toDateString()+".log";
	/**
	 * Every post, both live entries and stored files, goes to this single endpoint.
	 */
	private String logServerUrl = "http://log-server.example/base/service/log/upload_device_log";
	private static final String LOGFILE_EXT=".log";
	
	private MyLogHandle(){
	}
	
	public static MyLogHandle Instance(){
		return mInstance;
	}
	/**
	 * 增加日志信息
	 * @param logInfo
	 */
	public void log(String logInfo){
		// The entry is queued before the worker check so a newly started worker finds it. If a
		// worker is already running, the entry waits until that worker drains the queue or a later
		// call starts a new worker.
		logInfoQueue.offer(logInfo);
		handle();
	}
	private void handle(){
		synchronized (flagLock) {
			// A null or 0 flag means idle. The flag is set only after start, inside the same lock,
			// so concurrent callers cannot start two workers.
			if(lockObject==null || lockObject==0){
				logHandleThread = new LogHandleThread();
				logHandleThread.start();
				lockObject=1;
			}
		}
	}
	private class LogHandleThread extends Thread{
		@Override
		public void run() {
			try{
				String logInfo = logInfoQueue.poll();
				if(logInfo!=null){
					if(postInfoData(logInfo)){
						// Stored files are retried first. The queue is drained into a single post
						// only if every stored file succeeded and the queue is not empty; if that
						// post fails, its text is appended to the file.
						if(postOtherFilesData()&&!logInfoQueue.isEmpty()){//连接成功，则上传Queue中所有内容
							StringBuffer sb=new StringBuffer();
							getOtherLogInfos(sb);
							if(!postInfoData(sb.toString())){
								MyStackFile.appendFile(logFilePath, logFileName, sb.toString());
							}
						}
					}else{
						/**
						 * 发送失败，则将当前日志及Queue中的日志写入到指定文件
						 */
						StringBuffer sb=new StringBuffer();
						// On failure the current entry and every entry still queued are written
						// together in one append.
						sb.append(logInfo);
						getOtherLogInfos(sb);
						MyStackFile.appendFile(logFilePath, logFileName, sb.toString());
					}
				}
			}catch(IOException e){
				e.printStackTrace();
			}finally{
				// The flag is reset in finally, so an exception or an early exit still lets the
				// next log call start a fresh worker.
				synchronized (flagLock) {
					lockObject=0;
				}
			}
		}
		/**
		 * 获取Queue中所有的Log信息
		 * @return
		 */
		private StringBuffer getOtherLogInfos(StringBuffer sb){
			try{
				// Entries are joined with no separator; entries coming from MyLog already end in
				// CRLF.
				while(!logInfoQueue.isEmpty()){
					String logInfo = logInfoQueue.poll();
					sb.append(logInfo);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return sb;
		}
		/**
		 * 发送日志信息
		 * @param logInfo
		 * @return boolean 是否发送成功
		 */
		private boolean postInfoData(String logInfo){
			return postData(logServerUrl, logInfo);
		}
		private boolean postData(String strUrl,String value){
			boolean success=false;
			try{
				// Posts URL-encoded UTF-8 form fields with a new DefaultHttpClient on each call.
				// Only status 200 counts as success, and any exception gives false.
				HttpPost httpRequest = new HttpPost(strUrl);
		        //Post运作传送变量用NameValuePair列表储存
		        List <NameValuePair> params = new ArrayList<NameValuePair>();
		        params.add(new BasicNameValuePair("DeviceID", ExternalCommandMgr.Instance().getDeviceID()));
		        params.add(new BasicNameValuePair("AdjustTime", MyDateTime.now().toStandardString()));
		        params.add(new BasicNameValuePair("AppID", ExternalCommandMgr.Instance().getAppID()));
		        params.add(new BasicNameValuePair("OS", ExternalCommandMgr.Instance().getOS()));
		        params.add(new BasicNameValuePair("AppName", ExternalCommandMgr.Instance().getAppName()));
		        params.add(new BasicNameValuePair("Value", value));
		        HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
		        //设置请求实体
		        httpRequest.setEntity(httpentity);
		        //取得HttpClient对象
		        HttpClient httpclient = new DefaultHttpClient();
		        //请求httpClient,取得httpResponse
		        HttpResponse httpResponse = httpclient.execute(httpRequest);
		        //请求成功
		        if(httpResponse.getStatusLine().getStatusCode() == 200){
		            success=true;
		        }
			}catch(Exception e){
				//通常无法连接到互联网属正常现象
				e.printStackTrace();
			}
			return success;
		}

		
		/**
		 * Returns true only if the folder exists and every stored file was posted. The first
		 * failure returns false and leaves the remaining files for a later run; a file is deleted
		 * only after its own post succeeded.
		 */
		private boolean postOtherFilesData(){
			boolean success=false;
			try{
				String value = MyStackFile.readFile(logFilePath, logFileName);
				// A null read posts nothing and goes on to the folder scan.
				if(value!=null){
					if(postData(logServerUrl, value)){
						MyStackFile.deleteFile(logFilePath, logFileName);
					}else{
						return success;
					}
				}
			}catch(Exception e){
				//通常无法连接到互联网属正常现象
				e.printStackTrace();
				return success;
			}
			File dirFile = new File(logFilePath);
			if(dirFile.exists()&&dirFile.isDirectory()){
				File[] logFiles = dirFile.listFiles(new FileFilter(){
					public boolean accept(File pathname) {
						// Only names ending in ".log" pass the filter.
						if(pathname.getName()!=null&&pathname.getName().endsWith(LOGFILE_EXT)){
							return !pathname.equals(logFileName);
						}
						return false;
					}
				});
				if(logFiles!=null && logFiles.length>0){
					for(int i=0;i<logFiles.length;i++){
						try{
							String value = MyStackFile.readFile(logFiles[i]);
							if(value!=null){
								if(postData(logServerUrl, value)){
									MyStackFile.deleteFile(logFiles[i]);
								}else{
									return success;
								}
							}
						}catch(Exception e){
							//通常无法连接到互联网属正常现象
							e.printStackTrace();
							return success;
						}
					}
				}
				success=true;
			}
			return success;
		}
	}
}
