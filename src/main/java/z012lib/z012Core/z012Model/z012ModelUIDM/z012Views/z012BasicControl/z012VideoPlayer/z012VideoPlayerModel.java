/*
 * Backs a video-player control with a url property and script methods play, pause, resume and
 * stop, each forwarding to the player in z012VideoPlayerView. As with the other controls, the
 * private constructor builds the static Instance with null arguments and GetViewInstance makes
 * per-page instances. OnInstanceInit creates the view before setting defaults, and Dispose
 * releases the player before the base class is disposed.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012VideoPlayer;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Tools.z012MyTools;

public class z012VideoPlayerModel extends z012ViewBaseModel{

	public static z012VideoPlayerModel Instance;
	static{
		try {
			// If this throws, the trace is printed and Instance stays null.
			Instance = new z012VideoPlayerModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private z012VideoPlayerView internalView;
	
	private z012VideoPlayerModel() throws Exception {
		super(null, null, null);
	} 
    public z012VideoPlayerModel(z012Page _z012Page,z012JsonNode _viewModel, z012ModelBase _parentViewModel) throws Exception{
    	super(_z012Page,_viewModel,_parentViewModel);
    }	
	@Override
    public String GetModelName(){
		return "VideoPlayer"; 
    } 
    @Override
    public String GetModelDesc(){
 		return "视频播放"; 
    } 
	@Override
	public void OnInit() throws Exception{
		super.OnInit();
		//挂载对象属性
		super.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "url", "播放的文件路径","", false,"text"));
    	//挂载对象方法
		super.RegistMethod(new Play());
		super.RegistMethod(new Pause());
        super.RegistMethod(new Resume());
        super.RegistMethod(new Stop());
	}
	@Override
	public void OnInstanceInit() throws Exception{
		super.OnInstanceInit();
		//挂载视图控件内部对象
		internalView = new z012VideoPlayerView(this);
		currentView = internalView;
		// Runs after internalView and currentView are assigned, since OnPropertyChanging returns
		// early while internalView is null; defaults are 200 by 200.
		this.SetPropertyValue("width","200",null,false);
		this.SetPropertyValue("height","200",null,false);
		// An empty url is ignored by setUrl, so no path is resolved yet.
		this.SetPropertyValue("url","",null,false);
    }
    @Override
    public z012ViewBaseModel GetViewInstance(z012Page _z012Page,z012JsonNode _viewNode, z012ModelBase _parentViewModel) throws Exception{
    	return new z012VideoPlayerModel(_z012Page,_viewNode, _parentViewModel);
	}
    @Override
    public void LoadModelNode(z012JsonNode _viewNode) throws Exception{ 
		super.LoadModelNode(_viewNode);
    } 
    
    /**
     * Pauses the current player; does nothing before the first play or after stop.
     */
    class Pause extends z012ModelMethodBase{

		@Override
		public String getMethodName() {
			return "pause";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName,z012InvokeResult jsonResult) throws Exception{
			internalView.pause();   
		}
		
		@Override
		public String getMethodDesc() {
			return "暂停播放";
		}
    	
    }
    class Play extends z012ModelMethodBase{

		@Override
		public String getMethodName() {
			return "play";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName,z012InvokeResult jsonResult) throws Exception{
			// A missing url parameter gives "", which setUrl ignores, so the path last set through
			// the property or an earlier play is used.
			String _url = _jsonPara.GetOneText("url", "");
			internalView.play(_url);   
		}
		
		@Override
		public String getMethodDesc() {
			return "开始播放";
		}
    	
    }
    /**
     * Restarts the current player from where it paused; does nothing once stop has released it.
     */
    class Resume extends z012ModelMethodBase{

		@Override
		public String getMethodName() {
			return "resume";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName,z012InvokeResult jsonResult) throws Exception{
			internalView.resume();   
		}
		
		@Override
		public String getMethodDesc() {
			return "继续播放";
		}
    	
    }
    /**
     * Releases the player, so a later resume does nothing until play is called again.
     */
    class Stop extends z012ModelMethodBase{

		@Override
		public String getMethodName() {
			return "stop";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName,z012InvokeResult jsonResult) throws Exception{
			internalView.stop();   
		}
		
		@Override
		public String getMethodDesc() {
			return "停止播放";
		}
    	
    }
	
	@Override
	public boolean OnPropertyChanging(String _propertyName, String _oldValue, String _newValue) throws Exception{
		//在这里根据参数检查视图状态
		super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
    	if(internalView == null)
    		return true;
		if(_propertyName.equals("width")){
			if(_newValue == null || _newValue.equals("") || _newValue.equals("*"))
				return true;
			currentView.SetViewWidth(Integer.parseInt(_newValue));
			
		}
		else if(_propertyName.equals("height")){
			// Height also treats "auto" as no change, unlike width.
			if(_newValue == null || _newValue.equals("") || _newValue.equals("*") || _newValue.equals("auto"))
				return true;
			currentView.SetViewHeight(Integer.parseInt(_newValue));
		}else if(_propertyName.equals("url")){
			// Passed even when null or empty; setUrl ignores those, so the earlier path is kept
			// rather than cleared.
			internalView.setUrl(_newValue);
		}
		else if(_propertyName.equals("backgroundcolor")){
			// A null or empty color leaves the background unchanged.
			if(_newValue == null || _newValue.equals(""))
				return true;
			internalView.GetRealView().setBackgroundColor(z012MyTools.Instance.GetColorFromString(_newValue, 0));
		}

        return true;
    }
	@Override
	public void Dispose(){
		// The player is stopped and released before the base class disposes.
		internalView.Dispose();
		super.Dispose();
	}

}
