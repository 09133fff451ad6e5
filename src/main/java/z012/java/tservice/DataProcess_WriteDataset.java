/*
 * Builds a fresh dataset on each run. Process makes a new instance and pushes it onto the
 * request's write-dataset stack so child steps such as set-dataset-value can find it. It then runs
 * the children, pops the instance and registers it under its id. The result is exported as XML
 * text, or as that text in UTF-8 bytes.
 */
package z012.java.tservice;

import java.util.Vector;

import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyXmlNode;
import z012.java.templateparse.Z012Data;

///创建新的数据集
public class DataProcess_WriteDataset extends DataProcessBaseWithReturn {
	private Z012Data data;
	private Vector childProcessData;
	public void Init(MyXmlNode _configNode)throws Exception{
		super.Init(_configNode);
		childProcessData=new Vector();
		for(int i=0;i<_configNode.getChildrenNodes().size();i++){
			MyXmlNode _childNode=(MyXmlNode)_configNode.getChildrenNodes().elementAt(i);
			DataProcessBase _dataProcess=DataProcessFactory.Instance().CreateDataProcessNode(_childNode);
			childProcessData.add(_dataProcess);
		}
	}

	public String GetStringResult()throws Exception{
		MakesureExistServiceInstance();
		return data.exportToXmlString();
	}
	public byte[] GetBinaryResult()throws Exception{
		MakesureExistServiceInstance();
		return this.GetStringResult().getBytes("UTF-8");
	}
	public Z012Data GetTemplateData(){
		return data;
	}
	
	public void Process(TServiceInstance _serviceInstance)throws Exception{
		// Each call gets a new instance, so this configured node stays unchanged across requests
		// and only the copy carries data.
		DataProcess_WriteDataset _newService=new DataProcess_WriteDataset();
		_newService.id=id;
		_serviceInstance.Add_WriteDataset(_newService);
		try{
			_newService.data=new Z012Data();
			for(int i=0;i<this.childProcessData.size();i++){
				DataProcessBase _dataProcess=(DataProcessBase)childProcessData.elementAt(i);
				_dataProcess.Process(_serviceInstance);
			}
		}catch(Exception ex){
			MyLog.Instance().WriteErrorLog(ex);
			throw ex;
		}finally{
			// Popping in finally keeps the stack balanced even when a child throws; the
			// registration below happens only when every child succeeds.
			_serviceInstance.Popup_WriteDataset();
		}
		_serviceInstance.SetProcessData(_newService);
	}

	public Z012Data GetDataset(){
		return data;
	}
}
