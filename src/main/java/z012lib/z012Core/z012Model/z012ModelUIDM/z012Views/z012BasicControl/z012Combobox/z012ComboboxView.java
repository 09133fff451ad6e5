/*
 * Holds the Android Spinner behind a combo-box model, along with its current adapter and the font
 * size, style and color the model stores for it. setData swaps in a new adapter built from a list
 * of JSON values. A user selection is written into the model's selectindex property and then
 * reported, with the item's JSON node, through the model's onitemselected event.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012Combobox;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012RunTime.z012RunTimeEnv;

public class z012ComboboxView extends z012ViewControl
{	
	protected Spinner spinner_control;
	protected z012MyArrayAdapter adapter;
	protected int size;
	protected String style;
	protected int color;
	
	//region 构造函数
	public z012ComboboxView(z012ViewBaseModel _model)
	{
		super(_model);
		this.InitializeComponent();
	}
	
	/**
	 * Besides selection, both listeners only keep the spinner visible when nothing is selected or
	 * its focus changes.
	 */
	private void InitializeComponent()
	{
		this.spinner_control = new Spinner(this.currentViewModel.currentPage.getCurrentActivity());
			
		this.spinner_control.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id)
            {
                try
                {
                    z012ComboboxView.this.currentViewModel.ModifyPropertyValueDirectly("selectindex", String.valueOf(position), null);
                }
                catch (Exception e)
                {
                    z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ComboboxView : onItemSelected\n", e);
                }
				//调用内部回调
				Combobox_control_select(position);							
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
				parent.setVisibility(View.VISIBLE);
            }

        });
		
		this.spinner_control.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				v.setVisibility(View.VISIBLE);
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
	
	public void setData(List<z012JsonValue> data) throws Exception
	{
		adapter = new z012MyArrayAdapter(currentViewModel.currentPage.getCurrentActivity(), data, this);
		spinner_control.setAdapter(adapter);
	}

	public void setSelection(int selectIndex)
	{
		// Nothing happens until setData has installed an adapter.
		if(spinner_control.getAdapter() != null)
		{
			// An index past the end falls back to 0; for example, 7 with five items selects the
			// first item.
			if(selectIndex <= (adapter.getCount() - 1))
			{
				spinner_control.setSelection(selectIndex);
			}
			else
			{
				spinner_control.setSelection(0);
			}
		}		
	}
	
	private void Combobox_control_select(int position) 
	{
		try
		{
			z012InvokeResult _result = new z012InvokeResult();
			// The item at the chosen position supplies the node handed to the model; any error, a
			// model of another type included, is logged.
			z012JsonValue childData = adapter.getItem(position);
			_result.SetResultNode(childData.GetNode());

			((z012ComboboxModel) this.currentViewModel).OnItemSelected(_result);
		}
		catch (Exception e)
		{
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ComboboxView : Combobox_control_select\n", e);
		}
	}
	
	//region 获取当前视图实例
	@Override
	public View GetRealView()
	{
		return this.spinner_control;
	}
	//endregion
}
