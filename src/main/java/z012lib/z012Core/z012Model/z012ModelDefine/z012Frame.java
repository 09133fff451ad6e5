/*
 * Holds the per-activity state of one screen layer: the activity, a message center, a
 * name-to-string memory map and two page caches. GetModelInstance returns the model of the current
 * activity rather than the static Instance, so each activity carries its own frame. Script methods
 * reach this state through the same frame: setmem/getmem use dictMemValues,
 * subscribe/unsubscribe/fire go through messageCenter, and getrootpage reads the root page.
 * GetPageInstance returns or creates pages and IsPageCached tests the same keys without creating
 * anything. RemovePage drops one page from the caches and Dispose tears everything down.
 * setActivity must be called before GetPageInstance, because new pages are built with the stored
 * activity.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import java.util.HashMap;
import java.util.Map;

import z012lib.z012Core.z012App.z012AppFile;
import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelMessageCenter;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012RunTime.z012BaseActivity;

public class z012Frame extends z012DefineBaseModel {
	public static z012Frame Instance;
	static {
		try {
			// A failed construction leaves Instance null and only prints the exception.
			Instance = new z012Frame();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 当前Frame的Activity
	private z012BaseActivity _activity;
	public z012BaseActivity getActivity() {
		return _activity;
	}
	/**
	 * Pages created afterwards are bound to this activity; Dispose sets it back to null.
	 */
	public void setActivity(z012BaseActivity _activity) {
		this._activity = _activity;
	}

	public z012Frame() throws Exception {

	}

	@Override
	public String GetModelName() {
		return "Frame";
	}

	@Override
	public String GetModelDesc() {
		return "移动应用屏幕的一层，每一个应用可以有多层Frame";
	}

	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv,
			String _classPath, String _cacheID) throws Exception {
		// The frame comes from whichever activity is current for this script env, so different
		// activities do not share memory values, messages or cached pages.
		return z012Application.Instance.getCurrentActivity(_scriptEnv)
				.getModel();
	}

	@Override
	public void Dispose() {
		// Tears down in order: every cached page of every file, then every singleton page, then
		// message subscriptions and memory values, and finally the activity reference. The maps
		// are cleared rather than dropped, so the frame stays usable afterwards.
		if (dictCachePages != null && dictCachePages.size() > 0) {
			for (Map.Entry<String, HashMap<String, z012Page>> entry : dictCachePages
					.entrySet()) {
				String url = entry.getKey();
				if (url != null) {
					// Looks the inner map up again by key; it is the same map as entry.getValue().
					HashMap<String, z012Page> pages = dictCachePages.get(url);
					for(Map.Entry<String,z012Page> pageEntry:pages.entrySet()){
						z012Page cachedPage=pageEntry.getValue();
						cachedPage.Dispose();
					}
					pages.clear();
				}
			}
			dictCachePages.clear();
		}

		if (dictSingletonPages != null && dictSingletonPages.size() > 0) {
			for (Map.Entry<String, z012Page> entry : dictSingletonPages.entrySet()) {
				z012Page singletonPage = entry.getValue();
				singletonPage.Dispose();
			}
			dictSingletonPages.clear();
		}
		
		messageCenter.clearAllMessage();
		dictMemValues.clear();
		
		_activity=null;
	}
	
	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		// Each method object keeps a reference to this frame and works on its message center or
		// memory map.
		this.RegistMethod(new SetMemValue(this));
		this.RegistMethod(new GetMemValue(this));
		this.RegistMethod(new SubscribeMessage(this));
		this.RegistMethod(new UnSubscribeMessage(this));
		this.RegistMethod(new FireMessage(this));
		this.RegistMethod(new GetRootPage());
	}

	private z012ModelMessageCenter messageCenter = new z012ModelMessageCenter();

	public z012ModelMessageCenter getMessageCenter() {
		return messageCenter;
	}

	/**
	 * Outer key is the page file's related name and inner key is the cache ID; dictSingletonPages
	 * below is keyed by the related name alone.
	 */
	private HashMap<String, HashMap<String, z012Page>> dictCachePages = new HashMap<String, HashMap<String, z012Page>>();
	private HashMap<String, z012Page> dictSingletonPages = new HashMap<String, z012Page>();

	public z012Page GetPageInstance(z012AppFile _pageAppFile, String _cacheID)
			throws Exception {
		// Locking on the frame keeps two concurrent callers with the same key from each creating
		// and storing a page.
		synchronized (this) {
			z012Page _newPage = null;
			// There are three cases. "*" builds a new, uncached page on every call. Any other
			// non-empty ID returns one page per (file, ID). Null or empty returns one page per
			// file. For example, two calls for "a.ui" with ID "x" return the same page, while two
			// calls with "*" return two different pages.
			if (_cacheID != null && _cacheID.length() > 0) {
				if (_cacheID.equals("*")) {
					_newPage = new z012Page(this._activity, _pageAppFile, false);
					_newPage.InitPageView();
				} else {
					// The inner map for a file is created the first time any cache ID is requested
					// for that file.
					if(!dictCachePages.containsKey(_pageAppFile.getRelatedFileName())){
						dictCachePages.put(_pageAppFile.getRelatedFileName(),new HashMap<String, z012Page>());
					}
					if (!dictCachePages.get(_pageAppFile.getRelatedFileName()).containsKey(_cacheID)) {
						z012Page _createdPage = new z012Page(this._activity,
								_pageAppFile, false);
						// The page view is initialised before the page is stored, so every page
						// served from the cache is already initialised.
						_createdPage.InitPageView();
						dictCachePages.get(_pageAppFile.getRelatedFileName()).put(
								_cacheID, _createdPage);
					}
					_newPage = dictCachePages.get(_pageAppFile.getRelatedFileName()).get(_cacheID);
				}
			} else {
				if (!dictSingletonPages.containsKey(_pageAppFile
						.getRelatedFileName())) {
					z012Page _createdPage = new z012Page(this._activity,
							_pageAppFile, false);
					_createdPage.InitPageView();
					dictSingletonPages.put(_pageAppFile.getRelatedFileName(),
							_createdPage);
				}
				_newPage = dictSingletonPages
						.get(_pageAppFile.getRelatedFileName());
			}

			return _newPage;
		}
	}

	/**
	 * Uses the same keys as GetPageInstance. "*" always answers false because such pages are never
	 * stored.
	 */
	public boolean IsPageCached(z012AppFile _pageAppFile, String _cacheID) {
		if (_cacheID != null && _cacheID.length() > 0) {
			if(_cacheID.equals("*"))
			{
				return false;
			}
			else{
				if (!dictCachePages.containsKey(_pageAppFile.getRelatedFileName())) {
					return false;
				}
				if (!dictCachePages.get(_pageAppFile.getRelatedFileName())
						.containsKey(_cacheID)) {
					return false;
				}
				return true;
			}
		} else {
			return dictSingletonPages.containsKey(_pageAppFile
					.getRelatedFileName());
		}
	}

	/**
	 * Matching uses equals. At most one entry is removed from the singleton map and at most one
	 * from each file's inner map. Each loop breaks right after its removal, because continuing to
	 * iterate a HashMap key set after remove would throw ConcurrentModificationException. The
	 * outer loop itself is never modified, so every file is checked.
	 */
	public void RemovePage(z012Page page) {
		// 从seralgPage查找移除
		for (String key : dictSingletonPages.keySet()) {
			if (page.equals(dictSingletonPages.get(key))) {
				dictSingletonPages.remove(key);
				break;
			}
		}

		for (String key : dictCachePages.keySet()) {
			HashMap<String, z012Page> pageMap=dictCachePages.get(key);
			for(String cacheId:pageMap.keySet()){
				if (page.equals(pageMap.get(cacheId))) {
					pageMap.remove(cacheId);
					break;
				}
			}
		}
	}

	private class SubscribeMessage extends z012ModelMethodBase {

		private z012Frame currentModel;

		public SubscribeMessage(z012Frame _model) {
			this.currentModel = _model;
		}

		@Override
		public String getMethodName() {
			return "subscribe";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			// The callback task is built from the script env, the callback name and the
			// "z012uniquefuncid" value; a missing event name subscribes under "".
			String _messageName = _jsonPara.GetOneText("eventname", "");
			String _z012uniquefuncid = _jsonPara.GetOneText("z012uniquefuncid",
					"");
			currentModel.getMessageCenter().SubscribeMessage(
					_messageName,
					new z012CallBackTask(_scriptEnv, _callbackFuncName,
							_z012uniquefuncid));
		}

		@Override
		public String getMethodDesc() {
			return "订阅消息，这个消息在当前Frame级别上有效";
		}

	}

	private class GetRootPage extends z012ModelMethodBase {
		public GetRootPage() {
		}
		@Override
		public String getMethodName() {
			return "getrootpage";
		}
		@Override
		public String getMethodDesc() {
			return "获取当前frame的根页面对象";
		}
		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,
				String _callbackFuncName, z012InvokeResult jsonResult)
				throws Exception {
			// Returns the root page's "address" property as text, read through the activity of the
			// calling script's current page.
			jsonResult.SetResultText(_scriptEnv.getCurrentPage().getCurrentActivity().getRootPage().GetPropertyValue("address", _scriptEnv));
		}

	}
	private class UnSubscribeMessage extends z012ModelMethodBase {

		private z012Frame currentModel;

		public UnSubscribeMessage(z012Frame _model) {
			this.currentModel = _model;
		}

		@Override
		public String getMethodName() {
			return "unsubscribe";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			String _messageName = _jsonPara.GetOneText("eventname", "");
			// Passes the calling script env along with the event name; which subscriptions are
			// dropped is decided by the message center.
			currentModel.getMessageCenter().UnSubscribeMessage(_messageName,
					_scriptEnv);
		}

		@Override
		public String getMethodDesc() {
			return "取消订阅消息";
		}

	}

	private class FireMessage extends z012ModelMethodBase {

		private z012Frame currentModel;

		public FireMessage(z012Frame _model) {
			this.currentModel = _model;
		}

		@Override
		public String getMethodName() {
			return "fire";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			String _messageName = _jsonPara.GetOneText("eventname", "");
			// A node under "data" is fired as a node result; when GetOneNode returns null, "data"
			// is read as text instead, defaulting to "", so {"data":"hi"} fires the text "hi".
			z012JsonNode _data = _jsonPara.GetOneNode("data");
			if (_data == null) {
				String _dataText = _jsonPara.GetOneText("data", "");
				z012InvokeResult _callbackResult = new z012InvokeResult();
				_callbackResult.SetResultText(_dataText);
				currentModel.getMessageCenter().FireMessage(_messageName,
						_callbackResult);
			} else {
				z012InvokeResult _callbackResult = new z012InvokeResult();
				_callbackResult.SetResultNode(_data);
				currentModel.getMessageCenter().FireMessage(_messageName,
						_callbackResult);
			}
		}

		@Override
		public String getMethodDesc() {
			return "触发消息，这个消息在当前Frame级别上有效";
		}

	}

	// 写当前Frame上的变量
	private class SetMemValue extends z012ModelMethodBase {
		private z012Frame currentModel;

		public SetMemValue(z012Frame _model) {
			this.currentModel = _model;
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			String _name = _jsonPara.GetOneText("name", "");
			String _value = _jsonPara.GetOneText("value", "");
			// Overwrites any earlier value for the name; a missing name stores the value under "".
			currentModel.dictMemValues.put(_name, _value);
		}

		@Override
		public String getMethodName() {
			return "setmem";
		}

		@Override
		public String getMethodDesc() {
			return "设置当前Frame变量值";
		}

	}

	// 读当前Frame上的变量
	private class GetMemValue extends z012ModelMethodBase {
		private z012Frame currentModel;

		public GetMemValue(z012Frame _model) {
			this.currentModel = _model;
		}

		@Override
		public String getMethodName() {
			return "getmem";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			String _name = _jsonPara.GetOneText("name", "");
			// An unknown name returns "", the same as a name stored with an empty value.
			if (!currentModel.dictMemValues.containsKey(_name)) {
				jsonResult.SetResultText("");
			} else {
				jsonResult.SetResultText(currentModel.dictMemValues.get(_name));
			}
		}

		@Override
		public String getMethodDesc() {
			return "获取当前Frame变量值";
		}

	}

	// 当前Frame上的变量
	public HashMap<String, String> dictMemValues = new HashMap<String, String>();
}
