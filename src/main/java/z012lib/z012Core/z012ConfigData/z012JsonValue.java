/*
 * Holds one JSON value of any kind, tagged by ValueType, with a separate field for each kind:
 * boolean, text, int, double, a nested z012JsonNode, or a list of further values.
 * LoadDataFromeStream maps org.json objects onto these kinds, recursing through z012JsonNode for
 * objects and through itself for arrays. ExportToStream writes the tree back through a
 * JSONStringer. Each setter switches the tag and fills one field without clearing the others. The
 * getters read only the field the tag selects, converting between kinds where they can and
 * otherwise returning the caller's default.
 */
package z012lib.z012Core.z012ConfigData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import z012lib.z012Tools.z012MyTools;

/**
 * 配置值信息
 */
public class z012JsonValue
{
    // #region 配置值类型
    /**
     * 获取配置项类型
     */
    private z012ConfigValueType ValueType = z012ConfigValueType.TextValue;
    /**
     * 获取配置项类型
     */
    public z012ConfigValueType getValueType() { return ValueType; }

    /**
     * 子节点名称
     */
    private String NodeName;
    /**
     * 子节点名称
     */
    public String getNodeName() {
        return NodeName;
    }

    /**
     * z012JsonNode.SetOneValue sets this when the value is stored, and the owning node uses it as
     * the key on export.
     */
    public void setNodeName(String nodeName) {
        NodeName = nodeName;
    }

    // #endregion 配置值类型

    // #region 加载数据
    /**
     * 加载每一个节点
     *
     * @param _text 文本信息
     */
    public void LoadDataFromText(String _text) throws JSONException
    {
        // Null or blank text leaves the value unchanged. Any other text goes through the
        // JSONObject constructor, so it must parse as a JSON object or a JSONException is thrown.
        if (_text != null && _text.trim().length() > 0)
        {
            JSONObject _jsonReader = new JSONObject(_text);
            this.LoadDataFromeStream(_jsonReader);
        }
    }

    /**
     * 加载每一个节点
     *
     * @param _reader 流信息
     */
    public void LoadDataFromeStream(Object _reader) throws JSONException
    {
        // Json节点
        if(_reader instanceof JSONObject)
        {
            // The checks run from objects down to strings, and a value of any other type, such as
            // JSONObject.NULL, matches no branch and leaves this value as it was. An object
            // becomes a fresh z012JsonNode filled recursively, so nested objects turn into nested
            // nodes.
            z012JsonNode _oneNode = new z012JsonNode();
            _oneNode.LoadDataFromStream((JSONObject) _reader);
            this.SetNode(_oneNode);
        }
        // 数组
        else if(_reader instanceof JSONArray)
        {
            List<z012JsonValue> _listValues = new ArrayList<z012JsonValue>();

            JSONArray aValue = (JSONArray)_reader;

            // Each element is loaded into its own value by this same method, so arrays of arrays
            // and arrays of objects nest to any depth.
            for( int i = 0; i<aValue.length(); i++)
            {
                // 子节点信息
                Object aChildValue = aValue.get(i);
                z012JsonValue _ondListValue = new z012JsonValue();
                _ondListValue.LoadDataFromeStream(aChildValue);
                _listValues.add(_ondListValue);
            }
            this.SetArray(_listValues);
        }
        // 整数
        else if(_reader instanceof Integer)
        {
            int tempValue = (int)_reader;
            this.SetInteger(tempValue);
        }
        // 浮点数
        else if(_reader instanceof Float)
        {
            // Float and Double both end up in the double field.
            double tempValue = (Float)_reader;
            this.SetFloat(tempValue);
        }
        // 双精度
        else if(_reader instanceof Double)
        {
            double tempValue = (Double) _reader;
            this.SetFloat(tempValue);
        }
        // 长整型
        else if(_reader instanceof Long)
        {
            // A Long is kept as its decimal text, not in the int field. For example, 5000000000
            // becomes the text "5000000000" and exports as a JSON string.
            Long tempValue = (Long) _reader;
            this.SetText(tempValue + "");
        }
        // 布尔型
        else if(_reader instanceof Boolean)
        {
            Boolean tempValue = (Boolean) _reader;
            this.SetBoolean(tempValue);
        }
        // 字符串
        else if (_reader instanceof String)
        {
            String tempValue = (String) _reader;
            this.SetText(tempValue);
        }

    }
    // #endregion 加载数据

    // #region 设置配置项
    /**
     * 布尔值
     */
    private boolean BooleanValue;
    /**
     * 设置布尔值
     *
     * @param _value 配置值
     */
    public void SetBoolean(boolean _value)
    {
        // Only the tag and this field change; a payload left by an earlier setter stays in its
        // field but is no longer read.
        ValueType = z012ConfigValueType.Boolean;
        BooleanValue = _value;
    }

    /**
     * 文本值
     */
    private String TextValue;
    /**
     * 设置文本值
     *
     * @param _value 配置值
     */
    public void SetText(String _value)
    {
        ValueType = z012ConfigValueType.TextValue;
        TextValue = _value;
    }

