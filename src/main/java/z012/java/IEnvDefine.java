/*
 * Declares one getter, getAppDesKey, which implementers must supply as a string.
 */
package z012.java;

public interface IEnvDefine {
	
	public String getAppDesKey();

}
