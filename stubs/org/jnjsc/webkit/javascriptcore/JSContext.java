// Stand-in for the JavaScriptCore binding (org.jnjsc.webkit.javascriptcore): a JavaScript context
// that runs scripts on Rhino (interpreted mode). Only the members the project calls.
package org.jnjsc.webkit.javascriptcore;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class JSContext {
	// 全局对象，脚本顶层的 this
	final ScriptableObject scope;

	public JSContext() {
		Context cx = enter();
		try {
			scope = cx.initStandardObjects();
		} finally {
			Context.exit();
		}
	}

	// 每次调用都进入/退出 Rhino Context，调用可能来自不同线程（如 UI 线程）
	static Context enter() {
		Context cx = ContextFactory.getGlobal().enterContext();
		cx.setOptimizationLevel(-1);
		cx.setLanguageVersion(Context.VERSION_ES6);
		return cx;
	}

	// 脚本出错时抛出 RhinoException
	public JSValue evaluateScript(String script) {
		Context cx = enter();
		try {
			return new JSValue(this, cx.evaluateString(scope, script, "script", 1, null));
		} finally {
			Context.exit();
		}
	}

	// 读全局变量，不存在时为 undefined
	public JSValue property(String name) {
		enter();
		try {
			Object v = ScriptableObject.getProperty(scope, name);
			return new JSValue(this, v == Scriptable.NOT_FOUND ? Undefined.instance : v);
		} finally {
			Context.exit();
		}
	}

	// 设全局变量，JSObject/JSValue 取其内部的 JS 值
	public void property(String name, Object value) {
		enter();
		try {
			Object v;
			if (value instanceof JSObject) {
				v = ((JSObject) value).object;
			} else if (value instanceof JSValue) {
				v = ((JSValue) value).value;
			} else {
				v = Context.javaToJS(value, scope);
			}
			ScriptableObject.putProperty(scope, name, v);
		} finally {
			Context.exit();
		}
	}

	// Rhino 的对象由 GC 回收，无需释放
	public void close() {
	}
}
