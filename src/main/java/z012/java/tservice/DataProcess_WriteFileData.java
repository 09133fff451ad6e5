/*
 * Writes the result of an earlier step, looked up by source-id, to the file named by file-name,
 * creating its directory first. data-type picks the form: "binary" uses the step's binary result,
 * and "dataset-xml" and "dataset-json" export its template dataset in UTF-8. Any other value,
 * including the default "", uses its string result in UTF-8.
 */
package z012.java.tservice;

import z012.java.deviceadpater.MyTools;
import z012.java.deviceadpater.MyXmlNode;

//将已有操作的结果按指定的数据类型写入文件
public class DataProcess_WriteFileData extends DataProcessBase{
	private SmartString source_id,data_type;
	public SmartString file_name;
	
	public void Init(MyXmlNode _configNode)throws Exception{
		file_name=new SmartString(GetXmlAttributeValue(_configNode,"file-name",null));
		this.source_id=new SmartString(GetXmlAttributeValue(_configNode,"source-id",null));
		this.data_type=new SmartString(GetXmlAttributeValue(_configNode,"data-type",""));
	}

	public void Process(TServiceInstance _serviceInstance)throws Exception{
		String _fileName=file_name.GetResult(_serviceInstance);
		String _path=MyTools.Instance().getDirectoryName(_fileName);
		if(!MyTools.Instance().directoryExists(_path)){
			MyTools.Instance().CreateDirectory(_path);
		}
		String _sourceID=this.source_id.GetResult(_serviceInstance);
		// GetProcessData throws when no step with this id has been registered in this request, so
		// the source step must run earlier.
		DataProcessBaseWithReturn _processData=_serviceInstance.GetProcessData(_sourceID);
		
		String _dataType=this.data_type.GetResult(_serviceInstance);
		byte[] data;
		if("binary".equals(_dataType)){
			data=_processData.GetBinaryResult();
		}else if("dataset-xml".equals(_dataType)){
			data=_processData.GetTemplateData().exportToXmlString().getBytes("UTF-8");
		}else if("dataset-json".equals(_dataType)){
			data=_processData.GetTemplateData().exportToJSON().getBytes("UTF-8");
		}else{
			data=_processData.GetStringResult().getBytes("UTF-8");
		}
		
		if(data!=null){
			MyTools.Instance().writeAllBytes(_fileName, data);
		}
	}
}
