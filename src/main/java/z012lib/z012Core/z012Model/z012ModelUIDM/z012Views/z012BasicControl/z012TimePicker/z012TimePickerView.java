/*
 * Wraps an Android TimePicker in 24-hour mode that starts at the current time, and writes hour and
 * minute back into the model's properties once at creation and again on every time change.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012TimePicker;

import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012RunTime.z012RunTimeEnv;

public class z012TimePickerView extends z012ViewControl{
	protected TimePicker timepicker_control;
	private Calendar calendar;
	public z012TimePickerView(z012ViewBaseModel _model){
		super(_model);
		InitializeComponent();
	}
	private void InitializeComponent(){
		timepicker_control = new TimePicker(currentViewModel.currentPage.getCurrentActivity());
		timepicker_control.setIs24HourView(true);  

        calendar = Calendar.getInstance();  
        int hour = calendar.get(Calendar.HOUR_OF_DAY);  
        int minute = calendar.get(Calendar.MINUTE);
        //初始化显示时间
        timepicker_control.setCurrentHour(hour);  
        timepicker_control.setCurrentMinute(minute);
        //修正属性值，多个值共享一个！
        modifyPropertyValue(hour, minute);

		//改变后事件
		timepicker_control.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
 
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				modifyPropertyValue(hourOfDay, minute);
		        
			}
			  
        });
		  
	}
	@Override
	public void ReDrawView(){
		super.ReDrawView();
	}
	@Override
	public View GetRealView(){
		return timepicker_control;
	} 
	/**
	 * Both values are written as strings; a failure is logged instead of thrown, so the change
	 * listener never raises.
	 */
	private void modifyPropertyValue(int hour,int min){

		try {
			currentViewModel.ModifyPropertyValueDirectly("hour", String.valueOf(hour),null);
			currentViewModel.ModifyPropertyValueDirectly("minute", String.valueOf(min),null);
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012TimePickerView : onTimeChanged\n", e);
		}
	}
}
