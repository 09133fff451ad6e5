/*
 * Exposes audio recording to scripts as the model "Record", with methods start, pause, resume and
 * stop. They share one static instance and the recorder chosen by the last start. start resolves
 * the save path for the current applet through z012IO and picks the AMR, MP3 or WAV recorder
 * through init. It then attaches a Handler that answers the script's callback once and launches
 * the recording thread. pause, resume and stop act on recorderHalper, which stays null until a
 * start has run. stop answers at once with the save string that start received.
 */
package z012lib.z012Core.z012Model.z012Ext.z012Lame.z012Record;

import android.os.Handler;
import android.os.Message;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelDefine.z012DefineBaseModel;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012IO;

public class z012Recorder extends z012DefineBaseModel{
    public static z012Recorder Instance;
	static {
		try {
			Instance = new z012Recorder();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    };
	
	private z012Recorder() throws Exception {

	}
	
	@Override
	public String GetModelName() {
		return "Record";
	}
	@Override
	public String GetModelDesc() {
		return "录制音频类";
	}
	 
	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		//注册录音方法
		RegistMethod(new Start());
		RegistMethod(new Pause());
		RegistMethod(new Resume());
		RegistMethod(new Stop());
	}

	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv, String _classPath, String _cacheID) throws Exception {

		if (_classPath != null && _classPath.length() > 0) {
			throw new Exception(GetModelName() + "不允许从指定Path路径中装载");
		}

		if (_cacheID != null && _cacheID.length() > 0) {
			throw new Exception(GetModelName() + "不允许从指定CacheID的缓存装载");
		}

		// The shared instance takes the page of whoever fetched it last.
		this.setCurrentPage(_scriptEnv.getCurrentPage());
		return Instance;
	}
	
	/**
	 * Both fields live on the singleton, so each start overwrites what the previous one set.
	 */
	private z012BaseRecorder recorderHalper;
	private String _savePath;
	
	class Start extends z012ModelMethodBase{

		@Override
		public String getMethodName() {
			return "start";
		}

		@Override
		public String getMethodDesc() {
			return "开始录音";
		}

		@Override
		public void InvokeMethod(final z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, final String _callbackFuncName,final z012InvokeResult jsonResult)
				throws Exception {
			// While a recording runs, a start is answered with an error and leaves the running
			// file, its target and its handler alone.
			if (z012BaseRecorder.recorde.isRecording()) {
				// isRecording is static in the base recorder, so this check covers a recording in
				// any format.
				jsonResult.SetError(String.valueOf(z012BaseRecorder.MSG_ERROR_REC_START), "正在录音");
				jsonResult.setAsync(true);
				new z012CallBackTask(_scriptEnv,_callbackFuncName).InvokeMethod(jsonResult);
				return;
			}
	        // Defaults: 3600 seconds, "amr", and an empty save path. An unknown format falls back
	        // to AMR inside init.
	        int _time = _jsonPara.GetOneInteger("time", 3600);
			String _format = _jsonPara.GetOneText("format", "amr");
			_savePath = _jsonPara.GetOneText("save", "");
			String savePath = z012IO.Instance.GetDataFileFullPath(_savePath, _scriptEnv.getCurrentApplet(),false);

			// init sets the shared target and time limit. It deletes an existing non-empty target,
			// creates the file, and returns the singleton for the format.
			recorderHalper = z012BaseRecorder.recorde.init(_time,_format,savePath);
			
			// The Handler binds to the calling thread's Looper, so this must run on a thread that
			// has one. It answers the script once: with the save path when the recording has
			// started, or with the error code when it fails before that.
			final String _resultPath = _savePath;
			Handler handler = new Handler() {
				private boolean answered = false;

				@Override
				public void handleMessage(Message msg) {
					// Only MSG_REC_STARTED and negative error codes answer. Pause, restore and
					// stop codes are ignored. Example: MSG_ERROR_CREATE_FILE gives error "-2".
					// Anything that arrives after the first answer is dropped.
					if (answered || (msg.what != z012BaseRecorder.MSG_REC_STARTED && msg.what >= 0))
						return;
					answered = true;
					if (msg.what == z012BaseRecorder.MSG_REC_STARTED)
						jsonResult.SetResultText(_resultPath);
					else
						jsonResult.SetError(String.valueOf(msg.what), "录音失败");
					try {
						z012CallBackTask cbt= new z012CallBackTask(_scriptEnv,_callbackFuncName);
						cbt.InvokeMethod(jsonResult);
					} catch (Exception _err) {
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Recorder：" +_callbackFuncName, _err);
					}
				}
			};
			recorderHalper.setHandle(handler);
			
			// The result is marked async because the handler delivers it later.
			jsonResult.setAsync(true);
			recorderHalper.start();
		}
	}
	
	class Pause extends z012ModelMethodBase{

		@Override
		public String getMethodName() {
			return "pause";
		}

		@Override
		public String getMethodDesc() {
			return "暂停录音";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName,z012InvokeResult jsonResult)
				throws Exception {
			
			// Only sets the flag. The thread closes or idles on its next pass, and its
			// MSG_REC_PAUSE is ignored by the handler.
			recorderHalper.pause();
		}
	}
	
	class Resume extends z012ModelMethodBase{

		@Override
		public String getMethodName() {
			return "resume";
		}

		@Override
		public String getMethodDesc() {
			return "继续录音";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName,z012InvokeResult jsonResult)
				throws Exception {
			
			recorderHalper.restore();
		}
	}
	
	class Stop extends z012ModelMethodBase{

		@Override
		public String getMethodName() {
			return "stop";
		}

		@Override
		public String getMethodDesc() {
			return "结束录音";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName,z012InvokeResult jsonResult)
				throws Exception {
			// issave defaults to true. With false, the target file is deleted at once, before the
			// thread stops.
			boolean _issave = _jsonPara.GetOneBoolean("issave", true);
			
			recorderHalper.stop(_issave);
			// This answers before the recording thread has finished merging or flushing the file.
			// It returns the save string as the script gave it, not the resolved full path.
			jsonResult.SetResultText(_savePath);
		}
	}	
}
