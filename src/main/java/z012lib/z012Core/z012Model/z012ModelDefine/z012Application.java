/*
 * Acts as the single process-wide application model that scripts call by method name. OnInit
 * registers the script-callable methods and two events, and the inner method classes read and
 * write the shared state held on the one instance. That state covers frame activities in three
 * lists (reusable activity classes, activities in use with the newest at the head, and activities
 * being finished). It also holds two LIFO stacks of caller callbacks that pair open and close
 * calls for services and applets, plus a global string map and a message center. Opening a frame
 * launches the first reusable activity class through PopupActivity, and closing one moves the head
 * activity to the finishing list before finishing it. Applet loading copies a package on a worker
 * thread and reports back on the UI thread, and SetGlobalRoot must run before applet methods build
 * their paths.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import z012lib.z012Core.z012App.z012AppFile;
import z012lib.z012Core.z012App.z012DataIO;
import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelMessageCenter;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012AnimationUtil;
import z012lib.z012Tools.z012IO;
import z012lib.z012Tools.z012MyAndoridTools;

/**
 * Application是全局唯一的运行对象，管理Frame(Activity)、子应用(Applet)、应用服务和全局消息
 */
public class z012Application extends z012DefineBaseModel {
    /**
     * Activity classes available for the next frame. OpenFrame always launches the class at index
     * 0, so the list must be non-empty when a frame opens. pushUnusedActivity puts a finished
     * activity's class back at the front, so it is reused first.
     */
    private LinkedList<Class<?>> unUseActivitys = new LinkedList();
    /**
     * The newest activity sits at the head (addFirst), which is why getCurrentActivity and
     * CloseFrame treat getFirst as the topmost frame.
     */
    private LinkedList<z012BaseActivity> usedActivitys = new LinkedList();// 已使用的Activity

    /**
     * Holds activities between CloseCurrentActivity and their recycling by pushUnusedActivity, so
     * in that window a closing activity is neither current nor reusable.
     */
    private LinkedList<z012BaseActivity> finishingActivitys = new LinkedList();// 即将结束的Activity

    /**
     * Each openservice call pushes its caller here and each closeservice pops the latest, so
     * nested service calls return to their callers in reverse order. A closeservice with no
     * earlier openservice pops an empty Stack, which throws EmptyStackException.
     */
    public Stack<z012CallBackTask> stackCallbackServices = new Stack();// 回调服务堆栈

    /**
     * Same LIFO pairing as the service stack, but between openapplet and the non-root branch of
     * closeapplet.
     */
    public Stack<z012CallBackTask > stackCallbackApplications=new Stack();// 回调其他应用堆栈


    /**
     * Read by PopupActivity: when true, the root activity is finished as soon as a new frame is
     * launched.
     */
    private boolean isCloseMainActivity;// 打开新Frame时是否结束根Activity

    /**
     * Backs the global subscribe, unsubscribe and fire methods. The onframeclosed callback in
     * OpenFrame goes to a frame activity's own model message center instead.
     */
    private z012ModelMessageCenter messageCenter = new z012ModelMessageCenter();// 消息中心

    /**
     * Written by setmem and read by getmem. It lives as long as the singleton, so values persist
     * across frames and applets.
     */
    public HashMap<String, String> dictMemValues = new HashMap<>();// 全局变量

    private String logRootPath;
    private String dataRootPath;
    private String sourceRootPath;

    private String rootAppID;// 这个Application所属的AppID
    /**
     * SetGlobalRoot derives this from the source root unless its setter overwrites it. LoadApplet
     * and ExistApplet build each applet's folder as this path plus "/" plus the applet id.
     */
    private String appsSourceRootPath;
    private String appsDataRootPath;

    private z012DataIO sysData;// 默认的系统的数据接口
    private z012DataIO sysRes;// 系统资源文件

    /**
     * Set by OpenFrame to the script environment that opened the latest frame, before the new
     * activity is started.
     */
    private z012IScriptEnv frame_scriptEnv;// frame脚本解释器 上一个记录


    /**
     * Fallback context when no activity is in the used list. getAppContext and OpenFrame fall back
     * to it, and CloseApplet finishes it when the root app closes.
     */
    private Activity rootActivity;

    public void setRootActivity(Activity rootActivity) {
        this.rootActivity = rootActivity;
    }

    @Override
    public String GetModelName() {
        return "Application";
    }

    @Override
    public String GetModelDesc() {
        return "应用环境";
    }

