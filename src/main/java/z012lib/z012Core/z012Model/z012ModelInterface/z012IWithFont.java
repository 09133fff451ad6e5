package z012lib.z012Core.z012Model.z012ModelInterface;

/**
 * 包含字体特性的模型实现
 */
public interface z012IWithFont {
}
