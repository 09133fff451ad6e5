// Stand-in for the JavaScriptCore binding (org.jnjsc.webkit.javascriptcore): a JavaScript value
// held for Rhino. Only the members the project calls.
package org.jnjsc.webkit.javascriptcore;

import org.mozilla.javascript.Context;

public class JSValue {
	final JSContext context;
	final Object value;

	// Java 字符串在 Rhino 中即 JS 字符串
	public JSValue(JSContext ctx, String text) {
		this(ctx, (Object) text);
	}

	JSValue(JSContext ctx, Object value) {
		this.context = ctx;
		this.value = value;
	}

	// undefined/null 转对象时抛出 TypeError
	public JSObject toObject() {
		JSContext.enter();
		try {
			return new JSObject(context, Context.toObject(value, context.scope));
		} finally {
			Context.exit();
		}
	}
}
