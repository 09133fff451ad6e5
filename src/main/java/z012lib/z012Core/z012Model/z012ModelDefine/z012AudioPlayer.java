/*
 * Plays audio files for scripts through one shared "AudioPlayer" model with play, pause, resume
 * and stop methods and an onfinish event. All four methods share the single MediaPlayer field.
 * Play creates or resets it and starts a file, and pause and resume act on it in place. Stop
 * releases it and clears the field, so the next play builds a new player.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import android.media.MediaPlayer;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012IO;

/*
 * 定义AudioPlayer的模块class
 * 提供音频的播放，暂停等功能
 */
public class z012AudioPlayer extends z012DefineBaseModel{

	public static z012AudioPlayer Instance;
	static{
		try {
			Instance = new z012AudioPlayer();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Null before the first play and again after stop; pause, resume and stop all do nothing while
	 * it is null.
	 */
	private MediaPlayer player;
	private z012AudioPlayer() throws Exception 
	{
		super();
	}
	
	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		
		//开始播放音乐
		this.RegistMethod(new Play());
		//暂停播放音乐
		this.RegistMethod(new Pause());
		//继续播放音乐
		this.RegistMethod(new Resume());
		//停止播放音乐
		this.RegistMethod(new Stop());
		
		//注册事件
		this.RegistEvent(new z012ModelEventBase("onfinish","播放完后触发")); 		
	}
	
	@Override
	public String GetModelName() {
		
		return "AudioPlayer";
	}
	@Override
	public String GetModelDesc() {
		return "音频播放";
	}

	/**
	 * A non-empty class path or cache id throws; otherwise every script gets the same Instance and
	 * so the same player.
	 */
	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv,String _classPath,String _cacheID) throws Exception {
		if(_classPath!=null && _classPath.length()>0) throw new Exception(this.GetModelName()+"不允许从指定Path路径中装载");
		if(_cacheID!=null && _cacheID.length()>0) throw new Exception(this.GetModelName()+"不允许从指定CacheID的缓存装载");
		
		return z012AudioPlayer.Instance;
	}
	
	
	//开始播放音乐，参数url为音乐文件路径
	class Play extends z012ModelMethodBase{
		@Override
		public String getMethodName() {
			return "play";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,final z012JsonNode _jsonPara,final String _callbackFuncName,z012InvokeResult jsonResult) throws Exception {
			
			String _url = _jsonPara.GetOneText("url", "");
			// MediaPlayer accepts setDataSource only in its idle state, which a new player starts
			// in and a reused one reaches only through reset.
			if(player == null){
				player = new MediaPlayer();	
			}else{
				//复用播放器前先重置状态
				player.reset();
			}
			// 播放完时触发 onfinish
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The listener is set again on every play. FireEvent errors are logged here
					// because no script call is on the stack to catch them.
					try {
						FireEvent("onfinish", new z012InvokeResult());
					} catch (Exception e) {
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012AudioPlayer onfinish", e);
					}
				}
			});
			//设置需要播放的数据源
		    player.setDataSource(z012IO.Instance.GetDataFileFullPath(_url, _scriptEnv.getCurrentApplet(),false));
		    //准备音频播放
		    player.prepare();
		    //播放音乐
			player.start();	 
			
		}
		
		@Override
		public String getMethodDesc() {
			return "开始播放";
		}
	}

	//暂停播放音乐
	class Pause extends z012ModelMethodBase{
		@Override
		public String getMethodName() {
			return "pause";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,final z012JsonNode _jsonPara,final String _callbackFuncName,z012InvokeResult jsonResult) throws Exception {
			// pause is only attempted while playing, so calls made while already paused or after
			// playback finished are skipped.
			if(player != null && player.isPlaying()){
				player.pause();
			}
		}
		
		@Override
		public String getMethodDesc() {
			return "暂停播放";
		}
	}

	//继续播放音乐
	class Resume extends z012ModelMethodBase{
		@Override
		public String getMethodName() {
			return "resume";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,final z012JsonNode _jsonPara,final String _callbackFuncName,z012InvokeResult jsonResult) throws Exception {
			if(player != null){  
				player.start();
			}
		}
		
		@Override
		public String getMethodDesc() {
			return "继续播放";
		}
	}

	//停止播放音乐
	class Stop extends z012ModelMethodBase{
		@Override
		public String getMethodName() {
			return "stop";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,final z012JsonNode _jsonPara,final String _callbackFuncName,z012InvokeResult jsonResult) throws Exception {
			if(player != null){              
				player.stop();
				// release frees the player, and clearing the field makes the next play create a
				// fresh MediaPlayer.
				player.release();
				player = null;
			}
		}
		
		@Override
		public String getMethodDesc() {
			return "停止播放";
		}
	}
}
