/*
 * Wraps an empty Android LinearLayout as a framework view control. The layout is created from the
 * owning page's activity when the control is built, and GetRealView returns it as it is. Redraws
 * only defer to the base class.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012ChartView;

import android.view.View;
import android.widget.LinearLayout;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;

public class z012ChartView extends z012ViewControl
{	
	protected LinearLayout chartView;
	
	//region 构造函数
	public z012ChartView(z012ViewBaseModel _model)
	{
		super(_model);
		this.InitializeComponent();
	}
	private void InitializeComponent()
	{
		this.chartView = new LinearLayout(this.currentViewModel.currentPage.getCurrentActivity());		
	}
	//endregion
	
	 //region 重新绘制当前视图
	@Override
	public void ReDrawView()
	{
		super.ReDrawView();
	}
	//endregion
	
	//region 获取当前视图实例
	@Override
	public View GetRealView()
	{
		return this.chartView;
	}
	//endregion
	
}
