/*
 * Backs a text label control: it declares the label's configurable properties, seeds defaults for
 * each new instance, and on each property change pushes the new value into the TextView held by
 * z012LabelView. Height is handled apart from the rest. Reading "height" computes an effective
 * pixel value: it is estimated from text length, width and font size when the raw value is "auto",
 * and capped by maxheight. The view's setTextLines reads that value and calls getFontHeight, so
 * line limits and height estimates use the same font metrics and zoom.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012Label;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Tools.z012MyAndoridTools;
import z012lib.z012Tools.z012MyTools;

public class z012LabelModel extends z012ViewBaseModel {
	/**
	 * Shared instance built with a null page, node and parent; GetViewInstance returns labels
	 * bound to a real page. If construction throws, the trace is printed and Instance stays null.
	 */
	public static z012LabelModel Instance;
	static {
		try {
			Instance = new z012LabelModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private z012LabelModel() throws Exception {
		super(null, null, null);
	}

	public z012LabelModel(z012Page _z012Page, z012JsonNode _viewModel,
			z012ModelBase _parentViewModel) throws Exception {
		super(_z012Page, _viewModel, _parentViewModel);
	}

	@Override
	public String GetModelName() {
		return "Label";
	}

	@Override
	public String GetModelDesc() {
		return "标签框";
	}
	
	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		// ************************属性结构定义*****************************
		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "text",
				"文本显示内容", "", false, "text"));
		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "forecolor",
				"前景颜色", "000000", false, "color"));
		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "textalign",
				"文本对其方式", "left", false, "text"));
		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性-字体", "fontsize",
				"字体大小", "", false, "integer"));
		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性-字体", "fontstyle",
				"字体风格", "normal", false, "fontstyle"));
		this.RegistProperty(new z012ModelPropertyBase(this, "基本属性-布局", "maxheight",
				"最大高度", "0", false, "integer"));
	}
	
	/**
	 * Raw height as last passed to OnPropertyChanging, including "auto" and "*", which do not
	 * resize the view; the text branch dereferences it.
	 */
	private String height;
	/** 对象的View控件 */
	private z012LabelView internalView;

	@Override
	public void OnInstanceInit() throws Exception {
		super.OnInstanceInit();
		// ***绑定View***//
		this.internalView = new z012LabelView(this);
		this.currentView = this.internalView;
		this.SetPropertyValue("width", "60", null, false);
		// Height is set before text so the height field is filled by the time the text branch
		// reads it.
		this.SetPropertyValue("height", "auto", null, false);
		this.SetPropertyValue("text", "", null, false);
		this.SetPropertyValue("forecolor", "000000", null, false);
		this.SetPropertyValue("textalign", "left", null, false);
		this.SetPropertyValue("fontsize", "9", null, false);
		this.SetPropertyValue("fontstyle", "normal", null, false);
		this.SetPropertyValue("maxheight", "0", null, false);
	}

	/**
	 * 创建新的标签实例
	 */
	@Override
	public z012ViewBaseModel GetViewInstance(z012Page _z012Page,
			z012JsonNode _viewNode, z012ModelBase _parentViewModel)
			throws Exception {
		return new z012LabelModel(_z012Page, _viewNode, _parentViewModel);
	}

	/** 构架时初始化属性与子元素 */
	@Override
	public void LoadModelNode(z012JsonNode _viewNode) throws Exception {
		super.LoadModelNode(_viewNode);
	}

	@Override
	public boolean OnPropertyChanging(String _propertyName, String _oldValue,
			String _newValue) throws Exception {
		super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
		if (internalView != null) {
			if (_propertyName.equals("width")) {
				if (_newValue != null && !_newValue.equals("")
						&& !_newValue.equals("*")) {
					// Empty and "*" widths leave the view as it is; any other value must be an
					// integer or Integer.parseInt throws NumberFormatException.
					this.currentView.SetViewWidth(Integer.parseInt(_newValue));
				}
			} else if (_propertyName.equals("height")) {
				height = _newValue;
				if (_newValue != null && !_newValue.equals("")
						&& !_newValue.equals("*")&&!_newValue.equals("auto")) {
					this.currentView.SetViewHeight(Integer.parseInt(_newValue));
				}
			} else if (_propertyName.equals("text")) {
				// 空文本也要显示（清掉旧文本）
				if (_newValue != null && !_newValue.equals("*")) {
					internalView._label_control.setText(_newValue);
					int maxheight = z012MyTools.Instance.StrToInt(this
							.GetPropertyValue("maxheight", null), 0);
					// Line limits apply only when the height is fixed or capped by maxheight; with
					// plain "auto" and no cap the TextView wraps freely.
					if (!height.equals("auto") || maxheight > 0) {
						int _realFontSize = internalView
								.GetDeviceFontSize(z012MyTools.Instance
										.StrToInt(this.GetPropertyValue(
												"fontsize", null), 9));
						internalView.setTextLines(_realFontSize);
					}
				}
			} else if (_propertyName.equals("fontsize")) {
				int _realFontSize = internalView
						.GetDeviceFontSize(z012MyTools.Instance.StrToInt(
								_newValue, 9));
				// 9 is the fallback size; GetDeviceFontSize converts it, and the result is applied
				// in raw pixels.
				internalView._label_control.setTextSize(
						TypedValue.COMPLEX_UNIT_PX, _realFontSize);
			} else if (_propertyName.equals("fontstyle")) {
				z012MyAndoridTools.Instance.setFontStyle(
						internalView._label_control, _oldValue, _newValue);
			} else if (_propertyName.equals("forecolor")) {
				String color=_newValue;
				if("".equals(color))color="000000";
				internalView._label_control.setTextColor(z012MyTools.Instance.GetColorFromString(color, Color.BLACK));
			} else if (_propertyName.equals("textalign")) {
				// Null or empty leaves alignment unchanged; any value other than "center" or
				// "right" left-aligns, and every branch keeps text vertically centred.
				if(_newValue == null||_newValue.equals("")) return true;
				if (_newValue.equals("center")) {
					internalView._label_control.setGravity(Gravity.CENTER);
				} else if (_newValue.equals("right")) {
					internalView._label_control
							.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				} else {
					internalView._label_control
							.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}
			}
		}
		return true;
	}
	
	@Override
	public String GetPropertyValue(String _propertyname,
			z012IScriptEnv _scriptEnv) {
		if (_propertyname.equals("height")) {
			// Reads the stored raw value directly, because calling GetPropertyValue("height") here
			// would re-enter this branch.
			String height = this.dictProperties.get("height").getPropertyValue();
			int maxHeight = z012MyTools.Instance.StrToInt(this.GetPropertyValue("maxheight", null),0);
			if(height.equals("auto")){
				int width = z012MyTools.Instance.StrToInt(this.GetPropertyValue("width", null),0);
				int fontSize = this.internalView.GetDeviceFontSize(z012MyTools.Instance.StrToInt(this.GetPropertyValue("fontsize",null),9));
				String text = this.internalView._label_control.getText().toString();
				// Blank text yields "0", which also keeps getAutoHeight from dividing by a zero
				// per-line count when width is 0.
				if (text == null || "".equals(text.trim())||text.trim().length() == 0) return "0";
				int autoHeight = getAutoHeight(fontSize,width,text);
				// A positive maxheight caps the result, so an estimated 42 with maxheight 30 gives
				// 30; maxheight 0 means no cap.
				if(maxHeight>0 && maxHeight<=autoHeight){
					autoHeight = maxHeight;
				}
				return autoHeight+"";
			}else{
				int h = z012MyTools.Instance.StrToInt(height, 0);
				if(maxHeight>0 && maxHeight<=h){
					h = maxHeight;
				}
				return h+"";
			}
		}else{
			return super.GetPropertyValue(_propertyname, _scriptEnv);
		}
	}

	/**
	 * Estimates wrapped text height: characters per line come from fontWidth, then ceil(length /
	 * perLine) lines of fontHeight each, with both metrics divided by the page zoom. For example,
	 * 15 characters at 7 per line take 3 lines, which is 42 with fontHeight 14.
	 */
	private int getAutoHeight(int fontSize, int width,String text) {
		double xZoom = this.getCurrentPage().getXZoom();
		double yZoom = this.getCurrentPage().getYZoom();
		int fontHeight = (int) (this.getFontHeight(fontSize) / yZoom);
		int fontWidth = (int) (fontSize / xZoom);
		int fontLength ;
		// Characters per line, rounded up. For example, width 60 with fontWidth 9 gives 7.
		// A width of 0 ("*" or empty) is unknown here, so the text is kept on one line.
		if(width == 0){
			fontLength = text.length();
		}else if(width % fontWidth == 0){
			fontLength = width / fontWidth;
		}else{
			fontLength = width / fontWidth +1;
		}
		int totalheight ;
		if(text.length()%fontLength==0){
			totalheight =  text.length()/fontLength*fontHeight;
		}else{
			totalheight = (text.length()/fontLength +1)*fontHeight;
		}
		return totalheight;
	}

	protected int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Line height is the ascent-to-descent span rounded up, plus 2 pixels of padding.
		return (int) Math.ceil(fm.descent - fm.ascent) + 2;
	}
}
