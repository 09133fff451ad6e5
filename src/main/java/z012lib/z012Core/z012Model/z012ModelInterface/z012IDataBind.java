/*
 * Empty interface with no methods, so it can serve only as a type marker.
 */
package z012lib.z012Core.z012Model.z012ModelInterface;

public interface z012IDataBind {

}
