/*
 * Marks the end of an IF block: it checks the tag's attributes against an empty list, then runs
 * the base initialisation.
 */
package z012.java.templateparse.tagdef;

/**
 * 条件模板编译节点结束
 */
public class TagAction_Condition_ENDIF extends TagAction_Base {
  
  public void initTag(TagItem _curTagItem) throws Exception {
    _curTagItem.checkAttrs(new String[] {});
    super.initTag(_curTagItem);
  }
}
