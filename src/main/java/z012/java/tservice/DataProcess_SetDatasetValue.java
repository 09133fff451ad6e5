/*
 * Writes one key/value pair into the dataset being built. It uses the innermost open write block's
 * current dataset if there is one, otherwise the innermost write-dataset's dataset. Key and value
 * are SmartStrings resolved per request, so either may embed {id} references to earlier results.
 */
package z012.java.tservice;

import z012.java.deviceadpater.MyXmlNode;
import z012.java.templateparse.Z012Data;

//赋值
public class DataProcess_SetDatasetValue extends DataProcessBase {
	private SmartString key,value;

	public void Init(MyXmlNode _configNode)throws Exception{
		key=new SmartString(GetXmlAttributeValue(_configNode,"key",null));
		value=new SmartString(GetXmlAttributeValue(_configNode,"value",""));
	}

	public void Process(TServiceInstance _serviceInstance)throws Exception{
		Z012Data _parentDataSet;
		// The block is checked first, so inside a nested block the value goes to the block's
		// dataset, not to the enclosing write-dataset's.
		DataProcess_DatasetWBlock _parentLoopBlock=_serviceInstance.GetCurrent_wDataSetBlock();
		if(_parentLoopBlock!=null){
			_parentDataSet=_parentLoopBlock.GetCurrentDataSet();
		}else{
			DataProcess_WriteDataset _dsLoop=_serviceInstance.GetCurrent_WriteDataset();
			if(_dsLoop==null){
				throw new Exception("set-dataset-value只允许定义在write-dataset的内部");
			}else{
				_parentDataSet=_dsLoop.GetDataset();
			}
		}
		
		String _key=key.GetResult(_serviceInstance);
		// A missing key attribute gives a SmartString with no nodes, which resolves to "", so it
		// is rejected here.
		if(_key==null||_key.length()<=0){
			throw new Exception("set-dataset-value中的key不允许为空");
		}
		String _value=value.GetResult(_serviceInstance);
		_parentDataSet.setItemValue(_key, _value);
	}
}
