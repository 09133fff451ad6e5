/*
 * Holds literal template text; the constructor sets isConst, so the loop builder folds the node's
 * prefix into the node that follows it.
 */
package z012.java.templateparse.tagdef;

/**
 * 静态文本模板编译节点
 * <p>
 * 编译时会合并到其后节点的前导字符串中
 */
public class TagAction_ConstNode extends TagAction_Base {
  
  public TagAction_ConstNode() {
    isConst = true;
  }
  
  public String getTypeID(TagItem _curTagItem) {
    return "const";
  }
  
  public String getTagID(TagItem _curTagItem) {
    return "const";
  }
}
