/*
 * Implements a paged tab control model that registers its display properties, the "binddata" and
 * "round" script methods and an "ontabindexchanged" event, and forwards property changes to a
 * z012TabViewView. When "looping" is true, binddata pads the page arrays with the last item in
 * front and the first item at the end. Because of that padding, GetPropertyValue("index")
 * subtracts one from the pager position. "looping" is read when binddata runs, so it must be set
 * before the data is bound for the padding to apply.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012TabView;

import java.util.ArrayList;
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

public class z012TabViewModel extends z012ViewBaseModel {

    /**
     * 内部视图View
     */
    private z012TabViewView internalView;
    /**
     * TabViewModel对象
     */
    public static z012TabViewModel Instance = null;

    static {
        try {
            // If this null-argument construction throws, the exception is only printed and
            // Instance stays null.
            Instance = new z012TabViewModel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * TabViewModel Constructor
     *
     * @throws Exception
     */
    private z012TabViewModel() throws Exception {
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
    public z012TabViewModel(z012Page _z012Page, z012JsonNode _viewModel,
                            z012ModelBase _parentViewModel) throws Exception {
        super(_z012Page, _viewModel, _parentViewModel);
    }

    /**
     * 获取 模型名称
     */
    @Override
    public String GetModelName() {
        return "TabView";
    }

    /**
     * 获取 模型描述
     */
    @Override
    public String GetModelDesc() {
        return "标签分页";
    }

    /**
     * 初始化
     */
    @Override
    public void OnInit() throws Exception {
        super.OnInit();
        RegistProperty(new z012ModelPropertyBase(this, "专有属性",
                "toptitlevisible", "顶部标签栏", "false", false, "boolean"));
        RegistProperty(new z012ModelPropertyBase(this, "专有属性",
                "bottomguidevisible", "底部引导标记", "false", false, "boolean"));
        // The "index" property is registered as an integer that starts at "0".
        RegistProperty(new z012ModelPropertyBase(this, "专有属性", "index",
                "当前滑动页", "0", false, "integer"));
        RegistProperty(new z012ModelPropertyBase(this, "专有属性-字体",
                "forecolor", "前景色", "000000", false, "color"));
        RegistProperty(new z012ModelPropertyBase(this, "专有属性-字体",
                "fontsize", "字体大小", "", false, "integer"));
        RegistProperty(new z012ModelPropertyBase(this, "专有属性-字体",
                "fontstyle", "字体风格", "normal", false, "fontstyle"));

        RegistProperty(new z012ModelPropertyBase(this, "专有属性",
                "highlightcolor", "高亮颜色", "4ebc1b", false, "color"));
        RegistProperty(new z012ModelPropertyBase(this, "专有属性",
                "toptitleheight", "Tab高度", "", false, "integer"));
        RegistProperty(new z012ModelPropertyBase(this, "专有属性",
                "looping", "循环", "", false, "boolean"));

        // 设置数据
        RegistMethod(new BindViewData(this));
        //自动切换
        RegistMethod(new Round());
        //事件
        RegistEvent(new z012ModelEventBase("ontabindexchanged", "页面跳转事件"));
    }

    /**
     * 初始化
     */
    @Override
    public void OnInstanceInit() throws Exception {
        super.OnInstanceInit();

        // The view must exist before the defaults are applied, because OnPropertyChanging ignores
        // changes while internalView is null.
        internalView = new z012TabViewView(this);
        this.currentView = internalView;
        this.SetPropertyValue("toptitlevisible", "false", null,false);
        this.SetPropertyValue("bottomguidevisible", "false", null,false);
        this.SetPropertyValue("highlightcolor", "4ebc1b", null,false);
        this.SetPropertyValue("toptitleheight", "33", null,false);
        this.SetPropertyValue("forecolor", "000000", null,false);
        // The registered default for fontsize is empty, but every instance starts at "9".
        this.SetPropertyValue("fontsize", "9", null,false);
        this.SetPropertyValue("looping", "false", null,false);
    }

    @Override
    public z012ViewBaseModel GetViewInstance(z012Page _z012Page,
                                             z012JsonNode _viewNode, z012ModelBase _parentViewModel)
            throws Exception {
        return new z012TabViewModel(_z012Page, _viewNode, _parentViewModel);
    }

    @Override
    public void LoadModelNode(z012JsonNode _viewNode) throws Exception {
        super.LoadModelNode(_viewNode);
    }

    public void OnTabIndexChanged(String position) throws Exception {
        // Stores the position string as the new "index" first, so the "ontabindexchanged" handler
        // can read the updated value.
        ModifyPropertyValueDirectly("index", position, null);
        FireTextEvent("ontabindexchanged", null);
    }

    /**
     * 当属性设置 属性时，事件
     */
    @Override
    public boolean OnPropertyChanging(String _propertyName, String _oldValue,
                                      String _newValue) throws Exception {
        super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
        if (internalView != null) {
            if (_propertyName.equals("width")) {
                // Null, empty or "*" keeps the current size, and any other value must parse as an
                // int.
                if (_newValue == null || _newValue.equals("")
                        || _newValue.equals("*")) {
                } else {
                    currentView.SetViewWidth(Integer.parseInt(_newValue));
                }
            }// end width
            else if (_propertyName.equals("height")) {
                if (_newValue == null || _newValue.equals("")
                        || _newValue.equals("*")) {
                } else {
                    currentView.SetViewHeight(Integer.parseInt(_newValue));
                }
            }// end height
            else if (_propertyName.equals("bottomguidevisible")) {
                // Only the exact string "true" shows the guide; "TRUE" or "1" hide it.
                internalView.setBottomGuideVisable((_newValue.equals("true") ? true: false));
            } else if (_propertyName.equals("toptitlevisible")){
                internalView.setTopTitleVisable((_newValue.equals("true") ? true: false));
            } else if (_propertyName.equals("index")){
                // Integer.valueOf throws NumberFormatException for a non-numeric index.
                internalView.setTabItemCurrPosition(Integer.valueOf(_newValue));
            } else if (_propertyName.equals("forecolor")){
                String foreColor = _newValue;
                // An empty string falls back to black "000000"; other values are passed on as
                // given.
                if("".equals(foreColor)){
                    foreColor = "000000";
                }
                internalView.setTitleColor(foreColor);
            } else if (_propertyName.equals("highlightcolor")){
                String highlightColor = _newValue;
                if("".equals(highlightColor)){
                    highlightColor = "4ebc1b";
                }
                internalView.setHighlightColor(highlightColor);
            } else if (_propertyName.equals("fontsize")) {
                // StrToInt is given 9 as its fallback, and the result is converted to a device
                // font size before it is applied.
                int _realFontSize = internalView.GetDeviceFontSize(z012MyTools.Instance.StrToInt(_newValue, 9));
                internalView.setTitleFontSize(_realFontSize);
            } else if (_propertyName.equals("fontstyle")) {
                // The old style is passed along with the new one, so the view receives both.
                internalView.setTitleFontStyle(_newValue, _oldValue);
            } else if (_propertyName.equals("toptitleheight")){
                // Unlike width and height, "*" is not skipped here and reaches parseInt.
                if (_newValue == null || _newValue.equals("")) {
                } else {
                    internalView.setTopTitleHeight(Integer.parseInt(_newValue));
                }
            } else if (_propertyName.equals("looping")){
                internalView.setLooping(Boolean.parseBoolean(_newValue));
            }

        }
        return true;
    }

    /**
     * 当访问一个属性值时事件
     */
    @Override
    public String GetPropertyValue(String _propertyname,
                                   z012IScriptEnv _scriptEnv) {
        String s = null;
        if (_propertyname.equals("index")) {
            // 判断当前开启TAB是否循环
            boolean isLooping = Boolean.parseBoolean(GetPropertyValue("looping", null));
            int index = internalView.mViewPager.getCurrentItem();
            // 1.当TAB状态为开启循环模式时，当前页码应减一
            if (isLooping) {
                // With looping pages [C, A, B, C, A], pager item 1 shows A and is reported as
                // index 0.
                index--;
            }
            s  = index + "";
        } else {
            s = super.GetPropertyValue(_propertyname, _scriptEnv);
        }
        return s;
    }

    @Override
    public void Dispose() {
        super.Dispose();
        // Auto-scrolling is stopped after the base disposal runs.
        internalView.stopAutoScroll();
    }

    class BindViewData extends z012ModelMethodBase {

        public BindViewData(z012TabViewModel _z012TabViewModel) {
        }

        @Override
        public String getMethodName() {
            return "binddata";
        }

        @Override
        public String getMethodDesc() {
            return "绑定数据";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv,
                                 z012JsonNode _jsonPara, String _callbackFuncName,
                                 z012InvokeResult jsonResult) throws Exception {
            // 获取数据
            z012ModelData_Array _jsonArrayData = new z012ModelData_Array();
            // Reads the "data" array from the script parameters. If that array yields null, the
            // method changes nothing.
            _jsonArrayData.setResultData(_jsonPara.GetOneArray("data"));

            // TabView 数据集合
            List<z012JsonValue> resutlData = _jsonArrayData.getResultData();
            if (resutlData != null) {
                List<String> tabTitles = new ArrayList<String>();
                List<String> tabViewPaths = new ArrayList<String>();
                List<String> cacheidList = new ArrayList<String>();
                List<String> tabPageDatas = new ArrayList<String>();
                String tempCacheid = "";
                for (z012JsonValue jsonValue : resutlData) {
                    // Each item supplies "cacheid", "tabtitle", "path" and "pagedata", and each
                    // missing field defaults to "".
                    String cacheid = jsonValue.GetNode().GetOneText("cacheid",
                            "");
                    //跳过与上一项cacheid相同的重复页面
                    if (!"".equals(cacheid) && tempCacheid.equals(cacheid)) {
                        continue;
                    }
                    tabTitles.add(jsonValue.GetNode().GetOneText("tabtitle", ""));
                    tabViewPaths.add(jsonValue.GetNode().GetOneText("path", ""));
                    tabPageDatas.add(jsonValue.GetNode().GetOneText("pagedata", ""));
                    cacheidList.add(cacheid);
                    tempCacheid = cacheid;
                }
                // Paths, cache ids and page data get the looping padding. Titles on the next line
                // do not, so the title array stays at the real page count while the page arrays
                // may hold two extra entries.
                internalView.setTabViewPath(toArray(tabViewPaths, true), toArray(cacheidList, true), toArray(tabPageDatas, true));

                internalView.setTabTitles(toArray(tabTitles, false));
                internalView.setTabItemCurrPosition(0);
            }
        }

        private String[] toArray(List<String> list, boolean isConvert) {
            // Looping is read at call time, so changing "looping" later does not re-pad pages that
            // are already bound.
            boolean isLooping = Boolean.parseBoolean(z012TabViewModel.this.GetPropertyValue("looping", null));
            if (isConvert) {
                //只有1条/页数据的TAB不循环
                if (list.size() == 1) {
                    isLooping = false;
                }
            }
            // 构成的数据形式为： 最末端（size-1） + 初始段（0~size-1) + 末端(0)
            if (isConvert && isLooping) {
                return getLoopArrays(list);
            } else {
                return list.toArray(new String[0]);
            }
        }

        /**
         * Builds the padded array. For [A, B, C], the length is 5 and the result is [C, A, B, C,
         * A].
         */
        private String[] getLoopArrays(List<String> list) {
            int tab_size = list.size();
            int _length = getLength(tab_size);
            String[] arryas = new String[_length];
            // An empty list gives a length of 0, and the empty array is returned unchanged.
            if (_length > 0) {
                arryas[0] = list.get(tab_size-1);    //最末端
                arryas[_length-1] = list.get(0);     //尾端
                int index = 0;
                for (int i = 0; i < tab_size; i++) {
                    // index is raised before each write, so the items fill slots 1 to tab_size and
                    // leave slot 0 and the last slot for the wrap copies.
                    index++;
                    arryas[index] = list.get(i);
                }
                return arryas;
            } else {
                return arryas;
            }
        }

        private int getLength(int size){
            // Adds two slots for the wrap copies, except when the list is empty.
            return size > 0 ? size + 2 : size;
        }
    }

    class Round extends z012ModelMethodBase {
        @Override
        public String getMethodName() {
            return "round";
        }
        @Override
        public String getMethodDesc() {
            return "自动切换";
        }
        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv,
                                 z012JsonNode _jsonPara, String _callbackFuncName,
                                 z012InvokeResult jsonResult) throws Exception {
            // A missing "time" uses "3000", and StrToLong falls back to 3000 when the text does
            // not parse, before the delay is handed to the view.
            String time = _jsonPara.GetOneText("time", "3000");
            internalView.postDelayed(
                    z012MyTools.Instance.StrToLong(time,3000L));
        }
    }
}
