/*
 * Resolves model paths written by scripts into model objects, then reads or writes their
 * properties, calls their methods or subscribes to their events. Each public operation first calls
 * ParseModelByMDLPath, which matches the path against one regex, fetches the root model from
 * z012ModelContainer and then walks the dot-separated child path. A root marked '#' is an existing
 * instance and a root marked '$' is a parsed model. A malformed path or a missing root throws, but
 * when the child walk yields no model the operations log a debug line and return an empty or null
 * value instead.
 */
package z012lib.z012Core.z012Language;

import java.util.ArrayList;
import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelContainer;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012MyMatch;
import z012lib.z012Tools.z012MyRegex;

public class z012MDLParser {

	/**
	 * Group 1 is the prefix and group 2 the class name. Group 4 is the optional class path in
	 * parentheses, group 6 the optional cache ID after a comma inside them, and group 7 the
	 * optional child path beginning with a dot. For example, "$Form(ui/main.ui, c1).panel.btn"
	 * gives Form, ui/main.ui, c1 and .panel.btn.
	 */
	private static z012MyRegex matchMDLPathRegex = new z012MyRegex("^([\\$|\\#])([\\w|_]+)(\\(\\s*([\\w|_|/|.]+)\\s*(,\\s*([\\w|*|_]+)\\s*)?\\))?(\\.[\\w|\\.|\\[|\\]|_]+)?$");

    /**
     * 根据对象路径,返回对象模型数据
     */
    public static z012ModelBase ParseModelByMDLPath(z012IScriptEnv _scriptEnv, String _mdlPath) throws Exception {

		if (_mdlPath == null || _mdlPath.length() <= 0) {
			throw new Exception("对象访问路径不允许为空值");
		}

		z012MyMatch _match = matchMDLPathRegex.match(_mdlPath);

		if (!_match.isSuccess()) {
			throw new Exception("对象访问路径格式不正确：" + _mdlPath);
		}

		String _optName = _match.getGroupValue(1);

		if (_optName == null || _optName.length() <= 0) {
			throw new Exception("对象访问路径中的类名无效：" + _mdlPath);
		}

		String _className = _match.getGroupValue(2);
		String _classPath = _match.getGroupValue(4);
		String _cacheID = _match.getGroupValue(6);
		String _childPath = _match.getGroupValue(7);

		z012ModelBase _model;

		if (_optName != null && _optName.equals("#")) {
			// '#' fetches by class name only, while '$' also passes the class path and cache ID,
			// which may be absent.
			_model = z012ModelContainer.Instance.GetInstance(_className);
		}
		else if (_optName != null && _optName.equals("$")) {
			_model = z012ModelContainer.Instance.ParseModel(_scriptEnv, _className, _classPath, _cacheID);
		}
		else {
			throw new Exception("对象访问路径中的首字符无效：" + _mdlPath);
		}

		//**** 指定对象但未找到时抛出异常
		if (_model == null) {
			throw new Exception("访问路径指定的对象不存在:" + _mdlPath);
		}

		//**** 变量引用内容
        String[] _childCmds = null;
        if (_childPath != null && _childPath.length() > 0) {
            // A child path starts with a dot, so ".panel.btn" splits into "", "panel" and "btn",
            // and the loop below skips the empty first element.
            _childCmds = _childPath.split("[.]");
        }

		int _level = 0;
		// Each segment moves one step down the model tree. Once a step yields null the loop stops
		// and null is returned, and callers log this rather than throw.
		while (_childCmds != null && _model != null && _level < _childCmds.length) {

			String _objID = _childCmds[_level];
			if (_objID.length() <= 0) {
				_level = _level + 1;
				continue;
			}
			// Only view models have a parent, so "[parent]" on any other model ends the walk with
			// null.
			if (_objID.equals("[parent]")) {
				if (_model instanceof z012ViewBaseModel) {
					z012ViewBaseModel _viewModel = (z012ViewBaseModel) _model;
					_model = _viewModel.GetParentModel();
				}
				else
					_model = null;
			}
			else if (_objID.equals("[child]")) {
				_model = _model.GetChildModel(_objID);
			}
			else {
				_model = _model.GetChildModel(_objID);
			}

			_level = _level + 1;
		}

		return _model;
    }

    /** 读取对象属性 */
    public static String z012GetObjectProperty(z012IScriptEnv _scriptEnv, String _mdlPath, String _propertyName) throws Exception {
        z012ModelBase _model = ParseModelByMDLPath(_scriptEnv, _mdlPath);
        String s;
		// An unresolved child path gives an empty string, not an exception.
		if (_model != null) {
			s = _model.GetPropertyValue(_propertyName, _scriptEnv);
		} else {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("读取对象属性失败， 未定义对象：" + _mdlPath);
			s = "";
		}
        return s;
    }

