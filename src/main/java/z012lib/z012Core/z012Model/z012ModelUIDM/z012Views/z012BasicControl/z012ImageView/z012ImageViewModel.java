/*
 * Model of an image control. It registers image, cache, scale, radius and animation properties
 * plus three touch events, creates a z012ImageView on instance setup, and turns property changes
 * into view calls. A change to source, defaultimage, radius or iscache reloads the picture through
 * setRadiusImage, which reads the other three from the stored properties. The view also calls
 * setRadiusImage once after its first layout.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012ImageView;

import android.widget.ImageView;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Tools.z012ImageUtil;

@SuppressWarnings("all")
public class z012ImageViewModel extends z012ViewBaseModel
{
	/**
	 * Shared instance built with the private constructor and no page, node or parent; a failure is
	 * only printed.
	 */
	public static z012ImageViewModel Instance = null;
	static
	{
		try
		{
			Instance = new z012ImageViewModel();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Null until OnInstanceInit, so changes made before then reach no view.
	 */
	private z012ImageView internalView = null;
	
	private z012ImageViewModel() throws Exception
	{
		super(null, null, null);
	}
	
	public z012ImageViewModel(z012Page _z012Page, z012JsonNode _viewModel, z012ModelBase _parentViewModel) throws Exception
	{
		super(_z012Page, _viewModel, _parentViewModel);
	}
	
	@Override
	public String GetModelName()
	{
		return "ImageView";
	}
	
	@Override
	public String GetModelDesc()
	{
		return "图片按钮控件";
	}
	
	@Override
	public void OnInit() throws Exception
	{
		super.OnInit();
		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "iscache", "是否支持网络图片的本地cache", "true", false, "boolean"));
		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "defaultimage", "缺省图片", "", false, "imagefile"));
		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "source", "图片路径", "", false, "imagefile"));
		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "scaletype", "图片显示类型", "", false, "imagestyle"));
		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "touchanim", "是否支持点击后的动画效果", "false", false, "boolean"));
		RegistProperty(new z012ModelPropertyBase(this, "专有属性", "radius", "圆角半径", "0", false, "integer"));
		
		RegistEvent(new z012ModelEventBase("ontouch", "点击触发"));
		RegistEvent(new z012ModelEventBase("ontouchdown", "按下时触发"));
		RegistEvent(new z012ModelEventBase("ontouchup", "离开时触发"));
	}
	
	@Override
	public void OnInstanceInit() throws Exception
	{
		super.OnInstanceInit();
		internalView = new z012ImageView(this);
		currentView = internalView;
		// These defaults start the control disabled, so no touch listener is attached until
		// enabled is set again.
		SetPropertyValue("width", "60", null, false);
		SetPropertyValue("height", "40", null, false);
		SetPropertyValue("enabled", "false", null, false);
		SetPropertyValue("touchanim", "false", null, false);
		SetPropertyValue("iscache", "true", null, false);
	}
	
	@Override
	public z012ViewBaseModel GetViewInstance(z012Page _z012Page, z012JsonNode _viewNode, z012ModelBase _parentViewModel) throws Exception
	{
		return new z012ImageViewModel(_z012Page, _viewNode, _parentViewModel);
	}
	
	@Override
	public void LoadModelNode(z012JsonNode _viewNode) throws Exception
	{
		super.LoadModelNode(_viewNode);
	}
	
	public void OnTouch() throws Exception
	{
		FireTextEvent("ontouch", null);
	}
	
	public void OnTouchDown() throws Exception
	{
		FireTextEvent("ontouchdown", null);
	}
	
	public void OnTouchUp() throws Exception
	{
		FireTextEvent("ontouchup", null);
	}
	
	@Override
	public boolean OnPropertyChanging(String _propertyName, String _oldValue, String _newValue) throws Exception
	{
		super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
		if (internalView != null)
		{
			if (_propertyName.equals("enabled"))
			{
				// Only the text "false" disables the view; null or any other text enables it and
				// attaches the view's touch listener.
				if (_newValue != null && _newValue.equals("false"))
				{
					internalView.imageView_control.setEnabled(false);
				} else
				{
					internalView.imageView_control.setEnabled(true);
					internalView.imageView_control.setOnTouchListener(internalView.touchListener);
				}
			} else if (_propertyName.equals("width"))
			{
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
			} else if (_propertyName.equals("scaletype"))
			{
				if (_newValue != null && !_newValue.equals(""))
				{
					// "center" maps to CENTER, "fillxory" to FIT_CENTER, and any other non-empty
					// text to FIT_XY; null or empty keeps the current scale type.
					if (_newValue.equals("center"))
					{
						internalView.imageView_control.setScaleType(ImageView.ScaleType.CENTER);
					} else if (_newValue.equals("fillxory"))
					{
						internalView.imageView_control.setScaleType(ImageView.ScaleType.FIT_CENTER);
					} else
					{
						internalView.imageView_control.setScaleType(ImageView.ScaleType.FIT_XY);
					}
				}
			}
			else if(_propertyName.equals("source"))
			{
				// A null or empty source does not reload. By contrast, defaultimage and iscache
				// reload on any new value, and radius on any non-empty one.
				if (_newValue != null && !_newValue.equals(""))
				{
					String iscache = GetPropertyValue("iscache", null);
					String defaultImage = GetPropertyValue("defaultimage", null);
					String radius = GetPropertyValue("radius", null);
					setRadiusImage(_newValue, defaultImage, iscache, radius);
				}
			}
			else if(_propertyName.equals("defaultimage"))
			{
				String source = GetPropertyValue("source", null);
				String iscache = GetPropertyValue("iscache", null);
				String radius = GetPropertyValue("radius", null);
				setRadiusImage(source, _newValue, iscache, radius);
			}
			else if(_propertyName.equals("radius"))
			{
				if (_newValue != null && !_newValue.equals(""))
				{
					String source = GetPropertyValue("source", null);
					String iscache = GetPropertyValue("iscache", null);
					String defaultImage = GetPropertyValue("defaultimage", null);
					setRadiusImage(source, defaultImage, iscache, _newValue);
				}
			}
			else if(_propertyName.equals("iscache"))
			{
				String source = GetPropertyValue("source", null);
				String defaultImage = GetPropertyValue("defaultimage", null);
				String radius = GetPropertyValue("radius", null);
				setRadiusImage(source, defaultImage, _newValue, radius);
			}
		}
		// Every change is accepted, whatever property it names.
		return true;
	}
	
	/**
	 * Builds the image paths and the cache flag, then hands them with the radius and the page's
	 * zoom factors to z012ImageUtil.setImage. It needs internalView, so it only runs once
	 * OnInstanceInit has created it.
	 */
	protected void setRadiusImage(String source, String defaultImage, String iscache, String radius) throws Exception
	{
		String imagePath = "";
		// A non-empty source wins, and an empty source falls back to defaultImage: source "" with
		// defaultimage "a.png" loads "a.png". A null source is kept as the path rather than
		// replaced.
		if (!"".equals(source))
		{
			imagePath = source;
		} else
		{
			imagePath = defaultImage;
		}
		boolean isHttpLocalCache = true;
		// Only the text "false" turns off local caching of network images; null or any other text
		// keeps caching on.
		if (iscache != null && "false".equals(iscache))
		{
			isHttpLocalCache = false;
		}
		// A null or blank path is passed on unresolved; other paths become full names through the
		// page's design app file.
		if (imagePath != null && !"".equals(imagePath.trim()))
		{
			imagePath = this.getCurrentPage().getUIDesignAppFile().GetSouceFileFullName(imagePath);
		}
		String defaultImagePath = defaultImage;
		// The default image is resolved on its own as well, since setImage receives both paths.
		if (defaultImage != null && !"".equals(defaultImage.trim()))
		{
			defaultImagePath = this.getCurrentPage().getUIDesignAppFile().GetSouceFileFullName(defaultImage);
		}
		// 设置圆角图片
		z012ImageUtil.setImage(this.currentPage.getCurrentActivity(), internalView.imageView_control, imagePath, 
				defaultImagePath, isHttpLocalCache, radius, this.getCurrentPage().getXZoom(), this.getCurrentPage().getYZoom());
	}
	
	@Override
	public void Dispose()
	{
		super.Dispose();
	}
}
