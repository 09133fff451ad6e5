/*
 * Model of a circular progress control. OnInit registers an onfinished event and the
 * isindeterminate, max, value, outimage and inimage properties. OnInstanceInit creates the
 * z012CProgressBarView and seeds max, value and isindeterminate. From then on, OnPropertyChanging
 * turns each property change into view calls: it picks the ring, stock spinner or image spinner,
 * keeps value within 0..max, and fires onfinished when max is reached. Before internalView exists,
 * changes pass through with no view update.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012CProgressBar;

import android.graphics.Bitmap;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Tools.z012ImageUtil;
import z012lib.z012Tools.z012MyTools;

public class z012CProgressBarModel extends z012ViewBaseModel {
	/**
	 * Shared prototype built with the private constructor, which has no page or node. If that
	 * constructor throws, the stack trace is printed and Instance stays null.
	 */
	public static z012CProgressBarModel Instance;
	static {
		try {
			Instance = new z012CProgressBarModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private z012CProgressBarView internalView;

	private z012CProgressBarModel() throws Exception {
		super(null, null,null);
	}

	/**
	 * Per-page instances are created through this constructor by GetViewInstance, not through the
	 * static prototype.
	 */
	public z012CProgressBarModel( z012Page _z012Page,z012JsonNode _viewModel,z012ModelBase _parentViewModel )throws Exception{
		super(_z012Page,_viewModel,_parentViewModel);
	}

	@Override
	public String GetModelName() {
		return "CProgressBar";
	}

	@Override
	public String GetModelDesc() {
		return "圆圈进度栏";
	}

	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		RegistEvent(new z012ModelEventBase("onfinished","进度完成事件"));
		RegistProperty(new z012ModelPropertyBase(this , "专有属性", "isindeterminate", "进度栏类型", "false", false,"boolean"));
		RegistProperty(new z012ModelPropertyBase(this , "专有属性", "max", "进度最大值默认为100", "100", false,"integer"));
		RegistProperty(new z012ModelPropertyBase(this , "专有属性", "value", "进度值", "0", false,"integer"));
		RegistProperty(new z012ModelPropertyBase(this , "专有属性", "outimage", "外圈旋转图片", "", false,"imagefile"));
		RegistProperty(new z012ModelPropertyBase(this , "专有属性", "inimage", "内圈显示图片", "", false,"imagefile"));
	}
	@Override
	public void OnInstanceInit() throws Exception{
		super.OnInstanceInit();
		// internalView is assigned before the three seed values are set, because
		// OnPropertyChanging skips all view work while it is null.
		this.internalView = new z012CProgressBarView(this);
		currentView=this.internalView;
		this.SetPropertyValue("max", "100", null, false);
		this.SetPropertyValue("value", "0", null, false);
		SetPropertyValue("isindeterminate", "false", null, false);
	}
	@Override
	public void LoadModelNode(z012JsonNode _viewNode) throws Exception {
		super.LoadModelNode(_viewNode);
	}
	/**
	 * Fires only when isindeterminate is exactly "false". A spinner with no fixed end never
	 * reports completion, and any other string also suppresses the event.
	 */
	public void OnFinished()  throws Exception{
		String isindeterminate=this.GetPropertyValue("isindeterminate", null);
		if("false".equals(isindeterminate)){
			this.FireTextEvent("onfinished",null);
		}
	}
	/**检测属性更改*/
	@Override
	public boolean OnPropertyChanging(String _propertyName, String _oldValue,String _newValue) throws Exception {
		// Stays true to accept the change. It becomes false where the value branch has written its
		// own clamped value with ModifyPropertyValueDirectly, or where it ignores the change.
		boolean result=true;
		super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
		if(this.internalView!=null){
			if(_propertyName.equals("width")){
				// An empty value or "*" leaves the width untouched. Any other non-numeric text
				// makes Integer.parseInt throw NumberFormatException.
				if(_newValue!=null&&!_newValue.equals("")&&!_newValue.equals("*"))
					this.currentView.SetViewWidth(Integer.parseInt(_newValue));
			}else if(_propertyName.equals("height")){
				if(_newValue!=null&&!_newValue.equals("")&&!_newValue.equals("*"))
					this.currentView.SetViewHeight(Integer.parseInt(_newValue));
			}
			else if(_propertyName.equals("isindeterminate")){
				if(_newValue!=null&&!"".equals(_newValue)){
					// Both stored image names are resolved to full source paths. A null name stays
					// null and is still handed to getLocalImage.
					String outImgPath=this.GetPropertyValue("outimage", null);
					if(outImgPath!=null)
						outImgPath=this.getCurrentPage().getUIDesignAppFile().GetSouceFileFullName(outImgPath);
					String inImgPath=this.GetPropertyValue("inimage", null);
					if(inImgPath!=null)
						inImgPath=this.getCurrentPage().getUIDesignAppFile().GetSouceFileFullName(inImgPath);
					Bitmap outBitmap=z012ImageUtil.getLocalImage(this.currentPage.getCurrentActivity(),outImgPath);
					Bitmap inBitmap=z012ImageUtil.getLocalImage(this.currentPage.getCurrentActivity(), inImgPath);
					this.internalView.setProgressBar(_newValue,outBitmap,inBitmap);
				}
			}
			else if(_propertyName.equals("max")){
				// If max is set to the same value, the current value is redrawn. If max changes,
				// value is reset to "0" directly, without passing back through this handler. For
				// example, max 100 to 200 makes the ring show 0%.
				String value="0";
				if(_newValue.equals(_oldValue)){
					value=this.GetPropertyValue("value", null);
				}
				else{this.ModifyPropertyValueDirectly("value", value, null);}
				this.internalView.setCircleProgressValue(value, Integer.parseInt(_newValue));
			}
			else if(_propertyName.equals("value")){
				if(_newValue!=null&&!_newValue.equals("")){
					String maxValue=this.GetPropertyValue("max", null);
					int maxValueInt=Integer.parseInt(maxValue);
					int newValueInt=Integer.parseInt(_newValue);
					// The old value falls back to 0 when it cannot be converted to an int.
					int oldValueInt=z012MyTools.Instance.StrToInt(_oldValue, 0);
					// Zero or negative input is stored as "0" and drawn as 0%.
					if(newValueInt<=0){
						String value="0";
						this.ModifyPropertyValueDirectly("value", value, null);
						this.internalView.setCircleProgressValue(value, maxValueInt);
						result=false;
					}
					else if(newValueInt>oldValueInt&&maxValueInt==oldValueInt){
						result=false;
					}
					else if(newValueInt>=maxValueInt){
						String value=maxValueInt+"";
						this.OnFinished();
						this.ModifyPropertyValueDirectly("value", value, null);
						this.internalView.setCircleProgressValue(value, maxValueInt);
						result=false;
					}
					else{
						this.internalView.setCircleProgressValue(_newValue, maxValueInt);
					}
				}
			}else if(_propertyName.equals("outimage")){
				// A new outer image is resolved and paired with the current inner image, and the
				// view is rebuilt with the current isindeterminate setting.
				if(_newValue!=null&&!_newValue.equals("")){
					String isindeterminate=this.GetPropertyValue("isindeterminate", null);
					String outImgPath=this.getCurrentPage().getUIDesignAppFile().GetSouceFileFullName(_newValue);
					Bitmap outBitmap=z012ImageUtil.getLocalImage(this.currentPage.getCurrentActivity(), outImgPath);
					String inImgPath=this.GetPropertyValue("inimage", null);
					if(inImgPath!=null)
						inImgPath=this.getCurrentPage().getUIDesignAppFile().GetSouceFileFullName(inImgPath);
					Bitmap inBitmap=z012ImageUtil.getLocalImage(this.currentPage.getCurrentActivity(), inImgPath);
					this.internalView.setProgressBar(isindeterminate,outBitmap,inBitmap);
				}
			}
			else if(_propertyName.equals("inimage")){
				// This mirrors the outimage branch: the new inner image is resolved and the stored
				// outer image is reloaded.
				if(_newValue!=null&&!_newValue.equals("")){
					String isindeterminate=this.GetPropertyValue("isindeterminate", null);
					String inImgPath=this.getCurrentPage().getUIDesignAppFile().GetSouceFileFullName(_newValue);
					Bitmap inBitmap=z012ImageUtil.getLocalImage(this.currentPage.getCurrentActivity(), inImgPath);
					String outImgPath=this.GetPropertyValue("outimage", null);
					if(outImgPath!=null)
						outImgPath=this.getCurrentPage().getUIDesignAppFile().GetSouceFileFullName(outImgPath);
					Bitmap outBitmap=z012ImageUtil.getLocalImage(this.currentPage.getCurrentActivity(), outImgPath);
					this.internalView.setProgressBar(isindeterminate,outBitmap,inBitmap);
				}
			}
		}
		return result;
	}
	@Override
	public void OnPropertyChanged(String _propertyName, String _newValue)throws Exception {
		super.OnPropertyChanged(_propertyName, _newValue);
	}
	/**
	 * Factory used to create a real instance for a page node, as opposed to the static prototype.
	 */
	@Override
	public z012ViewBaseModel GetViewInstance( z012Page _z012Page,z012JsonNode _viewNode,z012ModelBase _parentViewModel) throws Exception {
		return new z012CProgressBarModel(_z012Page,_viewNode,_parentViewModel);
	}
}