    /**
     * Each registered method is dispatched by the name its getMethodName returns. The inner
     * classes built with this object keep it as currentModel to reach the shared lists, stacks and
     * map.
     */
    @Override
    public void OnInit() throws Exception {
        super.OnInit();
        RegistMethod(new GetVer());
        RegistMethod(new GetID());
        RegistMethod(new GetFramePage());
        RegistMethod(new OpenFrame(this));
        RegistMethod(new CloseFrame(this));
        RegistMethod(new SetMemValue(this));
        RegistMethod(new GetMemValue(this));
        RegistMethod(new SubscribeMessage(this));
        RegistMethod(new UnSubscribeMessage(this));
        RegistMethod(new FireMessage(this));
        RegistMethod(new RegistAppService());
        RegistMethod(new OpenAppService(this));
        RegistMethod(new CloseAppService(this));
        RegistMethod(new LoadApplet());
        RegistMethod(new ExistApplet());
        RegistMethod(new OpenApplet(this));
        RegistMethod(new CloseApplet(this));
        RegistMethod(new GetWakeupId());// 获取唤醒id
        RegistEvent(new z012ModelEventBase("onloaded", "应用被启动事件"));
        RegistEvent(new z012ModelEventBase("onlaunched", "应用被第三方启动"));// 被第三方启动
    }

    /**
     * Created once in the static block. If the constructor throws, the exception is printed and
     * Instance stays null.
     */
    public static z012Application Instance;

    static {
        try {
            Instance = new z012Application();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Private, so the object created in the static block is the only one.
     */
    private z012Application() throws Exception {
    }

    /**
     * Accepts only a null or empty class path and cache id, and any non-empty value throws.
     * Scripts therefore always get the same Instance rather than a new or cached copy.
     */
    @Override
    public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv,
                                              String _classPath, String _cacheID) throws Exception {
        // 不允许从指定路径装载应用程序实例
        if (_classPath != null && _classPath.length() > 0) {
            throw new Exception(this.GetModelName() + "不允许从指定Path路径中装载");
        }
        // 不允许缓存中装载实例
        if (_cacheID != null && _cacheID.length() > 0) {
            throw new Exception(this.GetModelName() + "不允许从指定CacheID的缓存装载");
        }
        // 返回唯一的实例
        return z012Application.Instance;
    }

    public z012ModelMessageCenter getMessageCenter() {
        return messageCenter;
    }

    public void setMessageCenter(z012ModelMessageCenter messageCenter) {
        this.messageCenter = messageCenter;
    }

    /**
     * Returns the head of usedActivitys, which is the most recently pushed frame, or null when no
     * frame has been pushed yet.
     */
    private z012BaseActivity getCurrentActivity() {
        if (usedActivitys.size() > 0) {
            return usedActivitys.getFirst();
        } else {
            return null;
        }
    }

    /**
     * Falls back to rootActivity when no frame is in use, and returns null if neither has been
     * set. It serves as the Context for resource lookups and as the UI-thread handle in
     * LoadApplet.
     */
    public Activity getAppContext() {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            currentActivity = rootActivity;
        }

        return currentActivity;
    }
    /**
     * A running script's page pins the result to the activity hosting that script, even if another
     * frame is now on top. Without a page it falls back to the head of the used list.
     */
    public z012BaseActivity getCurrentActivity(z012IScriptEnv _scriptEnv) {
        if (_scriptEnv != null && _scriptEnv.getCurrentPage()!= null) {
            return _scriptEnv.getCurrentPage().getCurrentActivity();// 如果有正在执行的脚本,那么，永远对应的是当前执行脚本的Activity
        } else {
            return getCurrentActivity();
        }
    }

    /**
     * Replaces the pool of reusable activity classes; OpenFrame reads index 0 of whichever list is
     * set here.
     */
    public void setUnUseActivitys(LinkedList<Class<?>> unUseActivitys) {
        this.unUseActivitys = unUseActivitys;
    }

    public LinkedList<z012BaseActivity> getUsedActivitys() {
        return usedActivitys;
    }

    /**
     * Consulted on every PopupActivity call; finish is skipped once the root activity is already
     * finishing.
     */
    public void setCloseMainActivity(boolean isCloseMainActivity) {
        this.isCloseMainActivity = isCloseMainActivity;
    }

    // activity使用
    // --------------------------------------------------------------------------------------------------------------//
    /**
     * 将activity放入已使用的列表中.
     **/
    public void pushUsedActivity(z012BaseActivity activity) {
        // All three push methods lock on the same list, so moves between the used, finishing and
        // unused lists do not interleave. This one removes the first matching class entry, so
        // OpenFrame will not pick a class whose activity is live.
        synchronized (unUseActivitys) {
            usedActivitys.addFirst(activity);// 头部加入
            unUseActivitys.remove(activity.getClass());// 可用列表中删除
        }
    }

    /**
     * 回收Activity
     **/
    public void pushUnusedActivity(z012BaseActivity activity) {
        // Last step of an activity's cycle here: it goes from used, to finishing
        // (pushFinishingActivity), and then its class returns to the head of the unused pool.
        synchronized (unUseActivitys) {
            finishingActivitys.remove(activity);// 结束列表中删除
            unUseActivitys.addFirst(activity.getClass());// 头部加入
        }
    }

