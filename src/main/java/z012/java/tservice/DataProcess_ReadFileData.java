/*
 * Reads a whole file, named by a resolved attribute, into bytes and stores them in a fresh result
 * node along with this node's id and the resolved encoding name. The binary result returns the raw
 * bytes, and the string result decodes them with that encoding.
 */
package z012.java.tservice;

import z012.java.deviceadpater.MyTools;
import z012.java.deviceadpater.MyXmlNode;

/// <summary>
/// 读取文件数据
/// </summary>
public class DataProcess_ReadFileData extends DataProcessBaseWithReturn
{
	
	/// <summary>
	/// 文件名
	/// </summary>
	private SmartString file_name;
	/// <summary>
	/// 编码
	/// 默认：utf-8
	/// </summary>
	private SmartString encoding;
	
	private byte[] data;
	
	private String encodingName;
	
	public DataProcess_ReadFileData()
	{
		super();
	}
	
	@Override
	public void Init(MyXmlNode _configNode) throws Exception
	{
		super.Init(_configNode);
		
		file_name = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "file-name", null));
		// Default is utf-8; any other name must be one that Java's String decoding accepts, or
		// GetStringResult throws.
		encoding = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "encoding", "utf-8"));
	}
	
	@Override
	public String GetStringResult() throws Exception
	{
		MakesureExistServiceInstance();
		// The string result decodes the bytes with the configured encoding (utf-8 drops a BOM).
		if (data == null || "utf-8".equalsIgnoreCase(encodingName))
			return MyTools.Instance().getUTF8String(data);
		return new String(data, encodingName);
	}
	
	@Override
	public byte[] GetBinaryResult() throws Exception
	{
		MakesureExistServiceInstance();
		return data;
	}
	
	@Override
	public void Process(TServiceInstance _serviceInstance) throws Exception
	{
		DataProcess_ReadFileData _newService = new DataProcess_ReadFileData();
		_newService.id = id;
		_newService.encoding = encoding;
		// Resolved once here, so later string reads do not need the service instance.
		_newService.encodingName = encoding.GetResult(_serviceInstance);
		
		String _fileName = file_name.GetResult(_serviceInstance);
		_newService.data = MyTools.Instance().readAllBytes(_fileName);
		
		_serviceInstance.SetProcessData(_newService);
	}
}
