package z012.java.templateparse.tagdef;

/**
 * 数据绑定模板编译节点，没有自身的行为
 */
public class TagAction_DataBind extends TagAction_Base {
  
}
