/*
 * Lays out the child views of a list of models and reports touches on itself to its layout model.
 * The touch listener records the press and latest vertical positions in startY and endY, and on
 * release reports a tap only if the zoomed drag fits within the view's height. ShowBorder scales a
 * border by the page's x zoom and paints it into the background.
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
 * 多窗口排列类
 *
 */
public class z012LayoutView_alist extends z012LayoutControl
{
	//#region Fields

	private z012LayoutModel_alist _model=null;

	/// <summary>
	/// listview 里对应的ViewModel
	/// </summary>
	public ArrayList<z012ModelBase> listViewModel;
	
	//#endregion

	//#region Constructor

	public z012LayoutView_alist(z012ViewBaseModel _model)
	{
		super(_model);
		this._model=(z012LayoutModel_alist) _model;
		InitializeComponent();
	}

	/**
	 * The listener consumes events only while the tap, down or up handler is enabled, and
	 * otherwise returns false. On down, both positions take the press point, so a tap without
	 * moving measures zero. A release above the view (negative endY) reports no tap.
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
						startY=event.getY();
						endY=startY;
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
							//看手势有没有进入view范围
							if(endY>=0)
							{
								if(getHeight()>=getViewAreaHeight(endY, startY))
								{
									OnTouch(v);
								}
							}
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						OnTouchCancel(v);
						break;
					case MotionEvent.ACTION_MOVE:
						endY=event.getY();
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
	
	/**
	 * These are positions in the view's own coordinates, kept between listener calls.
	 */
	private double startY;
	private double endY;
	
	/// <summary>
	/// 取得手势的区域高度
	/// </summary>
	private double getViewAreaHeight(double endY,double startY)
	{
		// The result is signed, so an upward drag is negative and passes the height test. Example:
		// startY 100, endY 300 and yZoom 1.5 give 300, so a view 250 high reports no tap.
		double result=endY-startY;
		double yZoom=currentViewModel.getCurrentPage().getYZoom();
		// A zoom of 0 counts as no scaling.
		if(yZoom==0.0)
		{
			yZoom=1.0;
		}
		return result*yZoom;
	}
	
	//#endregion

	//#region Methods

	/// <summary>
	/// 设置listView
	/// </summary>
	public void SetListViews(ArrayList<z012ModelBase> _listViewModel)
	{
		// Children are rebuilt in list order. Each element must be a z012ViewBaseModel or the cast
		// throws, and a model whose GetView returns null adds no child.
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

			int _width=z012MyTools.Instance.StrToInt(width, 0);
			int _radius=z012MyTools.Instance.StrToInt(radius, 0);
			
			//根据缩放进行边框调整
			try
			{
				// If reading the zoom throws, the unscaled width and radius are kept.
				double xZoom=1;
				xZoom=currentViewModel.getCurrentPage().getXZoom();
				if(xZoom==0.0)
				{
					xZoom=1.0;
				}
				int _zoomwidth=(int)(_width*xZoom);
				int _zoomradius=(int)(_radius*xZoom);
				// Truncation can turn a positive value into 0, which is then raised to 1 so the
				// border stays. For example, width 1 at zoom 0.5 becomes 1, and width 4 at zoom
				// 1.5 becomes 6.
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
				// The rounded border is drawn only when a drawable is given; with no drawable,
				// nothing changes.
				if (_radius>0&&_radius>=_width)//设置的圆角要大于边框
				{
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
					// The bitmap is cleared to transparent before the drawable and the border are
					// drawn onto it.
					bitmap.eraseColor(0);
					Canvas canvas=new Canvas(bitmap);
					if(drawable!=null)
					{
						drawable.setBounds(0, 0,Width, Height);
						drawable.draw(canvas);
					}
					// Four strips make a frame _width thick. With Width 100, Height 50 and width
					// 2, they are top (0,0,98,2), right (98,0,100,50), bottom (2,48,100,50) and
					// left (0,2,2,50).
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
		// Each handler forwards to the model and logs any exception instead of letting it leave
		// the touch dispatch.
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
			// Only the exact value "true" shrinks the view to 0.95; OnTouchUp restores it.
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
			_model.OnTouchCancel();
		}
		catch (Exception e)
		{
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ButtonView : ontouchcancel\n", e);
		}
	}

	//#endregion
}
