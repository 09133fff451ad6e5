/*
 * Holds one JSON object as named z012JsonValue entries and converts it to and from org.json. Each
 * entry is kept twice: in dictValues for lookup, under a key that is lowercased when CaseSensitive
 * is false, and in listValues in the order entries were first added, which ExportToStream follows.
 * LoadDataFromStream builds child values recursively through z012JsonValue. The typed GetOne
 * methods read through GetOneValue and fall back to a default when the name is absent. The SetOne
 * methods change an existing value in place or add a new one through SetOneValue.
 */
package z012lib.z012Core.z012ConfigData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 配置节点信息
 */
public class z012JsonNode
{
    // #region 配置项
    /**
     * 键值对
     */
    private Map<String, z012JsonValue> dictValues = new HashMap<String, z012JsonValue>();
    /**
     * 获取或设置是否区分大小写
     */
    public boolean CaseSensitive = true;
    // #endregion 配置项

    // #region 读取配置信息
    /**
     * 加载数据流到对象中
     *
     * @param _reader 流读取器
     */
    public void LoadDataFromStream(JSONObject _reader) throws JSONException
    {
        // A null object is rejected with a JSONException instead of producing an empty node.
        if (_reader == null)
        {
            throw new JSONException("配置文件的格式不正确，z012JsonConfigNode意外结束");
        }
        JSONObject cNode = (JSONObject)_reader;
        Iterator iterator = cNode.keys();// 获取key
        while (iterator.hasNext())
        {
            String _childName = iterator.next().toString();
            Object value = cNode.get(_childName);
            z012JsonValue _oneNode = new z012JsonValue();
            // Each child value parses itself recursively into a nested node, an array or a scalar.
            // SetOneValue then records it under its key in the order keys() yields them, and a key
            // that collides after lowercasing replaces the earlier value.
            _oneNode.LoadDataFromeStream(value);
            this.SetOneValue(_childName, _oneNode);
        }
    }
    // #endregion 读取配置信息

    // #region 获取参数值
    /**
     * 所有的节点
     */
    private List<z012JsonValue> listValues = new ArrayList<z012JsonValue>();
    /**
     * 获取所有节点
     */
    public List<z012JsonValue> GetAllValues()
    {
        // Returns the backing list itself, in the same order ExportToStream writes.
        return listValues;
    }

    /**
     * 获取一个节点的值
     *
     * @param _name 节点名称
     */
    public z012JsonValue GetOneValue(String _name)
    {
        String _indexname = _name;
        // The lookup key must be built the same way as in SetOneValue. With CaseSensitive false,
        // GetOneValue("Port") finds an entry stored as "PORT" because both map to "port".
        if (CaseSensitive == false)
        {
            _indexname = _indexname.toLowerCase();
        }
        // An unknown name gives null. The scalar getters below turn that into their default, and
        // the node and array getters pass it on as null.
        return dictValues.containsKey(_indexname) == false
                ? null
                : dictValues.get(_indexname);
    }

    /**
     * 设置一个节点的值
     *
     * @param _name  节点名称
     * @param _value 节点值
     */
    public void SetOneValue(String _name, z012JsonValue _value)
    {
        String _indexname = _name;
        if (CaseSensitive == false)
        {
            _indexname = _indexname.toLowerCase();
        }
        // A new key keeps the caller's spelling as its export name and is appended to the end of
        // listValues.
        if (dictValues.containsKey(_indexname) == false)
        {
            _value.setNodeName(_name);
            listValues.add(_value);
            dictValues.put(_indexname, _value);
        }
        else
        {
            // Replacing an entry keeps the first spelling of the name and its position in
            // listValues, so export order does not change. For example, with CaseSensitive false,
            // setting "Port" then "PORT" leaves one entry named "Port" holding the second value.
            z012JsonValue _oldValue = dictValues.get(_indexname);
            _value.setNodeName(_oldValue.getNodeName());
            listValues.set(listValues.indexOf(_oldValue), _value);
            dictValues.put(_indexname, _value);
        }
    }
    // #endregion 获取参数值

    // #region 封装的配置方法
    /**
     * 获取一个整数配置值
     *
     * @param _name         节点名称
     * @param _defaultValue 默认值
     */
    public int GetOneInteger(String _name, int _defaultValue) throws Exception
    {
        z012JsonValue _configValue = this.GetOneValue(_name);
        // Conversion is left to z012JsonValue.GetInteger, so stored text, float or boolean values
        // are converted there; only an absent name yields the default directly.
        return _configValue != null ? _configValue.GetInteger(_defaultValue) : _defaultValue;
    }

