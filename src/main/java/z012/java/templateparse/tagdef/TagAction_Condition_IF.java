/*
 * Chooses at render time which chain to follow next. initTag reads id, compare_val (default "1")
 * and compare_opt (default "="), and rejects any operator outside the six listed. toNext fetches
 * the id's value from the data node and compares it with compare_val. The loop builder sets
 * ElseAction and NextAction, so this node renders no value of its own and only steers the walk.
 */
package z012.java.templateparse.tagdef;

import java.util.Hashtable;

import z012.java.templateparse.Z012Data;

/**
 * 条件模板编译节点：比较id对应的数据值与compare_val，决定走NextAction还是ElseAction
 */
public class TagAction_Condition_IF extends TagAction_Base {
  
  private String      columnName;
  
  private String      compareVal;

  private String      compareOpt;

  // 备选操作链头节点
  public TagAction_Base ElseAction;
  
  public void initTag(TagItem _curTagItem) throws Exception {
    _curTagItem.checkAttrs(new String[] {"compare_opt","compare_val"});
    super.initTag(_curTagItem);
    this.columnName = _curTagItem.getAttr("id");
    if (this.columnName.length() <= 0)
      throw new Exception("错误的标签:标签内容无效,未定义id属性:" + _curTagItem.getSrcStrVal());
    this.compareVal = _curTagItem.getAttr("compare_val", "1");
    this.compareOpt = _curTagItem.getAttr("compare_opt", "=");
    
    
    String[] legels={"=",">","<",">=","<=","!="};
    boolean isLegel=false;
    for (int i=0;i<legels.length;i++){
      if(legels[i].equals(this.compareOpt)){
        isLegel=true;
        break;
      }
    }
    if (!isLegel)
      throw new Exception("错误的标签:标签内容无效,不正确的compare_opt属性:" + _curTagItem.getSrcStrVal());
  }
  
  public TagAction_Base toNext(Z012Data _templateData, Hashtable _env) {
    String _condVal = _templateData.getItemValue(columnName, _env);
    String _compareVal = null;
    // A leading & makes compare_val a column name, so "&age" compares against the "age" item of
    // the same data node.
    if (compareVal.startsWith("&")) {
      _compareVal = _templateData.getItemValue(compareVal.substring(1), _env);
    } else {
      _compareVal = compareVal;
    }
    
    boolean bCond;
    // The ordering operators use String.compareTo, so the comparison is lexical: "10" > "9" is
    // false because '1' sorts before '9'.
    if (">".equals(compareOpt)){
      if (_condVal.compareTo(_compareVal)>0)
        bCond = true;
      else
        bCond = false;
    }else if ("<".equals(compareOpt)){
      if (_condVal.compareTo(_compareVal)<0)
        bCond = true;
      else
        bCond = false;
    }else if (">=".equals(compareOpt)){
      if (_condVal.compareTo(_compareVal)>=0)
        bCond = true;
      else
        bCond = false;
    }else if ("<=".equals(compareOpt)){
      if (_condVal.compareTo(_compareVal)<=0)
        bCond = true;
      else
        bCond = false;
    }else if ("!=".equals(compareOpt)){
      if (_condVal.compareTo(_compareVal)!=0)
        bCond = true;
      else
        bCond = false;
    }else{
      // Only "=" reaches this branch, and it ignores case, whereas "!=" uses case-sensitive
      // compareTo.
      bCond = _condVal.equalsIgnoreCase(_compareVal);
    }
    
    return bCond ? NextAction : ElseAction;
  }
}
