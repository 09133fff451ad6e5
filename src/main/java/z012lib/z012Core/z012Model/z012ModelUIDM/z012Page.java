/*
 * Turns a UI design file into a scriptable page model and runs it. The activity constructor finds
 * an optional source adapter and the matching .script file. LoadModelNode then parses the page
 * JSON, creates the script environment, computes zoom ratios, registers the script methods and
 * events, and builds the RootView tree. InitPageView loads the scripts and lays out the root view,
 * and OnPageLoaded fires onloaded once and onappear on every call, both on the UI thread. The
 * inner method classes (openview, closeview, getpagedata, getpath, binddata, dispose) share this
 * page's popup ViewFlipper, popup animation type, open-view cache and child model map.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM;

import android.graphics.Color;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.ViewFlipper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import z012lib.z012Core.z012App.z012AppAdapter;
import z012lib.z012Core.z012App.z012AppEnvTools;
import z012lib.z012Core.z012App.z012AppFile;
import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Language.z012ScriptEnv_Factory;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Applet;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012RadioButton.z012RadioButtonView;
import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012AnimationUtil;
import z012lib.z012Tools.z012IO;
import z012lib.z012Tools.z012MyTools;

// UI模型 - 页面
public class z012Page extends z012ModelBase {
    // page宽度
    public static int DefaultWidth  = 320;
    // page高度
    public static int DefaultHeight = 480;

    /**
     * Created by the no-argument constructor in the static block below, so it has no activity,
     * design file or script environment. If that constructor throws, the error is only printed and
     * this stays null.
     */
    public static z012Page Instance;

    static {
        try {
            Instance = new z012Page();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Root of the view model tree parsed from the "RootView" node of the design JSON, or null when
     * that node is absent. Layout, redraw, serialization and binddata all start from here.
     */
    public z012ViewBaseModel RootView = null;
    // 从上一层Page传递过来的数据
    private String           pageData;
    /**
     * Child view models keyed by ID, written by SetChildMode and read by GetChildModel.
     * OnInstanceInit creates it, so it does not exist before the first LoadModelNode.
     */
    private HashMap<String, z012ViewBaseModel> dictChildModel;


    /**
     * Created in LoadModelNode for this page, used to run the page script, and disposed and set to
     * null by Dispose.
     */
    private z012IScriptEnv   _ScriptEnv   = null;
    // script type
    private String           _scriptType;
    /**
     * Ratio of screen size to design size set by ComputePageZoom. It stays 0 until then, which is
     * why openview treats a zero zoom as 1.
     */
    private double XZoom = 0;
    private double YZoom = 0;
    /**
     * The activity that owns this page; runnables that touch views are posted to its UI thread.
     */
    private z012BaseActivity currentActivity = null;

    // Source适配对象
    
    private z012AppAdapter SourceAdapter = null;

    // 用于保存 radiobutton 对象列表 (以id为key保存list对象)
    public  Map<String,  List<z012RadioButtonView>> dicRadio = new HashMap<String, List<z012RadioButtonView>>();
    
    // 每页的ID增长值
    public int  addresscount = 0;
    /**
     * Increments the per-page counter and returns it as text, so the first call after construction
     * gives "1" and the next "2". The activity constructor resets the counter to 0, so these IDs
     * are unique only within one page instance.
     */
    public  String GetAddress(){
    	addresscount ++;
    	return (addresscount+"");
    }

    // onloaded 事件是否已触发
    private boolean _ifloaded = false;
    
    
    /**
     * When true, InitPageView loads no script and OnPageLoaded fires no events.
     */
    private boolean          IsDesignStatus;
    /**
     * Design file whose text is parsed as the page JSON; its full name is also used to build the
     * .adapter and .script file names.
     */
    private z012AppFile      UIDesignAppFile;
    /**
     * Script file paired with the design file; it may be null or empty, and then InitPageView
     * loads no script.
     */
    private z012AppFile      ScriptAppFile;
    


    /**
     * Leaves every field at its default; only the static Instance is built this way.
     */
    public z012Page() throws Exception {
    	super();
    }

    /**
     * Resets the address counter, stores the activity and design file, resolves the source adapter
     * and script file, and then fully loads the model through LoadModelNode.
     */
    public z012Page(final z012BaseActivity _activity, final z012AppFile _uiDesignFile, final boolean _isDesignStatus) throws Exception {
    	addresscount = 0;
        this.IsDesignStatus = _isDesignStatus;
        this.currentActivity = _activity;
        this.UIDesignAppFile = _uiDesignFile;

        // The activity's model becomes this page's parent, which GetParentModel returns.
        this.setParentViewModel(_activity.getModel());


        // 加载当前Page的adapter，用于绑定到source的适配工具 (adapter文件名为UI文件全名后加.adapter)
        String _sourceAdapterFileName = this.UIDesignAppFile.getFileFullName() + ".adapter";
        // The adapter file name is the design file's full name with ".adapter" appended; its text
        // is the name of an adapter looked up in the design file's app adapters. With no such file
        // SourceAdapter stays null, and page size falls back to the design file's own adapter.
        if (z012IO.Instance.ExistFile(_sourceAdapterFileName)) {
            String _adapterName = z012IO.Instance.ReadUTF8File(_sourceAdapterFileName);
            this.setSourceAdapter(_uiDesignFile.getAppAdapter().getAppAdapters().GetAppAdapter(_adapterName));
        }

        // 加载脚本.script
        if (_activity != null && this.UIDesignAppFile != null) {
        	// The script file name is the design file name without its extension plus ".script",
        	// resolved through the design file's GetAppFile.
        	ScriptAppFile = this.getUIDesignAppFile().GetAppFile(z012IO.Instance.GetFileNameWithoutExtension(this.UIDesignAppFile.getFileFullName()) + ".script");

            // Loading runs only when both the activity and the design file are present.
            LoadModelNode();
        }
    }
    
    // 当前页面是否为设计状态
    public boolean isIsDesignStatus() {
        return this.IsDesignStatus;
    }

    public void setIsDesignStatus(boolean isDesignStatus) {
        this.IsDesignStatus = isDesignStatus;
    }

    public z012BaseActivity getCurrentActivity() {
        return this.currentActivity;
    }

    public z012Applet getCurrentApplet() {
        return this.currentActivity.getCurrentApplet();
    }

    @Override
    public z012ModelBase GetParentModel() {
        // Returns the activity model that the constructor set as parent view model.
        return this.getParentViewModel();
    }

    public String getPageData() {
        return pageData;
    }

    public void setPageData(String pageData) {
        this.pageData = pageData;
    }

    @Override
    public void OnInit() throws Exception {
        // The base setup runs first, then this page adds its own methods and events on top.
        super.OnInit();
        // Registers the six script-callable methods; each one that takes this page acts on this
        // instance.
        this.RegistMethod(new GetPageData(this));
        this.RegistMethod(new GetPagePath(this));
        this.RegistMethod(new OpenView(this));
        this.RegistMethod(new CloseView());
        this.RegistMethod(new BindData(this));
        this.RegistMethod(new Dispose(this));

        // Four events are registered: onloaded, onappear, ondisappear and ondestroyed, fired by
        // OnPageLoaded, OnDisappear and Dispose.
        this.RegistEvent(new z012ModelEventBase("onloaded", "加载结束事件"));
        // 切换page页面，出现时触发事件
        this.RegistEvent(new z012ModelEventBase("onappear", "切换page页面，出现时触发事件"));
        this.RegistEvent(new z012ModelEventBase("ondisappear", "AnimationView切换page页面，离开时触发事件"));
        this.RegistEvent(new z012ModelEventBase("ondestroyed", "页面关闭事件"));
    }

    public void OnInstanceInit() throws Exception {
        // 基本属性值设置
    	super.SetBasePropertiesValue();
        // Each call starts a new, empty child map. LoadModelNode calls this on every load, so a
        // reload begins with no children registered.
        this.dictChildModel = new HashMap<String, z012ViewBaseModel>();
    }

    @Override
    public String GetModelName() {
        return "Page";
    }

    @Override
    public String GetModelDesc() {
        return "页面";
    }

    @Override
    public z012ModelBase GetChildModel(final String _modelID) {
        // Returns null for an ID that has not been registered.
        return !this.dictChildModel.containsKey(_modelID)
                ? null : this.dictChildModel.get(_modelID);
    }

    @Override
    public z012ModelBase GetModelInstance(
            final z012IScriptEnv _scriptEnv,
            final String         _classPath,
            final String         _cacheID) throws Exception {

        // Decides which page a script refers to. With a path, the file is resolved and the page
        // comes from the current activity's model, keyed by the cache ID. Without a path, the
        // script's own current page is returned.
        z012Page page;
        if(_classPath != null && _classPath.length() > 0) {
            z012AppFile _appFile = z012AppEnvTools.GetAppFile(_scriptEnv, _classPath);
            if (_appFile == null) {
                // A path that resolves to no app file is rejected before any lookup.
                throw new Exception("文件路径不存在" + _classPath);
            }
            // 注册的原型页没有框架：取脚本所在页面的框架
            page = z012Application.Instance.getCurrentActivity(_scriptEnv).getModel().GetPageInstance(_appFile, _cacheID);
        } else {
            if (_cacheID != null && _cacheID.length() > 0) {
                // Without a path there is no file to key a cache entry by, so a cache ID alone is
                // refused.
                throw new Exception(GetModelName() + "不允许在不指定Path路径的情况下从指定CacheID的缓存装载");
            }
            page = _scriptEnv.getCurrentPage();
        }
        return page;
    }

    public z012AppFile getUIDesignAppFile() {
        return UIDesignAppFile;
    }

    // Source适配对象
    public z012AppAdapter getSourceAdapter() {
        return SourceAdapter;
    }

    // Source adapter save
    public void setSourceAdapter(z012AppAdapter sourceAdapter) {
        this.SourceAdapter = sourceAdapter;
    }

    public z012AppFile getScriptAppFile() {
        return ScriptAppFile;
    }

    // 页面宽度, 取决于当前页面的adapter
    public int getPageWidth() {
        // Uses the page's own adapter when the .adapter file supplied one, and otherwise the
        // design file's app adapter. getPageHeight below chooses in the same way.
        return this.SourceAdapter != null
                ? this.SourceAdapter.getDesignScreenWidth()
                : this.getUIDesignAppFile().getAppAdapter().getDesignScreenWidth();
    }
    // 页面高度, 取决于当前页面的adapter
    public int getPageHeight() {
        return this.SourceAdapter != null
                ? this.SourceAdapter.getDesignScreenHeight()
                : this.getUIDesignAppFile().getAppAdapter().getDesignScreenHeight();
    }

    /*
    设置指定ID的子Model
     */
    public void SetChildMode(final String _id, final z012ViewBaseModel _model) {
        // A second call with the same ID replaces the earlier model in the map.
        this.dictChildModel.put(_id, _model);
    }


    public String getScriptType() {
        return _scriptType;
    }

    public z012IScriptEnv getScriptEnv() {
        return _ScriptEnv;
    }

    

    /**
     * Worked example: a screen 720 wide with a design width of 320 gives XZoom 2.25, and a screen
     * 1280 high with a design height of 480 gives YZoom about 2.667. A screen size of 0 or less
     * gives a ratio of 1.
     */
    public void ComputePageZoom() {
        double screenwidth = this.currentActivity.GetScreenWidth();
        double screenheight = this.currentActivity.GetScreenHeight();

        // 屏幕大小不大于0时缩放比率取1
        if(screenwidth <= 0) {
            this.XZoom = 1;
        } else {
            this.XZoom = screenwidth / this.getPageWidth();
        }
        if(screenheight <= 0) {
            this.YZoom = 1;
        } else {
            this.YZoom = screenheight / this.getPageHeight();
        }
    }
    

    private void LoadModelNode() throws Exception {
        // 根节点
    	z012JsonValue _configDoc = new z012JsonValue();
        if (this.getUIDesignAppFile() != null) {
            // Without a design file the JSON value stays unloaded, and the null check below then
            // supplies an empty root node.
            _configDoc.LoadDataFromText(this.getUIDesignAppFile().getTxtContent());
        }
        z012JsonNode _configRootNode = _configDoc.GetNode();
        // An empty node stands in when nothing parsed, so the GetOneNode calls below still have an
        // object to query.
        if(_configRootNode == null) {
            _configRootNode = new z012JsonNode();
        }

        // 创建脚本环境
        this._ScriptEnv = z012ScriptEnv_Factory.creator(this.getCurrentApplet(), this);

        // Configuration Node
        _configRootNode.GetOneNode("Config");

        // 加载应用程序配置文件
        String _configData = z012IO.Instance.ReadUTF8File(this.getCurrentApplet().getAppRoot() + "/app.jconfig");
        z012JsonValue _configValue = new z012JsonValue();
    	_configValue.LoadDataFromText(_configData);
        _configValue.GetNode();

        // 计算页面缩放比率，后续加载views时将引用该比率
        ComputePageZoom();
        // 初始化基本事件
        this.OnInit();
        // The order matters: zoom is computed before views are parsed so they can use it, and
        // OnInit and OnInstanceInit run before parsing so methods, events and the child map exist.
        this.OnInstanceInit();

        // 构建容器
        z012JsonNode _rootViewNode = _configRootNode.GetOneNode("RootView");
        if (_rootViewNode != null) {
            // The view tree is parsed against this page. When the "RootView" node is absent,
            // RootView is set to null and the methods that walk the tree skip it.
            z012ViewBaseModel _rootView = z012ViewContainer.Instance.ParseView(this, _rootViewNode, this);
            this.RootView = _rootView;
        } else {
            this.RootView = null;
        }
    }

    // page加载完成触发该事件
    public void OnPageLoaded() throws Exception {
    	// At run time a background thread waits 50 ms and then posts to the UI thread. An
    	// interrupted sleep is logged and the post still happens.
    	if (!this.isIsDesignStatus()) {
	    	new Thread(){
				@Override
				public void run(){
					try {
						Thread.sleep(50);
					} catch (InterruptedException e1) {
						z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Page.OnPageLoaded():", e1);
					}
					currentActivity.runOnUiThread(new Runnable() {
		                @Override
		                public void run() {
		                	// The _ifloaded flag makes onloaded and the push message handling
		                	// happen only on the first call for this page.
		                	if (!_ifloaded){
		                		_ifloaded = true;
		                		try {
									FireEvent("onloaded", null);
									// Pushed messages are handed to the activity only after the
									// page has fired onloaded.
									currentActivity.onReceivedPushMsg();
								} catch (Exception e) {
									z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Page.OnPageLoaded():", e);
								}
		        			}
		                	try {
								// onappear fires on every call, including the first and even when
								// onloaded failed.
								FireEvent("onappear", null);
							} catch (Exception e) {
								z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Page.OnPageLoaded():", e);
							}
		                }
		            });
				}
			}.start();
    	}
    }

    /**
     * 向js端发送ondisappear事件
     * @throws Exception
     */
    public void OnDisappear() throws Exception {
    	try {
			// Errors raised by event handlers are logged and not passed on to the caller.
			FireEvent("ondisappear", null);
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Page.OnDisappear():", e);
		}
    }
    
    
    @Override
    public void Dispose() {
    	try {
			// ondestroyed fires first, while the script environment still exists to handle it.
			FireEvent("ondestroyed", null);
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Page.Dispose():", e);
		}
    	
        // release the child Model items
        if(this.dictChildModel != null) {
            // Every registered child view model is disposed before the map is cleared.
            for (z012ViewBaseModel _viewModel : this.dictChildModel.values()) {
                _viewModel.Dispose();
            }
        }
        dictChildModel.clear();
        // Emptying the openview cache means the next openview for any template parses its file
        // again.
        this.dicOpenViews.clear();
        // script env release
        this._ScriptEnv.Dispose();
        // The script environment is disposed after the children and before the base class disposes
        // the rest.
        this._ScriptEnv = null;
    	super.Dispose();
    }

    /**
     * 刷新UI文件内容并重新加载该page
     */
    public void ReLoadPage() throws Exception {
    	// Reads the design file again so that LoadModelNode parses its current content.
    	this.UIDesignAppFile.RefreshContent();

        // clear element
        this.dictProperties.clear();
        // Methods, events and properties are cleared so that OnInit, called inside LoadModelNode,
        // registers them again on empty maps.
        this.dictMethods.clear();
        this.dictEvents.clear();

        // reload
        LoadModelNode();
    }

    /*
    将当前页面的布局序列化，主要用于设计页的数据持久化
     */
    private void BuildModeNode(final z012JsonNode _newConfigDoc) throws Exception {
        // Only the root view is written, under the key "RootView"; with no root view the document
        // stays empty.
        if (RootView != null) {
            // build root view
            z012JsonNode _rootViewConfigNode = new z012JsonNode();
            _newConfigDoc.SetOneNode("RootView", _rootViewConfigNode);
            RootView.BuildModelNode(_rootViewConfigNode);
        }
    }

    /**
     * 生成页面json模型
     * @return String json配置文本
     * @throws Exception
     */
    public String BuildJsonModelNode() throws Exception {
    	// Writes the layout under the same "RootView" key that LoadModelNode reads, so the
    	// returned text can be loaded back as a page.
    	z012JsonNode _newConfigDoc = new z012JsonNode();
    	BuildModeNode(_newConfigDoc);
        return _newConfigDoc.ExportToText(true);
    }

    public double getXZoom() {
        return XZoom;
    }

    public void setXZoom(double xZoom) {
        XZoom = xZoom;
    }

    public double getYZoom() {
        return YZoom;
    }

    public void setYZoom(double yZoom) {
        YZoom = yZoom;
    }

   

    public void InitPageView() throws Exception {
        // The script loads only at run time and only when the script file exists and has text.
        if (!this.isIsDesignStatus()) {
            // 加载script
        	
            if (this.ScriptAppFile != null && this.ScriptAppFile.getTxtContent().length() > 0) {
                this._ScriptEnv.LoadScripts(this.ScriptAppFile.getTxtContent());
            }
        }
        // 递归生成所有view的位置与状态
        if (RootView != null) {
        	// The root's x and y properties become its real position, with 0 as the fallback,
        	// before sizes are computed.
        	int _x = z012MyTools.Instance.StrToInt(RootView.GetPropertyValue("x", null), 0);
            int _y = z012MyTools.Instance.StrToInt(RootView.GetPropertyValue("y", null), 0);
            RootView.RealTop = _y;
            RootView.RealLeft = _x;
            // Sizes are computed before redrawing because drawing uses the computed sizes.
            RootView.ComputeViewSize();
            RootView.ReDrawView();
        }
    }

    /*
      force redraw view 重新刷新绘制view 
     */
    public void RedrawView() {
        // Recomputes sizes and then redraws, for example after zoom or property changes.
        if (RootView != null) {
            RootView.ComputeViewSize();
            RootView.ReDrawView();
        }
    }
    
    // force re-calculate view size
    public void ComputeViewSize() {
        // Recomputes sizes without redrawing.
        if (RootView != null) {
        	RootView.ComputeViewSize();
        }
    }


    // openview窗口集合缓存
    public Map<String, z012ViewBaseModel> dicOpenViews = new HashMap<String, z012ViewBaseModel>();

    /**
     * Animation type from the last openview, which closeview reuses.
     */
    private String _popupWindowAnimtype = null;
    /**
     * Single container for the popup, created by the first openview, emptied by each later
     * openview and removed by closeview. Only one popup content is kept at a time.
     */
    private ViewFlipper mViewFlipper = null;
    
    /**
     * Caches one parsed view per template path in dicOpenViews. The first call reads and parses
     * the file, and later calls reuse the same instance. Either way the view's size is recomputed
     * and it is redrawn, so it follows the current zoom.
     */
    private z012ViewBaseModel getOpenView(final z012IScriptEnv _scriptEnv,final String _viewtemplate) throws Exception {
        z012ViewBaseModel _childViewModel = null;
        if (this.dicOpenViews.containsKey(_viewtemplate)) {
            _childViewModel = this.dicOpenViews.get(_viewtemplate);
        }

        if(_childViewModel == null) {
            String _fileContent = z012AppEnvTools.ReadFile(_scriptEnv, _viewtemplate);

            z012JsonValue _configDoc = new z012JsonValue();
            _configDoc.LoadDataFromText(_fileContent);
            z012JsonNode _configRootNode = _configDoc.GetNode().GetOneNode("RootView");
            // A template whose JSON has no "RootView" node is reported as an error.
            if(_configRootNode == null) {
                throw new Exception("不存在文件:" + _viewtemplate + "，错误来自：" + this.getUIDesignAppFile().getFileFullName());
            }

            // The popup is parsed against the calling script's current page and has no parent
            // view.
            _childViewModel = z012ViewContainer.Instance.ParseView(_scriptEnv.getCurrentPage(), _configRootNode, null);
            this.dicOpenViews.put(_viewtemplate, _childViewModel);
        }

        // 子view大小按当前缩放比率重新计算
        _childViewModel.ComputeViewSize();
        // 子view按当前缩放比率重新绘制
        _childViewModel.ReDrawView();
        return _childViewModel;
    }

    // 弹出新的窗口
    class OpenView extends z012ModelMethodBase {
    	/**
    	 * The page this method acts on.
    	 */
    	private z012Page _model;
    	public OpenView(z012Page _model){
    		this._model = _model;
    	}
        @Override
        public String getMethodName() {
            return "openview";
        }

        @Override
        public void InvokeMethod(
                final z012IScriptEnv _scriptEnv,
                final z012JsonNode   _jsonPara,
                final String         _callbackFuncName,
                final z012InvokeResult JsonResult) throws Exception {
        	
        		// The soft keyboard is hidden first when some view has focus, so it does not cover
        		// the popup.
        		if(_model.getCurrentActivity().getCurrentFocus()!=null) {
        			InputMethodManager imm = (InputMethodManager) _model.getCurrentActivity().getSystemService(_model.getCurrentActivity().INPUT_METHOD_SERVICE);
    				imm.hideSoftInputFromWindow(_model.getCurrentActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        			}
        	
	            // Parameters: viewtemplate is required, animtype defaults to none, and left and
	            // top are design coordinates that default to 0.
	            String _viewtemplate = _jsonPara.GetOneText("viewtemplate", "");
	            _popupWindowAnimtype = _jsonPara.GetOneText("animtype","");
	            int left = _jsonPara.GetOneInteger("left", 0);
	            int top = _jsonPara.GetOneInteger("top", 0);

                // A missing or empty template is rejected before any file is read.
                if (_viewtemplate == null || _viewtemplate.length() <= 0) {
                    throw new Exception("未指定viewtemplate 参数");
                }

                // 从缓存获取或新建弹出的view
                final z012ViewBaseModel _childViewModel = getOpenView(_scriptEnv,_viewtemplate);

                // Design offsets are scaled by the page zoom, and the result is cut to an int. For
                // example, left 10 with XZoom 2.25 gives 22. A zoom of 0 means ComputePageZoom has
                // not run and is treated as 1.
                double xZoom = _scriptEnv.getCurrentPage().getXZoom();
                double yZoom = _scriptEnv.getCurrentPage().getYZoom();
                if (xZoom==0){
                	xZoom =1;
                }
                if (yZoom==0){
                	yZoom =1;
                }
                final int _left = (int)(left * xZoom);
                final int _top = (int)(top * yZoom);

                // The page's root real view is cast to AbsoluteLayout, since the popup is placed
                // by absolute position inside it.
                final AbsoluteLayout pageRootView = (AbsoluteLayout) _scriptEnv.getCurrentPage().RootView.GetView().GetRealView();
                // 视图加入后才回调
                JsonResult.setAsync(true);
                // The result is marked async, so the script gets "success" through the callback
                // only after the popup has been added on the UI thread.
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	// The first popup creates the flipper and adds it to the page root. Later
                    	// calls reuse it after removing the previous popup's content and its
                    	// transparent layer.
                    	if (mViewFlipper == null) {
                    		mViewFlipper = new ViewFlipper(currentActivity);
                    		pageRootView.addView(mViewFlipper);
                        }
                        else{
                        	((ViewGroup)mViewFlipper.getChildAt(0)).removeAllViews();
                        	mViewFlipper.removeAllViews();
                        } 
                       
                    	// 透明的全屏容器
                        AbsoluteLayout transparentLayout = new AbsoluteLayout(currentActivity);
                        // A transparent full-page layer holds the popup, so only the popup view
                        // itself is visible.
                        transparentLayout.setBackgroundColor(Color.TRANSPARENT);
                        _childViewModel.GetView().GetRealView().setEnabled(true);
                        _childViewModel.GetView().GetRealView().setClickable(true);
                        _childViewModel.GetView().GetRealView().setFocusable(true);
                        // 把弹出的子view加到透明的AbsoluteLayout
                        AbsoluteLayout.LayoutParams contentLayoutParams = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, _left, _top);
                        // The popup fills the layer from the scaled left and top offsets.
                        transparentLayout.addView(_childViewModel.GetView().GetRealView(), contentLayoutParams);
                        // The layer takes the page root's current pixel size and sits at the
                        // origin.
                        AbsoluteLayout.LayoutParams transparentLayoutParams = new AbsoluteLayout.LayoutParams(pageRootView.getWidth(),pageRootView.getHeight(), 0, 0);
                        mViewFlipper.addView(transparentLayout,transparentLayoutParams);
                        // The flipper animates over 200 ms with the requested animation type, and
                        // showNext then shows the new layer.
                        z012AnimationUtil.setAnimationView(currentActivity,mViewFlipper,_popupWindowAnimtype,200);
                        mViewFlipper.showNext();

	                    JsonResult.SetResultText("success");
	                    try {
	                        // A failing script callback is logged and does not undo the popup.
	                        _scriptEnv.CallbackMethod(_callbackFuncName, JsonResult, true);
	                    } catch (Exception _err) {
	                        z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012page : openview \n", _err);
	                    }
                    }
                });
        }
		@Override
		public String getMethodDesc() {
			return "弹出新的窗口";
		}
    }

    // close view
    class CloseView extends z012ModelMethodBase {
        public CloseView() {}

        @Override
        public String getMethodName() {
            return "closeview";
        }
        @Override
        public void InvokeMethod(
                final z012IScriptEnv _scriptEnv,
                final z012JsonNode   _jsonPara,
                final String         _callbackFuncName,
                final z012InvokeResult JsonResult) throws Exception {
            // Without an open popup the call does nothing.
            if (mViewFlipper != null) {
            	String _animtype = _jsonPara.GetOneText("animtype", "");
            	if (_animtype == null || _animtype.equals("")) {
            		if (_popupWindowAnimtype != null && !"".equals(_popupWindowAnimtype)) {
            			_animtype = "close_" + _popupWindowAnimtype;
            		}
            	}
                int _animtime = 200;
                // Animates over 200 ms using the type stored by the last openview.
                z012AnimationUtil.setAnimationView(currentActivity,mViewFlipper,_popupWindowAnimtype,_animtime);
				// After the flip, the popup content and layers are removed and the flipper is
				// detached from the page root.
				mViewFlipper.showNext();
				((ViewGroup)mViewFlipper.getChildAt(0)).removeAllViews();
            	mViewFlipper.removeAllViews();
            	// 从 openview 加入它的页面根视图中移除
            	((ViewGroup) mViewFlipper.getParent()).removeView(mViewFlipper);
                // Setting the flipper to null makes the next openview create and attach a new one.
                mViewFlipper = null;
            }
        }

		@Override
		public String getMethodDesc() {
			return "关闭当前弹出的窗口";
		}
    }

    class GetPageData extends z012ModelMethodBase {
    	private z012Page currentModel;
    	
    	public GetPageData(final z012Page _model){
    		currentModel = _model;
    	}
    	
        @Override
        public String getMethodName() {
            return "getpagedata";
        }

        @Override
        public void InvokeMethod(
                final z012IScriptEnv _scriptEnv,
                final z012JsonNode   _jsonPara,
                final String         _callbackFuncName,
                final z012InvokeResult JsonResult) throws Exception {
            // Returns the data set through setPageData, or null if nothing was set.
            JsonResult.SetResultText(currentModel.getPageData());
        }

		@Override
		public String getMethodDesc() {
			return "获取从上一层Page传递过来的数据";
		}
    }

    class GetPagePath extends z012ModelMethodBase {
        private z012Page currentModel;
    	
    	public GetPagePath(final z012Page _model){
    		currentModel = _model;
    	}
    	
    	@Override
        public String getMethodName() {
            return "getpath";
        }

        @Override
        public void InvokeMethod(
                final z012IScriptEnv _scriptEnv,
                final z012JsonNode   _jsonPara,
                final String         _callbackFuncName,
                final z012InvokeResult JsonResult) throws Exception {
            // Returns the design file's related file name as the page path.
            JsonResult.SetResultText(currentModel.getUIDesignAppFile().getRelatedFileName());
        }
        @Override
		public String getMethodDesc() {
			return "获取当前页面的路径";
		}
    }

    // 供js端手动释放对应的page资源
    class Dispose extends z012ModelMethodBase {
        private z012Page currentModel;
    	
    	public Dispose(final z012Page _model){
    		currentModel = _model;
    	}
    	
    	@Override
        public String getMethodName() {
            return "dispose";
        }

        @Override
        public void InvokeMethod(
                final z012IScriptEnv _scriptEnv,
                final z012JsonNode   _jsonPara,
                final String         _callbackFuncName,
                final z012InvokeResult JsonResult) {
            // Disposes this page and removes it from the activity's model. Any error is logged,
            // and the result is still true because it is set in finally.
            try {
                currentModel.Dispose();
                (currentModel).getCurrentActivity().getModel().RemovePage(currentModel);
            } catch (Exception _err) {
                z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Page dispose\n", _err);
            }finally{
            	JsonResult.SetResultBoolean(true);
            }
        }
        @Override
		public String getMethodDesc() {
			return "释放page对象";
		}
    }

    // binding data
    class BindData extends z012ModelMethodBase {
    	private z012Page currentModel;
    	
    	public BindData(final z012Page _model){
    		currentModel = _model;
    	}
    	
    	@Override
        public String getMethodName() {
            return "binddata";
        }

        @Override
        public void InvokeMethod(
                final z012IScriptEnv _scriptEnv,
                final z012JsonNode   _jsonPara,
                final String         _callbackFuncName,
                final z012InvokeResult JsonResult) {
        	// For each binding property under RootView, reads the parameter named by its binding
        	// name, with "" when absent, and sets it on the UI thread. The owning view is then
        	// notified of the change. For example, binding name "title" with {"title":"Hi"} sets
        	// "Hi". The true result is set before the posted updates run.
        	try{
	        	z012ViewBaseModel _childViewModel = currentModel.RootView;
		        
		        List<z012ModelPropertyBase> _listBindingPropertites = _childViewModel.GetChildrenBindingProperties();
		        for(final z012ModelPropertyBase temp : _listBindingPropertites) {
		        	final String key = temp.getBindingName();
		        	final String value = _jsonPara.GetOneText(key, "");
		        	
		        	currentModel.currentActivity.runOnUiThread(new Runnable() {
		                @Override
		                public void run() {
		                	try{
		                		temp.SetPropertyValue(value);
		                		z012ModelBase _modeltmp = temp.getCurrentModel();
		                		// Only view models are notified, so the change can be applied to
		                		// the view.
		                		if (_modeltmp instanceof z012ViewBaseModel){
		                			((z012ViewBaseModel) _modeltmp).OnPropertyChangedFromScript(temp.getPropertyName());
		                		}
		                	}catch(Exception _err){
		        				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Page binddata\n", _err);
		        			}
			        	}
		            });
		        }
        	}catch(Exception _err){
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Page binddata\n", _err);
			}finally{
				JsonResult.SetResultBoolean(true);
			}
        }

		@Override
		public String getMethodDesc() {
			return "绑定数据给page的jui里的变量";
		}
    }
}
