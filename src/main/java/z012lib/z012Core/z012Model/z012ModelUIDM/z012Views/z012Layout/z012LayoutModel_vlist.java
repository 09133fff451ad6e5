/*
 * Keeps a vertically stacked list of child view models and lays them out top to bottom.
 * LoadModelNode parses the "views" config array into listChildViews and dictChildModel, and hands
 * the same list to the internal view. ReDrawView places each visible child below the previous one,
 * then sets its own height to the total and, when autowidth is on, its width to the widest child's
 * right edge. Property changes paint the background colour or image and the border on the internal
 * view. The script methods insert, remove and redraw change the shared child list. OnInstanceInit
 * must run before loading or layout, because it creates the list, the map and the view.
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

/**
 * VLayout的组件
 */
public class z012LayoutModel_vlist extends z012ViewBaseModel {
	
	
	/**
	 * Maps a child's non-empty id to its model, so GetChildModel can find it. It is created in
	 * OnInstanceInit and stays null before that, so any lookup has to come after initialisation.
	 */
	private  HashMap<String,z012ViewBaseModel> dictChildModel ;
	/**
	 * Created in OnInstanceInit. OnPropertyChanging checks for null here so that property writes
	 * made before the view exists change nothing on screen.
	 */
	private z012LayoutView_vlist internalView;
	/**
	 * Updated from the "autowidth" property through Boolean.parseBoolean, so any text except a
	 * case-insensitive "true" turns it off. A null or empty value keeps the previous setting.
	 */
	private boolean isAutoWidth = true;
	/**
	 * Reads dictChildModel, which exists only after OnInstanceInit has run.
	 */
	@Override
	public z012ModelBase GetChildModel(String _modelID) {
		// Returns null for unknown ids. Only children loaded from config or inserted, with a
		// non-empty id, are in this map.
		if (!dictChildModel.containsKey(_modelID)) {
			return null;
		}
		return dictChildModel.get(_modelID);
	}
	/**
	 * 当前VLayout包含的组件实例
	 */
	private  ArrayList<z012ModelBase> listChildViews;

	/**
	 * Prototype built with a null page, node and parent. GetViewInstance called on it creates the
	 * real instances. If construction throws, the exception is only printed and Instance stays
	 * null.
	 */
	public static z012LayoutModel_vlist Instance ;

