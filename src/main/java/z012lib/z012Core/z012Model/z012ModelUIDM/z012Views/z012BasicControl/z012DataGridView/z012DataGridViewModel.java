/*
 * Script-facing model for a data grid: it registers three properties, four script methods and an
 * onrowtouched event, and creates a z012DataGridView as its on-screen view. Scripts must call
 * setcolumnheader before setcolumndata, and setrow before binddata, because the first of each pair
 * stores headerBean or rowBean and the second reads it. Otherwise the second call only logs a
 * debug message. binddata either hands an inline array to the view, or loads text from a URL or
 * file on an AsyncTask. In that case a Handler parses the text as an array and builds the rows.
 * Width, height, headervisible and freezecolumcount changes are pushed to the view as they arrive.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012DataGridView;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelData.z012ModelData_Array;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012IO;
import z012lib.z012Tools.z012MyAndoridTools;
import z012lib.z012Tools.z012MyTools;

/**
 * 
 * 表格
 * 
 */
public class z012DataGridViewModel extends z012ViewBaseModel {

	/**
	 * Built by the static block with a null page, node and parent; per-page models come from
	 * GetViewInstance instead.
	 */
	public static z012DataGridViewModel Instance;// 此类的实例对象
	private z012DataGridView internalView;// 此类的界面对象
	/**
	 * Header style stored by setcolumnheader; it stays null until then, and setcolumndata refuses
	 * to run while it is null.
	 */
	private TableHeaderBean headerBean;
	/**
	 * Row style stored by setrow; binddata and the async Handler both read it when they create
	 * rows.
	 */
	private TableContentBean rowBean;

