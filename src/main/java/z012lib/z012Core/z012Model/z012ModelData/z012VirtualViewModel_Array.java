/*
 * Adapts z012ModelData_Array to z012VirtualViewModel. The row count is the list size, and binding
 * copies fields of one row into the view's child binding properties, matched by binding name.
 */
package z012lib.z012Core.z012Model.z012ModelData;

import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;

public class z012VirtualViewModel_Array implements z012VirtualViewModel {
    private z012ModelData_Array modelData_array;

    public z012VirtualViewModel_Array(z012ModelData_Array _modelData_array) {
        modelData_array = _modelData_array;
    }

    @Override
    public int getRowCount() {
        // The list is read on each call, so a list replaced by LoadFromText or setResultData is
        // seen at once.
        return modelData_array.getResultData().size();
    }

    @Override
    public void BindViewData(int _rownum, z012ViewBaseModel _viewModel) throws Exception {
        List<z012ModelPropertyBase> _listBindingPropertites = _viewModel.GetChildrenBindingProperties();
        // A view with no binding properties is left untouched, even for an out-of-range row.
        if (_listBindingPropertites.size() <= 0) {
            return;
        }

        // Example: with 3 rows, a _rownum of 3 or -1 sets every bound property to "".
        if (_rownum < 0 || _rownum >= getRowCount()) {
            //没有对应行数据时的默认处理。
            for (z012ModelPropertyBase _bindingProperty : _listBindingPropertites) {
                _bindingProperty.SetPropertyValue("");
            }
        } else {
            z012JsonNode _rowData = modelData_array.getResultData().get(_rownum).GetNode();
            for (z012ModelPropertyBase _bindingProperty : _listBindingPropertites) {
                // A row whose GetNode returns null also blanks every bound property.
                if (_rowData == null) {
                    _bindingProperty.SetPropertyValue("");
                } else {
                    // A key missing from the row yields "", the same value as the out-of-range
                    // case.
                    String _value = _rowData.GetOneText(_bindingProperty.getBindingName(), "");
                    _bindingProperty.SetPropertyValue(_value);
                }
            }
        }
    }
}