    /**
     * 整数值
     */
    private int IntegerValue;
    /**
     * 设置整数值
     *
     * @param _value 配置值
     */
    public void SetInteger(int _value)
    {
        ValueType = z012ConfigValueType.IntegerValue;
        IntegerValue = _value;
    }

    /**
     * 浮点值
     */
    private double FloatValue;
    /**
     * 设置浮点值
     *
     * @param _value 配置值
     */
    public void SetFloat(double _value)
    {
        ValueType = z012ConfigValueType.FloatValue;
        FloatValue = _value;
    }

    /**
     * 节点值
     */
    private z012JsonNode NodeValue;
    /**
     * 设置节点值
     *
     * @param _value 配置值
     */
    public void SetNode(z012JsonNode _value)
    {
        ValueType = z012ConfigValueType.NodeValue;
        NodeValue = _value;
    }

    /**
     * 数组值
     */
    private List<z012JsonValue> ArrayValue;
    /**
     * 设置数组值
     *
     * @param _values 配置值
     */
    public void SetArray(List<z012JsonValue> _values)
    {
        ValueType = z012ConfigValueType.ArrayValue;
        // The list reference is stored as given, so the caller and this value share the same list.
        ArrayValue = _values;
    }

    /**
     * 设置一个子节点列表元素
     *
     * @param _values 节点值
     */
    public void SetNodeArray(List<z012JsonNode> _values)
    {
        List<z012JsonValue> _newVals = new ArrayList<z012JsonValue>();
        for (z012JsonNode _val : _values)
        {
            z012JsonValue _newconfig = new z012JsonValue();
            _newconfig.SetNode(_val);
            _newVals.add(_newconfig);
        }
        this.SetArray(_newVals);
    }

    /**
     * 设置一个文本列表元素
     *
     * @param _values 节点值
     */
    public void SetTextArray(List<String> _values)
    {
        List<z012JsonValue> _newVals = new ArrayList<z012JsonValue>();
        for (String _val : _values)
        {
            z012JsonValue _newconfig = new z012JsonValue();
            _newconfig.SetText(_val);
            _newVals.add(_newconfig);
        }
        this.SetArray(_newVals);
    }
    // #endregion 设置配置项

    // #region 输出到文本中
    /**
     * 导出结构化配置数据信息
     *
     * @param _indented 是否缩进
     */
    public String ExportToText(boolean _indented) throws Exception
    {
        // A fresh JSONStringer collects the whole tree, and toString returns the accumulated text.
        JSONStringer _jsonWriter = new JSONStringer();
        this.ExportToStream(_jsonWriter);
        return _jsonWriter.toString();
    }

    /**
     * 导出结构化配置数据信息
     */
    public void ExportToStream(JSONStringer _jsonWriter) throws Exception
    {
        if(ValueType == z012ConfigValueType.Boolean)
        {
            _jsonWriter.value(BooleanValue);
        }
        else if(ValueType == z012ConfigValueType.TextValue)
        {
            // A null text writes an empty string rather than JSON null.
            _jsonWriter.value((TextValue == null) ? "" : TextValue);
        }
        else if(ValueType == z012ConfigValueType.IntegerValue)
        {
            _jsonWriter.value(IntegerValue);
        }
        else if(ValueType == z012ConfigValueType.FloatValue)
        {
            _jsonWriter.value(FloatValue);
        }
        else if(ValueType == z012ConfigValueType.NodeValue)
        {
            if (NodeValue != null)
            {
                NodeValue.ExportToStream(_jsonWriter);
            }

        }
        else if(ValueType == z012ConfigValueType.ArrayValue)
        {
            // array() and endArray() are written even when the list is null, giving [].
            _jsonWriter.array();

            if (ArrayValue != null)
            {
                for (z012JsonValue _configValue : ArrayValue)
                {
                    _configValue.ExportToStream(_jsonWriter);
                }
            }
            _jsonWriter.endArray();

        }
        else { throw new Exception("无效的ValueType节点类型：" + ValueType.toString()); }
    }
    // #endregion 输出到文本中

