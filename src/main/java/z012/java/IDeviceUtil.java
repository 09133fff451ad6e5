/*
 * Empty interface with no methods, so an implementer has nothing to provide.
 */
package z012.java;

public interface IDeviceUtil
{
}
