/*
 * Builds a location string of longitude, latitude and altitude joined by a configurable separator
 * and stores it in a fresh result node with this node's id. The string result returns that text
 * and the binary result returns its UTF-8 bytes.
 */
package z012.java.tservice;

import z012.java.deviceadpater.MyTools;
import z012.java.deviceadpater.MyXmlNode;

/// <summary>
/// 读取GPS数据
/// </summary>
public class DataProcess_ReadGpsValue extends DataProcessBaseWithReturn
{
	
	/// <summary>
	/// 坐标分隔符
	/// 默认：-
	/// </summary>
	private SmartString seperator;
	/// <summary>
	/// 超时时间
	/// 默认：60
	/// </summary>
	private SmartString timeout;
	/// <summary>
	/// 开启或关闭精确定位功能
	/// 默认：false
	/// </summary>
	private SmartString enableHighAccuracy;
	
	private String data;
	
	public DataProcess_ReadGpsValue()
	{
		super();
	}
	
	@Override
	public void Init(MyXmlNode _configNode) throws Exception
	{
		super.Init(_configNode);
		
		seperator = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "seperator", "-"));
		// These attribute names are capitalised, unlike seperator, so configurations must spell
		// them as Timeout and EnableHighAccuracy.
		timeout = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "Timeout", ""));
		enableHighAccuracy = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "EnableHighAccuracy", ""));
	}
	
	@Override
	public String GetStringResult() throws Exception
	{
		MakesureExistServiceInstance();
		return data;
	}
	
	@Override
	public byte[] GetBinaryResult() throws Exception
	{
		MakesureExistServiceInstance();
		return data.getBytes("UTF-8");
	}
	
	@Override
	public void Process(TServiceInstance _serviceInstance) throws Exception
	{
		DataProcess_ReadGpsValue _newService = new DataProcess_ReadGpsValue();
		_newService.id = id;
		
		MyTools.Instance().strToInt(timeout.GetResult(_serviceInstance), 60);
		"true".equals(enableHighAccuracy.GetResult(_serviceInstance).toLowerCase());
		
		// Each coordinate stays empty unless a location array is obtained; in that case index 0 is
		// latitude, 1 is longitude and 2 is altitude.
		String latitude = "";
		String longitude = "";
		String altitude = "";
		
		//TODO:从GPS中获得坐标值
		String[] currentLocation = null;
		if(currentLocation != null)
		{
			latitude = currentLocation[0];
			longitude = currentLocation[1];
			altitude = currentLocation[2];
		}
		
		// Longitude comes first; with the default "-" and no location, the result is "--".
		_newService.data = longitude + seperator.GetResult(_serviceInstance) + latitude
				+ seperator.GetResult(_serviceInstance) + altitude;
		
		_serviceInstance.SetProcessData(_newService);
	}
}
