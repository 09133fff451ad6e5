package z012lib.z012Core.z012Model.z012ModelUIDM;

import android.view.View;

/**
 * Z012内置控件接口
 */
public interface z012IViewBaseView {

	/**
	 * View的真实对象
	 */
	View GetRealView();

	/**
	 * 根据当前设置的缩放比例，还原组件上值的真实尺寸
	 * 
	 * @param _size
	 */
	int GetDeviceFontSize(int _size);

	/**
	 * 设置View的Left
	 * 
	 * @param _left
	 *            实际坐标
	 */
	void SetViewPositionX(int _left);

	/**
	 * 设置View的Top
	 * 
	 * @param _top
	 *            实际坐标
	 */
	void SetViewPositionY(int _top);

	/**
	 * 设置View的视图宽度
	 * 
	 * @param _width
	 *            实际宽度
	 */
	void SetViewWidth(int _width);

	/**
	 * 设置View的视图高度
	 * 
	 * @param _height
	 *            实际高度
	 */
	void SetViewHeight(int _height);

	/**
	 * 当前View关联的Model
	 */
	z012ViewBaseModel GetCurrentModel();

	/**
	 * 重绘View
	 */
	void ReDrawView();
}
