/*
 * Model side of a date picker control. It registers maxyear, minyear, year, month and day as
 * properties, keeps year, month and day in fields, and pushes property changes into the DatePicker
 * held by z012DatePickerView. OnInit captures today's date for the property defaults, and
 * OnInstanceInit creates the view and seeds the fields from that same calendar, so OnInit has to
 * run first. Writes go through OnPropertyChanging into the widget, while reads of year, month and
 * day come back from the widget itself.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Tools.z012MyAndoridTools;

public class z012DatePickerModel extends z012ViewBaseModel
{

	// 主UI
	private z012DatePickerView internalView;

	// 年
	private int year;

	// 月
	private int month;

	// 日
	private int day;

	// 当前日期
	private Calendar calendar;

	/**
	 * Built with a null page, node and parent; any exception during that construction is only
	 * printed, which leaves Instance null.
	 */
	public static z012DatePickerModel Instance;
	static
	{
		try
		{
			Instance = new z012DatePickerModel();
		}
		catch (Exception err)
		{
			err.printStackTrace();
		}
	}

	private z012DatePickerModel() throws Exception
	{
		super(null, null, null);
	}

	public z012DatePickerModel(z012Page _z012Page, z012JsonNode _viewModel,
			z012ModelBase _parentViewModel) throws Exception
	{
		super(_z012Page, _viewModel, _parentViewModel);
	}

	@Override
	public z012ViewBaseModel GetViewInstance(z012Page _z012Page,
			z012JsonNode _viewNode, z012ModelBase _parentViewModel)
			throws Exception
	{
		return new z012DatePickerModel(_z012Page, _viewNode, _parentViewModel);
	}

	@Override
	public String GetModelName()
	{
		return "DatePicker";
	}

	@Override
	public String GetModelDesc()
	{
		return "日期选择框";
	}

	@Override
	public void OnInit() throws Exception
	{
		// The property defaults below are today's date; month adds 1 because Calendar.MONTH counts
		// from zero, so March (2) is stored as "3".
		super.OnInit();
		// 获取当前日期
		calendar = Calendar.getInstance();

		// 最大年
		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性",
				"maxyear", "最大年", "2099", false, "integer"));
		// 最小年
		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性",
				"minyear", "最小年", "1900", false, "integer"));
		// 年
		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "year",
				"控件的年", calendar.get(Calendar.YEAR) + "", false, "integer"));
		// 月
		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "month",
				"控件的月", (calendar.get(Calendar.MONTH) + 1) + "", false, "integer"));
		// 日
		this.RegistProperty(new z012ModelPropertyBase(this, "专有属性", "day",
				"控件的日", calendar.get(Calendar.DAY_OF_MONTH) + "", false,
				"integer"));
	}

	@Override
	public void OnInstanceInit() throws Exception
	{
		super.OnInstanceInit();
		internalView = new z012DatePickerView(this);
		// 设置当前UI控件
		currentView = internalView;
		// 获取当前日期
		year = calendar.get(Calendar.YEAR);
		// Held as 1 to 12 to match the month property; every updateDate call subtracts 1 again.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	public void LoadModelNode(z012JsonNode _viewNode) throws Exception
	{
		super.LoadModelNode(_viewNode);
	}

	@Override
	public boolean OnPropertyChanging(String _propertyName, String _oldValue,
			String _newValue) throws Exception
	{
		super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
		// Before OnInstanceInit has created the view, changes are accepted without touching the
		// widget.
		if (internalView == null)
			return true;
		if (_propertyName.equals("width"))
		{
			// Empty and "*" values leave the size unchanged; any other text that is not an integer
			// makes parseInt throw out of this method.
			if (_newValue != null && !_newValue.equals("")
					&& !_newValue.equals("*"))
			{
				int _width = Integer.parseInt(_newValue);
				currentView.SetViewWidth(_width);
			}
		}
		else if (_propertyName.equals("height"))
		{
			if (_newValue != null && !_newValue.equals("")
					&& !_newValue.equals("*"))
			{
				int _height = Integer.parseInt(_newValue);
				currentView.SetViewHeight(_height);
			}
		}
		else if (_propertyName.equals("maxyear"))
		{
			if (_newValue != null && !_newValue.equals(""))
			{
				// DatePicker has setMinDate and setMaxDate only from API level 11, so older
				// systems skip the limit.
				if (z012MyAndoridTools.Instance.getSdkVersion() >= 11)
				{
					// getTime parses just a year, so "2099" becomes midnight of January 1, 2099 in
					// the default time zone; a failed parse gives 0 and no limit is set.
					long maxDate = getTime(_newValue);
					// 设置最大日期
					if (maxDate != 0)
						internalView.datepicker_control.setMaxDate(maxDate);
				}

			}
		}
		else if (_propertyName.equals("minyear"))
		{
			if (_newValue != null && !_newValue.equals(""))
			{
				if (z012MyAndoridTools.Instance.getSdkVersion() >= 11)
				{
					long minDate = getTime(_newValue);
					if (minDate != 0)
						// 设置最小日期
						internalView.datepicker_control.setMinDate(minDate);
				}

			}
		}
		else if (_propertyName.equals("year"))
		{
			if (_newValue != null && !_newValue.equals("")
					&& !_newValue.equals("*"))
			{
				// Year, month and day each replace one field and re-send all three, so the other
				// two keep their last values; month 3 is passed as 2 because the widget counts
				// months from zero.
				year = Integer.parseInt(_newValue);
				// 更新
				internalView.datepicker_control.updateDate(year, month - 1,
						day);
			}
		}
		else if (_propertyName.equals("month"))
		{
			if (_newValue != null && !_newValue.equals("")
					&& !_newValue.equals("*"))
			{
				month = Integer.parseInt(_newValue);
				// 更新
				internalView.datepicker_control.updateDate(year, month - 1,
						day);
			}
		}
		else if (_propertyName.equals("day"))
		{
			if (_newValue != null && !_newValue.equals("")
					&& !_newValue.equals("*"))
			{
				day = Integer.parseInt(_newValue);
				// 更新
				internalView.datepicker_control.updateDate(year, month - 1,
						day);
			}
		}
		// This is a separate if, not part of the chain above: only the exact text "false" disables
		// the widget, and null or any other value enables it.
		if (_propertyName.equals("enabled"))
		{
			if (_newValue!=null && _newValue.equals("false"))
			{
				internalView.datepicker_control.setEnabled(false);
			}
			else
			{
				internalView.datepicker_control.setEnabled(true);
			}
		}
		return true;
	}

	@Override
	public String GetPropertyValue(String _propertyname, z012IScriptEnv _scriptEnv)
	{
		// Year, month and day are read from the widget rather than from the fields, so they follow
		// what the user picked; other names fall through to the base class.
		if ("year".equals(_propertyname))
		{
			return internalView.datepicker_control.getYear() + "";
		}
		else if ("month".equals(_propertyname))
		{
			// The widget's zero-based month is shifted back, so a date in March reads as "3".
			return internalView.datepicker_control.getMonth() + 1 + "";
		}
		else if ("day".equals(_propertyname))
		{
			return internalView.datepicker_control.getDayOfMonth() + "";
		}
		else
		{
			return super.GetPropertyValue(_propertyname, _scriptEnv);
		}
	}

	/**
	 * 传入一个数值改为Long型时间表示法，解析失败时返回0
	 */
	private long getTime(String _value)
	{
		long time = 0;
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			Date d = sdf.parse(_value);
			time = d.getTime();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return time;
	}
}
