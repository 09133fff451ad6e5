/*
 * IEnvDefine implementation whose getAppDesKey always returns null.
 */
package z012.java.model;

import z012.java.IEnvDefine;

public class DefaultEnvDefine implements IEnvDefine {

	@Override
	public String getAppDesKey() {
		return null;
	}

}