    /**
     * 获取一个浮点配置值
     *
     * @param _name         节点名称
     * @param _defaultValue 默认值
     */
    public double GetOneFloat(String _name, double _defaultValue) throws Exception
    {
        z012JsonValue _configValue = this.GetOneValue(_name);
        return _configValue != null ? _configValue.GetFloat(_defaultValue) : _defaultValue;
    }

    /**
     * 获取一个文本配置值
     *
     * @param _name         节点名称
     * @param _defaultValue 默认值
     */
    public String GetOneText(String _name, String _defaultValue) throws Exception
    {
        z012JsonValue _configValue = this.GetOneValue(_name);
        return _configValue != null ? _configValue.GetText(_defaultValue) : _defaultValue;
    }

    /**
     * 获取一个布尔配置值
     *
     * @param _name         节点名称
     * @param _defaultValue 默认值
     */
    public boolean GetOneBoolean(String _name, boolean _defaultValue) throws Exception
    {
        z012JsonValue _configValue = this.GetOneValue(_name);
        // GetBoolean accepts only the exact text "true" from a text value, so other texts return
        // the default.
        return _configValue != null ? _configValue.GetBoolean(_defaultValue) : _defaultValue;
    }

    /**
     * 获取一个节点元素
     *
     * @param _name 节点名称
     */
    public z012JsonNode GetOneNode(String _name)
    {
        z012JsonValue _configValue = this.GetOneValue(_name);
        // GetNode returns null unless the entry holds an object, so a name bound to a scalar or an
        // array reads the same as an absent one.
        return _configValue == null ? null : _configValue.GetNode();
    }

    /**
     * 获取一个值列表
     *
     * @param _name 节点名称
     */
    public List<z012JsonValue> GetOneArray(String _name)
    {
        z012JsonValue _configValue = this.GetOneValue(_name);
        // A name holding a non-array value also gives null.
        return _configValue == null ? null : _configValue.GetArray();
    }

    /**
     * 获取一个节点列表
     *
     * @param _name 节点名称
     */
    public List<z012JsonNode> GetOneNodeArray(String _name)
    {
        List<z012JsonValue> _listValues = this.GetOneArray(_name);
        List<z012JsonNode> _resultArray;
        // A missing or non-array name gives null, while an array with no object elements gives an
        // empty list.
        if (_listValues == null)
        {
            _resultArray = null;
        }
        else
        {
            _resultArray = new ArrayList<z012JsonNode>();
            for (z012JsonValue _configValue : _listValues)
            {
                // Elements that are not objects are skipped, so [{"a":1}, 5] yields a list of one
                // node.
                z012JsonNode _val = _configValue.GetNode();
                if (_val != null)
                {
                    _resultArray.add(_val);
                }
            }
        }
        return _resultArray;
    }

    /**
     * 获取一个字符串列表
     *
     * @param _name 节点名称
     */
    public List<String> GetOneTextArray(String _name) throws Exception
    {
        List<z012JsonValue> _listValues = this.GetOneArray(_name);
        List<String> _resultArray;
        if (_listValues == null)
        {
            _resultArray = null;
        }
        else
        {
            _resultArray = new ArrayList<String>();
            for (z012JsonValue _configValue : _listValues)
            {
                // GetText with a null default turns numbers and booleans into text, so [1, "x",
                // true] yields "1", "x", "true". Only elements whose text comes out null are
                // dropped.
                String _val = _configValue.GetText(null);
                if (_val != null)
                {
                    _resultArray.add(_val);
                }
            }
        }
        return _resultArray;
    }

    /**
     * 设置一个整数配置值
     *
     * @param _name  节点名称
     * @param _value 节点值
     */
    public void SetOneInteger(String _name, int _value)
    {
        z012JsonValue _configValue = this.GetOneValue(_name);
        // An existing entry is changed in place, so it keeps its name and list position even if it
        // held another type before. Otherwise a new value is added through SetOneValue.
        if (_configValue != null)
        {
            _configValue.SetInteger(_value);
        }
        else
        {
            _configValue = new z012JsonValue();
            _configValue.SetInteger(_value);
            this.SetOneValue(_name, _configValue);
        }
    }

    /**
     * 设置一个浮点配置值
     *
     * @param _name  节点名称
     * @param _value 节点值
     */
    public void SetOneFloat(String _name, double _value)
    {
        z012JsonValue _configValue = this.GetOneValue(_name);
        if (_configValue != null)
        {
            _configValue.SetFloat(_value);
        }
        else
        {
            _configValue = new z012JsonValue();
            _configValue.SetFloat(_value);
            this.SetOneValue(_name, _configValue);
        }
    }