	static{
		try{
			Instance = new z012LayoutModel_vlist();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	private z012LayoutModel_vlist() throws Exception {
		// Used only by the static prototype, so no page or config node is attached.
		super(null, null, null);
	}
	
	/**
	 * 构造函数
	 * @param _z012Page
	 * @param _viewModel
	 * @param _parentViewModel
	 * @throws Exception
	 */
	public z012LayoutModel_vlist(
			z012Page _z012Page,
			z012JsonNode _viewModel,
			z012ModelBase _parentViewModel
			) throws Exception {
		// Page, config node and parent all go to the base constructor.
		super(_z012Page, _viewModel, _parentViewModel);
	}
	
    @Override
    public String GetModelName() {
        return "VLayout";
    }
    
    @Override
    public String GetModelDesc() {
        return "垂直布局,垂直方向顺序排列";
    }
	
    @Override
	public void OnInit() throws Exception {
		super.OnInit();
        // Each registration carries a group label, a name, a display label, a default value, a
        // flag and a type tag. The background handlers below read these values back through
        // GetPropertyValue.
        this.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "backgroundimage", "背景图片", "", false,"imagefile"));
        this.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "bgimagefilltype", "背景图片填充方式", "", false,"bgimagestyle"));
        // 视图与背景图处理读取的两个属性
        this.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "defaultimage", "缺省背景图片", "", false, "imagefile"));
        this.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "touchanimation", "是否支持点击后的动画效果", "false", false, "boolean"));
        // Defaults to "true", so children extend the layout's width unless this is turned off.
        this.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "autowidth", "自动扩充宽度", "true", false,"text"));
        // Registered under the script names "insert", "remove" and "redraw". Delete reports
        // "remove" as its name.
        this.RegistMethod(new Insert());
        this.RegistMethod(new Delete());
        this.RegistMethod(new Redraw());
        // OnTouch, OnTouchDown and OnTouchUp fire these events with the layout's "address" value.
        // OnTouchCancel fires its event with null.
        this.RegistEvent(new z012ModelEventBase("ontouch", "点击触发"));
        this.RegistEvent(new z012ModelEventBase("ontouchdown", "按下时触发"));
        this.RegistEvent(new z012ModelEventBase("ontouchup", "离开时触发"));
        this.RegistEvent(new z012ModelEventBase("ontouchcancel", "取消按下操作"));
	}
	
	@Override
	public void OnInstanceInit() throws Exception {
		super.OnInstanceInit();
		// The list must exist before LoadModelNode, Insert or ReDrawView touch it.
		listChildViews = new ArrayList<z012ModelBase>();
		internalView = new z012LayoutView_vlist(this);
		// Exposes the internal view through the inherited currentView field.
		this.currentView = internalView;
		this.SetPropertyValue("enabled", "true", null, false);
		this.SetPropertyValue("autowidth", "true", null, false);
		// The map is created last, but still before LoadModelNode adds to it.
		dictChildModel=new  HashMap<String,z012ViewBaseModel>();
	}

	@Override
	public ArrayList<z012ModelBase> GetAllChildModel(){
		return  listChildViews;
	}

	@Override
	public int AllowChildModelCount() {
		return -1;
	}

	/**
	 * 创建新的VLayout实例
	 */
	@Override
	public z012ViewBaseModel GetViewInstance(
			z012Page _z012Page, z012JsonNode _viewNode,
			z012ModelBase _parentViewModel) throws Exception {
		// Each call returns a new instance bound to the given page, node and parent.
		return new z012LayoutModel_vlist(_z012Page, _viewNode, _parentViewModel);
	}
	
	@Override
    public void LoadModelNode(z012JsonNode _viewNode) throws Exception {
		super.LoadModelNode(_viewNode);
		
        //处理子元素
        List<z012JsonNode> _listConfigViews = _viewNode.GetOneNodeArray("views");
        if (_listConfigViews != null) {
        	for (z012JsonNode _layoutChildNode : _listConfigViews) {
        		z012ViewBaseModel _childViewModel;
                // The container parses each child with this layout as its parent. A null result is
                // dropped.
                _childViewModel = z012ViewContainer.Instance.ParseView(
						this.getCurrentPage(), _layoutChildNode, this);
    			if (_childViewModel != null) {
    				listChildViews.add(_childViewModel);
                    String _id = _childViewModel.GetPropertyValue("id", null);
                    // Only children with a non-empty id are indexed. A repeated id replaces the
                    // earlier map entry, but both children stay in the list. Example: views [A
                    // with id "a", B without id] gives the list [A, B] and the map {a: A}.
                    if (_id != null && _id.length() > 0) {
                    	dictChildModel.put(_id,_childViewModel);
                    }
    			}
    		}
        	// The view receives this same list object, so later inserts and removals are visible
        	// to it.
        	this.internalView.SetListViews(listChildViews);
        }
	}
	
	// ============================事件触发相关=============================
	public void OnTouch() throws Exception{
			this.FireTextEvent("ontouch", GetPropertyValue("address", null));
	}

	public void OnTouchDown() throws Exception{
			this.FireTextEvent("ontouchdown", GetPropertyValue("address",null));
	}

	public void OnTouchUp() throws Exception{
			this.FireTextEvent("ontouchup", GetPropertyValue("address",null));
	}

	public void OnTouchCancel() throws Exception{
			this.FireTextEvent("ontouchcancel", null);
	}
	// ======================================================
	
	/**
	 * 重定义属性设置
	 */
	@Override
	public boolean OnPropertyChanging(String _propertyName,
										String _oldValue, String _newValue) throws Exception {
		// Returning true here accepts the new value without touching a view that does not exist
		// yet.
		if (this.internalView == null) {
			return true;
		}
		// Only the exact text "false" disables. Any other value, including null, enables and
		// re-attaches the view's touch listener.
		if (_propertyName.equals("enabled")) {
				if (_newValue != null && _newValue.equals("false")) {
					internalView.setEnabled(false);
				}else{
					internalView.setEnabled(true);
					internalView.setOnTouchListener(internalView.touchListener);
				}
		}
		else if (_propertyName.equals("backgroundcolor")) {
			// A colour is applied only when no background image is set. An unparseable colour
			// falls back to 0. The border is then drawn over the new background drawable.
			String backgroundImage =GetPropertyValue("backgroundimage",null);
			//处理属性设置,当背景图片不为空的时候不生效。
			if (_newValue != null && !_newValue.equals("")&&(backgroundImage ==null ||backgroundImage.equals(""))) {
				internalView.GetRealView().setBackgroundColor(z012MyTools.Instance.GetColorFromString(_newValue, 0));
				String border =GetPropertyValue("border",null);
				showBorder(border,this.internalView.GetRealView().getBackground());
			}
		}
		//背景图片
		else if (_propertyName.equals("backgroundimage")) {
			// An empty value does nothing, so the previous background stays in place.
			if (_newValue != null && !_newValue.equals("")) {
				String bgImageFillType =GetPropertyValue("bgimagefilltype",null);
				String border =GetPropertyValue("border",null);
				showBackground(_newValue,bgImageFillType,border);
			}
		}
		//背景图片填充方式
		else if (_propertyName.equals("bgimagefilltype")) {
			// A fill type alone changes nothing; it takes effect only once an image has been set.
			if (_newValue != null && !_newValue.equals("")) {
				String backgroundImage =GetPropertyValue("backgroundimage",null);
				if(backgroundImage!=null && !backgroundImage.equals("")){
					String border =GetPropertyValue("border",null);
					showBackground(backgroundImage,_newValue,border);
				}
			}
		}

		//边框为逗号分隔的3个参数
		else if (_propertyName.equals("border")) {
			// With an image, the image drawable is rebuilt together with the new border. Otherwise
			// the colour is repainted and its drawable is passed on; it stays null when no colour
			// is set.
			Drawable bd = null;
			String backgroundImage =GetPropertyValue("backgroundimage",null);
			if (backgroundImage != null && !backgroundImage.equals("")) {
				String bgImageFillType =GetPropertyValue("bgimagefilltype",null);
				showBackground(backgroundImage,bgImageFillType,_newValue);
			}else{
				//如果没有背景图片
				String backgroundColor =GetPropertyValue("backgroundcolor",null);
				if (backgroundColor != null && !backgroundColor.equals("")) {
					internalView.GetRealView().setBackgroundColor(z012MyTools.Instance.GetColorFromString(backgroundColor, 0));
					bd = internalView.GetRealView().getBackground();
				}
				showBorder(_newValue,bd);
			}

		}
		else if (_propertyName.equals("autowidth")) {
            // Only the flag changes here; the new width appears at the next ReDrawView.
            if (_newValue != null && !_newValue.equals("")) {
				isAutoWidth =  Boolean.parseBoolean(_newValue);
            }
        }
		else{
			// Any other property goes to the base class, whose result is ignored. This method
			// always returns true.
			super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
		}
		return true;
	}

	/**
	 * The border is applied to the same drawable that was just set as the background.
	 */
	private void showBackground(String _newValue,String bgImageFillType,String border) {
		BitmapDrawable bd = getImageDrawable(_newValue, bgImageFillType);
		this.internalView.GetRealView().setBackgroundDrawable(bd);
		showBorder(border,bd);
	}

	@Override
	public void OnPropertyChanged(String _propertyName,
									String _newValue) throws Exception {
		super.OnPropertyChanged(_propertyName, _newValue);
		// Only a border change forces a full relayout and invalidate, and only after the base
		// class has handled the change.
		String[] propertylist = {
						"border"};
		for(String property:propertylist){
			if(property.equals(_propertyName)){
				this.ReDrawView();
				this.internalView.GetRealView().invalidate();
			}
		}
	}

	private BitmapDrawable getImageDrawable(String _newValue, String bgImageFillType) {
		BitmapDrawable bd;
		// A value with the base64 prefix is decoded by the image manager. It passes the MD5 of the
		// whole value and the text after the prefix.
		if (_newValue.startsWith(z012AndroidConstantValue.BASE64_FLAG)) {
            Bitmap imageBitmap = z012ImageManager.Instance.getImageBitmap(this.currentPage.getCurrentActivity(), z012MD5Utils.md5(_newValue), _newValue.substring(z012AndroidConstantValue.BASE64_FLAG.length()));
            bd = new BitmapDrawable(this.currentPage.getCurrentActivity()
                    .getResources(), imageBitmap);
        }
		else {
           //http和https的图片不支持
            if (_newValue.startsWith("http://") || _newValue.startsWith("https://")) {
                // The RuntimeException propagates out of OnPropertyChanging to whoever set the
                // property.
                throw new RuntimeException("属性BackgroundImage不支持http：//与https://");
            }
            String imageSource = null;
            try {
                // If the resolved path is empty, missing or a directory, "defaultimage" is tried
                // instead. Exceptions are swallowed, so imageSource can stay null or keep the
                // first path.
                imageSource = this.getCurrentPage().getUIDesignAppFile().GetSouceFileFullName(_newValue);
                if (imageSource == null || imageSource.equals("")
                        || !new File(imageSource).exists() || new File(imageSource).isDirectory()) {
                    String defaultImage = GetPropertyValue("defaultimage", null);
                    if (defaultImage != null && !defaultImage.equals("")) {
                        imageSource = this.getCurrentPage().getUIDesignAppFile().GetSouceFileFullName(defaultImage);
                    }
                }
            } catch (Exception ex) {
            }

            if (imageSource != null && imageSource.startsWith("file://")) {
                imageSource = imageSource.substring(7);
            }
            Bitmap imageBitmap = z012ImageManager.Instance.getImageBitmap(this.currentPage.getCurrentActivity(), imageSource);
            bd = new BitmapDrawable(this.currentPage.getCurrentActivity()
                    .getResources(), imageBitmap);
        }
		// Only "repeatxy" tiles the image on both axes. Any other value keeps the drawable's
		// default tile mode.
		if(bgImageFillType!=null&& bgImageFillType.equals("repeatxy")){
			bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}
		bd.setDither(true);
		return bd;
	}

	private void showBorder(String border, Drawable drawable) {
		// The border needs exactly three comma-separated parts. For example, "1,x,y" passes "1",
		// "x" and "y" to the view, while "1,x" is ignored.
		if (border != null && !border.equals("")) {
			String[] values = border.split(",");
			if (values == null || values.length != 3) {
				return;
			}
			this.internalView.ShowBorder(values[0],values[1],values[2],drawable);
		}
	}

	// =============================界面重绘=============================
	@Override
	public void ComputeAllChildrenWidth() {
		// Every entry is cast to z012ViewBaseModel, so the list must contain only view models.
		if (listChildViews != null) {
			for (int i = 0; i < listChildViews.size(); i++) {
				z012ViewBaseModel _childViewModel = (z012ViewBaseModel) listChildViews.get(i);
				_childViewModel.ComputeWidth();
			}
		}
	}

	@Override
	public void ComputeAllChildrenHeight() {
		if (listChildViews != null) {
			for (int i = 0; i < listChildViews.size(); i++) {
				z012ViewBaseModel _childViewModel = (z012ViewBaseModel) listChildViews.get(i);
				_childViewModel.ComputeHeight();
			}
		}
	}
	
	@Override
	public void ReDrawView() {
		// Before OnInstanceInit the list is null, and only the base redraw runs.
		if (listChildViews != null) {
			//处理边框和背景
			String border =GetPropertyValue("border",null);
			// Background and border are refreshed before layout, through the same branches as the
			// "border" property change.
			if (border != null && !border.equals("")) {
				Drawable bd = null;
				String backgroundImage =GetPropertyValue("backgroundimage",null);
				if (backgroundImage != null && !backgroundImage.equals("")) {
					String bgImageFillType =GetPropertyValue("bgimagefilltype",null);
                    showBackground(backgroundImage,bgImageFillType,border);
				}else{
					//如果没有背景图片
					String backgroundColor =GetPropertyValue("backgroundcolor",null);
					if (backgroundColor != null && !backgroundColor.equals("")) {
						internalView.GetRealView().setBackgroundColor(z012MyTools.Instance.GetColorFromString(backgroundColor, 0));
						bd = internalView.GetRealView().getBackground();
					}
					showBorder(border,bd);
				}
			}

			//设置从哪里开始
			int _top=0;
			//用来记录最宽的组件
			int maxChildWidth = 0;
			// Worked example: visible children with heights 40 and 60, x values 0 and 10, and
			// widths 100 and 120. They get tops 0 and 40, and the layout height becomes 100. Their
			// right edges are 100 and 130, so index 1 wins and the width becomes 130.
			int maxChildWidthIndex = 0;
			for (int i = 0; i< listChildViews.size(); i++) {
				z012ViewBaseModel _childViewModel = (z012ViewBaseModel) listChildViews.get(i);
				
				String _visible = _childViewModel.GetPropertyValue("visible",null);
				// A child counts as visible when "visible" is missing, blank or "true". Hidden
				// children take no vertical space and keep their old position.
				if (_visible == null || "".equals(_visible.trim())||_visible.equals("true")) {
					//获取子组件的x,若无则为0
					int _x = z012MyTools.Instance.StrToInt(
									_childViewModel.GetPropertyValue("x", null), 0);
					_childViewModel.RealTop = _top;
					_childViewModel.RealLeft = _x;
					// The child's size must be computed before it redraws and before RealHeight is
					// added to _top.
					_childViewModel.ComputeViewSize();
					_childViewModel.ReDrawView();
					_top += _childViewModel.RealHeight;
					if (isAutoWidth) {
						int _right = _childViewModel.RealWidth +  _childViewModel.RealLeft;
						if (_right > maxChildWidth) {
							maxChildWidth = _right;
							maxChildWidthIndex = i;
						}
					}
				}
			}
			//重新设置自身高度
			RealHeight = _top;
			// Writes the new height back into the "height" property as a decimal string.
			dictProperties.get("height").ModifyPropertyValueDirectly(RealHeight+"");
			if(isAutoWidth&&listChildViews.size()> 0){
				// The width is changed only when autowidth is on, there is at least one child, and
				// a positive width already exists.
				if(RealWidth>0){
					z012ViewBaseModel _childViewModel = (z012ViewBaseModel) listChildViews.get(maxChildWidthIndex);
					int leftSpace = _childViewModel.RealLeft;
                    RealWidth = _childViewModel.RealWidth + leftSpace;
					dictProperties.get("width").ModifyPropertyValueDirectly(RealWidth+"");
				}
			}
            // The base redraw runs after RealHeight and RealWidth have been updated.
            super.ReDrawView();
		}
        else {
            super.ReDrawView();
        }
	}

	// ================================删除组件================================
	class Delete extends  z012ModelMethodBase{
		@Override
		public String getMethodName() {
			return "remove";
		}
		@Override
		public String getMethodDesc() {
			return "删除vlayout里的一个UI组件";
		}
		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,
				String _callbackFuncName, z012InvokeResult jsonResult)throws Exception {
			// An empty id still runs the callback and returns without changing anything.
			String id=_jsonPara.GetOneText("id","");
			if(id==null||id.equals("")){
				 {
					try {
						new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return;
			}
			// Removes the first child whose id, or failing that whose address, equals the given
			// value. It does not re-layout; a later "redraw" call does that. If nothing matches,
			// an exception is thrown.
			for(int i=0;i<listChildViews.size();i++){
				String _id=((z012ViewBaseModel)listChildViews.get(i)).GetPropertyValue("id",null);
				if(_id!=null&&id.equals(_id)){
					listChildViews.remove(i);
					// 成功时也回调
					new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
					return;
				}
				String _address=((z012ViewBaseModel)listChildViews.get(i)).GetPropertyValue("address",null);
				if(_address!=null&&id.equals(_address)){
					listChildViews.remove(i);
					// 成功时也回调
					new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
					return;
				}
				
			}
			throw new Exception("没找到id对应的组件");
		}

	}

	class Redraw extends  z012ModelMethodBase{
		@Override
		public String getMethodName() {
			return "redraw";
		}
		@Override
		public String getMethodDesc() {
			return "vlayout重新布局";
		}
		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,
								 String _callbackFuncName, z012InvokeResult jsonResult)throws Exception {
			// Gives the list to the view again before laying it out. An exception from the
			// callback is only printed and does not reach the caller.
			internalView.SetListViews(listChildViews);
			z012LayoutModel_vlist.this.ReDrawView();
			try {
				new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	// ================================插入组件================================
	class Insert extends  z012ModelMethodBase{
		@Override
		public String getMethodName() {
			return "insert";
		}
		@Override
		public String getMethodDesc() {
			return "插入一个UI";
		}
		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,
				String _callbackFuncName, z012InvokeResult jsonResult)throws Exception {
			// The named template is loaded, parsed as JSON and turned into a child with this
			// layout as its parent. This happens before the target is searched for.
			String target=_jsonPara.GetOneText("target","");
			String viewtemplate=_jsonPara.GetOneText("viewtemplate","");
			String _templateContent=z012ModelPropertyBase.GetTemplateContent(viewtemplate,currentPage);
			z012JsonValue _rowJsonValue = new z012JsonValue();
			_rowJsonValue.LoadDataFromText(_templateContent);
			z012JsonNode _layoutChildNode = _rowJsonValue.GetNode();
        	z012ViewBaseModel _childViewModel = z012ViewContainer.Instance.ParseView(
					getCurrentPage(), _layoutChildNode,z012LayoutModel_vlist.this);
			String _newId=_childViewModel.GetPropertyValue("id",null);
			
			if(target==null||target.equals("")){
				 // An empty target puts the new child first, at the top of the stack.
				 listChildViews.add(0, _childViewModel);
				 if(_newId!=null&&_newId.length()>0) dictChildModel.put(_newId,_childViewModel);
				 try {
						new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
					} catch (Exception e) {
						e.printStackTrace();
					}
				return;
			}
			// The child is inserted right after the first child whose id or address matches. For
			// example, [a, b] with target "a" becomes [a, new, b]. The layout is not redrawn here.
			for(int i=0;i<listChildViews.size();i++){
				String _id=((z012ViewBaseModel)listChildViews.get(i)).GetPropertyValue("id",null);
				if(_id!=null&&target.equals(_id)){
					listChildViews.add(i+1, _childViewModel);
					if(_newId!=null&&_newId.length()>0) dictChildModel.put(_newId,_childViewModel);
					// 成功时也回调
					new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
					return;
				}
				String _address=((z012ViewBaseModel)listChildViews.get(i)).GetPropertyValue("address",null);
				if(_address!=null&&target.equals(_address)){
					listChildViews.add(i+1, _childViewModel);
					if(_newId!=null&&_newId.length()>0) dictChildModel.put(_newId,_childViewModel);
					// 成功时也回调
					new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
					return;
				}
				
			}
			// Thrown when no child matches. The parsed child is then added to neither the list nor
			// the map.
			throw new Exception("没找到target对应的组件");
		}

	}
	// =================================================

}
