package z012.java.templateparse.tagdef;

import java.util.Hashtable;

import z012.java.templateparse.Z012Data;

/**
 * 模板编译后的执行节点基类，执行时各节点通过Z012Data数据节点取得数据
 */
public abstract class TagAction_Base {
  
  /**
   * 模板编译节点 TypeID
   */
  public String TypeID;
  
  /**
   * 模板编译节点 TagID
   */
  public String TagID;
  
  /**
   * 工作链的下一个节点
   */
  public TagAction_Base NextAction;
  
  /**
   * 内容前导字符串值
   */
  public String PrefixStrValue = null;
  
  /**
   * Only constant nodes set this true; when the chain is built, each such node is folded into the
   * prefix of the node after it.
   */
  protected boolean isConst;
  
  /**
   * 获取 模板编译节点 TypeID
   * @param _curTagItem
   * @return 模板编译节点类型 TypeID
   */
  protected String getTypeID(TagItem _curTagItem) throws Exception {
    String _id = _curTagItem.getTagID();
    if (_id != null && _id.length() > 0) {
      return _id;
    } else {
      throw new Exception("未定义标签类型：" + _curTagItem.getSrcStrVal());
    }
  }
  
  /**
   * 获取 模板编译节点的 TagID
   * @param _curTagItem
   * @return 模板编译节点名称 TagID
   */
  protected String getTagID(TagItem _curTagItem) throws Exception {
    String _id = _curTagItem.getAttr("id");
    if (_id.length() > 0) {
      return _id;
    } else {
      throw new Exception("未定义标签ID：" + _curTagItem.getSrcStrVal());
    }
  }
  
  /**
   * 初始化 模板编译节点
   * @param _curTagItem
   */
  public void initTag(TagItem _curTagItem) throws Exception {
    TypeID = getTypeID(_curTagItem);
    TagID = getTagID(_curTagItem);
    
    PrefixStrValue = _curTagItem.getPrefixStrValue();// 空的前导字符串记为null
    // An empty prefix is stored as null; readers still check the length too.
    if (PrefixStrValue.equalsIgnoreCase(""))
      PrefixStrValue = null;
    isConst = false;
  }
  
  /**
   * 获取 字符值
   * @param _templateData
   * @param _env
   * @return 字符值
   * @throws Exception
   */
  protected String getValue(Z012Data _templateData, Hashtable _env) throws Exception {
    return null;
  }
  
  /**
   * 将前一个常量节点合并到本节点的前导字符串
   * @param _preAction 常量节点
   */
  public void mergePreConstAction(TagAction_Base _preAction) throws Exception {
    StringBuffer _newPreVal = new StringBuffer();
    if (_preAction.PrefixStrValue != null && _preAction.PrefixStrValue.length() > 0)
      _newPreVal.append(_preAction.PrefixStrValue);
    // Called with null data and env, so a node merged here must produce its text without any
    // template data.
    String _preConstVal = _preAction.getValue(null, null);
    if (_preConstVal != null && _preConstVal.length() > 0)
      _newPreVal.append(_preConstVal);
    if (PrefixStrValue != null && PrefixStrValue.length() > 0)
      _newPreVal.append(PrefixStrValue);
    // Text is joined as merged prefix, then merged value, then this node's own prefix. For
    // example, "a", "b" and "c" give "abc".
    PrefixStrValue = _newPreVal.toString();
    if (PrefixStrValue != null && "".equals(PrefixStrValue))
      PrefixStrValue = null;
  }
  
  /**
   * 获取 模板编译工作链的下一个节点
   * @param _templateData
   * @param _env
   * @return 模板编译工作链的下一个节点
   */
  protected TagAction_Base toNext(Z012Data _templateData, Hashtable _env) {
    // By default execution follows the linear chain; condition nodes override this to branch.
    return NextAction;
  }
}
