/*
 * Wraps an android ImageView for z012ImageViewModel. A touch listener turns down and up events
 * into the model's touch events, with an optional shrink animation. A one-shot global layout
 * listener loads the image through the model's setRadiusImage after the first layout.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012ImageView;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012AnimationUtil;

public class z012ImageView extends z012ViewControl
{
	protected ImageView imageView_control = null;
	/**
	 * Created here but attached by the model only when enabled is set to anything other than
	 * "false". It consumes every event, and ontouch fires on ACTION_UP only if IsOnTouch returned
	 * true when that event arrived.
	 */
	public View.OnTouchListener touchListener;
	
	private z012ImageViewModel _model = null;
	
	public z012ImageView(z012ViewBaseModel _model)
	{
		super(_model);
		// The cast throws ClassCastException if the model is not a z012ImageViewModel.
		this._model = (z012ImageViewModel)_model;
		InitializeComponent();
	}

	private void InitializeComponent()
	{
		imageView_control = new ImageView(this.currentViewModel.currentPage.getCurrentActivity());

		touchListener = new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				boolean isOnTouch = IsOnTouch();
                switch(event.getAction()) {
                    case  MotionEvent.ACTION_DOWN:  
                    	OnTouchDown(v);
                        break;  
                    case MotionEvent.ACTION_UP:  
                    	OnTouchUp(v);
                    	if(isOnTouch)
                    	{
                    		OnTouch(v);
                    	}
                    	break;
                    default:  
                        break;  
                } 
				return true;
			}
		};
		// 视图树观察类，针对某些属性在视图树没有加载好之前进行设置的，不能真正有效，所以这里采用一个监听机制，
		// 当view彻底被渲染好之后再来赋值
		ViewTreeObserver vto = imageView_control.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{

			@Override
			public void onGlobalLayout()
			{
				String source = _model.GetPropertyValue("source", null);
				String iscache = _model.GetPropertyValue("iscache", null);
				String defaultImage = _model.GetPropertyValue("defaultimage", null);
				String radius = _model.GetPropertyValue("radius", null);
				try
				{
					_model.setRadiusImage(source, defaultImage, iscache, radius);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				imageView_control.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}
	
	@Override
	public void ReDrawView()
	{
		super.ReDrawView();
	}
	
	private void OnTouch(View sender)
	{
		try
		{
			_model.OnTouch();
		} catch (Exception e)
		{
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ImageView : button_control_Click\n", e);
		}
	}
	
	private void OnTouchDown(View sender)
	{
		try
		{
			_model.OnTouchDown();
			String touchanim = _model.GetPropertyValue("touchanim", null);
			// Shrinks the view to 0.95 scale on press; OnTouchUp grows it back by the same factor.
			if ("true".equals(touchanim))
				z012AnimationUtil.small(GetRealView(), 0.95f);
		} catch (Exception e)
		{
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ImageView : button_control_MouseDown\n", e);
		}
	}
	
	private void OnTouchUp(View sender)
	{
		try
		{
			_model.OnTouchUp();
			String touchanim = currentViewModel
					.GetPropertyValue("touchanim", null);
			if ("true".equals(touchanim))
				z012AnimationUtil.big(GetRealView(),
						0.95f);
		} catch (Exception e)
		{
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ImageView : button_control_MouseUp\n", e);
		}
	}
	
	@Override
	public View GetRealView()
	{
		return imageView_control;
	}
}
