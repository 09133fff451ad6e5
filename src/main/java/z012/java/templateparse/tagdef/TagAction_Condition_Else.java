/*
 * Marks where an IF block's else branch starts: it checks the tag's attributes against an empty
 * list before the base initialisation.
 */
package z012.java.templateparse.tagdef;

/**
 * 条件模板编译节点Else部分
 */
public class TagAction_Condition_Else extends TagAction_Base {
  
  public void initTag(TagItem _curTagItem) throws Exception {
    _curTagItem.checkAttrs(new String[] {});
    super.initTag(_curTagItem);
  }
}
