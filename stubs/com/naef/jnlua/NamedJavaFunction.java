// Stand-in for JNLua (com.naef.jnlua): a Java function registered into Lua under its name.
package com.naef.jnlua;

public interface NamedJavaFunction {
	// 参数在 luaState 栈上（1 为第一个参数），返回压入栈顶的返回值个数
	int invoke(LuaState luaState);

	String getName();
}
