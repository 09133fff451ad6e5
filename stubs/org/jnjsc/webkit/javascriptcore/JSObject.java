// Stand-in for the JavaScriptCore binding (org.jnjsc.webkit.javascriptcore): a JavaScript object
// on Rhino. A subclass built with an interface exposes that interface's methods to scripts.
// Only the members the project calls.
package org.jnjsc.webkit.javascriptcore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class JSObject {
	final JSContext context;
	final Scriptable object;

	JSObject(JSContext ctx, Scriptable object) {
		this.context = ctx;
		this.object = object;
	}

	/**
	 * The subclass implements iface; each method of iface becomes an enumerable own function
	 * property of the same name. Arguments arrive as String (undefined/null -> null), a String
	 * result goes back as a JS string, void as undefined, and a Java exception as a JS Error.
	 */
	protected JSObject(JSContext ctx, Class<?> iface) {
		this.context = ctx;
		Context cx = JSContext.enter();
		try {
			object = cx.newObject(ctx.scope);
			for (final Method m : iface.getMethods()) {
				BaseFunction fn = new BaseFunction() {
					@Override
					public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
						Object[] jargs = new Object[m.getParameterTypes().length];
						for (int i = 0; i < jargs.length && i < args.length; i++) {
							Object a = args[i];
							jargs[i] = (a == null || a instanceof Undefined) ? null : Context.toString(a);
						}
						try {
							Object r = m.invoke(JSObject.this, jargs);
							return m.getReturnType() == void.class ? Undefined.instance : r;
						} catch (InvocationTargetException e) {
							Throwable t = e.getCause();
							throw ScriptRuntime.throwError(cx, scope, t.getMessage() != null ? t.getMessage() : t.toString());
						} catch (IllegalAccessException e) {
							throw ScriptRuntime.throwError(cx, scope, e.toString());
						}
					}
				};
				ScriptRuntime.setFunctionProtoAndParent(fn, ctx.scope);
				object.put(m.getName(), object, fn);
			}
		} finally {
			Context.exit();
		}
	}

	// thiz 为 null 时以全局对象为 this
	public JSValue callAsFunction(JSObject thiz, JSValue[] args) {
		Context cx = JSContext.enter();
		try {
			Object[] jsArgs = new Object[args == null ? 0 : args.length];
			for (int i = 0; i < jsArgs.length; i++) {
				jsArgs[i] = args[i].value;
			}
			Scriptable self = thiz == null ? context.scope : thiz.object;
			Object r = ((Function) object).call(cx, context.scope, self, jsArgs);
			return new JSValue(context, r);
		} finally {
			Context.exit();
		}
	}
}
