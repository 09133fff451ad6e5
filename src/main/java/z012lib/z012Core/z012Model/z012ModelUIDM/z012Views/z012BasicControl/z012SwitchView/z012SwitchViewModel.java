/*
 * Defines the script-facing model of a two-state switch: it registers a boolean "checked" property
 * and an "oncheckedchange" event, creates a z012SwitchView as its native view, and turns property
 * changes into calls on that view's switch button. User toggles travel the other way, from the
 * view into "checked" and then to OnCheckedChange, which raises the event. The static Instance has
 * no page, node or parent; GetViewInstance is the path that builds real, page-bound instances.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012SwitchView;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;

/**
 * 控件SwitchView对应的相关类
 */
public class z012SwitchViewModel extends z012ViewBaseModel{
    private z012SwitchView internalView;
    /**
     * SwitchViewModel对象
     */
    public static z012SwitchViewModel Instance = null;
    static {
        // Any exception from the null-argument constructor is only printed, which leaves Instance
        // null.
        try {
            Instance = new z012SwitchViewModel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private z012SwitchViewModel() throws Exception {
        super(null, null, null);
    }

    /**
     * Consturct
     *
     * @param _z012Page
     * @param _viewModel
     * @param _parentViewModel
     * @throws Exception
     */
    public z012SwitchViewModel(z012Page _z012Page, z012JsonNode _viewModel, z012ModelBase _parentViewModel) throws Exception {
        super(_z012Page, _viewModel, _parentViewModel);
    }
    @Override
    public String GetModelName() {
        return "SwitchView";
    }
    @Override
    public String GetModelDesc() {
        return "滑动按钮，是一种有双状态按钮的特殊类型控件，可以选中或者不选中。";
    }
    @Override
    public void OnInit() throws Exception {
        super.OnInit();
        // The "checked" property is registered as a boolean with the default "false".
        RegistProperty(new z012ModelPropertyBase(this, "专有属性", "checked", "是否选中", "false", false, "boolean"));
        //事件
        RegistEvent(new z012ModelEventBase("oncheckedchange", "选项改变时的回调"));
    }

    @Override
    public void OnInstanceInit() throws Exception {
        super.OnInstanceInit();
        // The view is created before the defaults below are set, because OnPropertyChanging skips
        // every view update while internalView is null.
        internalView = new z012SwitchView(this);
        this.currentView = internalView;

        this.SetPropertyValue("width", "60", null,false);
        this.SetPropertyValue("height", "40", null, false);
        //checked默认为false
        this.SetPropertyValue("checked","false",null,false);

    }
    @Override
    public z012ViewBaseModel GetViewInstance(z012Page _z012Page,
                                             z012JsonNode _viewNode, z012ModelBase _parentViewModel) throws Exception {
        return new z012SwitchViewModel(_z012Page, _viewNode, _parentViewModel);
    }
    @Override
    public void LoadModelNode(z012JsonNode _viewNode) throws Exception {
        super.LoadModelNode(_viewNode);
    }

    @Override
    public boolean OnPropertyChanging(String _propertyName, String _oldValue,
                                      String _newValue) throws Exception {
        super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
        if (internalView != null) {
            if (_propertyName.equals("enabled")) {
                // Only the exact string "false" disables the switch; null or any other value
                // enables it.
                if (_newValue != null && _newValue.equals("false")) {
                    internalView._switch_control.setEnabled(false);
                } else {
                    internalView._switch_control.setEnabled(true);
                }
            }//end enabled

            else if(_propertyName.equals("width"))
            {
                // Null, empty or "*" leaves the size unchanged, and any other value goes through
                // parseInt, so "60dp" would throw NumberFormatException.
                if (_newValue == null || _newValue.equals("") || _newValue.equals("*")) {
                } else {
                    currentView.SetViewWidth(Integer.parseInt(_newValue));
                }
            }//end width
            else if (_propertyName.equals("height"))
            {
                if(_newValue == null || _newValue.equals("") || _newValue.equals("*")){
                }else{
                    currentView.SetViewHeight(Integer.parseInt(_newValue));
                }
            }//end height
            //当设置checked属性时，将此状态设置给开关
            else if (_propertyName.equals("checked"))
            {
                // parseBoolean is true only for "true" in any letter case, so null, "1" or "yes"
                // all uncheck the switch.
                internalView._switch_control.setChecked(Boolean.parseBoolean(_newValue));
            }


        }
        // Returns true for every property name, whether or not it was handled here.
        return true;
    }
    /**
     * 此控件专有回调函数 当SwitchView的选择状态发生改变时的回调。
     * @throws Exception
     */
    public void OnCheckedChange() throws Exception {
        FireTextEvent("oncheckedchange", null);
    }

}
