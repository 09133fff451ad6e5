/*
 * Backs a time-picker control with hour, minute and second properties and pushes their changes
 * into the Android widget owned by z012TimePickerView. The private constructor builds the static
 * Instance with a null page, node and parent, and GetViewInstance builds per-page instances from
 * it. OnInit seeds hour and minute from the clock, OnInstanceInit creates the view, and
 * OnPropertyChanging only touches the widget once that view exists.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012TimePicker;

import java.util.Calendar;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;

public class z012TimePickerModel extends z012ViewBaseModel{

	/**
	 * Built in the static block; if construction throws, the trace is printed and Instance stays
	 * null.
	 */
	public static z012TimePickerModel Instance;
	static{
		try {
			Instance = new z012TimePickerModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private z012TimePickerView internalView;
	/**
	 * Read once in OnInit only to seed default property values.
	 */
	private Calendar calendar;
	
	private z012TimePickerModel() throws Exception {
		super(null, null, null);
	} 
    public z012TimePickerModel(z012Page _z012Page,z012JsonNode _viewModel, z012ModelBase _parentViewModel) throws Exception{
    	super(_z012Page,_viewModel,_parentViewModel);
    }	
    
	@Override
    public z012ViewBaseModel GetViewInstance(z012Page _z012Page,z012JsonNode _viewNode, z012ModelBase _parentViewModel) throws Exception{
    	return new z012TimePickerModel(_z012Page,_viewNode, _parentViewModel);
	}
    @Override
    public String GetModelName(){
		return "TimePicker"; 
    } 
    @Override
    public String GetModelDesc(){
 		return "时间选择框"; 
    } 
	@Override
	public void OnInit() throws Exception{
		super.OnInit();
		//初始化一些属性
        calendar = Calendar.getInstance();  

		//挂载对象属性
		super.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "hour", "控件的小时",String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)), false,"integer"));
		// Defaults are unpadded strings, so a clock at 14:05 gives hour "14" and minute "5".
		super.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "minute", "控件的分钟",String.valueOf(calendar.get(Calendar.MINUTE)), false,"integer"));
		// Second starts empty and has no widget counterpart.
		super.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "second", "控件的秒","", false,"integer"));
	}
	@Override
	public void OnInstanceInit() throws Exception{
		super.OnInstanceInit();
		//挂载视图控件内部对象
		internalView = new z012TimePickerView(this);
		// The width and height branches below resize through currentView.
		currentView = internalView;
    }	
    @Override
    public void LoadModelNode(z012JsonNode _viewNode) throws Exception{ 
		super.LoadModelNode(_viewNode);
    } 
	
	@Override
	public boolean OnPropertyChanging(String _propertyName, String _oldValue, String _newValue) throws Exception{
		//在这里根据参数检查视图状态
		super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
    	// Before OnInstanceInit the change reaches the base class only and is accepted.
    	if(internalView == null)
    		return true;
		if(_propertyName.equals("width")){
			// Null, empty or "*" leave the widget as it is; any other text goes through
			// Integer.parseInt, which throws on non-numbers.
			if(_newValue == null || _newValue.equals("") || _newValue.equals("*"))
				return true;
			currentView.SetViewWidth(Integer.parseInt(_newValue));
			
		}
		else if(_propertyName.equals("height")){
			if(_newValue == null || _newValue.equals("") || _newValue.equals("*"))
				return true;
			currentView.SetViewHeight(Integer.parseInt(_newValue));
		}else if(_propertyName.equals("hour")){
			if(_newValue == null || _newValue.equals("") || _newValue.equals("*"))
				return true;
			// The widget is in 24-hour mode, so "14" shows as 14, not 2.
			internalView.timepicker_control.setCurrentHour(Integer.parseInt(_newValue));
		}else if(_propertyName.equals("minute")){
			if(_newValue == null || _newValue.equals("") || _newValue.equals("*"))
				return true;
			internalView.timepicker_control.setCurrentMinute(Integer.parseInt(_newValue));
		}else if(_propertyName.equals("second")){
			if(_newValue == null || _newValue.equals("") || _newValue.equals("*"))
				return true;
			
		}

		// Checked apart from the chain above; only the exact text "false" disables, while null, ""
		// or "0" enable.
		if(_propertyName.equals("enabled")){
			if(_newValue != null && _newValue.equals("false")){
				internalView.timepicker_control.setEnabled(false);
			}else{
				internalView.timepicker_control.setEnabled(true);
			}
		}
        return true;
    }

}
