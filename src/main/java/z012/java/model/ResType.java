/*
 * Holds three strings passed to the constructor: an HTTP content type, a type name and a file
 * content type. They are read only through getters, and no setters exist.
 */
package z012.java.model;

public class ResType {

	
	public ResType(String _httpContentType, String _typeName, String _fileContentType) {
		this.httpContentType = _httpContentType;
		this.typeName = _typeName;
		this.fileContentType = _fileContentType;
	}
	
	private String httpContentType;
	private String typeName;
	private String fileContentType;
	public String getHttpContentType() {
		return httpContentType;
	}
	public String getTypeName() {
		return typeName;
	}
	public String getFileContentType() {
		return fileContentType;
	}
	
	
}
