/*
 * Supplies the environment definition; getAppDesKey always returns null.
 */
package com.z012.single.z012v3;

import z012.java.IEnvDefine;

public class EnvDefine implements IEnvDefine
{

	@Override
	public String getAppDesKey()
	{
		return null;
	}

}
