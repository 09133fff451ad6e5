/*
 * Records app usage sessions as JSON on local storage and uploads them in the background. Script
 * pages reach the single shared instance through init, start, stop and log, while startSession and
 * stopSession open and close a session record. Between those calls, contentJsonNode holds the open
 * session, and traceNode holds at most one pending trace event. stopSession writes the record to a
 * file named after the session id. dealStatSession posts every saved file to the configured server
 * and deletes each file the server accepts.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012IO;
import z012lib.z012Tools.z012MyAndoridTools;

public class z012AppTrace extends z012DefineBaseModel {

    /**
     * Appended to the data root path, this gives the one directory that stopSession writes session
     * files into and dealStatSession scans for uploads.
     */
    private static String STAT_PATH = "/main/app/data/public/stat/session";

    private z012AppTrace() throws Exception{
    }

    /**
     * GetModelInstance returns this shared object. If the constructor throws, the stack trace is
     * printed and Instance stays null.
     */
    public static z012AppTrace Instance;
    static{
        try{
        	Instance = new z012AppTrace();
        }catch(Exception e){
        	e.printStackTrace();        	
        }
    }


    /**
     * Set by startSession and cleared by stopSession. It also names the saved file, and init
     * enables tracing only while it is non-null.
     */
    public String _sessionId = null;
    /**
     * The init method fills these three fields, each defaulting to an empty string when its
     * parameter is absent. _server is the post target, _channel becomes channelid and _config
     * switches on realtime upload.
     */
    public String _server = null;
    public String _channel = null;
    public String _config = null;
    public boolean binit = false;
    public z012JsonNode contentJsonNode = null;
    public z012JsonNode traceNode = null;

    /**
     * Uploads files left by earlier sessions first, then opens a new session id. A record is built
     * at once only if init has already succeeded.
     */
    public void startSession(){
    	dealStatSession();
        _sessionId = z012MyAndoridTools.Instance.createGUID();
        if(binit == true){
        	createContentJson(z012Application.Instance.getAppContext());
        }
    }

    public void stopSession(){
        // Writes only when init succeeded and a session is open. In every case both fields are
        // cleared afterwards, so log and stop add nothing until the next startSession and init.
        if(binit && _sessionId != null) {
            if(contentJsonNode != null){
                try {
                    // 会话在此结束
                    contentJsonNode.SetOneText("endtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    String oneString = contentJsonNode.ExportToText(true);

                    String fPath = z012Application.Instance.getDataRootPath() + STAT_PATH;
                    File dirPath = new File(fPath);
                    // mkdirs creates the whole directory chain on the first save.
                    if (dirPath.exists() == false) {
                        dirPath.mkdirs();
                    }
                    // A session id of abc is saved as abc.json inside the stat directory, the
                    // pattern the upload filter matches.
                    z012IO.Instance.WriteAllText(fPath+"/"+_sessionId+".json", oneString);
                    // In realtime mode the file just written is sent at once instead of waiting
                    // for the next startSession.
                    if(_config != null && _config.equalsIgnoreCase("realtime")){
                      dealStatSession();
                    }
                }catch(Exception ex){
                	z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012AppTrace : stopSession\n", ex);
                }
        	}            
        }        
        _sessionId = null;
        contentJsonNode = null;        
    }

    // Uploads the saved session files in the background and deletes each one the server accepted
    private void dealStatSession(){
    	// The uploads and file deletions run on a new thread, so the caller of startSession or
    	// stopSession never waits on the network.
    	Thread thread = new Thread(){
    		 @Override
             public void run() {
    		   final Context context = z012Application.Instance.getAppContext();
    		   String fPath = z012Application.Instance.getDataRootPath() + STAT_PATH;
    		   File dirPath = new File(fPath);
    		   if(dirPath.exists() ==false || dirPath.isDirectory()==false){
    	          return;
    		   }
    		   FilenameFilter filter = new FilenameFilter(){
    		     @Override
    			 public boolean accept(File dir, String filename){
    		       // The match ignores case, so a file named a.JSON is accepted as well.
    		       return filename.toLowerCase().endsWith(".json");		
    		     }
    		   };    		 
    		   File [] files = dirPath.listFiles(filter);
    		   if(files ==null || files.length <=0){
    	          return;
    		   }
    		   try{
    				// The device id, the app id read from the string resource named appid, the apk
    				// version and the trace name are looked up once per pass. Every file's
    				// envelope then reuses them.
    				final String DeviceID = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    				final String APPID = context.getResources().getString(context.getResources().getIdentifier("appid","string", context.getPackageName()));
    				final String APPVER = z012MyAndoridTools.Instance.getApkVersion(context);
    				final String TRACENAME =z012MyAndoridTools.Instance.getTraceName(APPID, DeviceID); 
    				   
    				// Each saved session record becomes the data node of an envelope that also
    				// carries the identity fields.
    				for(File oneFile : files){
        			  z012JsonNode jsonNode = new z012JsonNode();
        			  jsonNode.SetOneText("appid", APPID);
        			  jsonNode.SetOneText("appversion", APPVER);
        			  jsonNode.SetOneText("location", "");
        			  jsonNode.SetOneText("deviceId", DeviceID);
        			  jsonNode.SetOneText("name", TRACENAME);
        			  z012JsonValue dataValue = new z012JsonValue();
        			  String textContent = z012IO.Instance.ReadUTF8File(oneFile.getAbsolutePath());
        			  dataValue.LoadDataFromText(textContent);
        			  jsonNode.SetOneNode("data", dataValue.GetNode());
        			  
        			  // In the code below, strRet[0] is read as the response body and strRet[1] as
        			  // the status text.
        			  String[] strRet = z012MyAndoridTools.Instance.requestPost(_server, "json",jsonNode.ExportToText(false), 5000);
        			  if(strRet != null){
        				  if(strRet[1].equals("200")){
        				      z012JsonValue value = new z012JsonValue();
        				      value.LoadDataFromText(strRet[0]);
        				      String oneResult = value.GetNode().GetOneNode("head").GetOneText("code", "");
        				      // A file is deleted only when the status is 200 and head.code is
        				      // 000000. Otherwise it stays for a later pass. Any exception ends
        				      // the loop, and files not yet sent also stay on disk.
        				      if(oneResult!=null && oneResult.equals("000000")){
        					    oneFile.delete();
        				      }
        				    }
        			  }
        			 }
        		 }catch(IOException e){
        		    z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012AppTrace : dealStatSession\n", e);	   	   
                   }
                   catch(JSONException e){
        		   z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012AppTrace : dealStatSession\n", e);
                   }
                   catch(Exception e){
        		   z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012AppTrace : dealStatSession\n", e);	  	   
                   }
    	  }};
    	 thread.start();
    }
    @Override
    public void OnInit() throws Exception {
        super.OnInit();
        RegistMethod(new Init());
        RegistMethod(new Start());
        RegistMethod(new Stop());
        RegistMethod(new Log());
    }

    @Override
    public String GetModelName() {
        return "AppTrace";
    }

    @Override
    public String GetModelDesc() {
        return "移动统计";
    }

    @Override
    public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv,
                                          String _classPath, String _cacheID) throws Exception {
        // Only the shared instance is ever handed out. Asking for a class path or a cache id
        // raises an exception instead.
        if (_classPath != null && _classPath.length() > 0) {
            throw new Exception(GetModelName() + "不允许从指定Path路径中装载");
        }
        if (_cacheID != null && _cacheID.length() > 0) {
            throw new Exception(GetModelName() + "不允许从指定CacheID的缓存装载");
        }
        return z012AppTrace.Instance;
    }
 
    private void createContentJson(Context context){
    	// Starttime and endtime both begin as now, and stopSession overwrites endtime. The data
    	// array is created only when log or stop appends to it.
    	contentJsonNode = new z012JsonNode();
        contentJsonNode.SetOneText("sessionid", _sessionId);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowTime = f.format(new Date());
        contentJsonNode.SetOneText("starttime", nowTime);
        contentJsonNode.SetOneText("endtime", nowTime);
        contentJsonNode.SetOneText("channelid", _channel);
        contentJsonNode.SetOneText("networktype", z012MyAndoridTools.Instance.getAPNType(context));    	
    }
    
    class Init extends z012ModelMethodBase {
        @Override
        public String getMethodName() {
            return "init";
        }

        @Override
        public String getMethodDesc() {
            return "初始化统计分析";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv,
                                 z012JsonNode _jsonPara, String _callbackFuncName,
                                 z012InvokeResult jsonResult) throws Exception {
        	_server = _jsonPara.GetOneText("server", "");
        	_channel = _jsonPara.GetOneText("channel", "");
        	_config = _jsonPara.GetOneText("config", "");
        	// Tracing is enabled only if startSession ran first. If init runs before any session,
        	// binit stays false and the next startSession builds no record either.
        	if(_sessionId!=null){
        		binit = true;
        		// Uses the current activity as Context. Any existing record, with its entries, is
        		// replaced by a fresh one.
        		createContentJson(_scriptEnv.getCurrentPage().getCurrentActivity());
        	} else{
        		binit = false;
        	}
        }
    }
  
    class Start extends z012ModelMethodBase {
    	  @Override
          public String getMethodName() {
              return "start";
          }

          @Override
          public String getMethodDesc() {
              return "开始跟踪一个数据事件";
          }

          @Override
          public void InvokeMethod(z012IScriptEnv _scriptEnv,
                                   z012JsonNode _jsonPara, String _callbackFuncName,
                                   z012InvokeResult jsonResult) throws Exception {
              // Only one trace can be pending at a time, so a second start before stop discards
              // the first trace.
              if(binit){
            	 String idString = _jsonPara.GetOneText("id","");
            	 String dataString = _jsonPara.GetOneText("data","");
            	 traceNode = new z012JsonNode();
 				 traceNode.SetOneText("datatype", "trace");
 				 traceNode.SetOneText("id", idString);    
 				 traceNode.SetOneText("data", dataString);    
 				 SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
 				 String nowTime = f.format(new Date());
 				 traceNode.SetOneText("starttime", nowTime);
 				 // Endtime starts equal to starttime and is updated by stop.
 				 traceNode.SetOneText("endtime", nowTime); 			 
              }
          }
    }
    
    class Stop extends z012ModelMethodBase {
        @Override
        public String getMethodName() {
            return "stop";
        }

        @Override
        public String getMethodDesc() {
            return "结束当前的一个Trace事件";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv,
                                 z012JsonNode _jsonPara, String _callbackFuncName,
                                 z012InvokeResult jsonResult) throws Exception {
          if(binit){
        	// Nothing is recorded unless a trace is pending and a session record is open.
        	if(traceNode!=null && contentJsonNode!=null){
        		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
   		        String nowTime = f.format(new Date());
   		        traceNode.SetOneText("endtime", nowTime);
   		        // The array is read, extended and written back, and it is null before the first
   		        // entry of a session.
   		        List<z012JsonValue> listArray = contentJsonNode.GetOneArray("data");
   		        if(listArray == null){
   		          listArray = new ArrayList<z012JsonValue>();
   		        }
   		        z012JsonValue oneValueData = new z012JsonValue();
   		        oneValueData.SetNode(traceNode);
   		        listArray.add(oneValueData);
   		        contentJsonNode.SetOneArray("data", listArray);
   		        // Clearing the trace makes a second stop without a new start add nothing.
   		        traceNode = null;
        	}
          }
        }
    }
    
    class Log extends z012ModelMethodBase {
        @Override
        public String getMethodName() {
            return "log";
        }

        @Override
        public String getMethodDesc() {
            return "记录一个数据事件";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv,
                                 z012JsonNode _jsonPara, String _callbackFuncName,
                                 z012InvokeResult jsonResult) throws Exception {
          // Unlike start and stop, a log entry is complete in one call and carries a single time
          // instead of a start and an end.
          if(binit == true){
        	if(contentJsonNode!=null){
          	  String idString = _jsonPara.GetOneText("id","");
		      String dataString = _jsonPara.GetOneText("data","");
			  z012JsonNode logNode = new z012JsonNode();
			  logNode.SetOneText("datatype", "log");
			  logNode.SetOneText("id", idString);    
			  logNode.SetOneText("data", dataString);    
			  SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			  String nowTime = f.format(new Date());
			  logNode.SetOneText("time", nowTime);			  
			  // Uses the same append pattern as Stop, so log and trace entries share one data
			  // array in call order.
			  List<z012JsonValue> listArray = contentJsonNode.GetOneArray("data");
		      if(listArray == null){
			      listArray = new ArrayList<z012JsonValue>();
			  }
			  z012JsonValue oneValueData = new z012JsonValue();
	          oneValueData.SetNode(logNode);
	          listArray.add(oneValueData);
	          contentJsonNode.SetOneArray("data", listArray);
        	}	
          }
       }
   }

}
