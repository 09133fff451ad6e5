// Stand-in for JNLua (com.naef.jnlua): the error a Lua call or load raises, wrapping LuaJ's LuaError.
package com.naef.jnlua;

public class LuaException extends RuntimeException {
	public LuaException(String message, Throwable cause) {
		super(message, cause);
	}
}