    /**
     * 设置一个文本配置值
     *
     * @param _name  节点名称
     * @param _value 节点值
     */
    public void SetOneText(String _name, String _value)
    {
        z012JsonValue _configValue = this.GetOneValue(_name);
        if (_configValue != null)
        {
            _configValue.SetText(_value);
        }
        else
        {
            _configValue = new z012JsonValue();
            _configValue.SetText(_value);
            this.SetOneValue(_name, _configValue);
        }
    }

    /**
     * 设置一个布尔配置值
     *
     * @param _name  节点名称
     * @param _value 节点值
     */
    public void SetOneBoolean(String _name, boolean _value)
    {
        z012JsonValue _configValue = this.GetOneValue(_name);
        if (_configValue != null)
        {
            _configValue.SetBoolean(_value);
        }
        else
        {
            _configValue = new z012JsonValue();
            _configValue.SetBoolean(_value);
            this.SetOneValue(_name, _configValue);
        }
    }

    /**
     * 设置一个节点元素
     *
     * @param _name 节点名称
     * @param _node 节点值
     */
    public void SetOneNode(String _name, z012JsonNode _node) throws Exception
    {
        // Rejects storing this node as its own child, which would make ExportToStream recurse
        // without end.
        if (_node == this)
        {
            throw new Exception("设置Json时，发生递归");
        }

        z012JsonValue _configValue = this.GetOneValue(_name);
        if (_configValue != null)
        {
            _configValue.SetNode(_node);
        }
        else
        {
            _configValue = new z012JsonValue();
            _configValue.SetNode(_node);
            this.SetOneValue(_name, _configValue);
        }
    }

    /**
     * 设置一个列表元素
     *
     * @param _name  节点名称
     * @param _array 节点值
     */
    public void SetOneArray(String _name, List<z012JsonValue> _array)
    {
        z012JsonValue _configValue = this.GetOneValue(_name);
        if (_configValue != null)
        {
            _configValue.SetArray(_array);
        }
        else
        {
            _configValue = new z012JsonValue();
            _configValue.SetArray(_array);
            this.SetOneValue(_name, _configValue);
        }
    }

    /**
     * 设置一个子节点列表元素
     *
     * @param _name   节点名称
     * @param _values 节点值
     */
    public void SetOneNodeArray(String _name, List<z012JsonNode> _values)
    {
        // Each node is wrapped in its own z012JsonValue, and the whole array replaces any earlier
        // value under the name.
        List<z012JsonValue> _newVals = new ArrayList<z012JsonValue>();
        for (z012JsonNode _val : _values)
        {
            z012JsonValue _newconfig = new z012JsonValue();
            _newconfig.SetNode(_val);
            _newVals.add(_newconfig);
        }
        this.SetOneArray(_name, _newVals);
    }

    /**
     * 设置一个文本列表元素
     *
     * @param _name   节点名称
     * @param _values 节点值
     */
    public void SetOneTextArray(String _name, List<String> _values)
    {
        List<z012JsonValue> _newVals = new ArrayList<z012JsonValue>();
        for (String _val : _values)
        {
            // Each string becomes a text value; a null string is kept and later exports as an
            // empty string.
            z012JsonValue _newconfig = new z012JsonValue();
            _newconfig.SetText(_val);
            _newVals.add(_newconfig);
        }
        this.SetOneArray(_name, _newVals);
    }
    // #endregion 封装的配置方法

    // #region 输出到文本中
    /**
     * 导出结构化配置数据信息
     */
    public void ExportToStream(JSONStringer _jsonWriter) throws Exception
    {
        // Keys are written in listValues order, using the name each entry carries. Each value
        // writes itself between object() and endObject(), recursing into nested nodes and arrays.
        _jsonWriter.object();
        for (z012JsonValue _configValue : listValues)
        {
            _jsonWriter.key(_configValue.getNodeName());
            _configValue.ExportToStream(_jsonWriter);
        }
        _jsonWriter.endObject();
    }

    /**
     * 导出结构化配置数据信息
     *
     * @param _indented 是否缩进
     */
    public String ExportToText(boolean _indented) throws Exception
    {
        // Wrapping this node in a temporary value reuses z012JsonValue's text export, which
        // creates the JSONStringer and returns its text.
        z012JsonValue _configValue = new z012JsonValue();
        _configValue.SetNode(this);
        return _configValue.ExportToText(_indented);
    }
    // #endregion 输出到文本中
}
