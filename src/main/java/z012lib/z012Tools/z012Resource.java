/*
 * Finds resource ids by name. It takes the application context from the shared
 * z012Application.Instance and hands the lookup to z012MyAndoridTools.getRid.
 */
package z012lib.z012Tools;

import android.content.Context;

import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;

/**
 * 文件名称：z012Resource <br>
 * 摘要说明：<br>
 * 		按名称查找应用包中的资源<br>
 */
public class z012Resource {

	public z012Resource() {
	}

	/**
	 * 按名称和类型（layout、id、drawable……）取得应用包中资源的id，不存在时返回0
	 */
	public int getIdentifier(String _name, String _type) {
		// The context comes from the application singleton, so the lookup works only once that
		// instance has been set up.
		Context _context = z012Application.Instance.getAppContext();
		return z012MyAndoridTools.getRid(_context, _name, _type);
	}
}
