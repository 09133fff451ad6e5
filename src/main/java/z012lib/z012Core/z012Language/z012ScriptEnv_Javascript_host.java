/*
 * Lets JavaScript read, write and invoke members of model objects named by a model path, with
 * every call passing the wrapped script environment to z012MDLParser. Reads, method calls and
 * event subscriptions run on the calling thread and hand back text exported from a
 * z012InvokeResult. Property writes are posted to a Handler on the main looper of the current
 * page's activity, so they run later and their failures are raised on that thread, not to the
 * caller. Each method writes a debug line once its work is done or posted, and an error line when
 * an exception occurs.
 */
package z012lib.z012Core.z012Language;

import android.os.Handler;

import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012RunTime.z012RunTimeEnv;

/**
 * 在javascript中提供给主机app的函数
 */
public class z012ScriptEnv_Javascript_host {

    /**
     * The argument must be a z012ScriptEnv_Javascript, or the cast throws. It must also already
     * have a current page with an activity, because the Handler is bound to that activity's main
     * looper here. Runnables posted later run on that looper's thread.
     */
    public z012ScriptEnv_Javascript_host(Object _scriptEnv) {
        scriptEnv=(z012ScriptEnv_Javascript)_scriptEnv;
        handler=new Handler(scriptEnv.getCurrentPage().getCurrentActivity().getMainLooper());
    }

    //保存当前script的环境
    private z012ScriptEnv_Javascript scriptEnv;
    private Handler handler=null;


    /**
     * 读取一个对象的属性值
     *
     * @param _mdlPath     模型路径
     * @param _propertyName 属性名
     */
    public String z012GetObjectProperty(String _mdlPath, String _propertyName) throws Exception {
        // A null property value becomes "" so the exported text always carries a result. On an
        // exception the error is logged and recorded in jsonResult, but the method returns ""
        // rather than that text, and nothing is rethrown.
        z012InvokeResult jsonResult=new z012InvokeResult();
        try {
            String _result = z012MDLParser.z012GetObjectProperty(scriptEnv, _mdlPath, _propertyName);
            z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[javascript]读取对象属性：" + _mdlPath+":"+_propertyName);
            if (_result == null) {
                _result = "";
            }
            jsonResult.SetResultText(_result);
            return jsonResult.ExportToText(true);
        } catch (Exception _err) {
            jsonResult.SetException(_err);
            z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[javascript]读取对象属性：" + _mdlPath+":"+_propertyName, _err);
        }
        return "";
    }

    /**
     * 读取一个对象的所有属性
     *
     * @param _mdlPath 模型路径
     */
    public String z012GetObjectPropertys(String _mdlPath) throws Exception {
        z012InvokeResult jsonResult=new z012InvokeResult();
        try {
            z012JsonNode _resultData=new z012JsonNode();
            // Each property goes in under its lowercased name, so "Text" is stored as "text". If
            // the parser returns null, the method returns "" instead of an empty node. Exceptions
            // are logged and then rethrown to the caller.
            List<z012ModelPropertyBase> _result = z012MDLParser.z012GetObjectPropertys(scriptEnv, _mdlPath);
            z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[javascript]读取对象属性：" + _mdlPath);
            if (_result != null) {
                for(z012ModelPropertyBase _propertityBase:_result){
                    _resultData.SetOneText(_propertityBase.getPropertyName().toLowerCase(),_propertityBase.getPropertyValue());
                }
                jsonResult.SetResultNode(_resultData);
                return jsonResult.ExportToText(true);
            }
        } catch (Exception _err) {
            jsonResult.SetException(_err);
            z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[javascript]读取所有对象属性：" + _mdlPath, _err);
            throw _err;
        }
        return "";
    }

    /**
     * 设置一个对象的属性值
     *
     * @param _mdlPath      模型路径
     * @param _propertyName 属性名
     * @param _value 属性值
     */
    public void z012SetObjectProperty(String _mdlPath, String _propertyName, String _value) throws Exception {
        // The anonymous Runnable below captures these final copies of the arguments.
        final String _final_mdlPath = _mdlPath, _final_propertyName = _propertyName, _final_value = _value;
        try {
            // The write is only queued here, so this method returns before the property is set,
            // and a read made right after may still see the old value. A failure inside run() is
            // logged and rethrown as a RuntimeException on the looper thread. The outer catch
            // covers only posting and logging.
            handler.post(new Runnable() {
                public void run() {
                    try {
                        z012MDLParser.z012SetObjectProperty(scriptEnv, _final_mdlPath, _final_propertyName, _final_value);
                    }catch (Exception _err){
                        z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[javascript]设置对象属性：" + _final_mdlPath+":"+_final_propertyName+":"+_final_value, _err);
                        throw new RuntimeException(_err);
                    }
                }
            });
            z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[javascript]设置对象属性：" + _mdlPath+":"+_propertyName+":"+_value);
        } catch (Exception _err) {
            z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[javascript]设置对象属性：" + _mdlPath+":"+_propertyName+":"+_value, _err);
            throw _err;
        }
    }

