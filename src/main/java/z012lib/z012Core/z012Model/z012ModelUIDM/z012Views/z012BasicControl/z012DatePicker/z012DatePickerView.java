/*
 * Wraps an Android DatePicker for the date picker model. The widget starts on today's date, and
 * each date change the user makes is written back to the model's year, month (plus one) and day
 * properties, with failures logged. From API level 11 the calendar view is hidden.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012DatePicker;

import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012MyAndoridTools;

public class z012DatePickerView extends z012ViewControl
{
	// 日期控件
	protected DatePicker datepicker_control;
	// 当前日期
	private Calendar calendar;

	public z012DatePickerView(z012ViewBaseModel _model)
	{
		super(_model);
		InitializeComponent();
	}

	/***
	 * 初始化真实View
	 */
	private void InitializeComponent()
	{
		// 获取当前日期
		calendar = Calendar.getInstance();
		// 创建日期控件
		datepicker_control = new DatePicker(currentViewModel.currentPage
				.getCurrentActivity());
		// 初始化日期控件的当前日期
		datepicker_control.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
				new DatePicker.OnDateChangedListener()
				{

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth)
					{
						try
						{
							currentViewModel.ModifyPropertyValueDirectly("year", String
									.valueOf(year), null);
							currentViewModel.ModifyPropertyValueDirectly(
									"month", String.valueOf(monthOfYear + 1), null);
							currentViewModel.ModifyPropertyValueDirectly("day", String
									.valueOf(dayOfMonth), null);
						}
						catch (Exception _err)
						{
							z012RunTimeEnv.Instance
									.getRunTimeLog()
									.WriteErrorLog(
											"z012DatePickerView : onDateChanged\n",
											_err);
						}
					}
				});
		if (z012MyAndoridTools.Instance.getSdkVersion() >= 11)
		{
			datepicker_control.setCalendarViewShown(false);
		}

	}

	@Override
	public void ReDrawView()
	{
		super.ReDrawView();
	}

	@Override
	public View GetRealView()
	{
		return datepicker_control;
	}

}
