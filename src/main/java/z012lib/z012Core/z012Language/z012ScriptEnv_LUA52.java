/*
 * Hosts a Lua 5.2 interpreter through JNLua so page scripts can work with model objects. Init
 * creates the state, registers a set of Java functions as Lua globals and extends the module
 * search path. Each inner class is a Lua-callable bridge: it reads string arguments, then
 * delegates to the matching public method of this class, which calls z012MDLParser and logs the
 * outcome. Getters and method calls return JSON text built by z012InvokeResult, and setters and
 * subscriptions return nothing to Lua. Scripts are run with LoadScripts, CallbackMethod calls back
 * into them, and Dispose ends the state's life.
 */
package z012lib.z012Core.z012Language;

import com.naef.jnlua.LuaException;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Applet;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012RunTime.z012RunTimeEnv;

public class z012ScriptEnv_LUA52 extends z012IScriptEnv {
    /**
     * Naming the registered table "_G" puts every bridge function straight into Lua's global
     * table; as a chunk name, "=_G" makes Lua show "_G" as the source in error messages.
     */
    private static final String MODEL_NAME="_G";

    /**
     * Set in Init and reset to null by Dispose; CallbackMethod tests it to skip calls on a closed
     * state.
     */
    private LuaState lua_evn;

    /**
     * Init runs only after both setters because it reads the current applet to build the script
     * search path.
     */
    public z012ScriptEnv_LUA52(z012Applet _application, z012Page _page) throws Exception {
        this.setCurrentApplication(_application);
        this.setCurrentPage(_page);
        Init();
    }
    /**
     * Calls the global Lua function named _methodName with one string argument, the JSON text of
     * jsonResult, and discards its results. The work is posted to the application's UI thread, so
     * this method returns before the Lua call runs. A null or empty name, or a disposed state, is
     * ignored.
     */
    @Override
    public void CallbackMethod(final String _methodName, final z012InvokeResult jsonResult, final Boolean ifignoreex) throws Exception {
        if(_methodName ==null || _methodName.length()<=0 || lua_evn==null)
        {return ;}
        z012Application.Instance.getAppContext().runOnUiThread(new Runnable() {
           @Override
           public void run() {
              try {
                  final String _paraText = jsonResult.ExportToText(true);
                  z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("回调[lua]函数：" + _methodName + "\n" + _paraText);
                  // Pushes the function and then its argument; call(1, 0) passes one argument and
                  // expects no results. If no such global exists, nil is pushed and the call
                  // throws into the catch below.
                  z012ScriptEnv_LUA52.this.lua_evn.getGlobal(_methodName);
                  z012ScriptEnv_LUA52.this.lua_evn.pushString(_paraText);
                  z012ScriptEnv_LUA52.this.lua_evn.call(1, 0);
              }
              catch (Exception _err)
              {
                  // With ifignoreex true, a failed callback is dropped silently; otherwise the
                  // exception is stored in jsonResult and logged with its text. If exporting that
                  // text fails as well, the error is logged without it.
                  if(!ifignoreex)
                  {
                      jsonResult.SetException(_err);
                      try {
                          final String _paraText = jsonResult.ExportToText(true);
                          z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("回调[lua]函数失败：" + _methodName + "\n" + _paraText, _err);
                      } catch (Exception e) {
                          z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("回调[lua]函数失败：" + _methodName + "\n", e);
                      }
                  }
              }
           }
        });
    }