    /**
     * 设置一个对象的多个属性值
     *
     * @param _mdlPath 模型路径
     * @param _paras 属性值数据
     */
    public void z012SetObjectPropertys(String _mdlPath, String _paras) throws Exception {
        final String _final_mdlPath = _mdlPath;
        try {
            final z012JsonValue _jsonParaValue=new z012JsonValue();
            // The JSON is parsed on the calling thread before posting, so malformed text throws to
            // the caller at once. Only applying the values is deferred.
            _jsonParaValue.LoadDataFromText(_paras);
            handler.post(new Runnable() {
                public void run() {
                    try {
                        z012MDLParser.z012SetObjectPropertys(scriptEnv, _final_mdlPath, _jsonParaValue);
                    }catch (Exception _err){
                        z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[javascript]设置对象属性："+_final_mdlPath+":"+String.valueOf(_jsonParaValue), _err);
                        throw new RuntimeException(_err);
                    }
                }
            });
            z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[javascript]设置对象的多个属性：" + _mdlPath+":"+_paras);
        } catch (Exception _err) {
            z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[javascript]设置对象的多个属性："+_mdlPath+":"+_paras, _err);
            throw _err;
        }
    }


    /**
     * 调用一个对象的方法
     *
     * @param _mdlPath     模型路径，不包含对象的方法和参数
     * @param _methodName   方法名
     * @param _paras        参数
     */
    public String z012InvokeObjectMethod(String _mdlPath, String _methodName, String _paras) throws Exception {
        z012InvokeResult jsonResult=new z012InvokeResult();
        // Holds the exported parameter text so both the debug log and the error log can show it.
        // It stays empty if parsing fails before the append.
        StringBuffer _strB=new StringBuffer();
        String _z012uniquefuncid=null;
        try {
            z012JsonValue _jsonParaValue = new z012JsonValue();
            _jsonParaValue.LoadDataFromText(_paras);
            z012JsonNode _jsonPara = _jsonParaValue.GetNode();
            // A missing node is replaced by an empty one so the key lookups below still work.
            if (_jsonPara == null)
                _jsonPara = new z012JsonNode();
            _strB.append(_jsonPara.ExportToText(true));
            // The callback name defaults to null and the unique id defaults to "". Either one
            // absent means no callback and no id echo.
            String _callbackFuncName=_jsonPara.GetOneText("oncallback",null);
            _z012uniquefuncid=_jsonPara.GetOneText("z012uniquefuncid","");
            // The caller's unique id is copied into the result so JavaScript can match this
            // response to its call.
            if(_z012uniquefuncid!=null&&_z012uniquefuncid.length()>0){
                jsonResult.SetOneText("z012uniquefuncid",_z012uniquefuncid);
            }
            z012MDLParser.z012InvokeObjectMethod(scriptEnv, _mdlPath, _methodName, _jsonPara,_callbackFuncName,jsonResult);
            // The parser marks the result async when it will answer later. Only a synchronous
            // result is sent through CallbackMethod here. In both cases the result text is also
            // returned.
            if(!jsonResult.isAsync()) {
                //仅处理同步方法
                if (_callbackFuncName != null && _callbackFuncName.length() > 0) {
                    scriptEnv.CallbackMethod(_callbackFuncName, jsonResult, true);
                }
            }
            String result=jsonResult.ExportToText(true);
            z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[javascript]调用对象方法：" + _mdlPath+":"+_methodName+_strB.toString()+"\n[result]:"+result);
            return result;
        } catch (Exception _err) {
            z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[javascript]调用对象方法："+_mdlPath+":"+_methodName+_strB.toString(), _err);
            jsonResult.SetException(_err);
            // The id is applied again after SetException so error results still carry it.
            if(_z012uniquefuncid!=null&&_z012uniquefuncid.length()>0){
                jsonResult.SetOneText("z012uniquefuncid",_z012uniquefuncid);
            }
        }
        // After a failure, the exported result holding the exception is returned rather than
        // thrown.
        return jsonResult.ExportToText(true);
    }

    /**
     * 订阅对象的一个事件，以便触发
     *
     * @param _mdlPath     模型路径
     * @param _eventName 事件名
     * @param _methodName 回调方法名
     */
    public void z012SubscribeObjectEvent(String _mdlPath, String _eventName, String _methodName) throws Exception {
        try {
            // Unlike property writes, subscribing runs directly on the calling thread, and
            // failures are rethrown.
            z012MDLParser.z012SubscribeObjectEvent(scriptEnv, _mdlPath, _eventName, _methodName);
            z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[javascript]订阅对象消息：" + _mdlPath+":"+_eventName+":"+_methodName);
        } catch (Exception _err) {
            z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[javascript]订阅对象消息：" + _mdlPath+":"+_eventName+":"+_methodName, _err);
            throw _err;
        }
    }

    /**
     * 取消一个订阅对象的事件
     *
     * @param _mdlPath     模型路径
     * @param _eventName 事件名
     * @param _methodName 回调方法名
     */
    public void z012UnsubscribeObjectEvent(String _mdlPath, String _eventName, String _methodName) throws Exception {
        try {
            z012MDLParser.z012UnsubscribeObjectEvent(scriptEnv, _mdlPath, _eventName,_methodName);
            // Unlike the subscribe logs, these log lines leave out the callback method name.
            z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[javascript]取消订阅对象消息：" + _mdlPath+":"+_eventName);
        }catch (Exception _err){
            z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[javascript]取消订阅对象消息：" + _mdlPath+":"+_eventName, _err);
            throw _err;
        }
    }



}
