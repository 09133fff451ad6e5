/*
 * Maps the "Button" model's properties and touch events onto the Button held by z012ButtonView.
 * OnInit registers text, color, background image, corner radius and font properties plus four
 * touch events. OnInstanceInit creates the view and sets defaults, and OnPropertyChanging applies
 * each changed value to the button. Background color, background image, radius, width and height
 * interact. Whichever changes, the background is rebuilt from the image if one is set, else from
 * the color. getRadiusBgDrawable then rounds it or clips it to a circle using the current size and
 * page zoom.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012Button;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Tools.z012ImageManager;
import z012lib.z012Tools.z012ImageUtil;
import z012lib.z012Tools.z012MyAndoridTools;
import z012lib.z012Tools.z012MyTools;

public class z012ButtonModel extends z012ViewBaseModel {
	static {
		try {
			// Same prototype pattern: created with nulls to answer GetModelName, OnInit and
			// GetViewInstance; a failure is printed and leaves Instance null.
			Instance = new z012ButtonModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 静态构造对象
	public static z012ButtonModel Instance;

	private z012ButtonModel() throws Exception {
		super(null, null, null);
	}

	public z012ButtonModel(z012Page _z012Page, z012JsonNode _viewModel,
			z012ModelBase _parentViewModel) throws Exception {
		super(_z012Page, _viewModel, _parentViewModel);
	}

	@Override
	public String GetModelName() {
		return "Button";
	}

	@Override
	public String GetModelDesc() {
		return "按钮控件";
	}

	@Override
	public void OnInit() throws Exception {
		super.OnInit();

		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "text",
				"标题", "", false, "text"));

		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性",
				"forecolor", "前景色", "000000", false, "color"));

		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性-图片",
				"backgroundimage", "背景图片", "", false, "imagefile"));
		
		// 0 means square corners, a positive value rounds the corners, and a value of -0.9 or
		// below clips the background to a circle.
		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性",
				"radius", "圆角半径", "0", false, "integer"));	

		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性-字体",
				"fontsize", "字体大小", "", false, "integer"));

		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性-字体",
				"fontstyle", "字体风格", "normal", false, "fontstyle"));

		this.RegistEvent(new z012ModelEventBase("ontouch",
				"点击触发"));
		this.RegistEvent(new z012ModelEventBase("ontouchdown",
				"按下时触发"));
		this.RegistEvent(new z012ModelEventBase("ontouchup",
				"离开时触发"));
		this.RegistEvent(new z012ModelEventBase("ontouchcancel",
				"取消按下操作"));
	}

	// 内部真实视图对象
	private z012ButtonView internalView;

	@Override
	public void OnInstanceInit() throws Exception {
		super.OnInstanceInit();
		// 设置真实视图
		this.internalView = new z012ButtonView(this);
		this.currentView = this.internalView;

		// 默认初始化
		this.SetPropertyValue("width", "60", null, false);
		this.SetPropertyValue("height", "40", null, false);

		this.SetPropertyValue("text", "", null, false);
		this.SetPropertyValue("fontsize", "9", null, false);
		this.SetPropertyValue("fontstyle", "normal", null, false);
		this.SetPropertyValue("enabled", "true", null, false);
	}

	@Override
	public z012ViewBaseModel GetViewInstance(z012Page _z012Page,
			z012JsonNode _viewNode, z012ModelBase _parentViewModel)
			throws Exception {
		return new z012ButtonModel(_z012Page, _viewNode, _parentViewModel);
	}

	@Override
	public void LoadModelNode(z012JsonNode _viewNode) throws Exception {
		super.LoadModelNode(_viewNode);		
	}

	/****************************************************************************/
	/******************************处理事件*****************************/
	/****************************************************************************/
	public void OnTouch() throws Exception
	{
		// Each handler raises the matching registered event with no data.
		this.FireTextEvent("ontouch", null); 
	}
	
	public void OnTouchDown() throws Exception
	{
		this.FireTextEvent("ontouchdown", null);
	}
	
	public void OnTouchUp() throws Exception
	{
		this.FireTextEvent("ontouchup", null);
	}
	
	public void OnTouchCancel() throws Exception
	{
		this.FireTextEvent("ontouchcancel", null);
	}
	
	/****************************************************************************/
	/******************************处理专有属性、方法、事件*****************************/
	/****************************************************************************/
	@Override
	public boolean OnPropertyChanging(String _propertyName, String _oldValue,
			String _newValue) throws Exception {
		super.OnPropertyChanging(_propertyName, _oldValue, _newValue);

		// Null on the static prototype, which has no view.
		if (this.internalView == null)
			return true;

		if (_propertyName.equals("enabled")) {
			// Only the exact string "false" disables; any other value, including null, enables the
			// button and reattaches the view's touch listener.
			if (_newValue != null && _newValue.equals("false")) {
				this.internalView.button_control.setEnabled(false);
			} else {
				this.internalView.button_control.setEnabled(true);
				this.internalView.button_control
						.setOnTouchListener(this.internalView.touchListener);
			}
		} else if (_propertyName.equals("width")) {
			if (_newValue != null && !_newValue.equals("")
					&& !_newValue.equals("*")) {
				// The rounded or circular bitmap is built at the current size, so a width or
				// height change rebuilds it when a radius is set; empty and "*" skip both steps.
				this.currentView.SetViewWidth(Integer.parseInt(_newValue));
				
				String radius = this.GetPropertyValue("radius", null);
				if(radius!=null&&!radius.equals("")){
					this.dealRadius(radius);
				}
			}
		} else if (_propertyName.equals("height")) {
			if (_newValue != null && !_newValue.equals("")
					&& !_newValue.equals("*")) {
				this.currentView.SetViewHeight(Integer.parseInt(_newValue));
								
				String radius = this.GetPropertyValue("radius", null);
				if(radius!=null&&!radius.equals("")){
					this.dealRadius(radius);
				}
			}
		} else if (_propertyName.equals("backgroundcolor")) {
			String backgroundImage = this.GetPropertyValue("backgroundimage",
					null);
			// A set background image takes precedence, so the color is ignored while an image is
			// present.
			if (_newValue != null && !_newValue.equals("")
					&& (backgroundImage == null || backgroundImage.equals(""))) {
				Drawable bg = new ColorDrawable(z012MyTools.Instance
						.GetColorFromString(_newValue, 0));
				String radius = this.GetPropertyValue("radius", null);
				if(radius!=null&&!radius.equals("")){
					bg=this.getRadiusBgDrawable(bg, radius);
				}
				this.internalView.button_control.setBackgroundDrawable(bg);
			}
		} else if (_propertyName.equals("backgroundimage")) {
			if (_newValue != null && !_newValue.equals("")) {
				Drawable background = this.getImageDrawable(_newValue);
				String radius = this.GetPropertyValue("radius", null);
				if(radius!=null&&!radius.equals("")){
					background=this.getRadiusBgDrawable(background, radius);
				}
				this.internalView.button_control.setBackgroundDrawable(background);
			}
		} else if (_propertyName.equals("text")) {
			// The value is copied into a final local for the Runnable, and setText goes through
			// runOnUiThread, which runs it at once on the UI thread and otherwise queues it there.
			final String mText = _newValue;
			this.getCurrentPage().getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					z012ButtonModel.this.internalView.button_control
							.setText(mText);
				}
			});
		} else if (_propertyName.equals("forecolor")) {
			String color = _newValue;
			// An empty value falls back to "000000", and Color.BLACK is passed as the fallback for
			// parsing.
			if ("".equals(color))
				color = "000000";
			this.internalView.button_control
					.setTextColor(z012MyTools.Instance.GetColorFromString(
							color, Color.BLACK));		
		} else if (_propertyName.equals("radius")) {
			if (_newValue != null && !_newValue.equals("")) {
				this.dealRadius(_newValue);
			}
		} else if (_propertyName.equals("fontsize")) {
			// A missing or non-numeric size becomes 9, is converted by GetDeviceFontSize and
			// applied in raw pixels, so Android adds no further scaling.
			int _realFontSize = this.internalView
					.GetDeviceFontSize(z012MyTools.Instance.StrToInt(_newValue,
							9));			
			this.internalView.button_control.setTextSize(
					android.util.TypedValue.COMPLEX_UNIT_PX, _realFontSize);
		} else if (_propertyName.equals("fontstyle")) {
			z012MyAndoridTools.Instance.setFontStyle(
					this.internalView.button_control, _oldValue, _newValue);
		}
		return true;
	}
	
	/**
	 * Rebuilds the background from scratch: the image when "backgroundimage" is set, otherwise a
	 * ColorDrawable from "backgroundcolor" with 0 as the fallback color. It then rounds it with
	 * the given radius and sets it on the button.
	 */
	private void dealRadius(String radius) throws Exception{
		Drawable bd;
		String backgroundImage = this.GetPropertyValue("backgroundimage",
				null);
		if (backgroundImage!=null&&!backgroundImage.equals("")) {
			bd=this.getImageDrawable(backgroundImage);
		}else{//背景不是图片，是颜色 
			String backgroundColor = this.GetPropertyValue("backgroundcolor",
					null);
			bd=new ColorDrawable(z012MyTools.Instance
			.GetColorFromString(backgroundColor, 0));
		}
		
		bd=this.getRadiusBgDrawable(bd, radius);
		
		this.internalView.button_control.setBackgroundDrawable(bd);
	}
	
	private Drawable getImageDrawable(String _newValue) throws Exception{
		String _imgFile=this.getCurrentPage().getUIDesignAppFile().GetSouceFileFullName(_newValue);
		if(_imgFile!=null&&_imgFile.startsWith("file://")){
			_imgFile=_imgFile.substring(7);
		}
		
		File _fileName = new File(_imgFile);
		// 存在
		if (_fileName.exists()) {
			Bitmap imageBitmap=z012ImageManager.Instance.getImageBitmap(this.currentPage.getCurrentActivity(), _imgFile);
			BitmapDrawable bd=new BitmapDrawable(this.currentPage.getCurrentActivity().getResources(),imageBitmap);
			return bd;
		} else {
			throw new Exception("未找到资源文件 :"+_newValue);
		}
	}
	
	private Drawable getRadiusBgDrawable(Drawable bg,String radiusValue){	
		// Redrawn first so internalView.Width and Height hold current values; when either is 0 or
		// less the drawable is returned unrounded.
		this.currentView.ReDrawView();
		
		if(this.internalView.Width<=0||this.internalView.Height<=0)return bg;
		boolean isCircle=false;
		//圆角或者圆
		float radius=z012MyTools.Instance.StrToFloat(radiusValue,0);
		// Values strictly between -0.9 and 0.9 mean no rounding, so "0" or "0.5" return bg as is.
		if(radius<0.9&&radius>-0.9)return bg;
		//负数代表圆
		if(radius<=-0.9){
			isCircle=true;
			radius=-radius;
		}
		// The radius is scaled by the smaller page zoom factor, a zero factor counting as 1:
		// radius 10 with x zoom 1.5 and y zoom 2 gives 15, and radius -20 with both zooms 1 gives
		// a circle of radius 20.
		float yzoom=(float)this.getCurrentPage().getYZoom();
		if(yzoom==0)yzoom=1f;
		float xzoom=(float)this.getCurrentPage().getXZoom();
		if(xzoom==0)xzoom=1f;
		if(xzoom<yzoom)yzoom=xzoom;
		int _radius=(int)(radius*yzoom);
		// Both helpers render into a bitmap of the view's current size, which is why size changes
		// call dealRadius again.
		if(isCircle){
			bg=new BitmapDrawable(z012ImageUtil.getCircleBitmap(bg,this.internalView.Width, this.internalView.Height, _radius));
		}else{
			bg=new BitmapDrawable(z012ImageUtil.getRoundedCornerBitmap(bg, this.internalView.Width, this.internalView.Height, _radius));
		}		
		
		return bg;
	}
	
	@Override
	public void Dispose() {
			
		super.Dispose();
	}

}
