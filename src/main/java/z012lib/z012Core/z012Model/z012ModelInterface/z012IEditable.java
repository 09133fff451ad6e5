package z012lib.z012Core.z012Model.z012ModelInterface;

/**
 * 可编辑接口
 */
public interface z012IEditable {
}
