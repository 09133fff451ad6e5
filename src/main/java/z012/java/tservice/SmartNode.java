/*
 * Holds the inner text of one {...} reference as its own SmartString, so a reference name can
 * itself contain nested references such as {a{b}}, which are resolved first.
 */
package z012.java.tservice;

//SmartString的一个节点
public class SmartNode {
	public SmartString Name;
	
	public SmartNode(String _str)throws Exception{
		//检查子节点中嵌套的{}是否匹配
		StringBuilder _strName=new StringBuilder();
		int level=0;
		for(int i=0;i<_str.length();i++){
			char _char=_str.charAt(i);
			if(_char=='{'){
				level++;
			}else if(_char=='}'){
				level--;
				if(level<0){
					throw new Exception("无效的结束标记'}'");
				}
			}
			_strName.append(_char);
		}
		if(level>0){
			throw new Exception("缺少结束标记'}'");
		}
		
		this.Name=new SmartString(_strName.toString());
	}
}