    /**
     * Removing the activity from the used list first means getCurrentActivity returns the next
     * frame down at once, even before Android completes the finish.
     */
    public void pushFinishingActivity(z012BaseActivity activity) {
        synchronized (unUseActivitys) {
            usedActivitys.remove(activity);// 已使用列表中删除
            finishingActivitys.addFirst(activity);// 加入结束列表
        }
    }

    /**
     * 跳转到新的页面
     **/
    public void PopupActivity(Activity _activity, Intent intent,
                              String _animationType) {
        // Started for a result with request code 0, so Android reports the new frame's result back
        // to _activity.
        _activity.startActivityForResult(intent, 0);// 启动Activity
        // The animation is applied right after the start call, with false for the opening
        // direction; CloseCurrentActivity passes true instead.
        z012AnimationUtil
                .setActivityAnimation(_activity, _animationType, false);// 使用动态效果
        // Example: with the flag set, the first frame launch finishes the root activity. On later
        // launches isFinishing returns true, so finish is not called again.
        if (isCloseMainActivity == true && rootActivity != null
                && rootActivity.isFinishing() == false) {
            rootActivity.finish();// 结束掉原始的Activity
        }
    }

    /**
     * 关闭当前的Activity
     **/
    public void CloseCurrentActivity(z012BaseActivity _activity, String _animationType, z012InvokeResult _jsonResultData) {
        // Must run before finish, so the activity leaves the used list and the frame below becomes
        // current at once.
        pushFinishingActivity(_activity);// 加入正在结束的堆栈
        // The result data is handed over before finish, because an Android activity's result is
        // delivered when it finishes.
        _activity.setResult(_jsonResultData);// 设置返回参数
        _activity.finish();// 返回，把控制权交给前端程序
        // Passing true selects the closing direction of the animation named by _animationType.
        z012AnimationUtil.setActivityAnimation(_activity, _animationType, true);// 使用动态效果
    }

    // ModelBase内容
    // -----------------------------------------------------------------------------------------------------------------------//

    public z012Page GetPageInstance(z012AppFile _pageAppFile, String _cacheID) throws Exception {
        // Delegates to the model of the topmost frame. With no frame in the used list,
        // getCurrentActivity returns null and this call throws NullPointerException, so a frame
        // must be pushed first.
        return getCurrentActivity().getModel().GetPageInstance(_pageAppFile, _cacheID);
    }

    // 获取和设置全局属性
    // --------------------------------------------------------------------------------------------------------------------------------------//

    public void SetGlobalRoot(String _sourceRootPath, String _dataRoot, String _logRoot) {
        // Example: source "/s" and data "/d" give applets paths "/s/applets" and "/d/applets".
        // Both are always derived here and can be overwritten afterwards by their setters.
        this.sourceRootPath = _sourceRootPath;
        this.dataRootPath = _dataRoot;
        this.logRootPath = _logRoot;
        this.appsSourceRootPath = _sourceRootPath + "/applets";
        this.appsDataRootPath = _dataRoot + "/applets";
    }

    public String getRootAppID() {
        return rootAppID;
    }

    public void setRootAppID(String rootAppID) {
        this.rootAppID = rootAppID;
    }

    public String getSourceRootPath() {
        return sourceRootPath;
    }

    public String getDataRootPath() {
        return dataRootPath;
    }

    public String getLogRootPath() {
        return logRootPath;
    }

    public String getAppsSourceRootPath() {
        return appsSourceRootPath;
    }

    public void setAppsSourceRootPath(String appsSourceRootPath) {
        this.appsSourceRootPath = appsSourceRootPath;
    }

    public String getAppsDataRootPath() {
        return appsDataRootPath;
    }

    public void setAppsDataRootPath(String appsDataRootPath) {
        this.appsDataRootPath = appsDataRootPath;
    }

    public z012DataIO getSysRes() {
        return sysRes;
    }

    public void setSysRes(z012DataIO sysRes) {
        this.sysRes = sysRes;
    }

