/*
 * Lays out the child views of a horizontal list model and reports touches on itself to that model.
 * While the tap handler is enabled, its listener reports a tap on every release, with no position
 * check. ShowBorder scales a border by the page's x zoom and draws it rounded through
 * z012ImageUtil, or square onto a bitmap that becomes the background.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012Layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012IViewBaseView;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012AnimationUtil;
import z012lib.z012Tools.z012ImageManager;
import z012lib.z012Tools.z012ImageUtil;
import z012lib.z012Tools.z012MyTools;

/**
 * 水平多窗口平铺类
 *
 */
public class z012LayoutView_hlist extends z012LayoutControl
{
	//#region Fields

	private z012LayoutModel_hlist _model=null;

	/// <summary>
	/// listview 里对应的ViewModel
	/// </summary>
	public ArrayList<z012ModelBase> listViewModel;
	
	//#endregion

	//#region Constructor

	public z012LayoutView_hlist(z012ViewBaseModel _model)
	{
		super(_model);
		this._model=(z012LayoutModel_hlist) _model;
		InitializeComponent();
	}

	/**
	 * Events are consumed only while the tap, down or up handler is enabled. In that case, a
	 * cancel reaches the model whichever handler is on. On release, OnTouchUp runs before OnTouch.
	 */
	private void InitializeComponent()
	{
		this.touchListener=new OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				boolean isOnTouch=IsOnTouch();
				boolean isOnTouchDown=IsOnTouchDown();
				boolean isOnTouchUp=IsOnTouchUp();
				
				if(isOnTouch||isOnTouchDown||isOnTouchUp)
				{
					switch(event.getAction())
					{
					case MotionEvent.ACTION_DOWN:
						if(isOnTouchDown)
						{
							OnTouchDown(v);	
						}
						break;
					case MotionEvent.ACTION_UP:
						if(isOnTouchUp)
						{
							OnTouchUp(v);
						}
						if(isOnTouch)
						{
							OnTouch(v);
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						OnTouchCancel(v);
						break;
					}
					return true;
				}
				else
				{
					return false;
				}
			}
		};
	}
	
	//#endregion

	//#region Methods

	/// <summary>
	/// 设置listview
	/// </summary>
	public void SetListViews(ArrayList<z012ModelBase> _listViewModel)
	{
		// The given list is stored and the children are rebuilt in its order. Elements must be
		// z012ViewBaseModel instances, and models without a view are skipped.
		listViewModel=_listViewModel;
		this.removeAllViews();
		for (int i = 0; i < _listViewModel.size(); i++)
		{
			z012ViewBaseModel _childViewModel=(z012ViewBaseModel) _listViewModel.get(i);
			z012IViewBaseView _childView=_childViewModel.GetView();
			if(_childView!=null)
			{
				this.addView(_childView.GetRealView());
			}
		}
	}

	/// <summary>
	/// 显示边框线
	/// </summary>
	/// <param name="color">边框颜色</param>
	/// <param name="width">边框宽度</param>
	/// <param name="radius">圆角半径</param>
	/// <param name="drawable">背景</param>
	public void ShowBorder(String color,String width,String radius,Drawable drawable)
	{
		if(currentViewModel!=null)
		{
			Paint paint=new Paint();
			int borderColor=z012MyTools.Instance.GetColorFromString(color, Color.BLACK);
			paint.setColor(borderColor);

			// A missing or unparsable width or radius becomes 0, which means no border or a square
			// one.
			int _width=z012MyTools.Instance.StrToInt(width, 0);
			int _radius=z012MyTools.Instance.StrToInt(radius, 0);
			
			//根据缩放进行边框调整
			try
			{
				// If the zoom cannot be read, the trace is printed and the unscaled numbers are
				// used.
				double xZoom=1;
				xZoom=currentViewModel.getCurrentPage().getXZoom();
				if(xZoom==0.0)
				{
					xZoom=1.0;
				}
				int _zoomwidth=(int)(_width*xZoom);
				int _zoomradius=(int)(_radius*xZoom);
				// A positive size that truncates to 0 is kept at 1. For example, radius 1 at zoom
				// 0.4 stays 1, and width 3 at zoom 2 becomes 6.
				if(_zoomwidth>0)
				{
					_width=_zoomwidth;
				}
				else if(_width>0)
				{
					_width=1;
				}
				if(_zoomradius>0)
				{
					_radius=_zoomradius;
				}
				else if(_radius>0)
				{
					_radius=1;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			if(_width>0&&Width>0&&Height>0)
			{
				// A radius smaller than the width falls through to the square border.
				if (_radius>0&&_radius>=_width)//设置的圆角要大于边框
				{
					// With a null drawable, the rounded case leaves the background as it is.
					if(drawable!=null)
					{
						BitmapDrawable bd = new BitmapDrawable(z012ImageUtil.getBorderBitmap(drawable,Width, Height,
								Float.valueOf(_radius), _width, borderColor));
						GetRealView().setBackgroundDrawable(bd);
					}
				}
				else
				{
					Bitmap bitmap=z012ImageManager.Instance.getImageBitmap(currentViewModel.currentPage.getCurrentActivity(),
							drawable,Width, Height, String.valueOf(this.hashCode()));
					// The bitmap obtained under this object's hash code is cleared to transparent
					// first.
					bitmap.eraseColor(0);
					Canvas canvas=new Canvas(bitmap);
					if(drawable!=null)
					{
						drawable.setBounds(0, 0,Width, Height);
						drawable.draw(canvas);
					}
					// With Width 60, Height 40 and width 3, the strips are (0,0,57,3),
					// (57,0,60,40), (3,37,60,40) and (0,3,3,40), framing the edges.
					canvas.drawRect(new Rect(0, 0, Width-_width, _width), paint);
					canvas.drawRect(new Rect(Width-_width, 0, Width, Height), paint);
					canvas.drawRect(new Rect(_width, Height-_width, Width, Height), paint);
					canvas.drawRect(new Rect(0, _width, _width, Height), paint);
					GetRealView().setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
			}
		}
	}

	//#endregion

	//#region Event

	public OnTouchListener touchListener;

	//#endregion

	//#region Touch Event

	/// <summary>
	/// 点一下触发事件
	/// </summary>
	/// <param name="sender"></param>
	private void OnTouch(View sender)
	{
		// Model exceptions are logged through the runtime log rather than thrown back into the
		// touch dispatch.
		try
		{			
			_model.OnTouch();
		}
		catch (Exception e)
		{
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Layout : OnTouch\n", e);
		}
	}

	/// <summary>
	/// Touch Down
	/// </summary>
	/// <param name="sender"></param>
	private void OnTouchDown(View sender)
	{
		try
		{
			_model.OnTouchDown();
			// The property must be exactly "true" for the view to shrink to 0.95 on press.
			String touchAnimation=_model.GetPropertyValue("touchanimation", null);
			if("true".equals(touchAnimation))
			{
				z012AnimationUtil.small(GetRealView(), 0.95f);
			}
		}
		catch (Exception e)
		{
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Layout : OnTouchDown\n", e);
		}
	}

	/// <summary>
	/// Touch Up
	/// </summary>
	/// <param name="sender"></param>
	private void OnTouchUp(View sender)
	{
		try
		{
			_model.OnTouchUp();

			String touchAnimation=_model.GetPropertyValue("touchanimation", null);
			if("true".equals(touchAnimation))
			{
				z012AnimationUtil.big(GetRealView(), 0.95f);
			}
		}
		catch (Exception e)
		{
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Layout : OnTouchUp\n", e);
		}
	}

	/// <summary>
	/// 取消触发事件
	/// </summary>
	/// <param name="sender"></param>
	private void OnTouchCancel(View sender)
	{
		try
		{
			// Cancel only notifies the model; no scale animation is run here.
			_model.OnTouchCancel();
		}
		catch (Exception e)
		{
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ButtonView : ontouchcancel\n", e);
		}
	}

	//#endregion
}
