/*
 * Builds a horizontal layout container. Child views are parsed from the node's "views" array into
 * an ordered list, and children with a non-empty id also go into an id map. ReDrawView places each
 * visible child left to right, sets this view's width to the sum of their widths and, with
 * autoheight on, sets its height from the lowest child bottom. Property changes send background
 * colour, background image and border to the internal view. The script methods insert, remove and
 * redraw edit the list, and redraw passes it to the view and lays it out again. OnInstanceInit
 * must run before LoadModelNode, because it creates the list, the map and the internal view.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012Layout;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Algorithm.z012MD5Utils;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewContainer;
import z012lib.z012Tools.z012AndroidConstantValue;
import z012lib.z012Tools.z012ImageManager;
import z012lib.z012Tools.z012MyTools;

//horizontal row
public class z012LayoutModel_hlist extends z012ViewBaseModel {

	/**
	 * Prototype instance built by the static block below; its GetViewInstance creates the real
	 * instances for actual pages.
	 */
	public static z012LayoutModel_hlist Instance;

	static {
		// If construction fails, the error is only printed and Instance stays null.
		try {
			Instance = new z012LayoutModel_hlist();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Passes null page, node and parent because the prototype belongs to no page.
	 */
	private z012LayoutModel_hlist() throws Exception {
		super(null, null, null);
	}

	public z012LayoutModel_hlist(z012Page _z012Page, z012JsonNode _viewModel, z012ModelBase _parentViewModel) throws Exception {
		super(_z012Page, _viewModel, _parentViewModel);
	}

	@Override
	public String GetModelName() {
		return "HLayout";
	}

	@Override
	public String GetModelDesc() {
		return "横向布局,横向顺序排列";
	}

	// 内部View
	private z012LayoutView_hlist internalView;

	// 所有子组件View列表
	private ArrayList<z012ModelBase> listChildViews;

	/**
	 * Holds only children whose id is non-empty; it is created in OnInstanceInit, so lookups need
	 * that method to have run first.
	 */
	private HashMap<String, z012ViewBaseModel> dictChildModel;

	@Override
	public z012ModelBase GetChildModel(String _modelID) {
		// An unknown id returns null, the same result as a child that has no id.
		if (!this.dictChildModel.containsKey(_modelID)) {
			return null;
		}
		return this.dictChildModel.get(_modelID);
	}

	@Override
	public void OnInit() throws Exception {

		super.OnInit();

		// Each property takes a group, name, description, default value, a flag and a value type;
		// backgroundimage expects an image file reference.
		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "backgroundimage", "背景图片", "", false, "imagefile"));

		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "bgimagefilltype", "背景图片填充方式", "", false, "bgimagestyle"));
		// 视图与背景图处理读取的两个属性
		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "defaultimage", "缺省背景图片", "", false, "imagefile"));
		// Defaults are "false" for touchanimation and "true" for autoheight.
		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "touchanimation", "是否支持点击后的动画效果", "false", false, "boolean"));

		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "autoheight", "自动扩充高度", "true", false, "text"));

		// Script-visible methods; the names scripts call come from each getMethodName: insert,
		// remove and redraw.
		RegistMethod(new Insert());
		RegistMethod(new Delete());

		RegistMethod(new Redraw());

		// 事件注册
		RegistEvent(new z012ModelEventBase("ontouch", "点击触发"));
		// These events are fired by OnTouch, OnTouchDown, OnTouchUp and OnTouchCancel.
		RegistEvent(new z012ModelEventBase("ontouchdown", "按下时触发"));
		RegistEvent(new z012ModelEventBase("ontouchup", "离开时触发"));

		RegistEvent(new z012ModelEventBase("ontouchcancel", "取消按下操作"));
	}

	@Override
	public void OnInstanceInit() throws Exception {

		super.OnInstanceInit();

		// The list must exist before LoadModelNode adds parsed children to it.
		listChildViews = new ArrayList<z012ModelBase>();

		// 初始化内部
		internalView = new z012LayoutView_hlist(this);

		// Gives the base class this internal view as the one it works with.
		this.currentView = internalView;

		// 出厂默认设置

		SetPropertyValue("enabled", "true", null, false);
		// Matches the isAutoHeight field's default, so the property and the field agree from the
		// start.
		SetPropertyValue("autoheight", "true", null, false);

		dictChildModel = new HashMap<String, z012ViewBaseModel>();

	}

	@Override
	public ArrayList<z012ModelBase> GetAllChildModel() {
		return listChildViews;
	}

	@Override
	public int AllowChildModelCount() {
		return -1;
	}

	@Override
	public z012ViewBaseModel GetViewInstance(z012Page _z012Page, z012JsonNode _viewNode, z012ModelBase _parentViewModel) throws Exception {
		return new z012LayoutModel_hlist(_z012Page, _viewNode, _parentViewModel);
	}

	@Override
	public void LoadModelNode(z012JsonNode _viewNode) throws Exception {

		super.LoadModelNode(_viewNode);

		// A node without a "views" array leaves the list empty and never passes it to the internal
		// view.
		List<z012JsonNode> _listConfigViews = _viewNode.GetOneNodeArray("views");

		if (_listConfigViews != null) {

			for (z012JsonNode _layoutChildNode : _listConfigViews) {
				// Each child is parsed with this layout as its parent; a null result is skipped
				// and goes into neither collection.
				z012ViewBaseModel _childViewModel = z012ViewContainer.Instance.ParseView(getCurrentPage(), _layoutChildNode, this);
				if (_childViewModel != null) {
					listChildViews.add(_childViewModel);

					String _id = _childViewModel.GetPropertyValue("id", null);
					if (_id != null && _id.length() > 0) {
						dictChildModel.put(_id, _childViewModel);
					}
				}
			}
			// Hands the whole ordered list to the internal view once, after all children are
			// parsed.
			internalView.SetListViews(listChildViews);
		}
	}

	public void OnTouch() throws Exception {
		// The touch events carry this view's "address" property as their text; ontouchcancel sends
		// null.
		this.FireTextEvent("ontouch", this.GetPropertyValue("address", null));
	}

	public void OnTouchDown() throws Exception {
		this.FireTextEvent("ontouchdown", this.GetPropertyValue("address", null));
	}

	public void OnTouchUp() throws Exception {
		this.FireTextEvent("ontouchup", this.GetPropertyValue("address", null));
	}

	public void OnTouchCancel() throws Exception {
		this.FireTextEvent("ontouchcancel", null);
	}

	
	// 属性即将改变的回调
	@Override
	public boolean OnPropertyChanging(String _propertyName, String _oldValue, String _newValue) throws Exception {

		// 页面还没初始化
		if (this.internalView == null) {
			// Before OnInstanceInit the internal view does not exist, so the change is accepted
			// without touching any view.
			return true;
		}

		// Only the exact value "false" disables; any other value, null included, enables and
		// attaches the view's touch listener again.
		if (_propertyName.equals("enabled")) {
			if (_newValue != null && _newValue.equals("false")) {
				this.internalView.setEnabled(false);
			} else {
				this.internalView.setEnabled(true);
				this.internalView.setOnTouchListener(internalView.touchListener);
			}
		}

		// 背景色
		else if (_propertyName.equals("backgroundcolor")) {

			// 如果有背景图,则背景色不传递
			String backgroundImage = this.GetPropertyValue("backgroundimage", null);
			// A colour is applied only when no background image is set, and the border is then
			// drawn again over the new colour drawable.
			if (_newValue != null && !_newValue.equals("") && (backgroundImage == null || backgroundImage.equals(""))) {
				this.internalView.GetRealView().setBackgroundColor(z012MyTools.Instance.GetColorFromString(_newValue, 0));
				String border = this.GetPropertyValue("border", null);
				showBorder(border,this.internalView.GetRealView().getBackground());
			}
		}
		// 背景图片
		else if (_propertyName.equals("backgroundimage")) {
			// An empty or null image value is ignored, so the current background stays.
			if (_newValue != null && !_newValue.equals("")) {
				String bgImageFillType = this.GetPropertyValue("bgimagefilltype", null);
				String border = this.GetPropertyValue("border", null);
				showBackground(_newValue, bgImageFillType,border);
			}
		} else if (_propertyName.equals("bgimagefilltype")) {
			// A new fill type matters only when an image is already set; the image is then loaded
			// again with that fill type and the current border.
			if (_newValue != null && !_newValue.equals("")) {

				String backgroundImage = this.GetPropertyValue("backgroundimage", null);

				if (backgroundImage != null && !backgroundImage.equals("")) {
					String border = this.GetPropertyValue("border", null);
					showBackground(backgroundImage, _newValue, border);
					
				}
			}
		} else if (_propertyName.equals("border")) {
			  // Border change: with an image, the image is redrawn with the new border; otherwise
			  // the colour is applied and its drawable is bordered, or showBorder gets null when
			  // no colour is set.
			  Drawable bd = null;
			  
			  String backgroundImage = GetPropertyValue("backgroundimage", null); if
			  (backgroundImage != null && !backgroundImage.equals("")) { String
			  bgImageFillType = GetPropertyValue("bgimagefilltype", null);
			  showBackground(backgroundImage, bgImageFillType, _newValue); } else { String
			  backgroundColor = this.GetPropertyValue("backgroundcolor", null);
			  if(backgroundColor != null && !backgroundColor.equals("")) {
			 internalView.GetRealView().setBackgroundColor(z012MyTools.Instance.GetColorFromString(backgroundColor, 0));
			  bd = internalView.GetRealView().getBackground(); } showBorder(_newValue, bd); }
		 

		} else if (_propertyName.equals("autoheight")) {
			if (_newValue != null && !_newValue.equals("")) {
				// Parses case-insensitively as true; any other non-empty text gives false, and an
				// empty value leaves the flag unchanged.
				isAutoHeight = Boolean.parseBoolean(_newValue);
			}
		}

		else {

			// Every other property goes to the base class; this method returns true either way.
			super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
		}
		return true;
	}

	/**
	 * Sets the loaded image as the background, then draws the border using that image drawable.
	 */
	private void showBackground(String _newValue, String bgImageFillType, String border) {
		BitmapDrawable bd = getImageDrawable(_newValue, bgImageFillType);
		this.internalView.GetRealView().setBackgroundDrawable(bd);
		showBorder(border, bd);
	}
	

	@Override
	public void OnPropertyChanged(String _propertyName, String _newValue) throws Exception {
		super.OnPropertyChanged(_propertyName, _newValue);
		
		// Only a border change triggers a full relayout, so that ReDrawView applies background and
		// border together again.
		String[] propertylist = new String[] { "border"};

		
		for(String property: propertylist) {
			if (property.equals(_propertyName)) {
				ReDrawView();
				this.internalView.GetRealView().invalidate();
			}
		}
	}

	private BitmapDrawable getImageDrawable(String _newValue, String bgImageFillType) {
		BitmapDrawable bd = null;
		// Three source kinds: a value starting with BASE64_FLAG is decoded by the image manager
		// and cached under the MD5 of the whole value; http and https raise a RuntimeException;
		// anything else is treated as an app file path.
		if (_newValue.startsWith(z012AndroidConstantValue.BASE64_FLAG)) {

			// base64编码的图片以BASE64_FLAG开头
			Bitmap imageBitmap = z012ImageManager.Instance.getImageBitmap(this.currentPage.getCurrentActivity(), z012MD5Utils.md5(_newValue), _newValue.substring(z012AndroidConstantValue.BASE64_FLAG.length()));
			bd = new BitmapDrawable(this.currentPage.getCurrentActivity().getResources(), imageBitmap);
		} else if (_newValue.startsWith("http://") || _newValue.startsWith("https://")) {

			throw new RuntimeException("属性BackgroundImage不支持http：//与https://");
		} else {
			String imageSource = null;
			try {
				imageSource = getCurrentPage().getUIDesignAppFile().GetSouceFileFullName(_newValue);
				// Falls back to the defaultimage property when the path resolves to nothing, to a
				// missing file or to a directory.
				if (imageSource == null || imageSource.equals("") || (!(new File(imageSource).exists())) || new File(imageSource).isDirectory()) {
					String defaultImage = this.GetPropertyValue("defaultimage", null);
					if (defaultImage != null && !defaultImage.equals("")) {
						imageSource = getCurrentPage().getUIDesignAppFile().GetSouceFileFullName(defaultImage);
					}
				}
			} catch (Exception err) {

			}

			if (imageSource != null && imageSource.startsWith("file://")) {
				imageSource = imageSource.substring(7);
			}

			// 加载图片作为背景
			Bitmap imageBitmap = z012ImageManager.Instance.getImageBitmap(this.currentPage.getCurrentActivity(), imageSource);
			bd = new BitmapDrawable(this.currentPage.getCurrentActivity().getResources(), imageBitmap);
		}

		// Only "repeatxy" tiles the image in both directions; any other fill type keeps the
		// drawable's default drawing.
		if (bgImageFillType != null && bgImageFillType.equals("repeatxy")) {
			bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}

		bd.setDither(true);
		return bd;
	}

	/**
	 * The border text must split on commas into exactly three parts, passed in order; a value such
	 * as "1,2" with two parts draws nothing.
	 */
	private void showBorder(String border, Drawable drawable) {
		if (border != null && !border.equals("")) {
			String[] values = border.split(",");
			if (values != null && values.length == 3) {
				internalView.ShowBorder(values[0], values[1], values[2], drawable);
			}
		}
	}

	
	/**
	 * Updated by the autoheight property; ReDrawView reads it to decide whether to fit the height
	 * to the children.
	 */
	private boolean isAutoHeight = true;

	@Override
	public void ComputeAllChildrenWidth() {

		if (listChildViews == null) {
			return;
		}

		// Every child is measured, hidden ones included, unlike the layout pass in ReDrawView.
		for (int i = 0; i < listChildViews.size(); i++) {
			z012ViewBaseModel _childViewModel = (z012ViewBaseModel) listChildViews.get(i);
			_childViewModel.ComputeWidth();
		}
	}

	@Override
	public void ComputeAllChildrenHeight() {

		if (listChildViews == null) {
			return;
		}

		for (int i = 0; i < listChildViews.size(); i++) {
			z012ViewBaseModel _childViewModel = (z012ViewBaseModel) listChildViews.get(i);
			_childViewModel.ComputeHeight();
		}

	}

	@Override
	public void ReDrawView() {

		// Before OnInstanceInit there are no children to place, so only the base class redraws.
		if (listChildViews == null) {
			super.ReDrawView();
			return;
		}

		// Applies background and border again, with the same rules as the border property handler,
		// before the children are placed.
		String border = this.GetPropertyValue("border", null);
		if (border != null && !border.equals("")) {
			Drawable bd = null;
			String backgroundImage = GetPropertyValue("backgroundimage", null);
			if (backgroundImage != null && !backgroundImage.equals("")) {
				String bgImageFillType = GetPropertyValue("bgimagefilltype", null);
				showBackground(backgroundImage, bgImageFillType, border);
			} else {
				String backgroundColor = this.GetPropertyValue("backgroundcolor", null);
				if(backgroundColor != null && !backgroundColor.equals("")) {
					internalView.GetRealView().setBackgroundColor(z012MyTools.Instance.GetColorFromString(backgroundColor, 0));
					bd = internalView.GetRealView().getBackground();
				}
				
				showBorder(border, bd);
			}
		}

		// Example: visible children of width 50 and 80, y 0 and 10, heights 40 and 30 are placed
		// at left 0 and 50; the final width is 130; their bottoms are 40 and 40, so index 0 stays
		// the tallest.
		int _left = 0;
		int maxChildHeight = 0;
		int maxChildHeightIndex = 0;
		
		for (int i = 0; i < listChildViews.size(); i++) {
			z012ViewBaseModel _childViewModel = (z012ViewBaseModel) listChildViews.get(i);

			String _visible = _childViewModel.GetPropertyValue("visible", null);
			// A child is visible when its visible property is null, blank or exactly "true".
			if (_visible == null || "".equals(_visible.trim()) || _visible.equals("true")) {

				// 计算y偏移距离
				int _y = z012MyTools.Instance.StrToInt(_childViewModel.GetPropertyValue("y", null), 0);

				// 开始重绘位置
				_childViewModel.RealLeft = _left;
				_childViewModel.RealTop = _y;

				// 重新计算长宽
				_childViewModel.ComputeViewSize();

				// 开始重绘
				_childViewModel.ReDrawView();
				// The width is added only after the child's own size computation and redraw, so
				// the next child starts after the child's final width.
				_left = _left + _childViewModel.RealWidth;

				if (isAutoHeight) {

					// 获取最高点
					int _bottom = _childViewModel.RealHeight + _childViewModel.RealTop;
					// The strict comparison keeps the earliest child when bottoms are equal.
					if (_bottom > maxChildHeight) {
						maxChildHeight = _bottom;
						maxChildHeightIndex = i;
					}
				}
			}
		}

		//获得水平布局的最高子组件的底部和最高位置，计算出父亲高度
		
		// 更新高度宽度
		RealWidth = _left;
		// Hidden children add nothing; with no visible child the width becomes 0.
		dictProperties.get("width").ModifyPropertyValueDirectly("" + RealWidth);

		// The height is refit only when autoheight is on, children exist and RealHeight is already
		// positive; if no child was visible, index 0 still points at the first child.
		if (isAutoHeight && listChildViews.size() > 0 && RealHeight > 0) {
			z012ViewBaseModel _childViewModel = (z012ViewBaseModel) listChildViews.get(maxChildHeightIndex);
			int topSpace = _childViewModel.RealTop;
			RealHeight = topSpace + _childViewModel.RealHeight;
			dictProperties.get("height").ModifyPropertyValueDirectly("" + RealHeight);
		}

		// 当前组件重新绘制
		super.ReDrawView();
	}

	//删除GUI组件 
	class Delete extends z012ModelMethodBase {

		public Delete() {
		}

		@Override
		public String getMethodName() {
			return "remove";
		}

		@Override
		public String getMethodDesc() {
			return "删除hlayout里的一个UI组件";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {

			// 获取参数
			String id = _jsonPara.GetOneText("id", "");
			
			// An empty id removes nothing but still runs the callback.
			if(id != null && !id.equals("")) {
				
				boolean removed = false;
				for (int i = 0; i < listChildViews.size(); i++) {

					// For each child, the id is checked before the address, and only the first
					// match is removed.
					String _id = ((z012ViewBaseModel) listChildViews.get(i)).GetPropertyValue("id", null);
					if (_id != null && id.equals(_id)) {
						// Only the list changes here; nothing is relaid out until redraw is
						// called.
						listChildViews.remove(i);
						removed = true;
						break;
					}
					
					String _address = ((z012ViewBaseModel) listChildViews.get(i)).GetPropertyValue("address", null);
					if (_address != null && id.equals(_address)) {
						listChildViews.remove(i);
						removed = true;
						break;
					}
				}
				if (!removed) {
					// No child matched by id or address, so the callback does not run.
					throw new Exception("没找到id对应的组件");
				}
			}
			
			try {
				// Callback failures are printed and never reach the script caller.
				new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
			} catch (Exception err) {
				err.printStackTrace();

			}

		}
	}

	class Insert extends z012ModelMethodBase {

		public Insert() {
		}

		@Override
		public String getMethodName() {
			return "insert";
		}

		@Override
		public String getMethodDesc() {
			return "插入一个UI";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {

			// 获取参数
			String target = _jsonPara.GetOneText("target", "");
			

			String viewtemplate = _jsonPara.GetOneText("viewtemplate", "");

			// 数据源内容
			String _templateContent = z012ModelPropertyBase.GetTemplateContent(viewtemplate, currentPage);

			// 解析Json
			z012JsonValue _rowJsonValue = new z012JsonValue();
			_rowJsonValue.LoadDataFromText(_templateContent);

			z012JsonNode _layoutChildNode = _rowJsonValue.GetNode();

			// The outer layout becomes the parent of the new child.
			z012ViewBaseModel _childViewModel = z012ViewContainer.Instance.ParseView(getCurrentPage(), _layoutChildNode, z012LayoutModel_hlist.this);
			
			
			if(target != null && !target.equals("")) {
				boolean inserted = false;
				for (int i = 0; i < listChildViews.size(); i++) {

					String _id = ((z012ViewBaseModel) listChildViews.get(i)).GetPropertyValue("id", null);
					if (_id != null && target.equals(_id)) {
						// Inserts right after the match; for the list [a, b] and target "a", the
						// result is [a, new, b].
						listChildViews.add( i + 1, _childViewModel);
						inserted = true;
						break;
					}
					
					String _address = ((z012ViewBaseModel) listChildViews.get(i)).GetPropertyValue("address", null);
					if (_address != null && target.equals(_address)) {
						listChildViews.add(i + 1, _childViewModel);
						inserted = true;
						break;
					}
				}
				if (!inserted) {
					throw new Exception("没找到target对应的组件");
				}
			} else {
				// With no target, the new child goes first.
				listChildViews.add(0, _childViewModel);
			}

			String _newId = _childViewModel.GetPropertyValue("id", null);
			if (_newId != null && _newId.length() > 0) {
				// Children with an id can be looked up by GetChildModel from now on.
				dictChildModel.put(_newId, _childViewModel);
			}
			
			try {
				new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
			} catch (Exception err) {
				err.printStackTrace();

			}

		}
	}
	
	//GUI组件重新布局 
			class Redraw extends z012ModelMethodBase {

				public Redraw() {
				}

				@Override
				public String getMethodName() {
					return "redraw";
				}

				@Override
				public String getMethodDesc() {
					return "hlayout重新布局";
				}

				@Override
				public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult)
						throws Exception {

					// Insert and remove change only the list, so it is passed to the internal view
					// again before the layout pass.
					internalView.SetListViews(listChildViews);
					z012LayoutModel_hlist.this.ReDrawView();
					
					try {
						new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
					} catch (Exception err) {
						err.printStackTrace();

					}

				}
			}

}
