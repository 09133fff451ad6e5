/*
 * Base for script-facing models that holds the page set through setCurrentPage and performs
 * registration in its constructor.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;

/*
 * 自定义注册的模块对象基类，持有当前执行的页面
 */
public abstract class z012DefineBaseModel extends z012ModelBase{
	/*
	 * 执行当前事件的页面
	 */
	private z012Page currentPage;
	
	/**
	 * OnInit runs here, before subclass field initializers, so overrides must not rely on those
	 * fields.
	 */
	protected z012DefineBaseModel() throws Exception
	{
		//初始化事件方法
		this.OnInit();
		//关联属性和方法
		super.SetBasePropertiesValue();
	}
	
	/**
	 * 获取执行当前方法的页面
	 * @return 当前页面
	 */
	public z012Page getCurrentPage() {
		return currentPage;
	}
	/**
	 * 设置执行当前方法的页面
	 * @param _currentPage
	 */
	public void setCurrentPage(z012Page _currentPage) {
		this.currentPage = _currentPage;
	}
	
}
