/*
 * Model for the expandable list control. The static Instance is a prototype built from null page,
 * node and parent, and GetViewInstance makes one real model for each view node. OnInit registers
 * the control's properties, the binddata method and the two touch events. OnInstanceInit creates
 * the z012ExpandableListView. OnPropertyChanging then copies each property value into that view,
 * and BindData hands the script's "data" array to it.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012ExpandableListView;

import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelData.z012ModelData_Array;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Tools.z012MyTools;

/**
 * ExpandableListView
 * a list view that support express.Support Template,support binding data to.
 */
public class z012ExpandableListViewModel extends z012ViewBaseModel {

    /**
     * The concrete list widget, created in OnInstanceInit. While it is null, OnPropertyChanging
     * ignores every property, and BindData reads it without a null check.
     */
    private z012ExpandableListView internalView;
    /**
     * Prototype created by the static block. If its constructor throws, the trace is printed and
     * Instance stays null.
     */
    public static z012ExpandableListViewModel Instance;

    static {
        try {
            Instance = new z012ExpandableListViewModel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds only the prototype, with no page, node or parent.
     */
    private z012ExpandableListViewModel() throws Exception {
        super(null, null, null);
    }

    public z012ExpandableListViewModel(z012Page _z012Page,
                                       z012JsonNode _viewModel, z012ModelBase _parentViewModel)
            throws Exception {
        super(_z012Page, _viewModel, _parentViewModel);
    }

    @Override
    public z012ViewBaseModel GetViewInstance(z012Page _z012Page,
                                             z012JsonNode _viewNode, z012ModelBase _parentViewModel)
            throws Exception {
        // Factory used for each view node, so every control on a page gets its own model and view.
        return new z012ExpandableListViewModel(_z012Page, _viewNode,
                _parentViewModel);
    }

    @Override
    public String GetModelName() {
        return "ExpandableListView";
    }

    @Override
    public String GetModelDesc() {
        return "可展开列表控件";
    }

    @Override
    public void OnInit() throws Exception {
        super.OnInit();

        // Defaults: allowallexpand is "false"; both templates and both divider colors are empty.
        RegistProperty(new z012ModelPropertyBase(this, "专有属性",
                "allowallexpand", "允许同时展开多个列表", "false", false, "boolean"));
        RegistProperty(new z012ModelPropertyBase(this, "专有属性",
                "groupviewtemplate", "Group视图项模版", "", false, "richtext"));
        RegistProperty(new z012ModelPropertyBase(this, "专有属性",
                "childviewtemplate", "Child视图项模版", "", false, "richtext"));
        RegistProperty(new z012ModelPropertyBase(this, "专有属性", "pdividercolor",
                "父分割线颜色", "", false, "color"));
        RegistProperty(new z012ModelPropertyBase(this, "专有属性", "cdividercolor",
                "子分割线颜色", "", false, "color"));

        // Exposes binddata to scripts.
        RegistMethod(new BindData());

        // These names must match the strings passed to FireEvent in OnGroupTouched and
        // OnChildTouched.
        RegistEvent(new z012ModelEventBase("ongrouptouched", "点击任何一个group cell调用对应的回调函数"));
        RegistEvent(new z012ModelEventBase("onchildtouched", "点击任何一个child Cell调用对应的回调函数"));
    }

    @Override
    public void OnInstanceInit() throws Exception {
        super.OnInstanceInit();

        internalView = new z012ExpandableListView(this);
        // currentView is also given the list view, so the width and height branches below resize
        // this same widget.
        this.currentView = internalView;

        // Set only after internalView exists, because OnPropertyChanging applies nothing while the
        // view is null.
        SetPropertyValue("allowallexpand", "false", null, false);
    }

    @Override
    public void LoadModelNode(z012JsonNode _viewNode) throws Exception {
        super.LoadModelNode(_viewNode);
    }

    @Override
    public boolean OnPropertyChanging(String _propertyName,
                                      String _oldValue, String _newValue) throws Exception {
        super.OnPropertyChanging(_propertyName, _oldValue, _newValue);

        if (internalView != null) {
            // Empty or "*" widths are skipped. Any other value must be an integer, since parseInt
            // throws otherwise; for example "320" calls SetViewWidth(320).
            if (_propertyName.equals("width")) {
                if (_newValue != null && !_newValue.equals("")
                        && !_newValue.equals("*")) {
                    currentView.SetViewWidth(Integer.parseInt(_newValue));
                }
            } else if (_propertyName.equals("height")) {
                if (_newValue != null && !_newValue.equals("")
                        && !_newValue.equals("*")) {
                    currentView.SetViewHeight(Integer.parseInt(_newValue));
                }
            } else if (_propertyName.equals("allowallexpand")) {
                if (_newValue != null && !_newValue.equals("")) {
                    // Only the exact string "true" enables it, so "TRUE" or "1" give false. An
                    // empty value keeps the current setting.
                    internalView.isSyncExpand = "true".equals(_newValue) ? true
                            : false;
                }
            } else if (_propertyName.equals("groupviewtemplate")) {
                if (_newValue != null && !_newValue.equals("")) {
                    // The trimmed value is resolved against the current page into template
                    // content, which BindData later checks.
                    internalView._groupTemplate = z012ModelPropertyBase
                            .GetTemplateContent(_newValue.trim(), currentPage);
                }
            } else if (_propertyName.equals("childviewtemplate")) {
                if (_newValue != null && !_newValue.equals("")) {
                    internalView._childTemplate = z012ModelPropertyBase
                            .GetTemplateContent(_newValue.trim(), currentPage);
                }
            } else if (_propertyName.equals("pdividercolor")) {
                // Unlike the other branches, an empty or null value still reaches
                // GetColorFromString, with 0 passed as its fallback.
                int color = z012MyTools.Instance.GetColorFromString(_newValue, 0);
                internalView.setDividerColor(color);
            } else if (_propertyName.equals("cdividercolor")) {
                int color = z012MyTools.Instance.GetColorFromString(_newValue, 0);
                internalView.setChildDividerColor(color);
            }
        }

        // Returns true whatever the property or the base result.
        return true;
    }

    /**
     * 点击任何一个group cell调用对应的回调函数
     *
     * @param _result 调用参数
     * @throws Exception 异常
     */
    public void OnGroupTouched(z012InvokeResult _result) throws Exception {
        // Raises the script callback registered under "ongrouptouched" with the given result.
        FireEvent("ongrouptouched", _result);
    }

    /**
     * 点击任何一个child Cell调用对应的回调函数
     *
     * @param _result 调用参数
     * @throws Exception 异常
     */
    public void OnChildTouched(z012InvokeResult _result) throws Exception {
        FireEvent("onchildtouched", _result);
    }

    /**
     * 绑定数据
     */
    class BindData extends z012ModelMethodBase {
        @Override
        public String getMethodName() {
            return "binddata";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv,
                                 z012JsonNode _jsonPara, String _callbackFuncName,
                                 z012InvokeResult jsonResult) throws Exception {

            // Without a group template, binddata returns and leaves any earlier data in place.
            if (internalView._groupTemplate.length() <= 0) {
                return;
            }

            // Wraps the "data" array from the call's parameters. A null result also keeps the
            // previous data.
            z012ModelData_Array _jsonArrayData = new z012ModelData_Array();
            _jsonArrayData.setResultData(_jsonPara.GetOneArray("data"));

            List<z012JsonValue> resutlData = _jsonArrayData.getResultData();

            if (resutlData != null) {
                internalView.setExpandabelDatas(resutlData);
            }
        }

        @Override
        public String getMethodDesc() {
            return "绑定数据";
        }
    }

}
