/*
 * Looks up a stored result by source-id, takes its template data, and runs its child nodes while a
 * fresh instance holding that data sits on the service instance's read-dataset stack. The children
 * are built once in Init from the XML child nodes, and GetDataset exposes the data of the pushed
 * instance.
 */
package z012.java.tservice;

import java.util.Vector;

import z012.java.deviceadpater.MyXmlNode;
import z012.java.templateparse.Z012Data;

public class DataProcess_ReadDataset extends DataProcessBase
{
	
	private Vector childProcessData;
	private SmartString sourceID;
	private Z012Data data;
	
	private TServiceInstance serviceInstance;
	
	public DataProcess_ReadDataset()
	{
		super();
	}
	
	@Override
	public void Init(MyXmlNode _configNode) throws Exception
	{
		sourceID = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "source-id", ""));
		childProcessData = new Vector();
		
		for(int i = 0; i < _configNode.getChildrenNodes().size(); i++)
		{
			MyXmlNode _childNode = (MyXmlNode)_configNode.getChildrenNodes().elementAt(i);
			DataProcessBase _dataProcess = DataProcessFactory.Instance().CreateDataProcessNode(_childNode);
			childProcessData.add(_dataProcess);
		}
	}
	
	@Override
	public void Process(TServiceInstance _serviceInstance) throws Exception
	{
		DataProcess_ReadDataset _newService = new DataProcess_ReadDataset();
		_newService.serviceInstance = _serviceInstance;
		
		// Pushed before the source-id checks, so the pop in the finally block still matches this
		// push when a check throws.
		_serviceInstance.Add_ReadDataset(_newService);
		try
		{
			String _sourceID = sourceID.GetResult(_serviceInstance);
			if(_sourceID == null || _sourceID.length() <= 0)
				throw new Exception("未定义read-dataset中的source-id");
			
			DataProcessBaseWithReturn _processData = _serviceInstance.GetProcessData(_sourceID);
			if(_processData == null)
				throw new Exception("不存在read-dataset中的source-id:" + _sourceID);
			
			// Works with any stored result. A DataProcess_ReadDbData result supplies its Z012Data,
			// while a DataProcess_NullData result gives null.
			_newService.data = _processData.GetTemplateData();
			
	        for (int i = 0; i < childProcessData.size(); i++)
	        {
	        	DataProcessBase _dataProcess = (DataProcessBase)childProcessData.elementAt(i);
	            _dataProcess.Process(_serviceInstance);
	        }
		}
		finally
		{
			_serviceInstance.Popup_ReadDataset();
		}
	}
	
    public Z012Data GetDataset()
    {
    	return data;
    }
}
