/*
 * Model side of a horizontal scrolling view that shows at most one child view. A prototype made in
 * the static block through the private constructor builds real instances via GetViewInstance. Each
 * real instance creates its z012HScrollViewView in OnInstanceInit, then LoadModelNode parses the
 * first "views" entry into the child and hands it to that view. OnInstanceInit must run before
 * LoadModelNode, which uses both listCurrenttView and internalView. Property changes and the two
 * script methods, "toleft" and "toright", are forwarded to the view, and each method then runs the
 * script callback.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012HScrollView;

import java.util.ArrayList;
import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewContainer;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012MyTools;

public class z012HScrollViewModel extends z012ViewBaseModel {
	/**
	 * Prototype built in the static block below; if its constructor throws, the stack trace is
	 * printed and this stays null.
	 */
	public static z012HScrollViewModel Instance;
	/**
	 * Child parsed from the config. ReDrawView returns early while it is null, and its view is the
	 * one added back to the scroll view after a redraw.
	 */
	private z012ViewBaseModel _childViewModel;
	static {
		try {
			Instance =new z012HScrollViewModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private z012HScrollViewModel() throws Exception {
		super(null, null, null);
	}

	private z012HScrollViewView internalView;
	/**
	 * Holds zero or one child and is returned as the full child list, matching
	 * AllowChildModelCount.
	 */
	public ArrayList<z012ModelBase> listCurrenttView;

	public z012HScrollViewModel(z012Page _z012Page, z012JsonNode _viewModel,
			z012ModelBase _parentViewModel) throws Exception {
		super(_z012Page, _viewModel, _parentViewModel);
	}

	@Override
	public String GetModelName() {
		return "HScrollView";
	}

	@Override
	public String GetModelDesc() {
		return "水平滚动视图";
	}

	@Override
	public ArrayList<z012ModelBase> GetAllChildModel() {
		return listCurrenttView;
		
	}

	@Override
	public int AllowChildModelCount() {
		return 1;
	}
	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		// Defaults are "false" for rebound and "true" for the scroll bar; values reach the view
		// through OnPropertyChanging.
		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "allowrebound",
				"是否支持滚动到头的反弹效果", "false", false, "boolean"));
		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "isshowbar",
				"是否支持显示滚动条效果", "true", false, "boolean"));
		RegistMethod(new ScrollToLeft(this));
		RegistMethod(new ScrollToRight(this));
	}

	@Override
	public void OnInstanceInit() throws Exception {
		super.OnInstanceInit();
		listCurrenttView = new ArrayList<z012ModelBase>();
		internalView = new z012HScrollViewView(this);
		// currentView comes from the base class; pointing it at the internal view makes width and
		// height changes size the scroll view itself.
		currentView = internalView;
	}

	@Override
	public z012ViewBaseModel GetViewInstance(z012Page _z012Page,
			z012JsonNode _viewNode,
			z012ModelBase _parentViewModel) throws Exception {
		return new z012HScrollViewModel(_z012Page, _viewNode, _parentViewModel);
	}

	@Override
	public void LoadModelNode(z012JsonNode _viewNode) throws Exception {
		super.LoadModelNode(_viewNode);
		List<z012JsonNode> _listConfigViews = _viewNode
				.GetOneNodeArray("views");
		// Only element 0 is parsed and later entries are ignored; a missing or empty array leaves
		// the view with no child.
		if (_listConfigViews != null && _listConfigViews.size() > 0) {
				_childViewModel=z012ViewContainer.Instance.ParseView(getCurrentPage(), _listConfigViews.get(0),
						this);
				if (_childViewModel!=null) {
					listCurrenttView.add(_childViewModel);
					internalView.ShowView(_childViewModel);
				}			
		}
	}
	/**
	 * Returns null while the list is empty.
	 */
	public z012ViewBaseModel getCurrentViewModel() {
		return listCurrenttView.size() <= 0 ? null : (z012ViewBaseModel) listCurrenttView.get(0);
	}
	/**
	 * Only replaces the list entry; it does not call ShowView or change _childViewModel, so the
	 * displayed child stays as it was.
	 */
	public void setCurrentViewModel(z012ViewBaseModel currentViewModel) {
		listCurrenttView.clear();
		if (currentViewModel!=null) {
			listCurrenttView.add(currentViewModel);
		}
	}
	@Override
	public boolean OnPropertyChanging(String _propertyName, String _oldValue,
			String _newValue) throws Exception {
		super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
		// Changes are ignored until OnInstanceInit has created the view, and the method returns
		// true in every case.
		if (internalView != null) {
			if (_propertyName.equals("width")) {
				// Empty and "*" leave the size unchanged; "320" becomes SetViewWidth(320), and
				// non-numeric text makes parseInt throw NumberFormatException.
				if (_newValue != null && !_newValue.equals("")
						&& !_newValue.equals("*")) {
					currentView.SetViewWidth(Integer.parseInt(_newValue));
				}
			} else if (_propertyName.equals("height")) {
				if (_newValue != null && !_newValue.equals("")
						&& !_newValue.equals("*")) {
					currentView.SetViewHeight(Integer.parseInt(_newValue));
				}
			} else if (_propertyName.equals("allowrebound")) {
				// Any value other than exactly "true", including null or "TRUE", turns rebound
				// off; isshowbar below follows the same rule.
				if (_newValue != null && _newValue.equals("true"))
					internalView.Controls.setAllowRebound(true);
				else
					internalView.Controls.setAllowRebound(false);
			} else if (_propertyName.equals("isshowbar")) {
				if (_newValue != null && _newValue.equals("true"))
					internalView.Controls.setHorizontalScrollBarEnabled(true);
				else
					internalView.Controls.setHorizontalScrollBarEnabled(false);
			}
		}
		return true;
	}

	@Override
	public void ReDrawView() {
		super.ReDrawView();
		if (listCurrenttView == null || _childViewModel == null)
			return;
		// Every view is cleared first so the child is not added twice when this redraw runs again.
		internalView.Controls.removeAllViews();
		for (int i = 0; i < listCurrenttView.size(); i++) {
			// This local shadows the field inside the loop only.
			z012ViewBaseModel _childViewModel=(z012ViewBaseModel) listCurrenttView.get(i);
			// Position comes from the child's x and y properties, passed to StrToInt with 0 as the
			// default argument, and is stored as RealLeft and RealTop before the child computes
			// its size and redraws.
			int _x = z012MyTools.Instance.StrToInt(_childViewModel
					.GetPropertyValue("x", null), 0);
			int _y = z012MyTools.Instance.StrToInt(_childViewModel
					.GetPropertyValue("y", null), 0);
			_childViewModel.RealTop = _y;
			_childViewModel.RealLeft = _x;
			_childViewModel.ComputeHeight();
			_childViewModel.ComputeWidth();
			_childViewModel.ReDrawView();	
		}
		
		
		// Uses the field, not the loop variable, so only the parsed child's view is added back.
		internalView.Controls.addView(_childViewModel.GetView().GetRealView());
	}

	/**
	 * Script method "toleft", bound to the owning model so it can reach its internal view.
	 */
	class ScrollToLeft extends z012ModelMethodBase {
		private z012HScrollViewModel _model = null;

		public ScrollToLeft(z012HScrollViewModel _model) {
			this._model = _model;
		}

		@Override
		public String getMethodName() {
			return "toleft";
		}

		@Override
		public String getMethodDesc() {
			return "滚动到左边";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			// Scrolls first, then runs the callback; a failure in the callback is written to the
			// runtime error log and not rethrown.
			_model.internalView.scrollToLeft();
			try {
				z012CallBackTask _callbackTask = new z012CallBackTask(
						_scriptEnv, _callbackFuncName);
				_callbackTask.InvokeMethod(jsonResult);
			} catch (Exception e) {
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
						"z012ScrollViewModel scrollToTop\n", e);
			}
		}

	}

	class ScrollToRight extends z012ModelMethodBase {
		private z012HScrollViewModel _model = null;

		public ScrollToRight(z012HScrollViewModel _model) {
			this._model = _model;
		}

		@Override
		public String getMethodName() {
			return "toright";
		}

		@Override
		public String getMethodDesc() {
			return "滚动到右边";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			// Same order and error handling as ScrollToLeft.
			_model.internalView.scrollToRight();

			try {
				z012CallBackTask _callbackTask = new z012CallBackTask(
						_scriptEnv, _callbackFuncName);
				_callbackTask.InvokeMethod(jsonResult);
			} catch (Exception e) {
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
						"z012ScrollViewModel scrollToBottom\n", e);
			}
		}

	}
}
