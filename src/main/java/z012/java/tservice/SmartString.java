/*
 * Parses a template string once into a list of literal Strings and SmartNodes. GetResult then
 * joins them per request, replacing each node with the string result of the registered step whose
 * id the node resolves to.
 */
package z012.java.tservice;

import java.util.Vector;

//可以包含程序变量的一种字符串,采用{}来包含对程序变量的引用
public class SmartString {
	private Vector listNodes=new Vector();
	public SmartString(String _str)throws Exception{
		StringBuilder _strConst=new StringBuilder();
		StringBuilder _strNode=new StringBuilder();
		int level=0;
		if(_str!=null){
			for(int i=0;i<_str.length();i++){
				char _char=_str.charAt(i);
				if(_char=='{'){
					level++;
					// Only the outermost brace starts a reference; inner braces stay in the node
					// text and are parsed again by SmartNode. For example, "a{x{y}}b" becomes "a",
					// a node for "x{y}", and "b".
					if(level==1){
						//变量的开始
						if(_strConst.length()>0){
							listNodes.add(_strConst.toString());
							_strConst=new StringBuilder();
						}
						continue;
					}
				}else if(_char=='}'){
					level--;
					if(level<0){
						throw new Exception("无效的结束标记'}'");
					}
					if(level==0){
						listNodes.add(new SmartNode(_strNode.toString()));
						_strNode=new StringBuilder();
						continue;
					}
				}
				
				if(level>0){
					_strNode.append(_char);
				}else{
					_strConst.append(_char);
				}
			}
			
			if(level!=0){
				throw new Exception("标记'{'未正常结束");
			}
			if(_strConst.length()>0){
				listNodes.add(_strConst.toString());
			}
		}
	}
	
	public String GetResult(TServiceInstance _servIns)throws Exception{
		// A null or empty source string leaves the list empty, so the result is "".
		if(listNodes!=null&&listNodes.size()>0){
			StringBuilder _result=new StringBuilder();
			for(int i=0;i<listNodes.size();i++){
				Object _node=listNodes.elementAt(i);
				if(_node instanceof String){
					_result.append((String)_node);
				}else if(_node instanceof SmartNode){
					SmartNode _smartNode=(SmartNode)_node;
					String _name=_smartNode.Name.GetResult(_servIns);
					DataProcessBaseWithReturn _processData=_servIns.GetProcessData(_name);
					_result.append(_processData.GetStringResult());
				}
			}
			return _result.toString();
		}
		return "";
	}
}
