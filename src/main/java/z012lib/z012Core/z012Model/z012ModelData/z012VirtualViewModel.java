/*
 * Contract for a row data source: a row count, plus filling a view model's bound properties from
 * one row.
 */
package z012lib.z012Core.z012Model.z012ModelData;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;

public interface z012VirtualViewModel {
   int getRowCount();

    void BindViewData(int _rownum, z012ViewBaseModel _viewModel) throws Exception;
}
