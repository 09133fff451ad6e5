package z012lib.z012Core.z012ConfigData;

/**
 * Tag that decides which field of a z012JsonValue is read, converted and exported.
 */
public enum z012ConfigValueType
{
    /**
     * 布尔值
     */
    Boolean,
    /**
     * 文本值
     */
    TextValue,
    /**
     * 整数值
     */
    IntegerValue,
    /**
     * 浮点值
     */
    FloatValue,
    /**
     * 节点值
     */
    NodeValue,
    /**
     * 数组值
     */
    ArrayValue
}
