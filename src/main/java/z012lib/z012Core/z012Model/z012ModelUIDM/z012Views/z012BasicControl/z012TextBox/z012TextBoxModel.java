/*
 * Defines the multi-line text box control. OnInit registers its text, hint, maxlength, forecolor,
 * fontsize and fontstyle properties and the ontextchanged event. OnInstanceInit builds the
 * z012TextBoxView and sets default values. OnPropertyChanging then pushes each property change
 * onto the wrapped EditText. Reads of "text" come straight from the EditText, and the view calls
 * OnTextChanged on each edit to fire ontextchanged. The static Instance is built with no page,
 * while GetViewInstance creates objects bound to a page.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012TextBox;

import android.text.InputFilter;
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

public class z012TextBoxModel  extends z012ViewBaseModel {
	/**
	 * Shared object built by the private constructor with a null page, node and parent. It stays
	 * null if that constructor throws, and the stack trace is printed.
	 */
	public static z012TextBoxModel Instance = null;
	
	/**
	 * Assigned only in OnInstanceInit. While it is null, OnPropertyChanging changes no widget
	 * state.
	 */
	private  z012TextBoxView internalView;
	static
	{
		try
		{
			Instance = new z012TextBoxModel();
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	private z012TextBoxModel() throws Exception
	{
		super(null,null,null);
	}
	public z012TextBoxModel(z012Page _z012Page,z012JsonNode _viewModel,z012ModelBase _parentViewModel) throws Exception {
		super(_z012Page,_viewModel,_parentViewModel);
	}
	
	 @Override
	    public String GetModelName() {
	        return  "TextBox";
	    }
	    
	    @Override
	    public String GetModelDesc()
	    {
	    	 return "多行文本编辑框";
	    }
	    
	    
	    
	    @Override
	    public void OnInit() throws Exception {
			
	        super.OnInit();
	        
	        this.RegistProperty(new z012ModelPropertyBase(this,"专有属性", "text", "文本显示内容","", false,"text"));
	        this.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "hint", "Text为空时显示的文字提示信息", "", false,"text"));
	        // The "0" default applies no length filter, because OnPropertyChanging installs a
	        // filter only for values above zero.
	        this.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "maxlength", "最大长度", "0", false,"integer"));
	        this.RegistProperty(new z012ModelPropertyBase(this,"专有属性", "forecolor", "前景颜色","000000", false,"color"));
	        this.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "fontsize", "字体大小","",false,"text"));
			this.RegistProperty(new z012ModelPropertyBase(this, "专有属性","fontstyle","字体风格","normal",false,"text"));
	        
	        this.RegistEvent(new z012ModelEventBase("ontextchanged", "文字变化时触发"));
	    }
	    
	    /**
	     * Unlike the shared Instance, the result is bound to the given page, view node and parent.
	     */
	    @Override
	    public z012ViewBaseModel GetViewInstance(z012Page _z012Page,z012JsonNode _viewNode,z012ModelBase _parentViewModel) throws Exception
	    {
	        return new z012TextBoxModel(_z012Page,_viewNode,_parentViewModel);
	    }
	    
	    
	   
	   
	    
	    @Override
	    public void OnInstanceInit() throws Exception
	    {
	    	 super.OnInstanceInit();
	 		
	         // The view is created before the defaults below are set, because OnPropertyChanging
	         // skips every widget update while internalView is null.
	         this.internalView = new z012TextBoxView(this);
	         this.currentView = this.internalView;
	        
	         this.SetPropertyValue("width", "60",null, false);
	         this.SetPropertyValue("height", "40", null, false);
	         
	         this.SetPropertyValue("fontsize","9",null, false);
			 this.SetPropertyValue("fontstyle","normal",null,false);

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
	            	// Empty and "*" sizes leave the widget untouched. Any other value must be a
	            	// plain integer: "50%" makes Integer.parseInt throw NumberFormatException out
	            	// of this method.
	            	if(_newValue!=null && _newValue.equals("")==false && _newValue.equals("*")==false)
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
	                this.internalView._textbox_control.setText(_newValue);
	    		}
	    		
	    		else if(_propertyName.equals("hint"))
	    		{
	    			this.internalView._textbox_control.setHint(_newValue);
	    		}
	    		else  if(_propertyName.equals("maxlength"))
	    		{
	    			if(_newValue!=null && _newValue.equals("")==false)
	    			{
	    				// Text that cannot be parsed becomes 0. For example, "abc" or "0" leaves
	    				// the current filters in place, while "20" replaces all filters with a
	    				// single 20-character limit.
	    				int imaxLength=z012MyTools.Instance.StrToInt(_newValue, 0);
	    				if(imaxLength>0)
	    				{
	    					this.internalView._textbox_control.setFilters(new InputFilter[]{new InputFilter.LengthFilter(imaxLength)}); 
	    				}
	    			}
	    		}
	    		
	    		
	    		else if(_propertyName.equals("fontsize"))
	    		{
	    			if(_newValue!=null && _newValue.equals("")==false)
	    			{
	    				// A size that cannot be parsed falls back to 9. The device-adjusted result
	    				// is set in raw pixels, so Android applies no further scaling.
	    				int _realFontSize=this.internalView.GetDeviceFontSize(z012MyTools.Instance.StrToInt(_newValue, 9));
	    				
	    				this.internalView._textbox_control.setTextSize(TypedValue.COMPLEX_UNIT_PX, _realFontSize);
	    			}
	    		}
	    		else if(_propertyName.equals("forecolor"))
	    		{
	    			if(_newValue!=null && _newValue.equals("")==false)
	    			{
	    				// 0xff000000 (opaque black) is passed as the fallback color. A null or
	    				// empty value leaves the color as it is.
	    				this.internalView._textbox_control.setTextColor(z012MyTools.Instance.GetColorFromString(_newValue,0xff000000));
	    			}
	    		}
	    		else if(_propertyName.equals("fontstyle"))
	    		{
					z012MyAndoridTools.Instance.setFontStyle(this.internalView._textbox_control,_oldValue,_newValue);
	    		}
				else if(_propertyName.equals("enabled"))
				{
					// Only the exact string "false" disables the widget; null, "0" or "FALSE" all
					// enable it.
					if(_newValue!=null && _newValue.equals("false"))
						this.internalView._textbox_control.setEnabled(false);
					else
						this.internalView._textbox_control.setEnabled(true);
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
	        	// Read live from the widget rather than from the stored value, so internalView
	        	// must already exist.
	        	currentValue=this.internalView._textbox_control.getText().toString();
	        }
	        else
	        {
	            currentValue=super.GetPropertyValue(_propertyname, _scriptEnv);
	        }
	        
	        return currentValue;
	    }
	    
	    /**
	     * Called by z012TextBoxView on each text change, before the new text is copied into the
	     * "text" property.
	     */
	    public void OnTextChanged() throws Exception
	    {
	        this.FireTextEvent("ontextchanged",null);
	    }
	    
	    

}
