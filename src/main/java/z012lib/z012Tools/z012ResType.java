/*
 * Subclasses ResType and adds no state or behaviour; the one constructor passes its three
 * arguments to super unchanged.
 */
package z012lib.z012Tools;

import z012.java.model.ResType;

/**
 * 文件类型描述（http的Content-Type、类型名称、文件内容类型t/b），与 ResType 相同
 */
public class z012ResType extends ResType {

	public z012ResType(String _httpContentType, String _typeName, String _fileContentType) {
		super(_httpContentType, _typeName, _fileContentType);
	}
}