    public z012DataIO getSysData() {
        return sysData;
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the prefix
     * test. Example: with base "/r/applets", "/r/applets/shop" is inside, while "/r/applets/../x"
     * resolves to "/r/x" and is not. Appending the separator also rejects "/r/applets2" and the
     * base folder itself. Throws IOException if canonicalization fails.
     */
    private static boolean isInsideFolder(String _baseFolder, String _path) throws IOException {
        String _base = new File(_baseFolder).getCanonicalPath();
        String _target = new File(_path).getCanonicalPath();
        return _target.startsWith(_base + File.separator);
    }

    public void setSysData(z012DataIO sysData) {
        this.sysData = sysData;
    }

    // Method类型的方法
    // --------------------------------------------------------------------------------------------------------------------------------------//
    // 获取当前的frame页面对象
    class GetFramePage extends z012ModelMethodBase {
        @Override
        public String getMethodName() {
            return "getframepage";
        }

        @Override
        public String getMethodDesc() {
            return "获取当前frame的根页面对象";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            // Walks from the calling script's page to its activity's root page, so the result is
            // the "address" of the frame the script runs in, not necessarily the topmost frame. A
            // script without a current page throws NullPointerException.
            jsonResult.SetResultText(_scriptEnv.getCurrentPage().getCurrentActivity().getRootPage().GetPropertyValue("address", _scriptEnv));
        }
    }

    //获取id
    private class GetID extends z012ModelMethodBase {

        @Override
        public String getMethodName() {
            return "getid";
        }

        @Override
        public String getMethodDesc() {
            return "获取整个应用程序的唯一标识";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            Context ctx = Instance.getAppContext();
            // getIdentifier returns 0 when no string resource named appid exists. getString(0)
            // then throws Resources.NotFoundException out of this method.
            int appid = ctx.getResources().getIdentifier("appid", "string", ctx.getPackageName());
            jsonResult.SetResultText(ctx.getResources().getString(appid));
        }
    }

    /**
     * Returns, as text, the string resource that getRid resolves for "actionid" of type "string".
     */
    private class GetWakeupId extends z012ModelMethodBase {

        @Override
        public String getMethodName() {
            return "getwakeupid";
        }

        @Override
        public String getMethodDesc() {
            return "获取整个应用唤醒id";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            Activity activity = z012Application.this.getAppContext();
            // This default is returned when the lookup throws Resources.NotFoundException. The
            // exception is caught and printed, so the method still succeeds with an empty result.
            String wakeupid = "";
            try {
                wakeupid = activity.getResources().getString(z012MyAndoridTools.getRid(activity, "actionid", "string"));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            jsonResult.SetResultText(wakeupid);
        }
    }



    // 获取应用程序版本号
    private class GetVer extends z012ModelMethodBase {

        @Override
        public String getMethodName() {
            return "getver";
        }

        @Override
        public String getMethodDesc() {
            return "获取整个应用程序原生安装包的版本号";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            // Both values are read from the calling script's activity, stored as text under "ver"
            // and "code", and returned as one JSON node.
            z012JsonNode _node = new z012JsonNode();
            _node.SetOneText("ver", z012MyAndoridTools.Instance.getApkVersionName(_scriptEnv.getCurrentPage().getCurrentActivity()));
            _node.SetOneText("code", z012MyAndoridTools.Instance.getApkVersion(_scriptEnv.getCurrentPage().getCurrentActivity()));
            jsonResult.SetResultNode(_node);
        }
    }

    // 设置整个应用程序全局变量值
    private class SetMemValue extends z012ModelMethodBase {
        private z012Application currentModel;

        public SetMemValue(z012Application _currentModel) {
            this.currentModel = _currentModel;
        }

        @Override
        public String getMethodName() {
            return "setmem";
        }

        @Override
        public String getMethodDesc() {
            return "设置整个应用程序全局变量值";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            // A missing name or value defaults to the empty string, so a nameless call is still
            // stored under "". Putting an existing name replaces its value.
            String _name = _jsonPara.GetOneText("name", "");
            String _value = _jsonPara.GetOneText("value", "");

            currentModel.dictMemValues.put(_name, _value);
        }
    }

    // 获取整个应用程序全局变量值
    private class GetMemValue extends z012ModelMethodBase {
        private z012Application currentModel;

        public GetMemValue(z012Application _currentModel) {
            this.currentModel = _currentModel;
        }

        @Override
        public String getMethodName() {
            return "getmem";
        }

        @Override
        public String getMethodDesc() {
            return "获取整个应用程序全局变量值";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            String _name = _jsonPara.GetOneText("name", "");

            // A missing name gives "" rather than null, so scripts cannot tell an unset name from
            // one set to "".
            if (!currentModel.dictMemValues.containsKey(_name)) {
                jsonResult.SetResultText("");
            } else {
                jsonResult.SetResultText(currentModel.dictMemValues.get(_name));
            }
        }
    }

    // 订阅事件，这个事件在整个应用程序全局生命周期内都有效
    private class SubscribeMessage extends z012ModelMethodBase {

        private z012Application currentModel;

        public SubscribeMessage(z012Application _currentModel) {
            this.currentModel = _currentModel;
        }

        @Override
        public String getMethodName() {
            return "subscribe";
        }

        @Override
        public String getMethodDesc() {
            return "订阅消息，这个消息在整个应用程序全局生命周期内都有效";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            // The subscription goes into the application message center, not a frame's, so it
            // stays in place as frames open and close.
            String _messageName = _jsonPara.GetOneText("eventname", "");
            String _z012uniquefuncid = _jsonPara.GetOneText("z012uniquefuncid", "");

            // The callback task bundles the calling script environment, its callback function name
            // and the unique function id, so the message center can later call back into that
            // script.
            currentModel.getMessageCenter().SubscribeMessage(_messageName, new z012CallBackTask(_scriptEnv, _callbackFuncName, _z012uniquefuncid));
        }
    }

    // 取消订阅消息
    private class UnSubscribeMessage extends z012ModelMethodBase {

        private z012Application currentModel;

        public UnSubscribeMessage(z012Application _currentModel) {
            this.currentModel = _currentModel;
        }

        @Override
        public String getMethodName() {
            return "unsubscribe";
        }

        @Override
        public String getMethodDesc() {
            return "取消订阅消息";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            String _messageName = _jsonPara.GetOneText("eventname", "");

            // Only the message name and the calling environment are passed; the callback name and
            // unique id of this call are not used.
            currentModel.getMessageCenter().UnSubscribeMessage(_messageName, _scriptEnv);
        }
    }

    // 广播事件，这个事件在整个应用程序全局生命周期内都有效
    private class FireMessage extends z012ModelMethodBase {

        private z012Application currentModel;

        public FireMessage(z012Application _currentModel) {
            this.currentModel = _currentModel;
        }

        @Override
        public String getMethodName() {
            return "fire";
        }

        @Override
        public String getMethodDesc() {
            return "触发消息，这个消息在整个应用程序全局生命周期内都有效";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            String _messageName = _jsonPara.GetOneText("eventname", "");
            String _data = _jsonPara.GetOneText("data", "");

            // The payload is wrapped as the result text of a fresh result object, which is what
            // the message center is given. The caller's own jsonResult is left unchanged.
            z012InvokeResult _callbackResult = new z012InvokeResult(); // 返回对象
            _callbackResult.SetResultText(_data);

            currentModel.getMessageCenter().FireMessage(_messageName, _callbackResult);
        }
    }

    // 注册通用的应用服务
    private class RegistAppService extends z012ModelMethodBase {

        @Override
        public String getMethodName() {
            return "regservice";
        }

        @Override
        public String getMethodDesc() {
            return "注册Applet的一个功能函数服务到Application";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            // Each later check runs only while _result is still true, so only the first failure
            // sets an error. All three errors use code "1".
            boolean _result = true;

            String _serviceID = _jsonPara.GetOneText("id", "");
            String _servicePath = _jsonPara.GetOneText("path", "");

            // 有效性检查
            if ("".equals(_serviceID) == true) {
                jsonResult.SetError("1", "regservice 服务ID为空");
                _result = false;
            }

            // 有效性检查
            if ("".equals(_servicePath) && _result == true) {
                jsonResult.SetError("1", "regservice 服务路径为空");
                _result = false;
            }

            if (_result == true) {
                // Service paths take the form appID:serviceName, and only the part before the
                // first colon is checked here. Example: "pay:checkout" checks that applet "pay"
                // exists. If it does not, _result becomes false with no error message set.
                int _iSplitPos = _servicePath.indexOf(":");
                if (_iSplitPos < 0) {
                    jsonResult.SetError("1", "regservice 服务路径不正确");
                    _result = false;
                } else {
                    String _callAppID = _servicePath.substring(0, _iSplitPos);// 调用的AppID
                    // 查询AppID
                    _result = z012AppletFactory.Instance.CheckAppletIsExit(_callAppID);
                }
            }
            if (_result == true) {
                // Records the id-to-path mapping in the applet factory, where openservice later
                // looks it up by id.
                z012AppletFactory.Instance.RegistAppService(_serviceID, _servicePath);
            }
            // Always set, so callers get false on any failure and can read the error where one was
            // set.
            jsonResult.SetResultBoolean(_result);
        }
    }

    // 打开通用的应用服务，一般指的是已经注册了的
    private class OpenAppService extends z012ModelMethodBase {
        private z012Application currentModel;

        public OpenAppService(z012Application _currentModel) {
            this.currentModel = _currentModel;
        }

        @Override
        public String getMethodName() {
            return "openservice";
        }

        @Override
        public String getMethodDesc() {
            return "调用一个注册过applet功能函数服务";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            String _serviceID = _jsonPara.GetOneText("id", "");
            String _data = _jsonPara.GetOneText("data", "");
            String _z012uniquefuncid = _jsonPara.GetOneText("z012uniquefuncid", "");
            // 把调用者压入service调用堆栈
            currentModel.stackCallbackServices.push(new z012CallBackTask(_scriptEnv, _callbackFuncName, _z012uniquefuncid));

            // 获得调用的路径
            String _servicePath = z012AppletFactory.Instance.GetAppService(_serviceID);
            if (_servicePath == null) {
                jsonResult.SetError("undefinedServiceID", "未定义服务ID:" + _serviceID);
            } else {
                // Splits at the first colon. Example: "pay:checkout" gives app "pay" and service
                // "checkout", while "pay:a:b" gives service "a:b".
                int _iSplitPos = _servicePath.indexOf(":");
                if (_iSplitPos < 0) {// 没有找到
                    jsonResult.SetError("badServiceFormat", "服务路径不正确:" + _servicePath + "");
                } else {
                    String _callAppID = _servicePath.substring(0, _iSplitPos);// 调用的AppID
                    String _callServiceName = _servicePath.substring(_iSplitPos + 1);// 调用的服务名称

                    // The loaded applet becomes the newest on the factory's applet stack until
                    // closeservice pops it.
                    z012Applet _newApp = z012AppletFactory.Instance.PushOneApplet(_callAppID);// 装载App并启动事件
                    z012InvokeResult _newJsonResult = new z012InvokeResult();
                    // The data string is wrapped under "invokepara" and passed as exported JSON
                    // text. The caller gets its answer later through the callback popped by
                    // closeservice, not through jsonResult.
                    _newJsonResult.SetOneText("invokepara", _data);
                    _newApp.invokeAppFunction(_callServiceName, _newJsonResult.ExportToText(false));
                }
            }
        }
    }

    // 关闭通用的应用服务，一般指的是已经注册了的
    private class CloseAppService extends z012ModelMethodBase {
        private z012Application currentModel;

        public CloseAppService(z012Application _currentModel) {
            this.currentModel = _currentModel;
        }

        @Override
        public String getMethodName() {
            return "closeservice";
        }

        @Override
        public String getMethodDesc() {
            return "关闭一个调用过的功能函数服务";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            // First releases the newest applet on the factory stack, then resumes the caller saved
            // by the latest openservice, handing it the "data" text.
            z012AppletFactory.Instance.PopupOneApplet(); // 应用释放
            z012InvokeResult _jsonResultData = new z012InvokeResult();
            _jsonResultData.SetResultText(_jsonPara.GetOneText("data", ""));
            currentModel.stackCallbackServices.pop().InvokeMethod(_jsonResultData);// 调用回调函数
        }
    }

    // 装载一个Applet
    private class LoadApplet extends z012ModelMethodBase {
        /**
         * Written by the worker thread and read afterwards by the UI-thread callback. It is a
         * field because a local variable captured by the anonymous Runnables could not be
         * reassigned.
         */
        private boolean isSuccess;

        @Override
        public String getMethodName() {
            return "loadapplet";
        }

        @Override
        public String getMethodDesc() {
            return "加载一个App，通常是把一个zip文件加载到它对应的目录";
        }

        @Override
        public void InvokeMethod(final z012IScriptEnv _scriptEnv, final z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception {
            // Flags the result as asynchronous; the boolean outcome is delivered later through a
            // callback task posted to the UI thread.
            jsonResult.setAsync(true);

            //开启子线程处理
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String _appID = "";
                    String _installFile = "";
                    try {
                        // Reset at the start of each run, so a failure reports false.
                        isSuccess = false;
                        _appID = _jsonPara.GetOneText("id", "");
                        // Each failed check throws, which skips the copy and leaves isSuccess
                        // false; the finally block still posts the callback.
                        if (_appID == null || _appID.length() <= 0) {
                            throw new Exception("AppletID无效!");
                        }
                        //先检查安装文件
                        _installFile = _jsonPara.GetOneText("zipfile", "");
                        if (_installFile == null || _installFile.length() <= 0) {
                            throw new Exception("installfile无效!");
                        }
                        // The zip path is resolved against the calling script's applet data area
                        // before the existence check.
                        String _fullFileName = z012IO.Instance.GetDataFileFullPath(_installFile, _scriptEnv.getCurrentApplet(), false);
                        if (z012IO.Instance.ExistFile(_fullFileName) == false) {
                            throw new Exception(_installFile + "不存在");
                        }
                        //加载这个App
                        String _appPath = "";
                        // 如果是主应用
                        if (_appID.equals(z012AppletFactory.Instance.getMainApplet().AppID)) {
                            _appPath = z012Application.Instance.getSourceRootPath() + "/main/app";
                        } else {
                            _appPath = z012Application.Instance.getAppsSourceRootPath() + "/" + _appID;// 文件组成
                            // Rejects ids whose path leaves the applets folder, such as "../x",
                            // and also ids that resolve to the folder itself.
                            if (!isInsideFolder(z012Application.Instance.getAppsSourceRootPath(), _appPath)) {
                                throw new Exception("AppletID无效!");
                            }
                            // 如果这个应用存在,则删除这个应用
                            boolean _existApp = z012IO.Instance.ExistDirectory(_appPath);
                            if (_existApp) {
                                z012IO.Instance.DeleteDirectory(_appPath);
                            }
                        }
                        // 执行一次拷贝
                        z012IO.Instance.FileCopy(_fullFileName, _appPath + "_upgrade.z");
                        isSuccess = true;
                    } catch (Exception e) {
                        // Failures are logged with the callback name and not rethrown, so the
                        // script sees the outcome only as false.
                        z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Application：" + _callbackFuncName, e);
                    } finally {
                        // 回到主线程操作
                        Instance.getAppContext().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    String _z012uniquefuncid = _jsonPara.GetOneText("z012uniquefuncid", "");
                                    // 执行回调函数
                                    jsonResult.SetResultBoolean(isSuccess);
                                    z012CallBackTask _callbackTask = new z012CallBackTask(_scriptEnv, _callbackFuncName, _z012uniquefuncid);
                                    _callbackTask.InvokeMethod(jsonResult);
                                } catch (Exception _err) {
                                    z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Application：" + _callbackFuncName, _err);
                                }
                            }
                        });
                    }
                }
            }).start();

        }
    }

    // 判断一个子应用是否存在
    private class ExistApplet extends z012ModelMethodBase {

        @Override
        public String getMethodName() {
            return "existapplet";
        }

        @Override
        public String getMethodDesc() {
            return "判断一个子应用是否存在";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            String _appID = _jsonPara.GetOneText("id", "");
            boolean _existApp = false;
            // An empty id sets error "1" and still returns false.
            if (_appID != null && _appID.length() > 0) {
                String _appPath = z012Application.Instance.getAppsSourceRootPath() + "/" + _appID;// 文件组成
                // An installed directory counts as existing. Otherwise, any file in the applets
                // root whose name starts with the id plus "_" counts, which matches a package
                // copied by loadapplet. Example: id "shop" matches "shop_upgrade.z" but not
                // "shopping_upgrade.z".
                _existApp = z012IO.Instance.ExistDirectory(_appPath);
                if (!_existApp) {
                    String _fileName;
                    List<String> _appletsInstallFiles = z012IO.Instance.GetFiles(z012Application.Instance.getAppsSourceRootPath());
                    for (String _installFile : _appletsInstallFiles) {
                        // 验证文件名称是否满足
                        _fileName = z012IO.Instance.GetFileName(_installFile);
                        if (_fileName.startsWith(_appID + "_")) {
                            _existApp = true;
                            break;
                        }
                    }
                }
            } else {
                jsonResult.SetError("1", "AppletID无效!");
            }
            jsonResult.SetResultBoolean(_existApp);
        }
    }

    private class OpenApplet extends z012ModelMethodBase {
        private z012Application currentModel;

        public OpenApplet(z012Application _currentModel) {
            this.currentModel = _currentModel;
        }

        @Override
        public String getMethodName() {
            return "openapplet";
        }

        @Override
        public String getMethodDesc() {
            return "打开一个子应用";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            // 获取输入参数
            String _appID = _jsonPara.GetOneText("id", "");
            String _data = _jsonPara.GetOneText("data", "");
            String _z012uniquefuncid = _jsonPara.GetOneText("z012uniquefuncid", "");
            // 把调用者放入调用堆栈
            currentModel.stackCallbackApplications.push(new z012CallBackTask(_scriptEnv, _callbackFuncName, _z012uniquefuncid));
            z012Applet _newApp = z012AppletFactory.Instance.PushOneApplet(_appID);// 装载App并启动事件
            z012InvokeResult _newJsonResult = new z012InvokeResult();
            _newJsonResult.SetOneText("invokepara", _data);
            // The data goes to StartApplet wrapped under "invokepara" as exported JSON text, the
            // same shape openservice uses.
            _newApp.StartApplet(_newJsonResult.ExportToText(false));
        }
    }

    // 关闭一个子应用
    private class CloseApplet extends z012ModelMethodBase {
        private z012Application currentModel;

        public CloseApplet(z012Application _currentModel) {
            this.currentModel = _currentModel;
        }

        @Override
        public String getMethodName() {
            return "closeapplet";
        }

        @Override
        public String getMethodDesc() {
            return "关闭当前应用";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            // 是否是根应用程序
            if (_scriptEnv.getCurrentApplet().IsRootApp == true) {// 当前是根应用
                // 则关掉所有已打开的activity
                Iterator<z012BaseActivity> iterator = currentModel.usedActivitys.iterator();
                while (iterator.hasNext()) {
                    Activity activity = iterator.next();
                    if (activity.isFinishing() == false) {
                        iterator.remove();
                        activity.finish();// 结束掉整个应用程序
                    }
                }
                // rootActivity is dereferenced without a null check, so it must have been set
                // before closeapplet runs from the root app.
                if (currentModel.rootActivity.isFinishing() == false) {
                    currentModel.rootActivity.finish();
                }
            } else {// 不是根应用，则缩回到上层
                // Non-root branch mirrors closeservice: it releases the newest applet, then
                // resumes the caller saved by openapplet with the "data" text.
                z012AppletFactory.Instance.PopupOneApplet();// 关闭一个子应用
                z012InvokeResult _jsonResult = new z012InvokeResult();
                _jsonResult.SetResultText(_jsonPara.GetOneText("data", ""));
                // 收回控制权
                currentModel.stackCallbackApplications.pop().InvokeMethod(_jsonResult);
            }

        }
    }

    // 打开新的一个frame
    private class OpenFrame extends z012ModelMethodBase {
        private z012Application currentModel;

        public OpenFrame(z012Application _currentModel) {
            this.currentModel = _currentModel;
        }

        @Override
        public String getMethodName() {
            return "openframe";
        }

        @Override
        public String getMethodDesc() {
            return "弹出新的Frame";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            // 必要校验
            String _pagePath = _jsonPara.GetOneText("path", "");
            String _pageData = _jsonPara.GetOneText("pagedata", "");
            // A missing or empty path throws before any state changes.
            if (_pagePath == null || _pagePath.length() <= 0) {
                throw new Exception("未指定 Path 参数");
            }
            // Records the opener's script environment before the new frame starts, so
            // getCurrentFrameScriptEnv returns it from then on.
            setCurrentFrameScriptEnv(_scriptEnv);// 上一个Frame的脚本环境

            // 视图参数
            String _cacheID = _jsonPara.GetOneText("cacheid", "");
            String _animationType = _jsonPara.GetOneText("animtype", "");// 页面open的动画形式
            // An empty animtype falls back to "slide_r2l", which is used both for the launch
            // animation and as the animType extra.
            if ("".equals(_animationType)) {
                _animationType = "slide_r2l";
            }
            // 得到当前Activity
            Activity mainActivy = currentModel.getCurrentActivity();
            if (mainActivy == null) {
                mainActivy = rootActivity;
            }
            boolean isFullScreen = _jsonPara.GetOneBoolean("isfullscreen", false);
            String softInputMode = _jsonPara.GetOneText("softinputmode", "");
            String orientationMode = _jsonPara.GetOneText("orientationmode", "");
            String _z012uniquefuncid = _jsonPara.GetOneText("z012uniquefuncid", "");
            // 不使用的Activity
            Class<?> _targetActivityClazz = unUseActivitys.get(0);
            Intent intent = new Intent(mainActivy, _targetActivityClazz);
            // pushContent is copied from the launching activity's own intent, so it is handed on
            // from frame to frame.
            intent.putExtra("pushContent", mainActivy.getIntent().getStringExtra("pushContent"));
            intent.putExtra("PagePath", _pagePath);
            intent.putExtra("cacheid", _cacheID);
            intent.putExtra("isFullScreen", isFullScreen);
            intent.putExtra("softInputMode", softInputMode);
            intent.putExtra("orientationMode", orientationMode);
            intent.putExtra("pageData", _pageData);// 页面数据
            intent.putExtra("animType", _animationType);
            // 重新订阅页面关闭的事件
            if (_callbackFuncName != null && _callbackFuncName.length() > 0 && usedActivitys.size() > 0) {
                z012BaseActivity _activity = usedActivitys.getFirst();
                _activity.getModel().getMessageCenter().ReSubscribeMessage("onframeclosed", new z012CallBackTask(_scriptEnv, _callbackFuncName, _z012uniquefuncid));
            }
            // PopupActivity starts the intent for a result, applies the animation and may finish
            // the root activity.
            currentModel.PopupActivity(mainActivy, intent, _animationType);
        }
    }

    // 关闭一个Frame
    private class CloseFrame extends z012ModelMethodBase {
        private z012Application currentModel;

        public CloseFrame(z012Application _currentModel) {
            this.currentModel = _currentModel;
        }

        @Override
        public String getMethodName() {
            return "closeframe";
        }

        @Override
        public String getMethodDesc() {
            return "关闭最上层Frame";
        }

        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            // The bottom frame is never closed here: with one or no used activity the call throws.
            if (currentModel.usedActivitys.size() <= 1) {
                throw new Exception("不允许关闭最底层的RootView");
            }
            String _animationType = _jsonPara.GetOneText("animtype", ""); // 关闭的动画形式
            // Always closes the topmost frame, whichever script made the call.
            z012BaseActivity _activity = currentModel.usedActivitys.getFirst();

            z012InvokeResult _jsonResultData = new z012InvokeResult();
            // The "data" text becomes the result of the closing activity.
            _jsonResultData.SetResultText(_jsonPara.GetOneText("data", ""));
            currentModel.CloseCurrentActivity(_activity, _animationType, _jsonResultData);
        }
    }

    /**
     * Returns the environment recorded by the latest openframe, or null if no frame has been
     * opened.
     */
    public z012IScriptEnv getCurrentFrameScriptEnv() {
        return frame_scriptEnv;
    }

    public void setCurrentFrameScriptEnv(z012IScriptEnv scriptEnv) {
        this.frame_scriptEnv = scriptEnv;
    }
}
