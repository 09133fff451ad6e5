/*
 * Defines the single-line text field control. OnInit registers its properties and the
 * ontextchanged event. OnInstanceInit creates the z012TextFieldView and sets default values.
 * OnPropertyChanging maps each property change onto the wrapped EditText, including keyboard type
 * and password masking. Reading "text" returns the widget's current content, and the view calls
 * OnTextChanged on every edit to fire ontextchanged. The static Instance is built with no page,
 * while GetViewInstance creates objects bound to a page.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012TextField;

import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Tools.z012MyAndoridTools;
import z012lib.z012Tools.z012MyTools;

public class z012TextFieldModel extends z012ViewBaseModel {
	/**
	 * Assigned only in OnInstanceInit. While it is null, OnPropertyChanging changes no widget
	 * state.
	 */
	private  z012TextFieldView internalView;

	public static z012TextFieldModel Instance = null;
	
	/**
	 * Accepted inputtype values; any other value leaves the keyboard type unchanged.
	 */
	private static final String INPUT_TYPE_CHS = "chs";
	private static final String INPUT_TYPE_ENG = "eng";
	private static final String INPUT_TYPE_NUM = "num";
	
	static
	{
		try
		{
			// Built with a null page, node and parent. It stays null if the constructor throws.
			Instance = new z012TextFieldModel();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private z012TextFieldModel() throws Exception
	{
		super(null,null,null);
	}
	
	public z012TextFieldModel(z012Page _z012Page,z012JsonNode _viewModel,z012ModelBase _parentViewModel) throws Exception {
		super(_z012Page,_viewModel,_parentViewModel);

	}
	
	@Override
    public String GetModelName() {
        return  "TextField";
    }
    
    @Override
    public String GetModelDesc()
    {
    	 return "单行文本编辑框";
    }
    
   
    
    @Override
    public void OnInit() throws Exception {
		
        super.OnInit();
        
        this.RegistProperty(new z012ModelPropertyBase(this,"专有属性", "text", "文本显示内容", "", false,"text"));
        this.RegistProperty(new z012ModelPropertyBase(this,"专有属性", "forecolor","前景色", "", false,"color"));
        this.RegistProperty(new z012ModelPropertyBase(this,"专有属性", "hint","Text为空时显示的文字提示信息", "", false,"text"));
        // In OnPropertyChanging, the "15" default corresponds to a LengthFilter of 15 characters.
        this.RegistProperty(new z012ModelPropertyBase(this,"专有属性", "maxlength","最大长度", "15", false,"integer"));
        this.RegistProperty(new z012ModelPropertyBase(this,"专有属性", "inputtype","设置输入的类型，用于帮助输入法显示合适的键盘类型。","", false,"KeyboardType"));
        this.RegistProperty(new z012ModelPropertyBase(this,"专有属性", "password","密码字段设置为’*’显示","", false,"boolean"));
        this.RegistProperty(new z012ModelPropertyBase(this,"专有属性", "fontsize", "字体大小","",false,"text"));
        this.RegistProperty(new z012ModelPropertyBase(this,"专有属性","fontstyle","字体风格","normal",false,"text"));
        
        this.RegistEvent(new z012ModelEventBase("ontextchanged", "文字变化时触发"));
    }
    
    
    @Override
    public void OnInstanceInit() throws Exception
    {
    	 super.OnInstanceInit();
 		
         // The view is created before the defaults below are set, because OnPropertyChanging skips
         // every widget update while internalView is null.
         this.internalView = new z012TextFieldView(this);
         this.currentView = this.internalView;
         
         this.SetPropertyValue("width", "60", null, false);
         this.SetPropertyValue("height", "40", null, false);
         
         this.SetPropertyValue("fontsize","9",null, false);
    }
    
    @Override
    public z012ViewBaseModel GetViewInstance(z012Page _z012Page,z012JsonNode _viewNode,z012ModelBase _parentViewModel) throws Exception
    {
        return new z012TextFieldModel(_z012Page,_viewNode,_parentViewModel);
    }
    
    @Override
    public void LoadModelNode(z012JsonNode _viewNode) throws Exception
    {
    	 super.LoadModelNode(_viewNode);
    }
   

    @Override
    public boolean OnPropertyChanging(String _propertyName,String _oldValue,String _newValue) throws Exception
    {
        // The base result is ignored, so this method returns true unless a step throws.
        super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
        
        if(this.internalView!=null)
        {
            if(_propertyName.equals("width"))
            {
            	// Empty and "*" sizes leave the widget untouched. Any other value must be a plain
            	// integer: "50%" makes Integer.parseInt throw NumberFormatException out of this
            	// method.
            	if(_newValue!=null && _newValue.equals("")==false&& _newValue.equals("*")==false)
            		this.currentView.SetViewWidth(Integer.parseInt(_newValue));
            }
            else if(_propertyName.equals("height"))
            {
            	if(_newValue!=null && _newValue.equals("")==false && _newValue.equals("*")==false)
            		this.currentView.SetViewHeight(Integer.parseInt(_newValue));
            }
            else  if(_propertyName.equals("text"))
    		{
                // EditText.setText notifies the view's TextWatcher, so text set through this
                // property also fires ontextchanged.
                this.internalView._textfield_control.setText(_newValue);
    		}
            else  if(_propertyName.equals("font"))
    		{
    			if(_newValue!=null && _newValue.equals("")==false)
    			{
    				// The family name is always combined with Typeface.BOLD, so "serif" gives a
    				// bold serif face.
    				Typeface typeface =Typeface.create(_newValue,   Typeface.BOLD);  
    				this.internalView._textfield_control.setTypeface(typeface);
    			}
    		}
            else  if(_propertyName.equals("forecolor"))
    		{
    			String color=_newValue;
    			// An empty value becomes "000000". The fallback -0x1000000 is the int 0xFF000000,
    			// opaque black.
    			if("".equals(color)){
    				color="000000";
    			}
    			this.internalView._textfield_control.setTextColor(z012MyTools.Instance.GetColorFromString(color,-0x1000000));
    		}
    		
    		else if(_propertyName.equals("hint"))
    		{
    			this.internalView._textfield_control.setHint(_newValue);
    		}
    		else  if(_propertyName.equals("maxlength"))
    		{
    			if(_newValue!=null && _newValue.equals("")==false)
    			{
    				// Text that cannot be parsed becomes 0. For example, "abc" or "0" leaves the
    				// current filters in place, while "15" replaces all filters with a single
    				// 15-character limit.
    				int imaxLength=z012MyTools.Instance.StrToInt(_newValue, 0);
    				if(imaxLength>0)
    				{
    					this.internalView._textfield_control.setFilters(new InputFilter[]{new InputFilter.LengthFilter(imaxLength)}); 
    				}
    			}
    		}
    		else if(_propertyName.equals("inputtype"))
    		{
    			if(_newValue!=null && _newValue.equals("")==false)
    			{
    				// setInputType replaces the whole input type, so inputtype and password
    				// overwrite each other. For example, inputtype "num" followed by password
    				// "true" leaves a text password keyboard, not a numeric one.
    				if(_newValue.equals(INPUT_TYPE_ENG)) {
    					this.internalView._textfield_control.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_URI);//设置键盘输入模式
    				} else if(_newValue.equals(INPUT_TYPE_CHS)) {
    					this.internalView._textfield_control.setInputType(InputType.TYPE_CLASS_TEXT);
    				} else if(_newValue.equals(INPUT_TYPE_NUM)) {
    					// Allows a leading sign and a decimal point, so input such as "-3.5" is
    					// accepted.
    					this.internalView._textfield_control.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);//设置键盘数字输入模式
    				}
    				
    			}
    		}
    		
    		else if(_propertyName.equals("password"))
    		{
    			if(_newValue!=null && _newValue.equals("")==false)
    			{
    				// Surrounding spaces are trimmed, so " true " still masks input. Values other
    				// than true or false change nothing.
    				if("true".equals(_newValue.trim())) {
						this.internalView._textfield_control.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    				} else if("false".equals(_newValue.trim())) {
						this.internalView._textfield_control.setInputType(InputType.TYPE_CLASS_TEXT);
					}
    			}
    		}
    		
    		
    		else if(_propertyName.equals("fontsize"))
    		{
    			if(_newValue!=null && _newValue.equals("")==false)
    			{
    				// A size that cannot be parsed falls back to 9. The device-adjusted result is
    				// set in raw pixels, so Android applies no further scaling.
    				int _realFontSize=this.internalView.GetDeviceFontSize(z012MyTools.Instance.StrToInt(_newValue, 9));
    				
    				this.internalView._textfield_control.setTextSize(TypedValue.COMPLEX_UNIT_PX, _realFontSize);
    			}
    		}
			else if(_propertyName.equals("fontstyle"))
			{
				z012MyAndoridTools.Instance.setFontStyle(this.internalView._textfield_control,_oldValue,_newValue);
			}
			else if(_propertyName.equals("enabled"))
			{
				// Only the exact string "false" disables the widget; null, "0" or "FALSE" all
				// enable it.
				if(_newValue!=null && _newValue.equals("false"))
					this.internalView._textfield_control.setEnabled(false);
				else
					this.internalView._textfield_control.setEnabled(true);
			}
            
        }
        
        
        return true;
    }
    
    
    @Override
    public String GetPropertyValue(String _propertyname,z012IScriptEnv _scriptEnv)
    {
        String currentValue="";
        if(_propertyname.equals("text"))
        {
        	// Read live from the widget rather than from the stored value, so internalView must
        	// already exist.
        	currentValue=this.internalView._textfield_control.getText().toString();
        }
        else
        {
            currentValue=super.GetPropertyValue(_propertyname, _scriptEnv);
        }
        
        return currentValue;
    }
    
    /**
     * Called by z012TextFieldView on each text change, before the new text is copied into the
     * "text" property.
     */
    public void OnTextChanged() throws Exception
    {
        this.FireTextEvent("ontextchanged",null);
    }
    
    

}
