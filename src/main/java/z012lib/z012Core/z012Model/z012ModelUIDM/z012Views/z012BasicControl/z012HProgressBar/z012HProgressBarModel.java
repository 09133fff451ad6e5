/*
 * Backs a horizontal progress bar control. It registers the onfinished event and the
 * isindeterminate, max and value properties, creates a z012HProgressBarView when an instance is
 * set up, and forwards each property change to that view through OnPropertyChanging. Changes to
 * value are clamped to the range 0..max, the clamped text is written back through
 * ModifyPropertyValueDirectly, and reaching max fires onfinished. A change to max resets value to
 * 0 unless max keeps its current text.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012HProgressBar;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;

@SuppressWarnings("all")
public class z012HProgressBarModel extends z012ViewBaseModel
{
	/**
	 * Shared instance built with the private constructor and no page, node or parent; a failure is
	 * only printed, and this stays null.
	 */
	public static z012HProgressBarModel Instance = null;
	static
	{
		try
		{
			Instance = new z012HProgressBarModel();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Stays null until OnInstanceInit, so property changes made before then are not forwarded to
	 * any view.
	 */
	private z012HProgressBarView z012HProgressBarView = null;
	
	private z012HProgressBarModel() throws Exception
	{
		super(null, null, null);
	}
	
	public z012HProgressBarModel(z012Page _z012Page, z012JsonNode _viewModel, z012ModelBase _parentViewModel) throws Exception
	{
		super(_z012Page, _viewModel, _parentViewModel);
	}
	
	@Override
	public String GetModelName()
	{
		return "HProgressBar";
	}
	
	@Override
	public String GetModelDesc()
	{
		return "水平进度条";
	}
	
	@Override
	public void OnInit() throws Exception
	{
		super.OnInit();
		RegistEvent(new z012ModelEventBase("onfinished", "进度完成事件"));
		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "isindeterminate", "进度栏类型", "false", false, "boolean"));
		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "max", "进度最大值默认为100", "100", false, "integer"));
		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "value", "进度值", "0", false, "integer"));
	}
	
	@Override
	public void OnInstanceInit() throws Exception
	{
		super.OnInstanceInit();
		// The view is created before the three defaults below are set, so each SetPropertyValue
		// reaches OnPropertyChanging with a view present and draws the bar.
		z012HProgressBarView = new z012HProgressBarView(this);
		currentView = z012HProgressBarView;
		SetPropertyValue("max", "100", null, false);
		SetPropertyValue("value", "0", null, false);
		SetPropertyValue("isindeterminate", "false", null, false);
	}
	
	@Override
	public void LoadModelNode(z012JsonNode _viewNode) throws Exception
	{
		super.LoadModelNode(_viewNode);
	}
	
	public void OnFinished() throws Exception
	{
		FireTextEvent("onfinished", null);
	}
	
	@Override
	public boolean OnPropertyChanging(String _propertyName, String _oldValue, String _newValue) throws Exception
	{
		// Stays true except in the value branches that have already written the stored value
		// themselves or ignored the change.
		boolean result = true;
		super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
		if (z012HProgressBarView != null)
		{
			if (_propertyName.equals("width"))
			{
				// Null, empty or "*" leave the view size untouched; any other text must parse as
				// an int, or NumberFormatException propagates.
				if (_newValue != null && !_newValue.equals("") && !_newValue.equals("*"))
				{
					currentView.SetViewWidth(Integer.parseInt(_newValue));
				}
			} else if (_propertyName.equals("height"))
			{
				if (_newValue != null && !_newValue.equals("") && !_newValue.equals("*"))
				{
					currentView.SetViewHeight(Integer.parseInt(_newValue));
				}
			} else if (_propertyName.equals("isindeterminate"))
			{
				if (_newValue != null && !"".equals(_newValue))
				{
					String value = GetPropertyValue("value", null);
					int max = Integer.parseInt(GetPropertyValue("max", null));
					z012HProgressBarView.setProgressBar(_newValue, value, max);
				}
			} else if (_propertyName.equals("max"))
			{
				String indeterminate  = GetPropertyValue("isindeterminate", null);
				String value = "0";
				// Setting max to its current text keeps the progress. A different max, for example
				// 100 to 200, stores value "0" directly and draws the bar empty.
				if(_newValue.equals(_oldValue))
				{
					value = GetPropertyValue("value", null);
				}
				else
				{
					ModifyPropertyValueDirectly("value", value, null);
				}
				z012HProgressBarView.setProgressBar(indeterminate, value, Integer.parseInt(_newValue));
			} else if (_propertyName.equals("value"))
			{
				String indeterminate = GetPropertyValue("isindeterminate", null);
				int max = Integer.parseInt(GetPropertyValue("max", null));
				// Both texts are parsed as ints, so a non-numeric value throws
				// NumberFormatException before anything is stored or drawn.
				int value = Integer.parseInt(_newValue);
				int oldValue = Integer.parseInt(_oldValue);
				// Zero or negative input, for example -5, is stored as "0" and drawn empty.
				if(value <= 0){
					String text = "0";
					ModifyPropertyValueDirectly("value", text, null);
					z012HProgressBarView.setProgressBar(indeterminate, text, max);
					result = false;
				}
				else
				{
					// Once the stored value equals max, a further increase is refused without a
					// redraw, for example 100 to 120 with max 100. So onfinished fires only on the
					// step that first reaches max.
					if(value > oldValue && max == oldValue)
					{
						result = false;
					}
					else
					{
						// An overshoot such as 150 with max 100 fires onfinished first, then
						// stores and draws "100".
						if(value >= max){
							String text = max + "";
							OnFinished();
							ModifyPropertyValueDirectly("value", text, null);
							z012HProgressBarView.setProgressBar(indeterminate, text, max);
							result = false;
						}
						else{
							
							z012HProgressBarView.setProgressBar(indeterminate, _newValue, max);
						}
					}
				}
			}
		}
		return result;
	}
	
	@Override
	public void OnPropertyChanged(String _propertyName, String _newValue) throws Exception
	{
		super.OnPropertyChanged(_propertyName, _newValue);
	}
	
	@Override
	public z012ViewBaseModel GetViewInstance(z012Page _z012Page, z012JsonNode _viewNode, z012ModelBase _parentViewModel) throws Exception
	{
		return new z012HProgressBarModel(_z012Page, _viewNode, _parentViewModel);
	}
}
