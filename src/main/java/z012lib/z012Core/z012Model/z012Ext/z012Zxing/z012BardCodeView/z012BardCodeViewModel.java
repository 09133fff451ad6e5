/*
 * Script-facing model for a barcode scanning view. A static prototype, built with null page, node
 * and parent, registers the "codetype" property, the "start" method and the "onscaned" event in
 * OnInit. GetViewInstance creates the per-page instances, and their OnInstanceInit builds the
 * z012BardCodeView. Later changes to width, height and codetype are pushed to that view. "start"
 * calls startScan on it, and OnScaned fires onscaned with the result it is given.
 */
package z012lib.z012Core.z012Model.z012Ext.z012Zxing.z012BardCodeView;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;

public class z012BardCodeViewModel extends z012ViewBaseModel {
    public static z012BardCodeViewModel Instance;

    static {
        try {
            // If this constructor throws, the stack trace is printed and Instance stays null.
            Instance = new z012BardCodeViewModel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private z012BardCodeViewModel() throws Exception {
        super(null, null, null);
    }

    public z012BardCodeViewModel(z012Page _z012Page, z012JsonNode _viewModel, z012ModelBase _parentViewModel) throws Exception {
        super(_z012Page, _viewModel, _parentViewModel);
    }

    @Override
    public String GetModelName() {
        return "BarCodeView";
    }

    @Override
    public String GetModelDesc() {
        return "条形码扫描框";
    }

    @Override
    public void OnInit() throws Exception {
        super.OnInit();
        // The default is the text "-1". The property is typed integer, so later values reach
        // Integer.parseInt in OnPropertyChanging.
        RegistProperty(new z012ModelPropertyBase(this, "专有属性", "codetype", "码制类型", "-1", false, "integer"));

        RegistMethod(new Start(this));
        RegistEvent(new z012ModelEventBase("onscaned", "扫描成功回调"));
    }

    @Override
    public void OnInstanceInit() throws Exception {
        super.OnInstanceInit();
        // Both fields point at the same view. Width and height go through currentView, codetype
        // goes through internalView, and start casts currentView back to z012BardCodeView.
        internalView = new z012BardCodeView(this);
        currentView = internalView;
    }

    @Override
    public z012ViewBaseModel GetViewInstance(z012Page _z012Page, z012JsonNode _viewNode, z012ModelBase _parentViewModel) throws Exception {
        return new z012BardCodeViewModel(_z012Page, _viewNode, _parentViewModel);
    }

    @Override
    public void LoadModelNode(z012JsonNode _viewNode) throws Exception {
        super.LoadModelNode(_viewNode);
    }

    @Override
    public boolean OnPropertyChanging(String _propertyName, String _oldValue, String _newValue) throws Exception {
        super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
        // The prototype never runs OnInstanceInit, so for it internalView is null and changes only
        // reach the base class. Every branch returns true, and the base result is ignored.
        if (internalView != null) {
            if (_propertyName.equals("width")) {
                // Null, empty or "*" means no fixed size, so the view keeps its size. Any other
                // non-numeric text, such as "50%", makes parseInt throw NumberFormatException.
                if (_newValue == null || _newValue.equals("") || _newValue.equals("*")) {
                    return true;
                }
                currentView.SetViewWidth(Integer.parseInt(_newValue));
            } else if (_propertyName.equals("height")) {
                if (_newValue == null || _newValue.equals("") || _newValue.equals("*")) {
                    return true;
                }
                currentView.SetViewHeight(Integer.parseInt(_newValue));
            } else if (_propertyName.equals("codetype")) {
                // The same skip rule applies here, so "*" or an empty value leaves the view's
                // current code type unchanged.
                if (_newValue == null || _newValue.equals("") || _newValue.equals("*")) {
                    return true;
                }
                internalView.setCodeType(Integer.parseInt(_newValue));
            }

        }
        return true;
    }

    private z012BardCodeView internalView;

    @Override
    public void Dispose() {
        super.Dispose();
    }

    public void OnScaned(z012InvokeResult jsonResult) throws Exception {
        FireEvent("onscaned", jsonResult);
    }

    /**
     * Inner class that holds its owning model explicitly, so the registered method can reach that
     * model's currentView.
     */
    class Start extends z012ModelMethodBase {

        private z012BardCodeViewModel _z012BardCodeViewModel;

        public Start(z012BardCodeViewModel _z012BardCodeViewModel) {
            this._z012BardCodeViewModel = _z012BardCodeViewModel;
        }

        @Override
        public String getMethodName() {
            return "start";
        }

        /**
         * The script parameters, callback name and jsonResult are not used; the call only starts
         * the scan on the view.
         */
        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            ((z012BardCodeView) _z012BardCodeViewModel.currentView).startScan();
        }

        @Override
        public String getMethodDesc() {
            return "启动扫描";
        }
    }
}
