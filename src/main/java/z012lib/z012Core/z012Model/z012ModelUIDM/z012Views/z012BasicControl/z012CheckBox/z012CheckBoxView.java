/*
 * Owns the Android CheckBox behind a check-box model, created from the page's activity. Each
 * toggle first writes the new state into the model's "checked" property, then asks the model to
 * fire its change event. A failure in either step is logged instead of thrown, and a failed
 * property write does not stop the event.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012CheckBox;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012RunTime.z012RunTimeEnv;

public class z012CheckBoxView extends z012ViewControl
{	
	protected CheckBox checkBox_control;
	
	//region 构造函数
	public z012CheckBoxView(z012ViewBaseModel _model)
	{
		super(_model);
		this.InitializeComponent();
	}
	
	private void InitializeComponent()
	{
		this.checkBox_control = new CheckBox(this.currentViewModel.currentPage.getCurrentActivity());
		this.checkBox_control.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				try
				{
					z012CheckBoxView.this.currentViewModel.ModifyPropertyValueDirectly("checked", String.valueOf(isChecked),null);
				}
				catch (Exception e)
				{
					z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012CheckBoxView : onCheckedChanged\n", e);
				}
				//调用内部回调
				CheckBox_control_change(isChecked);
			}			
		});
	}
	
	//endregion
	
	 //region 重新绘制当前视图
	@Override
	public void ReDrawView()
	{
		super.ReDrawView();
	}
	//endregion
	
	private void CheckBox_control_change(boolean isChecked) 
	{
		// The model is cast to z012CheckBoxModel, so this view works only when built by that
		// model; any failure is logged.
		try
		{
			((z012CheckBoxModel)this.currentViewModel).OnCheckedChange();
		}
		catch (Exception e)
		{
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012CheckBoxView : CheckBox_control_change\n", e);
		}
	}
	
	//region 获取当前视图实例
	@Override
	public View GetRealView()
	{
		return this.checkBox_control;
	}
	//endregion
}