    /** 读取所有对象属性 */
    public static List<z012ModelPropertyBase> z012GetObjectPropertys(z012IScriptEnv _scriptEnv, String _mdlPath) throws Exception {
        z012ModelBase _model = ParseModelByMDLPath(_scriptEnv, _mdlPath);
        if (_model != null) {
            List<z012ModelPropertyBase> list = new ArrayList<z012ModelPropertyBase>();
            // Event properties are left out, so callers see only value properties.
            for (z012ModelPropertyBase _propertyBase : _model.dictProperties.values()) {
                if (!_propertyBase.getPropertyType().equals("event")) {
                    list.add(_propertyBase);
                }
            }
            return list;
        }
		z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("读取对象属性失败， 未定义对象：" + _mdlPath);
        return null;
    }

    /** 根据Property属性集合，创建z012ConfigDocument配置文件。 */
    public static z012JsonNode BuildJsonResult(List<z012ModelPropertyBase> _result) throws Exception {

        z012JsonNode _z012ConfigDoc = new z012JsonNode();
        // A null list yields an empty node, and each property is written under its own name.
        if (_result != null) {
            for (z012ModelPropertyBase _propertityBase : _result) {
                z012JsonValue _jsonValue = new z012JsonValue();
                _propertityBase.SetJsonNodeValue(_jsonValue);
                _z012ConfigDoc.SetOneValue(_propertityBase.getPropertyName(), _jsonValue);
            }
            return _z012ConfigDoc;
        }
        return _z012ConfigDoc;
    }

	/** 设置对象属性 */
    public static void z012SetObjectProperty(z012IScriptEnv _scriptEnv, String _mdlPath, String _propertyName, String _value) throws Exception {
        z012ModelBase _model = ParseModelByMDLPath(_scriptEnv, _mdlPath);
        if (_model != null) {
            _model.SetPropertyValue(_propertyName, _value, _scriptEnv, true);
			// After the value is set, a view model is also notified by property name through
			// OnPropertyChangedFromScript.
			if (_model instanceof z012ViewBaseModel){
				((z012ViewBaseModel)_model).OnPropertyChangedFromScript(_propertyName);
			}
        }
		else {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("设置一个属性值失败：" + _propertyName + "， 未定义对象：" + _mdlPath);
		}
    }

    /** 设置一组属性值 */
    public static void z012SetObjectPropertys(z012IScriptEnv _scriptEnv, String _mdlPath, z012JsonValue _jsonPara) throws Exception {
        z012ModelBase _model = ParseModelByMDLPath(_scriptEnv, _mdlPath);
        if (_model != null) {
            _model.SetPropertyValues(_jsonPara, _scriptEnv);
        }
		else {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("设置多个属性值失败， 未定义对象：" + _mdlPath);
		}
    }

    /** 调用对象方法 */
	public static void z012InvokeObjectMethod(final z012IScriptEnv _scriptEnv, final String _mdlPath, final String _methodName, final z012JsonNode _jsonPara, final String _callbackFuncName, final z012InvokeResult jsonResult) throws Exception {
        final z012ModelBase _model = ParseModelByMDLPath(_scriptEnv, _mdlPath);
        if (_model != null) {
			//**** View模型的方法在UI线程中调用
			if (_model instanceof z012ViewBaseModel) {
				// The method is posted to the UI thread, so this call returns before it runs.
				// jsonResult is marked async: the caller doesn't read it, the view method answers
				// through it when it has run, and failures are only logged, not thrown.
				jsonResult.setAsync(true);
				z012Application.Instance.getAppContext().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							_model.InvokeMethod(_methodName, _jsonPara, _scriptEnv, _callbackFuncName, jsonResult);
						}
						catch (Exception e) {
							z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("调用方法失败："+_methodName + "， 未定义对象：" + _mdlPath,e);
						}
					}
				});
			} else {
				// Non-view models run the method on the calling thread, so jsonResult is filled
				// and any exception propagates before this returns.
				_model.InvokeMethod(_methodName, _jsonPara, _scriptEnv, _callbackFuncName, jsonResult);
			}
        }
		else {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("调用方法失败："+_methodName+"， 未定义对象：" + _mdlPath);
		}
    }

    /** 订阅对象事件 */
    public static void z012SubscribeObjectEvent(z012IScriptEnv _scriptEnv, String _mdlPath, String _eventName, String _methodName) throws Exception {
        z012ModelBase _model = ParseModelByMDLPath(_scriptEnv, _mdlPath);
        if (_model != null) {
            // A new callback task is created for each subscription, holding only the environment
            // and the method name.
            _model.SubscibeEvent(_eventName, new z012CallBackTask(_scriptEnv, _methodName));
        }
		else {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("订阅事件失败："+_eventName+"， 未定义对象：" + _mdlPath);
		}
    }

	/** 清除对象事件 */
    public static void z012UnsubscribeObjectEvent(z012IScriptEnv _scriptEnv, String _mdlPath, String _eventName, String _methodName) throws Exception {
        z012ModelBase _model = ParseModelByMDLPath(_scriptEnv, _mdlPath);
        if (_model != null) {
            // Unsubscribing passes the event name, method name and environment, not a task object.
            _model.UnSubscibeEvent(_eventName, _methodName, _scriptEnv);
        }
		else {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("清除事件失败："+_eventName+"， 未定义对象：" + _mdlPath);
		}
    }

}
