package z012lib.z012Tools;

/**
 * 文件名称：z012AndroidConstantValue <br>
 * 摘要说明：<br>
 * 		运行时使用的常量<br>
 */
public class z012AndroidConstantValue {

	/**
	 * 内嵌Base64图片的前缀（小写），如 "base64://iVBORw0KGgo..."，前缀之后为图片内容的Base64编码
	 */
	public static final String BASE64_FLAG = "base64://";

	private z012AndroidConstantValue() {
	}
}
