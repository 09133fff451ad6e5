/*
 * Holds the state of one service request: the app, the HTTP context, a map from resolved id to
 * finished steps, and five stacks. The stacks track the innermost open match-text, read-dataset
 * and write-dataset steps and the read and write dataset blocks. A nesting step pushes itself with
 * Add_*, its children read the top with GetCurrent_*, and the step pops itself with Popup_*, so
 * each Add needs a matching Popup.
 */
package z012.java.tservice;

import java.util.Hashtable;
import java.util.Vector;

import z012.java.model.AppData;
import z012.java.webserver.HttpContext;

//一次服务请求实例
public class TServiceInstance {
	private AppData AppData;
	private HttpContext Session;
	/**
	 * Keys are ids resolved through SmartString at registration time, so a later step with the
	 * same resolved id replaces the earlier entry.
	 */
	private Hashtable processDataDict;
	private Vector matchTextList;
	private Vector rDatasetList;
	private Vector wDatasetList;  //引入list,可以是嵌套的数据集
	private Vector wDataSetBlockList;
	private Vector rDataSetBlockList;
	public TServiceInstance(AppData _appData,HttpContext _session)   {
		this.AppData=_appData;
		this.Session=_session;
		processDataDict=new Hashtable();
		matchTextList=new Vector();
		rDatasetList=new Vector();
		wDatasetList=new Vector();
		wDataSetBlockList=new Vector();
		rDataSetBlockList=new Vector();
	}

	public z012.java.model.AppData getAppData() {
		return AppData;
	}

	public HttpContext getSession() {
		return Session;
	}

	public String GetRequestPara(String _name){
		// Without a request object, every parameter reads as "".
		return Session.Request==null?"":Session.Request.getParaValue(_name);
	}
	
	public void SetProcessData(DataProcessBaseWithReturn _processData)throws Exception{
		// The step is bound to this request first, so it can later evaluate against this request's
		// data; a step with a null id is bound but cannot be found by id.
		_processData.serviceInstance=this;
		if(_processData.id!=null){
			processDataDict.put(_processData.id.GetResult(this), _processData);
		}
	}
	
	public DataProcessBaseWithReturn GetProcessData(String _id)throws Exception{
		// An unknown id raises an exception instead of returning null, so callers need no null
		// check.
		if(processDataDict.containsKey(_id)){
			return (DataProcessBaseWithReturn)processDataDict.get(_id);
		}else{
			throw new Exception("无法获取ID为"+ _id +"的操作");
		}
	}
	
	public void Add_MatchText(DataProcess_MatchText _matchText){
		matchTextList.add(_matchText);
	}
	
	public void Add_ReadDataset(DataProcess_ReadDataset _dsLoop){
		rDatasetList.add(_dsLoop);
	}
	
	public void Add_WriteDataset(DataProcess_WriteDataset _dsLoop){
		wDatasetList.add(_dsLoop);
	}
	
	public void Add_WDatasetBlock(DataProcess_DatasetWBlock _ds){
		wDataSetBlockList.add(_ds);
	}
	
	public void Add_RDatasetBlock(DataProcess_DatasetRBlock _ds){
		rDataSetBlockList.add(_ds);
	}
	
	/**
	 * Popping an empty stack does nothing, so an extra pop cannot throw.
	 */
	public void Popup_MatchText(){
		if(matchTextList.size()>0){
			matchTextList.remove(matchTextList.size()-1);
		}
	}
	

	public void Popup_ReadDataset(){
		if(rDatasetList.size()>0){
			rDatasetList.remove(rDatasetList.size()-1);
		}
	}
	
	public void Popup_WriteDataset(){
		if(wDatasetList.size()>0){
			wDatasetList.remove(wDatasetList.size()-1);
		}
	}
	
	public void Popup_wDataSetBlock(){
		if(wDataSetBlockList.size()>0){
			wDataSetBlockList.remove(wDataSetBlockList.size()-1);
		}
	}
	
	public void Popup_rDataSetBlock(){
		if(rDataSetBlockList.size()>0){
			rDataSetBlockList.remove(rDataSetBlockList.size()-1);
		}
	}

	
	public DataProcess_MatchText GetCurrent_MatchText(){
		// An empty stack gives null, which callers treat as not being nested inside that kind of
		// step.
		if(matchTextList.size()<=0){
			return null;
		}else{
			return (DataProcess_MatchText)matchTextList.elementAt(matchTextList.size()-1);
		}
	}

	public DataProcess_ReadDataset GetCurrent_ReadDataset(){
		if(rDatasetList.size()<=0){
			return null;
		}else{
			return (DataProcess_ReadDataset)rDatasetList.elementAt(rDatasetList.size()-1);
		}
	}
	
	public DataProcess_WriteDataset GetCurrent_WriteDataset(){
		if(wDatasetList.size()<=0){
			return null;
		}else{
			return (DataProcess_WriteDataset)wDatasetList.elementAt(wDatasetList.size()-1);
		}
	}
	
	public DataProcess_DatasetWBlock GetCurrent_wDataSetBlock(){
		if(wDataSetBlockList.size()<=0){
			return null;
		}else{
			return (DataProcess_DatasetWBlock)wDataSetBlockList.elementAt(wDataSetBlockList.size()-1);
		}
	}
	
	public DataProcess_DatasetRBlock GetCurrent_rDataSetBlock(){
		if(rDataSetBlockList.size()<=0){
			return null;
		}else{
			return (DataProcess_DatasetRBlock)rDataSetBlockList.elementAt(rDataSetBlockList.size()-1);
		}
	}
}
