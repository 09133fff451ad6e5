/*
 * IDeviceUtil implementation that declares no members of its own.
 */
package z012.java.model;

import z012.java.IDeviceUtil;

public class DefaultDeviceUtil implements IDeviceUtil {

}
