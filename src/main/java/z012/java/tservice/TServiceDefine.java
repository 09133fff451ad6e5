/*
 * Describes one service loaded from its config file. ReloadConfig reads the file, decrypts it when
 * an app key is configured, and parses the XML. From that it reads result-id, catch-time and the
 * optional http-result settings, and builds the ordered step list from the children of
 * process-data. Process runs the steps in order against one request instance and returns the step
 * named by result-id.
 */
package z012.java.tservice;

import java.util.Vector;

import z012.java.deviceadpater.MyTools;
import z012.java.deviceadpater.MyXmlDocument;
import z012.java.deviceadpater.MyXmlNode;
import z012.java.model.AppData;
import z012.java.model.SysEnvironment;

//服务定义
public class TServiceDefine {
	public AppData AppData;
	public String ID;  //对应的服务地址
	public SmartString ResultID;
	public SmartString CacheTime;
	/**
	 * Left null when the config has no http-result element, so readers check for null before use.
	 */
	public SmartString HttpResultType,HttpConnectType;
	private String configFile;
	private Vector ProcessList;
	
	public TServiceDefine(AppData _appData,String _serviceID,String _configFile)throws Exception{
		this.setAppData(_appData);
		this.configFile=_configFile;
		this.ID=_serviceID;
		
		this.ReloadConfig();
	}

	public z012.java.model.AppData getAppData() {
		return AppData;
	}

	private void setAppData(z012.java.model.AppData appData) {
		AppData = appData;
	}

	public DataProcessBaseWithReturn GetProcessData(TServiceInstance _serviceInstance)throws Exception{
		String _processDataID=ResultID.GetResult(_serviceInstance);
		// An empty result-id gives a DataProcess_NullData instead of a lookup, so a service need
		// not name a result step.
		if(_processDataID!=null&&_processDataID.length()>0){
			return _serviceInstance.GetProcessData(_processDataID);
		}else{
			return new DataProcess_NullData();
		}
	}

	public DataProcessBaseWithReturn Process(TServiceInstance _serviceInstance)throws Exception{
		for(int i=0;i<ProcessList.size();i++){
			 DataProcessBase _process=(DataProcessBase)ProcessList.elementAt(i);
			_process.Process(_serviceInstance);
		}
		return this.GetProcessData(_serviceInstance);
	}
	
	public void ReloadConfig()throws Exception{
		MyXmlDocument _xmlDoc=new MyXmlDocument();
		try{
			byte[] _result=MyTools.Instance().readAllBytes(configFile);
			// Decryption applies only when the environment defines a non-empty app key; the bytes
			// are then read as UTF-8 XML.
			if(SysEnvironment.Instance().EnvironmentDefine.getAppDesKey()!=null&&SysEnvironment.Instance().EnvironmentDefine.getAppDesKey().length()>0){
				_result=this.getAppData().getMy3DES().DecriptData(_result);
			}
			String _fileContent=MyTools.Instance().getUTF8String(_result);
			_xmlDoc.LoadXml(_fileContent);
		}catch(Exception err){
			// Any read, decrypt or parse failure is rethrown with the config file path, keeping
			// the original cause.
			throw new Exception("装载服务失败："+configFile,err);
		}
		ReloadConfig(_xmlDoc.getRootNode());
	}
	
	public void ReloadConfig(MyXmlNode _serviceNode)throws Exception{
		// A fresh list replaces the old one on each reload, so steps from an earlier load do not
		// carry over.
		ProcessList=new Vector();
		ResultID=new SmartString(DataProcessBase.GetXmlAttributeValue(_serviceNode,"result-id",""));
		CacheTime=new SmartString(DataProcessBase.GetXmlAttributeValue(_serviceNode,"catch-time",""));
		
		MyXmlNode _httpResult_Node=_serviceNode.selectChildNode("http-result");
		if(_httpResult_Node!=null){
			this.HttpResultType=new SmartString(DataProcessBase.GetXmlAttributeValue(_httpResult_Node, "result-type", "text"));
			this.HttpConnectType=new SmartString(DataProcessBase.GetXmlAttributeValue(_httpResult_Node, "content-type", ""));
		}
		
		MyXmlNode _process_data_Node=_serviceNode.selectChildNode("process-data");
		if(_process_data_Node!=null){
			for(int i=0;i<_process_data_Node.getChildrenNodes().size();i++){
				MyXmlNode _child_process_node=(MyXmlNode)_process_data_Node.getChildrenNodes().elementAt(i);
				ProcessList.add(DataProcessFactory.Instance().CreateDataProcessNode(_child_process_node));
			}
		}
	}
}