    // #region 获取参数值
    /**
     * 获取文本值
     *
     * @param _defaultValue 默认值
     */
    public String GetText(String _defaultValue) throws Exception
    {
        String _tempValue = _defaultValue;
        if(ValueType == z012ConfigValueType.Boolean)
        {
            // Booleans become "true" or "false", and numbers go through String.valueOf, so a
            // FloatValue of 2.0 gives "2.0".
            _tempValue = (BooleanValue == true) ? "true" : "false";
        }
        else if(ValueType == z012ConfigValueType.TextValue)
        {
            if (TextValue != null)
            {
                _tempValue = TextValue;
            }
        }
        else if(ValueType == z012ConfigValueType.IntegerValue)
        {
            _tempValue = String.valueOf(IntegerValue);
        }
        else if(ValueType == z012ConfigValueType.FloatValue)
        {
            _tempValue = String.valueOf(FloatValue);
        }
        else if(ValueType == z012ConfigValueType.NodeValue)
        {
            if (NodeValue != null)
            {
                // A node converts to its compact JSON text, built by ExportToText from this value.
                _tempValue = this.ExportToText(false);
            }
        }
        else if(ValueType == z012ConfigValueType.ArrayValue)
        {
            if (ArrayValue != null)
            {
                // Elements are joined with commas, each read with an empty default, so [1, "a",
                // true] gives "1,a,true". An empty list gives "" rather than the caller's default,
                // and a null list falls through to the default.
                StringBuilder _strB = new StringBuilder();
                for (z012JsonValue _configValue : ArrayValue)
                {
                    if (_strB.length() > 0) { _strB.append(","); }
                    _strB.append(_configValue.GetText(""));
                }
                _tempValue = _strB.toString();

                return _tempValue;
            }
        }

        return _tempValue;
    }

    /**
     * 获取布尔类型值
     *
     * @param _defaultValue 默认值
     */
    public boolean GetBoolean(boolean _defaultValue) throws Exception
    {
        boolean _tempValue = _defaultValue;
        if(ValueType == z012ConfigValueType.Boolean)
        {
            _tempValue = BooleanValue;
        }
        else if(ValueType == z012ConfigValueType.TextValue)
        {
            // Only the exact lowercase text "true" reads as true. Any other text, including
            // "false", leaves the default, so with a default of true the text "false" still
            // returns true.
            if (TextValue != null && TextValue.equals("true"))
            {
                _tempValue = true;
            }
        }
        else if(ValueType == z012ConfigValueType.IntegerValue)
        {
            // Any nonzero number is true; nodes and arrays keep the default.
            _tempValue = (IntegerValue == 0) ? false : true;
        }
        else if(ValueType == z012ConfigValueType.FloatValue)
        {
            _tempValue = (FloatValue == 0) ? false : true;
        }
        else if(ValueType == z012ConfigValueType.NodeValue)
        {
        }
        else if(ValueType == z012ConfigValueType.ArrayValue)
        {
        }

        return _tempValue;
    }

    /**
     * 获取整数类型值
     *
     * @param _defaultValue 默认值
     */
    public int GetInteger(int _defaultValue) throws Exception
    {
        int _tempValue = _defaultValue;
        if(ValueType == z012ConfigValueType.Boolean)
        {
            _tempValue = (BooleanValue == true) ? 1 : 0;
        }
        else if(ValueType == z012ConfigValueType.TextValue)
        {
            if (TextValue != null)
            {
                // Text parsing is delegated to z012MyTools with the same default.
                _tempValue = z012MyTools.Instance.StrToInt(TextValue, _defaultValue);
            }
        }
        else if(ValueType == z012ConfigValueType.IntegerValue)
        {
            _tempValue = IntegerValue;
        }
        else if(ValueType == z012ConfigValueType.FloatValue)
        {
            // The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
            _tempValue = (int)FloatValue;
        }
        else if(ValueType == z012ConfigValueType.NodeValue)
        {
        }
        else if(ValueType == z012ConfigValueType.ArrayValue)
        {
        }

        return _tempValue;
    }

    /**
     * 获取浮点类型值
     *
     * @param _defaultValue 默认值
     */
    public double GetFloat(double _defaultValue) throws Exception
    {
        double _tempValue = _defaultValue;
        if(ValueType == z012ConfigValueType.Boolean)
        {
            // true and false map to 1.0 and 0.0.
            _tempValue = (BooleanValue == true) ? 1 : 0;
        }
        else if(ValueType == z012ConfigValueType.TextValue)
        {
            if (TextValue != null)
            {
                _tempValue = z012MyTools.Instance.StrToDouble(TextValue, _defaultValue);
            }
        }
        else if(ValueType == z012ConfigValueType.IntegerValue)
        {
            _tempValue = IntegerValue;
        }
        else if(ValueType == z012ConfigValueType.FloatValue)
        {
            _tempValue = FloatValue;
        }
        else if(ValueType == z012ConfigValueType.NodeValue)
        {
        }
        else if(ValueType == z012ConfigValueType.ArrayValue)
        {
        }
        else { throw new Exception("无效的ValueType节点类型：" + ValueType.toString()); }

        return _tempValue;
    }

    /**
     * 获取节点类型值
     */
    public z012JsonNode GetNode()
    {
        // Returns null unless the tag is NodeValue, even if an older node is still held in the
        // field.
        return (ValueType == z012ConfigValueType.NodeValue) ? NodeValue : null;
    }

    /**
     * 获取数组类型值
     */
    public List<z012JsonValue> GetArray()
    {
        // Arrays follow the same rule as GetNode.
        return (ValueType == z012ConfigValueType.ArrayValue) ? ArrayValue : null;
    }
    // #endregion 获取参数值
}
