/*
 * Backs a script-facing calendar view: a shared prototype built from null page data creates real
 * instances through GetViewInstance, each of which registers two color properties, five navigation
 * and query methods and one event in OnInit, then builds its z012CalendarView in OnInstanceInit.
 * Property changes flow through OnPropertyChanging to that view, and each registered method class
 * delegates to the view of the model it was constructed with. Methods rely on OnInstanceInit
 * having already created the view, while property changes arriving earlier are accepted but not
 * applied.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012Calendar;

import android.graphics.Color;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012Calendar.custom.z012DayStyle;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012MyTools;

public class z012CalendarModel extends z012ViewBaseModel
{
    /**
     * Null until OnInstanceInit runs, after which it is the same object as the inherited
     * currentView.
     */
    private z012CalendarView internalView;

    public z012CalendarModel(z012Page _z012Page, z012JsonNode _viewModel, z012ModelBase _parentViewModel) throws Exception{
        super(_z012Page,_viewModel,_parentViewModel);
    }

    /**
     * Holds a model built by the private constructor with null page, node and parent; if that
     * constructor throws, the stack trace is printed and Instance stays null.
     */
    public static z012CalendarModel Instance;
    static {
        try {
            Instance = new z012CalendarModel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private z012CalendarModel() throws Exception {
        super(null, null, null);
    }

    @Override
    public z012ViewBaseModel GetViewInstance(z012Page _z012Page, z012JsonNode _viewNode, z012ModelBase _parentViewModel) throws  Exception{
        // Each call builds a separate model bound to the given page and node, so state is not
        // shared with Instance.
        return new z012CalendarModel(_z012Page,_viewNode,_parentViewModel);
    }

    //region ******************************获取模块的名称及描述******************************
    @Override
    public String GetModelName() {
        return "Calendar";
    }

    @Override
    public String GetModelDesc() {
        return "日历视图";
    }
    //endregion

    @Override
    public void OnInit() throws Exception{
        super.OnInit();

        //region *******************定义属性*******************
        RegistProperty(new z012ModelPropertyBase(this,"专有属性","currentdatecolor","当前日期色","",false,"text"));
        RegistProperty(new z012ModelPropertyBase(this,"专有属性","selecteddatecolor","选中日期色","",false,"text"));

        //endregion

        //region *******************定义方法*******************
        RegistMethod(new getCurrentDay(this));
        RegistMethod(new previousMonth(this));
        RegistMethod(new nextMonth(this));
        RegistMethod(new previousYear(this));
        RegistMethod(new nextYear(this));
        //endregion

        //region *******************定义事件*******************
        RegistEvent(new z012ModelEventBase("oncheckeddate", "点击任何一个Cell调用对应的回调函数"));
        //endregion
    }

    /* 触发事件函数 */
    public void OnCheckedDate( z012InvokeResult _result) throws  Exception{
        // Passes the caller's result object as the event payload.
        FireEvent("oncheckeddate", _result);
    }

    @Override
    public void OnInstanceInit() throws Exception{
        super.OnInstanceInit();

        //创建控件
        internalView = new z012CalendarView(this);
        // Size and redraw calls go through currentView, and the enabled flag goes through
        // internalView, so both must point to this one view.
        currentView = internalView;
    }

    @Override
    public void LoadModelNode(z012JsonNode _viewNode) throws Exception{
        super.LoadModelNode(_viewNode);
    }

    @Override
    public boolean OnPropertyChanging(String _propertyName, String _oldValue, String _newValue) throws Exception {
        super.OnPropertyChanging(_propertyName,_oldValue,_newValue);

        // Before OnInstanceInit every change skips this block, yet the method still returns true.
        if(internalView!=null){
            if (_propertyName.equals("width")) {
                // A null, empty or "*" value leaves the size unchanged; any other value goes to
                // Integer.parseInt, so text like "100dp" throws NumberFormatException to the
                // caller.
                if(_newValue!=null && !_newValue.equals("") && !_newValue.equals("*")) {
                    currentView.SetViewWidth(Integer.parseInt(_newValue));
                }
            } else if (_propertyName.equals("height")) {
                if(_newValue!=null && !_newValue.equals("") && !_newValue.equals("*")) {
                    currentView.SetViewHeight(Integer.parseInt(_newValue));
                }
            }else if (_propertyName.equals("currentdatecolor")) {
                if(_newValue!=null && !_newValue.equals("") && !_newValue.equals("*")) {
                    // The field is written through the z012DayStyle class name, so it is static
                    // and the new color applies to every calendar in the process; ReDrawView then
                    // repaints only this view.
                    z012DayStyle.iColorBkgToday = z012MyTools.Instance.GetColorFromString(_newValue, Color.parseColor("#66ffff22"));
                    currentView.ReDrawView();
                }
            }else if (_propertyName.equals("selecteddatecolor")) {
                if(_newValue!=null && !_newValue.equals("") && !_newValue.equals("*")) {
                    // Same shared static pattern as the today color, with 0 passed as the second
                    // argument to GetColorFromString.
                    z012DayStyle.iColorBkgSelected = z012MyTools.Instance.GetColorFromString(_newValue,0);
                    currentView.ReDrawView();
                }
            }else if (_propertyName.equals("enabled")) {
                // Only the exact string "false" disables the content layout; null, "" or "False"
                // all enable it.
                if(_newValue!=null && _newValue.equals("false")) {
                    internalView.layContent.setEnabled(false);
                }else{
                    internalView.layContent.setEnabled(true);
                }
            }
        }

        // Every property name, handled here or not, is reported as accepted.
        return true;
    }


    //region *******************方法实现*******************
    class getCurrentDay extends z012ModelMethodBase {
        /**
         * The outer model passed at registration, whose view this method reads.
         */
        private z012CalendarModel z012ViewModel;

        public getCurrentDay(z012CalendarModel _z012ViewModel) {
            z012ViewModel = _z012ViewModel;
        }

        @Override
        public String getMethodName() {
            return "getcurrentday";
        }

        @Override
        public String getMethodDesc() {
            return "获取当前日期";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {

            // GetTodayDate's getTimeInMillis gives milliseconds since the Unix epoch, sent to the
            // script as a decimal string.
            long today = z012ViewModel.internalView.GetTodayDate().getTimeInMillis();

            jsonResult.SetResultText(String.valueOf(today));
            // A failing callback is logged instead of rethrown, so the script call still completes
            // normally.
            try {
                new z012CallBackTask(_scriptEnv,_callbackFuncName).InvokeMethod(jsonResult);
            } catch (Exception e) {
                z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012CalendarModel getCurrentDay\n" , e);
            }

        }
    }

    /**
     * Like the other navigation methods, this one ignores its parameters and invokes no callback.
     */
    class previousMonth extends z012ModelMethodBase {
        private z012CalendarModel z012ViewModel;

        public previousMonth(z012CalendarModel _z012ViewModel) {
            z012ViewModel = _z012ViewModel;
        }

        @Override
        public String getMethodName() {
            return "previousmonth";
        }

        @Override
        public String getMethodDesc() {
            return "日历显示前一个月";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            // Moves the displayed month back by one through the view's own paging logic.
            z012ViewModel.internalView.setPrevMonthViewItem();
        }
    }

    class nextMonth extends z012ModelMethodBase {
        private z012CalendarModel z012ViewModel;

        public nextMonth(z012CalendarModel _z012ViewModel) {
            z012ViewModel = _z012ViewModel;
        }

        @Override
        public String getMethodName() {
            return "nextmonth";
        }

        @Override
        public String getMethodDesc() {
            return "日历显示下一个月";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            // Moves the displayed month forward by one in the view.
            z012ViewModel.internalView.setNextMonthViewItem();
        }
    }

    class previousYear extends z012ModelMethodBase {
        private z012CalendarModel z012ViewModel;

        public previousYear(z012CalendarModel _z012ViewModel) {
            z012ViewModel = _z012ViewModel;
        }

        @Override
        public String getMethodName() {
            return "previousyear";
        }

        @Override
        public String getMethodDesc() {
            return "日历显示前一年";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            // Moves the displayed year back by one in the view.
            z012ViewModel.internalView.setPrevYearViewItem();
        }
    }

    class nextYear extends z012ModelMethodBase {
        private z012CalendarModel z012ViewModel;

        public nextYear(z012CalendarModel _z012ViewModel) {
            z012ViewModel = _z012ViewModel;
        }

        @Override
        public String getMethodName() {
            return "nextyear";
        }

        @Override
        public String getMethodDesc() {
            return "日历显示下一年";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            // Moves the displayed year forward by one in the view.
            z012ViewModel.internalView.setNextYearViewItem();
        }
    }
    //endregion
}
