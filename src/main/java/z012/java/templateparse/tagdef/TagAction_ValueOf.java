/*
 * Renders the value of the item named by the tag's id, passing it through ConvertResult and an
 * optional length limit.
 */
package z012.java.templateparse.tagdef;

import java.util.Hashtable;

import z012.java.deviceadpater.MyTools;
import z012.java.templateparse.Z012Data;

/**
 * 取值模板标签编译节点，输出id对应列的值
 */
public class TagAction_ValueOf extends TagAction_Base {
  
  private String      convert_type = "";
  
  private String      defaultVal;

  /**
   * -1 is the fallback given to strToInt, so a missing char_len_limit turns off truncation.
   */
  private int         maxCharLen   = -1;
  
  public void initTag(TagItem _curTagItem) throws Exception {
    _curTagItem.checkAttrs(new String[] { "convert_type", "default_val","char_len_limit" });
    super.initTag(_curTagItem);
    this.convert_type = _curTagItem.getAttr("convert_type");
    this.maxCharLen = MyTools.Instance().strToInt(_curTagItem.getAttr("char_len_limit"),-1);
    this.defaultVal = _curTagItem.getAttr("default_val", "");
  }
  
  public String getValue(Z012Data _templateData, Hashtable _env) throws Exception {
    String _val = "";
    // With no data node, the value comes from the environment table by id, and default, conversion
    // and truncation are all skipped.
    if (_templateData == null) {
      if (_env != null && _env.containsKey(TagID))
        _val = _env.get(TagID).toString();
      else
        _val = "";
    } else {
      // default_val, empty unless given, is passed to the lookup as the fallback value.
      _val = _templateData.getItemValue(TagID, _env, defaultVal);
      // ConvertResult returns its input unchanged here, so any convert_type leaves the value as it
      // is.
      if (convert_type.length() > 0)
        _val = ConvertResult(convert_type, _val);
      
      // With char_len_limit 5, a 12-character value goes to fTruncateChars with 5, while a
      // 5-character value is kept as it is.
      if(maxCharLen>=0 && _val.length()>maxCharLen){
        _val = MyTools.Instance().fTruncateChars(_val, maxCharLen);
      }
    }
    return _val;
  }
  
  public String ConvertResult(String _convertTypeID, String _val) {
    return _val;
  }
}