	static {
		try {
			// If the constructor throws, the trace is printed and Instance stays null rather than
			// failing class loading.
			Instance = new z012DataGridViewModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private z012DataGridViewModel() throws Exception {
		super(null, null, null);
	}

	public z012DataGridViewModel(z012Page _z012Page, z012JsonNode _viewModel, z012ModelBase _parentViewModel) throws Exception {
		super(_z012Page, _viewModel, _parentViewModel);
	}

	/**
	 * 获取对象的名字
	 */
	@Override
	public String GetModelName() {
		return "DataGridView";
	}

	/**
	 * 获取对象的描述
	 */
	@Override
	public String GetModelDesc() {
		return "表格视图";
	}

	/**
	 * 初始化对象的属性和方法
	 */
	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		/**
		 * 注册属性
		 */
		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "allowsorting", "是否支持排序", "true", false, "boolean"));
		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "headervisible", "是否显示表头", "true", false, "boolean"));
		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "freezecolumcount", "冻结的列个数", "", false, "integer"));

		/**
		 * 注册方法
		 */

		this.RegistMethod(new BindRowsData(this));
		this.RegistMethod(new SetColumnHeader(this));
		this.RegistMethod(new SetColumnData(this));
		this.RegistMethod(new SetRowStyle(this));
		/**
		 * 注册事件
		 */
		this.RegistEvent(new z012ModelEventBase("onrowtouched", "点击任何一个行调用对应的回调函数"));
	}

	/**
	 * 初始化此类的实例
	 */
	@Override
	public void OnInstanceInit() throws Exception {
		super.OnInstanceInit();
		// currentView is set as well so that width and height changes, which go through
		// currentView, reach this grid view.
		internalView = new z012DataGridView(this);
		this.currentView = internalView;
	}

	/**
	 * 获取此类的实例对象
	 */
	@Override
	public z012ViewBaseModel GetViewInstance(z012Page _z012Page, z012JsonNode _viewNode, z012ModelBase _parentViewModel) throws Exception {
		return new z012DataGridViewModel(_z012Page, _viewNode, _parentViewModel);
	}

	/**
	 * 加载节点
	 */
	@Override
	public void LoadModelNode(z012JsonNode _viewNode) throws Exception {
		super.LoadModelNode(_viewNode);
	}

	/**
	 * 重写属性修改事件方法，判断 属性修改是否生效
	 */
	@Override
	public boolean OnPropertyChanging(String _propertyName, String _oldValue, String _newValue) throws Exception {
		super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
		// Before OnInstanceInit has created the view, changes are not applied here, but they are
		// still accepted by the true return below.
		if (internalView != null) {
			if (_propertyName.equals("width")) { // 宽度
				// Empty and "*" values are skipped; any other non-numeric text makes
				// Integer.parseInt throw out of this method, while "120" calls SetViewWidth(120).
				if (_newValue != null && !_newValue.equals("") && !_newValue.equals("*")) {
					currentView.SetViewWidth(Integer.parseInt(_newValue));
				}

			} else if (_propertyName.equals("height")) { // 高度
				if (_newValue != null && !_newValue.equals("") && !_newValue.equals("*")) {
					currentView.SetViewHeight(Integer.parseInt(_newValue));
				}
			} else if (_propertyName.equals("headervisible")) { // 是否显示表头
				if (_newValue != null && !_newValue.equals("") && !_newValue.equals("*")) {
					// Boolean.parseBoolean gives true only for "true" in any letter case, so a
					// value such as "yes" hides the header.
					internalView.isShowHeader(Boolean.parseBoolean(_newValue));
				}
			} else if (_propertyName.equals("freezecolumcount")) {
				if (_newValue != null && !_newValue.equals("") && !_newValue.equals("*")) {
					// The count is stored directly in the view's field; nothing in this method
					// redraws the grid.
					internalView.freezeColumCount = Integer.parseInt(_newValue);
				}
			}
		}
		return true;
	}

	/**************** 事件 ****************************************/
	/**
	 * 触发点击事件
	 */
	public void OnRowTouched(z012InvokeResult _result) throws Exception {
		// The event name must match the one registered in OnInit.
		FireEvent("onrowtouched", _result);
	}

	/****************** 方法 *************************************/
	/**
	 * 绑定行数据
	 * 
	 */
	class BindRowsData extends z012ModelMethodBase {
		private z012DataGridViewModel z012ViewModel;

		public BindRowsData(z012DataGridViewModel _z012ViewModel) {
			this.z012ViewModel = _z012ViewModel;
		}

		/**
		 * 获取方法名字
		 */
		@Override
		public String getMethodName() {
			return "binddata";
		}

		/**
		 * 执行方法的具体业务
		 */
		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
			
			// Guards the setrow-first order; without rowBean the rows would have no style.
			if (rowBean == null) {
				z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("请先设置行属性");
				return;
			}
			
			String type = _jsonPara.GetOneText("type", ""); // 数据类型
			
			if("".equals(type)){
				z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("datagridview binddata type 为空");
				return;
			}
			
			if("string".equals(type)){
				// Inline data is read as a JSON array from "data" and rendered synchronously on
				// the calling thread.
				z012ViewModel.internalView.createRows(rowBean, _jsonPara.GetOneArray("data"));
				return;
			}
			
			if("file".equals(type)){
				String path = _jsonPara.GetOneText("data", "");				
				// The "data" text is treated as a path and resolved through the current page's
				// design app file before loading.
				path = z012ViewModel.getCurrentPage().getUIDesignAppFile().GetSouceFileFullName(path);
				// Each file call starts its own task, so two quick calls may finish in either
				// order and each builds rows when it completes.
				new MyAsyncTask().execute(new String[]{path});
				return;
			}
			
			z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("datagridview binddata type不支持 " + type+ " 类型");
			

		}

		/**
		 * 获取方法的描述
		 */
		@Override
		public String getMethodDesc() {
			return "绑定行数据";
		}

	}
	
	/**
	 * 进行异步加载文件
	 *
	 */
	private class MyAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {

			String _content=null;
			try {

				if (params[0].toLowerCase().startsWith("http://") || params[0].toLowerCase().startsWith("https://")) {
					String[] _result = z012MyAndoridTools.Instance.requestGet(params[0], null, null, 500);

					// The body is used only when requestGet returns exactly two entries, a
					// non-empty body and the status text "200"; a 404 leaves _content null.
					if (_result != null && _result.length == 2 && !"".equals(_result[0]) && "200".equals(_result[1])) {
						_content = _result[0];
					}
				} else {
					_content = z012IO.Instance.ReadUTF8File(params[0]);
				}

			} catch (Exception e) {
				// Any read or network error is printed and the task returns null, which the
				// Handler then ignores.
				e.printStackTrace();
			}
			return _content;

		}

		@Override
		protected void onPostExecute(String result) {

			// 发送消息
			Message msg = new Message();
			// onPostExecute runs on the UI thread; the result, possibly null, is forwarded with
			// what 0, the only code the Handler acts on.
			msg.obj = result;
			msg.what = 0;
			handler.sendMessage(msg);
		}

	}
	
	/**
	 * Created with the no-argument constructor during model construction, so it is bound to the
	 * looper of the thread that builds this model.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			
			case 0:
				
			String _data=(String)msg.obj;	
				
			// A null result means the load failed, and no rows are created and no error reaches
			// the script.
			if(_data!=null){
				try{
					
					z012ModelData_Array _array=new z012ModelData_Array();
					_array.LoadFromText(_data);
					// rowBean is read when the message arrives, so a setrow call made after
					// binddata but before loading finishes styles these rows.
					internalView.createRows(rowBean,_array.getResultData());
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}			
			break;
			
			}
			
			
		}
		
	};
	

	class SetColumnData extends z012ModelMethodBase {
		private z012DataGridViewModel z012ViewModel;

		public SetColumnData(z012DataGridViewModel _z012ViewModel) {
			this.z012ViewModel = _z012ViewModel;
		}

		/**
		 * 获取方法名字
		 */
		@Override
		public String getMethodName() {
			return "setcolumndata";
		}

		/**
		 * 执行方法的具体业务
		 */
		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {

			// Guards the setcolumnheader-first order; without headerBean the call logs and
			// returns.
			if (headerBean == null) {
				z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("请先设置表头属性");
				return;
			}
			
			// The "data" array is passed together with the stored header style to build the header
			// row.
			z012ViewModel.internalView.createHeader(headerBean,_jsonPara.GetOneArray("data"));
		}

		/**
		 * 获取方法的描述
		 */
		@Override
		public String getMethodDesc() {
			return "设置表头属性";
		}

	}

	class SetColumnHeader extends z012ModelMethodBase {

		public SetColumnHeader(z012DataGridViewModel _z012ViewModel) {

		}

		/**
		 * 获取方法名字
		 */
		@Override
		public String getMethodName() {
			return "setcolumnheader";
		}

		/**
		 * 执行方法的具体业务
		 */
		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {

			// Height and font size default to 20 when absent; both color strings are converted
			// with -1 as the fallback.
			int height = _jsonPara.GetOneInteger("height", 20); // 行高度
			String backColor = _jsonPara.GetOneText("bgcolor", ""); // 背景色
			String foreColor = _jsonPara.GetOneText("forecolor", ""); // 文字颜色
			int fontSize = _jsonPara.GetOneInteger("fontsize", 20); // 文字大小
			String fontStyle = _jsonPara.GetOneText("fontstyle", ""); // 文字样式

			
			// A fresh bean replaces the old one, so keys omitted on a later call revert to their
			// defaults instead of keeping earlier values.
			headerBean=new TableHeaderBean();			
			headerBean.setHeight(height);
			headerBean.setBackColor(z012MyTools.Instance.GetColorFromString(backColor, -1));
			headerBean.setForeColor(z012MyTools.Instance.GetColorFromString(foreColor, -1));
			headerBean.setFontSize(fontSize);
			headerBean.setFontStyle(fontStyle);
		}

		/**
		 * 获取方法的描述
		 */
		@Override
		public String getMethodDesc() {
			return "设置表头属性";
		}

	}

	class SetRowStyle extends z012ModelMethodBase {
		

		public SetRowStyle(z012DataGridViewModel _z012ViewModel) {
			
		}

		/**
		 * 获取方法名字
		 */
		@Override
		public String getMethodName() {
			return "setrow";
		}

		/**
		 * 执行方法的具体业务
		 */
		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {

			int height = _jsonPara.GetOneInteger("height", 20); // 行高度
			String backColor = _jsonPara.GetOneText("bgcolor", ""); // 背景色
			String foreColor = _jsonPara.GetOneText("forecolor", ""); // 文字颜色
			int fontSize = _jsonPara.GetOneInteger("fontsize", 20); // 文字大小
			String fontStyle = _jsonPara.GetOneText("fontstyle", ""); // 文字样式

			
			// As with the header, each setrow call replaces the whole row style, so omitted keys
			// fall back to the defaults read above.
			rowBean=new TableContentBean();			
			rowBean.setHeight(height);
			rowBean.setBackColor(z012MyTools.Instance.GetColorFromString(backColor, -1));
			rowBean.setForeColor(z012MyTools.Instance.GetColorFromString(foreColor, -1));
			rowBean.setFontSize(fontSize);
			rowBean.setFontStyle(fontStyle);
		
		 
		}

		/**
		 * 获取方法的描述
		 */
		@Override
		public String getMethodDesc() {
			return "设置行属性";
		}

	}

}