    /**
     * Compiles the chunk under the name "=_G" and runs it with no arguments and no results, so its
     * top-level definitions become globals that later callbacks can reach. Errors are printed and
     * rethrown.
     */
    @Override
    public void LoadScripts(String _scripts) throws Exception
    {
        try {
            lua_evn.load(_scripts, "=" + MODEL_NAME);
            lua_evn.call(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * openLibs must run first, since the package library is needed for the search path set below.
     */
    private void Init() throws LuaException {
        lua_evn = new LuaState();
        lua_evn.openLibs();
        //注册对象引用方法
        lua_evn.register(MODEL_NAME,  new NamedJavaFunction[] {
                new z012GetObjectProperty(),
                new z012GetObjectPropertys(),
                new z012InvokeObjectMethod(),
                new z012SetObjectProperty(),
                new z012SetObjectPropertys(),
                new z012SubscribeObjectEvent(),
                new z012UnsubscribeObjectEvent(),
                new z012PrintForDebug()}, true);
        //设置版本信息
        lua_evn.pushInteger(1);
        // register leaves the new table on the stack, so after pushing 1 the table sits at -2 and
        // receives VERSION = 1; pop(1) then removes it to keep the stack balanced.
        lua_evn.setField(-2, "VERSION");
        lua_evn.pop(1);
        try {
            // Builds and runs a Lua statement that appends two templates to package.path: "<source
            // root>/res/?.lua" and "<applet root>/scripts/?.lua". Only the source root has
            // backslashes turned into slashes. For example, a source root of C:\app gives
            // C:/app/res/?.lua. If this fails the error is only printed, and the state stays
            // usable with the default path.
            String _requireCmd = "package.path = package.path .. \";" + z012Application.Instance.getSourceRootPath().replace("\\", "/") + "/res/?.lua;" + this.getCurrentApplet().AppAdapters.getBaseAppAdpter().getRootPath() + "/scripts/?.lua\"";
            lua_evn.load(_requireCmd, "=" + MODEL_NAME);
            lua_evn.call(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lua signature z012GetObjectProperty(path, name). checkString raises a Lua error when an
     * argument is missing or not a string. On success it pushes one JSON string; on a Java
     * exception it returns 0, so the script receives no value.
     */
    class z012GetObjectProperty implements NamedJavaFunction {
        public int invoke(LuaState luaState) {
            String _mdlPath=luaState.checkString(1);
            String _propertyName=luaState.checkString(2);
            try {
               String result= z012ScriptEnv_LUA52.this.z012GetObjectProperty(_mdlPath,_propertyName);
               luaState.pushString(result);
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        public String getName() {
            return "z012GetObjectProperty";
        }
    }
    /**
     * Errors are packed into the returned JSON instead of being thrown, so a script learns of a
     * failure by reading the result text. A null property value becomes an empty string. The value
     * itself is logged only when debug logging is on.
     */
    public String z012GetObjectProperty(String _mdlPath,String _propertyName) throws Exception
    {
        z012InvokeResult jsonResult=new z012InvokeResult();
        try {
            String _result= z012MDLParser.z012GetObjectProperty(this,_mdlPath,_propertyName);
            z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[lua]读取对象属性："+_mdlPath+":"+_propertyName);
            if(_result==null)
            {_result="";}
            if(z012RunTimeEnv.Instance.getRunTimeLog().IsDebug)
            {z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[lua]返回对象属性："+_mdlPath+":"+_propertyName+"\n"+_result);}
            jsonResult.SetResultText(_result);
        } catch (Exception _err) {
            z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[lua]读取对象属性："+_mdlPath+":"+_propertyName,_err);
            jsonResult.SetException(_err);
        }
        return jsonResult.ExportToText(true);
    }

    /**
     * Lua signature z012GetObjectPropertys(path). It returns one JSON string, or nothing if a Java
     * exception escapes.
     */
    class z012GetObjectPropertys implements NamedJavaFunction {
        public int invoke(LuaState luaState) {
            String _mdlPath=luaState.checkString(1);
            try {
                String result= z012ScriptEnv_LUA52.this.z012GetObjectPropertys(_mdlPath);
                luaState.pushString(result);
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        public String getName() {
            return "z012GetObjectPropertys";
        }
    }
    /**
     * The parser's property list is turned into one JSON node by BuildJsonResult and stored as the
     * result node. The display text is exported only in debug mode, which avoids a second export
     * otherwise.
     */
    public String z012GetObjectPropertys(String _mdlPath) throws Exception
    {
        z012InvokeResult jsonResult=new z012InvokeResult();
        try {
            java.util.List<z012ModelPropertyBase> _result= z012MDLParser.z012GetObjectPropertys(this,_mdlPath);
            z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[lua]读取所有对象属性："+_mdlPath);
            z012JsonNode _resultData= z012MDLParser.BuildJsonResult(_result);
            if(z012RunTimeEnv.Instance.getRunTimeLog().IsDebug)
            {String _result_display=_resultData.ExportToText(true); z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[lua]返回对象属性："+_mdlPath+"\n"+_result_display);}
            jsonResult.SetResultNode(_resultData);
        } catch (Exception _err) {
            z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[lua]读取所有对象属性："+_mdlPath,_err);
            jsonResult.SetException(_err);
        }
        return jsonResult.ExportToText(true);
    }

    /**
     * Lua signature z012SetObjectProperty(path, name, value). Nothing is returned to Lua, and a
     * failure is only printed, so the script gets no sign that the set failed.
     */
    class z012SetObjectProperty implements  NamedJavaFunction {
        public int invoke(LuaState luaState) {
            String _mdlPath=luaState.checkString(1);
            String _propertyName=luaState.checkString(2);
            String _value=luaState.checkString(3);
            try {
                z012ScriptEnv_LUA52.this.z012SetObjectProperty(_mdlPath,_propertyName,_value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        public String getName() {
            return "z012SetObjectProperty";
        }
    }
    /**
     * Unlike the getters, this logs the error and rethrows it to the caller.
     */
    public void z012SetObjectProperty(String _mdlPath,String _propertyName,String _value) throws Exception
    {
        try {
            z012MDLParser.z012SetObjectProperty(this,_mdlPath,_propertyName,_value);
            z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[lua]设置对象属性："+_mdlPath+":"+_propertyName+":"+_value);
        } catch (Exception _err) {
            z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[lua]设置对象属性："+_mdlPath+":"+_propertyName+":"+_value,_err);
            throw _err;
        }
    }

    /**
     * Lua signature z012SetObjectPropertys(path, jsonText), which sets several properties from one
     * JSON text.
     */
    class z012SetObjectPropertys implements  NamedJavaFunction {
        public int invoke(LuaState luaState) {
            String _mdlPath=luaState.checkString(1);
            String _paras=luaState.checkString(2);
            try {
                z012ScriptEnv_LUA52.this.z012SetObjectPropertys(_mdlPath,_paras);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
        public String getName() {
            return "z012SetObjectPropertys";
        }
    }
    /**
     * _paras is parsed as JSON before it reaches the parser; malformed text fails here and is
     * logged and rethrown.
     */
    public void z012SetObjectPropertys(String _mdlPath,String _paras) throws Exception
    {
        try {
            z012JsonValue _jsonParaValue=new z012JsonValue();
            _jsonParaValue.LoadDataFromText(_paras);
            z012MDLParser.z012SetObjectPropertys(this,_mdlPath,_jsonParaValue);
            z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[lua]设置对象的多个属性："+_mdlPath+":"+_paras);
        } catch (Exception _err) {
            z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[lua]设置对象的多个属性："+_mdlPath+":"+_paras,_err);
            throw _err;
        }
    }

    /**
     * Lua signature z012InvokeObjectMethod(path, method, jsonParams). It returns one JSON string
     * with the call's result or error.
     */
    class z012InvokeObjectMethod implements NamedJavaFunction {
        public int invoke(LuaState luaState) {
            String _mdlPath=luaState.checkString(1);
            String _methodName=luaState.checkString(2);
            String _paras=luaState.checkString(3);
            try {
                String result= z012ScriptEnv_LUA52.this.z012InvokeObjectMethod(_mdlPath,_methodName,_paras);
                luaState.pushString(result);
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        public String getName() {
            return "z012InvokeObjectMethod";
        }
    }
    /**
     * When parsing yields no node, an empty node stands in, so the method is still invoked with no
     * parameters. The "oncallback" field (null if absent) names the callback handed to the parser.
     * A non-empty "z012uniquefuncid" is copied into the result so the script can match a reply to
     * its request.
     */
    public String z012InvokeObjectMethod(String _mdlPath,String _methodName,String _paras) throws Exception
    {
        z012InvokeResult jsonResult=new z012InvokeResult();
        StringBuffer _strB=new StringBuffer();
        z012JsonNode _jsonPara;
        String _resultText;
        String _z012uniquefuncid=null;
        try {
            z012JsonValue _jsonParaValue=new z012JsonValue();
            _jsonParaValue.LoadDataFromText(_paras);
            _jsonPara=_jsonParaValue.GetNode();
            if(_jsonPara==null)
            {
                _jsonPara =new z012JsonNode();
            }
            _strB.append(_jsonPara.ExportToText(true));
            String _callBack=_jsonPara.GetOneText("oncallback",null);
            _z012uniquefuncid=_jsonPara.GetOneText("z012uniquefuncid","");
            if(_z012uniquefuncid!=null && _z012uniquefuncid.length()>0)
            {
                jsonResult.SetOneText("z012uniquefuncid",_z012uniquefuncid);
            }
            z012MDLParser.z012InvokeObjectMethod(this,_mdlPath, _methodName, _jsonPara,_callBack,jsonResult);
            _resultText=jsonResult.ExportToText(true);
            z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[lua]调用对象方法："+_mdlPath+":"+_methodName+_strB.toString()+"\n[result]:"+_resultText);
        } catch (Exception _err) {
            jsonResult.SetException(_err);
            // The id is written again after SetException. It is still null when the failure came
            // before it was read, for example from malformed _paras, and is then left out.
            if(_z012uniquefuncid!=null && _z012uniquefuncid.length()>0)
            {
                jsonResult.SetOneText("z012uniquefuncid",_z012uniquefuncid);
            }
            _resultText=jsonResult.ExportToText(true);
            z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[lua]调用对象方法："+_mdlPath+":"+_methodName+_strB.toString()+"\n[result]:"+_resultText,_err);
            _resultText=jsonResult.ExportToText(true);
        }
        return _resultText;
    }

    /**
     * Lua signature z012SubscribeObjectEvent(path, event, luaFunctionName). Failures are printed
     * only.
     */
    class z012SubscribeObjectEvent implements NamedJavaFunction {
        public int invoke(LuaState luaState) {
            String _mdlPath = luaState.checkString(1);
            String _eventName = luaState.checkString(2);
            String _methodName = luaState.checkString(3);
            try {
                z012ScriptEnv_LUA52.this.z012SubscibeObjectEvent(_mdlPath, _eventName, _methodName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        public String getName() {
            return "z012SubscribeObjectEvent";
        }
    }
    public  void z012SubscibeObjectEvent(String _mdlPath,String _eventName,String _methodName) throws Exception
    {
        try {
            z012MDLParser.z012SubscribeObjectEvent(this,_mdlPath,_eventName,_methodName);
            z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[lua]订阅对象消息："+_mdlPath+":"+_eventName+":"+_methodName);
        } catch (Exception _err) {
            z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[lua]订阅对象消息："+_mdlPath+":"+_eventName+":"+_methodName,_err);
            throw _err;
        }
    }

    /**
     * Lua signature z012UnsubscribeObjectEvent(path, event, luaFunctionName). Failures are printed
     * only.
     */
    class z012UnsubscribeObjectEvent implements NamedJavaFunction {
        public int invoke(LuaState luaState) {
            String _mdlPath=luaState.checkString(1);
            String _eventName=luaState.checkString(2);
            String _methodName=luaState.checkString(3);
            try {
                z012ScriptEnv_LUA52.this.z012UnsubscribeObjectEvent(_mdlPath,_eventName,_methodName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
        public String getName() {
            return "z012UnsubscribeObjectEvent";
        }
    }
    public void z012UnsubscribeObjectEvent(String _mdlPath,String _eventName,String _methodName) throws Exception
    {
        try {
            z012MDLParser.z012UnsubscribeObjectEvent(this,_mdlPath,_eventName,_methodName);
            z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("[lua]取消订阅对象消息："+_mdlPath+":"+_eventName);
        } catch (Exception _err) {
            z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("[lua]取消订阅对象消息："+_mdlPath+":"+_eventName,_err);
            throw _err;
        }
    }

    /**
     * Exposed to Lua as z012Print(text, tag). Both arguments are required by checkString.
     */
    class z012PrintForDebug implements  NamedJavaFunction {
        public int invoke(LuaState luaState) {
            String _text = luaState.checkString(1);
            String _tag = luaState.checkString(2);
            try {
                z012RunTimeEnv.Instance.getRunTimeLog().PrintLog("输出文本："+_text, _tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        public String getName() {
            return "z012Print";
        }
    }

    /**
     * Closes the interpreter and clears the field. The null check makes repeated calls harmless,
     * and later CallbackMethod calls become no-ops.
     */
    @Override
    public void Dispose() {
        if(lua_evn!=null) {
            lua_evn.close();
            lua_evn = null;
        }
    }

    /**
     * Returns the live state, or null once Dispose has run.
     */
    public LuaState fGetLuaEngineer()
    {return  lua_evn;}
}
