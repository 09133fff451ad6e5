/*
 * Registers the ZoomPageView control with the framework: a template property, the binddata and
 * adddata script methods, and the onleftrebound, onrightrebound and onzoom events. GetViewInstance
 * makes one model per declared view, and OnInstanceInit gives it a z012ZoomPageView. That view
 * calls back into OnLeftRebound, OnRightRebound and OnZoom to fire script events. Property changes
 * reach the view only after OnInstanceInit has set internalView.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012ZoomPageView;

import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;

public class z012ZoomPageViewModel extends z012ViewBaseModel {
    private z012ZoomPageView internalView;
    /**
     * Prototype built with null page, node and parent; real controls come from GetViewInstance.
     */
    public static z012ZoomPageViewModel Instance;

    static {
        try {
            Instance = new z012ZoomPageViewModel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 　私有构造函数
     */
    private z012ZoomPageViewModel() throws Exception {
        super(null, null, null);
    }

    /**
     * 　构造：构造函数
     */
    public z012ZoomPageViewModel(z012Page _z012Page, z012JsonNode _viewModel, z012ModelBase _parentViewModel)
            throws Exception {
        super(_z012Page, _viewModel, _parentViewModel);

    }

    /**
     * 　接口：获取视图
     */
    public z012ViewBaseModel GetViewInstance(z012Page _z012Page, z012JsonNode _viewNode, z012ModelBase _parentViewModel)
        throws Exception {
        return new z012ZoomPageViewModel(_z012Page, _viewNode, _parentViewModel);
    }

    public String GetModelName() {
        String _TypeName = "ZoomPageView";
        return _TypeName;
    }

    public String GetModelDesc() {
        String _TypeDesc = "平滑放大视图";
        return _TypeDesc;
    }

    /**
     * 　框架代码：初始化
     */
    public void OnInit() throws Exception {
        // Names registered here are the ones scripts use: property viewtemplate, methods binddata
        // and adddata, and the three events.
        super.OnInit();

        RegistProperty(new z012ModelPropertyBase(this,
            "专有属性", "viewtemplate", "视图项模版", "", false, "richtext"));

        RegistMethod(new BindViewData(this));

        RegistMethod(new AddViewData(this));

        RegistEvent(new z012ModelEventBase("onleftrebound","左拉刷新调用对应的回调函数"));
        RegistEvent(new z012ModelEventBase("onrightrebound","右拉刷新调用对应的回调函数"));
        RegistEvent(new z012ModelEventBase("onzoom","放大调用对应的回调函数"));
    }


    /**
     * 　框架代码：初始化
     */
    public void OnInstanceInit() throws Exception {
        super.OnInstanceInit();
        // The view is created here, so binddata and adddata dereference internalView and must not
        // run before this call.
        this.internalView = new z012ZoomPageView(this);
        this.currentView = this.internalView;
    }


    /**
     * 　框架代码：加载模型节点
     */
    public void LoadModelNode(z012JsonNode _viewNode) throws Exception {
        super.LoadModelNode(_viewNode);
    }

    public boolean OnPropertyChanging(String _propertyName, String _oldValue, String _newValue) throws Exception {
        super.OnPropertyChanging(_propertyName, _oldValue, _newValue);

        // Before OnInstanceInit, internalView is null and these changes are ignored here. This
        // method returns true for every property, so it never rejects a change.
        if (internalView != null) {
            if (_propertyName.equals("width")) {
                // Empty and "*" are skipped and the view size is left unchanged; any other value
                // must parse as an integer or parseInt throws out of this method.
                if (_newValue != null && !_newValue.equals("") && !_newValue.equals("*")) {
                    this.currentView.SetViewWidth(Integer.parseInt(_newValue));
                }
            } else if (_propertyName.equals("height")) {
                if (_newValue != null && !_newValue.equals("") && !_newValue.equals("*")) {
                    this.currentView.SetViewHeight(Integer.parseInt(_newValue));
                }
            }
            else if(_propertyName.equals("viewtemplate")) {
                if(_newValue!=null && !_newValue.equals("")) {
                    // The template name is resolved to content immediately, so it applies to rows
                    // built after this point.
                    this.internalView.setViewTemplate(_newValue);
                }
            }
        }
        return true;
    }


    /**
     * 　方法：绑定数据
     */
    class BindViewData extends z012ModelMethodBase {
        private z012ZoomPageViewModel z012ViewModel;

        public BindViewData(z012ZoomPageViewModel _z012ViewModel) {
            this.z012ViewModel = _z012ViewModel;
        }

        public String getMethodName() {
            return "binddata";
        }

        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            // A missing "data" array clears the list, because refreshDate treats null as empty.
            List<z012JsonValue> dataArray = _jsonPara.GetOneArray("data");
            z012ViewModel.internalView.myAdapter.refreshDate(dataArray);
        }

        public String getMethodDesc() {
            return "绑定数据";
        }
    }

    /**
     * 　方法：追加数据
     */
    class AddViewData extends z012ModelMethodBase {
        private z012ZoomPageViewModel z012ViewModel;

        public AddViewData(z012ZoomPageViewModel _z012ViewModel) {
            this.z012ViewModel = _z012ViewModel;
        }

        public String getMethodName() {
            return "adddata";
        }

        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            List<z012JsonValue> dataArray = _jsonPara.GetOneArray("data");
            // A missing "data" array leaves the existing rows unchanged instead of being passed to
            // loadDate.
            if (dataArray != null && z012ViewModel.internalView.myAdapter != null) {
                z012ViewModel.internalView.myAdapter.loadDate(dataArray);
            }
        }

        public String getMethodDesc() {
            return "在已有数据后面增加绑定数据";
        }
    }


    //左拉刷新
    public void OnLeftRebound() throws Exception {
        // Rebound events carry no payload; the script handler only learns that the list hit its
        // edge.
        FireTextEvent("onleftrebound", "");
    }

    //右拉刷新
    public void OnRightRebound() throws Exception {
        FireTextEvent("onrightrebound", "");
    }

    //放大
    public void OnZoom(z012InvokeResult _result) throws Exception {
        // The result carries {"index": n} built by z012ZoomPageView.OnZoom.
        FireEvent("onzoom",_result);
    }
}
