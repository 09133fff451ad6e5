/*
 * Collects string parameters by name for native code, and GetParas hands back the live map, not a
 * copy.
 */
package z012lib.z012Core.z012Language;

import java.util.HashMap;

/**
 * <b>由调用方提供参数集合给Native访问。</b>
 */

public class z012NativePara {

    private HashMap<String, String> paras = new HashMap<>();

    public void SetValue(String _item, String _value) {
        paras.put(_item, _value);
    }

    public HashMap<String, String> GetParas() {
        return paras;
    }

}
