/*
 * Exposes a PDF viewer as a scriptable UI model. The static Instance acts as the prototype, and
 * GetViewInstance creates one model per layout node, each backed by its own z012PDFViewView.
 * OnInit registers a url property, four script methods (getcount, next, prev, jump) and the
 * onpagechanged event. The view exists only after OnInstanceInit, and every method and applied
 * property change goes through internalView. Setting url resolves the value against the page's app
 * files and opens that document. Page turns in the view come back through OnPageChanged as
 * one-based numbers, and Dispose closes the document.
 */
package z012lib.z012Core.z012Model.z012Ext.z012Lanreren.z012Pdfdroid.z012PDFView;

import android.net.Uri;

import java.io.File;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012RunTime.z012RunTimeEnv;

public class z012PDFViewModel extends z012ViewBaseModel {
	/**
	 * Built once in the static block; if construction throws, the error is only printed and
	 * Instance stays null.
	 */
	public static z012PDFViewModel Instance;
	/**
	 * Set by OnInstanceInit and read directly by the inner method classes; it stays null on the
	 * prototype, so OnPropertyChanging applies nothing there.
	 */
	private z012PDFViewView internalView;

	static {
		try {
			Instance = new z012PDFViewModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used only for the prototype, so it has no page, layout node or parent.
	 */
	private z012PDFViewModel() throws Exception {
		super(null, null, null);
	}

	public z012PDFViewModel(z012Page _z012Page, z012JsonNode _viewModel, z012ModelBase _parentViewModel) throws Exception {
		super(_z012Page, _viewModel, _parentViewModel);
	}

	@Override
	public String GetModelName() {
		return "PDFView";
	}

	@Override
	public String GetModelDesc() {
		return "PDF视图";
	}

	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		// The url property defaults to empty, so no document is opened until a layout or script
		// sets it.
		RegistProperty(new z012ModelPropertyBase(this, "扩展视图属性", "url", "打开的pdf文件路径", "", false, "text"));

		RegistMethod(new GetPageCount(this));
		RegistMethod(new Next(this));
		RegistMethod(new Prev(this));
		RegistMethod(new Jump(this));
		RegistEvent(new z012ModelEventBase("onpagechanged", "页面切换时触发"));
	}

	// 页面加载时需要初始化view
	@Override
	public void OnInstanceInit() throws Exception {
		super.OnInstanceInit();
		// Each page instance gets its own control here; currentView refers to the same object
		// through the base-class field used for width and height.
		internalView = new z012PDFViewView(this);
		currentView = internalView;
	}

	@Override
	public z012ViewBaseModel GetViewInstance(z012Page _z012Page, z012JsonNode _viewNode, z012ModelBase _parentViewModel) throws Exception {
		// Each layout node gets a new model built with the full constructor, not a copy of the
		// prototype.
		return new z012PDFViewModel(_z012Page, _viewNode, _parentViewModel);
	}

	@Override
	public void LoadModelNode(z012JsonNode _viewNode) throws Exception {
		super.LoadModelNode(_viewNode);

	}

	/**
	 * 控件属性变更
	 */
	@Override
	public boolean OnPropertyChanging(String _propertyName, String _oldValue, String _newValue) throws Exception {
		super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
		// Before the view exists, a change is accepted but not applied.
		if (internalView != null) {
			if (_propertyName.equals("width")) {
				// Null, empty or "*" values are accepted without touching the view; any other
				// value must parse as an integer or parseInt throws out of this method.
				if (_newValue == null || _newValue.equals("") || _newValue.equals("*")) {
					return true;
				}

				currentView.SetViewWidth(Integer.parseInt(_newValue));
			} else if (_propertyName.equals("height")) {
				if (_newValue == null || _newValue.equals("") || _newValue.equals("*")) {
					return true;
				}

				currentView.SetViewHeight(Integer.parseInt(_newValue));
			} else if (_propertyName.equals("url")) {
				if (_newValue == null || _newValue.equals("") || _newValue.equals("*")) {
					return true;
				}

				// The script's path is turned into a full file name by the page's app file, then
				// wrapped as a file Uri for the control.
				String _rUrl = getCurrentPage().getUIDesignAppFile().GetSouceFileFullName(_newValue);
				internalView.openPage(Uri.fromFile(new File(_rUrl)));
			}
		}

		// Every path that returns reaches true, so this method never rejects a property change.
		return true;
	}

	/**
	 * 页面切换时触发事件
	 * 
	 * @param pageIndex
	 * @throws Exception
	 */
	public void OnPageChanged(int pageIndex) throws Exception {
		// The number arrives already one-based from the view's listener, e.g. control index 2 is
		// fired as 3.
		z012InvokeResult _result = new z012InvokeResult();
		_result.SetResultInteger(pageIndex);
		FireEvent("onpagechanged", _result);
	}

	@Override
	public void Dispose() {
		// 页面释放时关闭打开的文档
		if (internalView != null) {
			// The document in the control is closed before the base model releases the rest.
			internalView.onDestroy();
		}
		super.Dispose();
	}

	/**
	 * 获取页数
	 * 
	 */
	class GetPageCount extends z012ModelMethodBase {
		private z012PDFViewModel z012ViewModel = null;

		public GetPageCount(z012PDFViewModel _z012ViewModel) {
			this.z012ViewModel = _z012ViewModel;
		}

		@Override
		public String getMethodName() {
			return "getcount";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
			// total is the page count and current is one-based, e.g. a five-page document on its
			// first page yields total "5" and current "1".
			int pageCount = z012ViewModel.internalView.getPageCount();
			int currentPage = z012ViewModel.internalView.getCrrentPageIndex();

			z012JsonNode _result = new z012JsonNode();
			_result.SetOneText("total", pageCount+"");
			_result.SetOneText("current", currentPage+"");

			// Only setting the result and running the script callback are guarded; a failure is
			// stored in jsonResult and logged instead of thrown.
			try {
				jsonResult.SetResultNode(_result);

				z012CallBackTask _callBack = new z012CallBackTask(_scriptEnv, _callbackFuncName);
				_callBack.InvokeMethod(jsonResult);
			} catch (Exception _err) {
				jsonResult.SetException(_err);
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Popup：InvokeMethod\n", _err);
			}
		}

		@Override
		public String getMethodDesc() {
			return "获取总页数和当前所在页数";
		}
	}

	/**
	 * 下一页
	 * 
	 */
	class Next extends z012ModelMethodBase {

		private z012PDFViewModel z012ViewModel = null;

		public Next(z012PDFViewModel _z012ViewModel) {
			this.z012ViewModel = _z012ViewModel;
		}

		@Override
		public String getMethodName() {
			return "next";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult)
				throws Exception {
			// Clamping at the last page is done inside the view's next.
			z012ViewModel.internalView.next();
		}

		@Override
		public String getMethodDesc() {
			return "跳转下一页";
		}
	}
	
	
	/**
	 * 上一页
	 * 
	 */
	class Prev extends z012ModelMethodBase {

		private z012PDFViewModel z012ViewModel = null;

		public Prev(z012PDFViewModel _z012ViewModel) {
			this.z012ViewModel = _z012ViewModel;
		}

		@Override
		public String getMethodName() {
			return "prev";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult)
				throws Exception {
			// Clamping at the first page is done inside the view's prev.
			z012ViewModel.internalView.prev();
		}

		@Override
		public String getMethodDesc() {
			return "跳转上一页";
		}
	}
	
	/**
	 * 跳转到指定页
	 * 
	 */
	class Jump extends z012ModelMethodBase {

		private z012PDFViewModel z012ViewModel = null;

		public Jump(z012PDFViewModel _z012ViewModel) {
			this.z012ViewModel = _z012ViewModel;
		}

		@Override
		public String getMethodName() {
			return "jump";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult)
				throws Exception {
			// A missing page parameter defaults to empty and is ignored, like "*".
			String _page = _jsonPara.GetOneText("page", "");
			if (_page == null || _page.equals("") || _page.equals("*")) {
				return;
			}

			// Scripts pass one-based numbers and the control is zero-based, so page " 3 " is
			// trimmed, parsed and sent as index 2.
			z012ViewModel.internalView.Jump(Integer.parseInt(_page.trim())-1);
		}

		@Override
		public String getMethodDesc() {
			return "跳转指定页面";
		}
	}

}
