/*
 * Parses JSON text whose top-level value is an array into a list of z012JsonValue rows.
 * z012VirtualViewModel_Array reads these rows as its data source.
 */
package z012lib.z012Core.z012Model.z012ModelData;

import java.util.ArrayList;
import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonValue;

public class z012ModelData_Array {
    private List<z012JsonValue> ResultData = new ArrayList<>();

    public void LoadFromText(String _data) throws Exception {
        // The list is cleared first, so a parse failure or a rejected value leaves no rows from
        // the previous load.
        ResultData.clear();

        z012JsonValue _jsonValue = new z012JsonValue();
        // 数组文本：LoadDataFromText 只接受对象，这里按任意 JSON 值读入
        _jsonValue.LoadDataFromeStream(new org.json.JSONTokener(_data).nextValue());

        List<z012JsonValue> _jsonRowsArray = _jsonValue.GetArray();
        // A null from GetArray is treated as malformed input and reported with the original text.
        if (_jsonRowsArray == null) {
            throw new Exception("Array数据的内容不正确:" + _data);
        }
        ResultData = _jsonRowsArray;
    }

    public List<z012JsonValue> getResultData() {
        return ResultData;
    }

    public void setResultData(List<z012JsonValue> resultData) {
        ResultData = resultData;
    }
}
