// Stand-in for JNLua (com.naef.jnlua): a Lua state that runs Lua on LuaJ, with an emulated JNLua
// value stack. Only the members the project calls.
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.CoroutineLib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.JseIoLib;
import org.luaj.vm2.lib.jse.JseMathLib;
import org.luaj.vm2.lib.jse.JseOsLib;

public class LuaState {
	private Globals globals;
	// 模拟的栈：Java 函数被调用时换成本次调用的参数
	private List<LuaValue> stack = new ArrayList<LuaValue>();

	public LuaState() {
		globals = new Globals();
		LoadState.install(globals);
		LuaC.install(globals);
	}

	// Lua 标准库
	public void openLibs() {
		globals.load(new JseBaseLib());
		globals.load(new PackageLib());
		globals.load(new Bit32Lib());
		globals.load(new TableLib());
		globals.load(new StringLib());
		globals.load(new CoroutineLib());
		globals.load(new JseMathLib());
		globals.load(new JseIoLib());
		globals.load(new JseOsLib());
	}

	public void close() {
		globals = null;
		stack.clear();
	}

	// "_G" 为全局表；注册后表留在栈顶
	public void register(String moduleName, NamedJavaFunction[] functions, boolean global) {
		LuaTable table;
		if ("_G".equals(moduleName)) {
			table = globals;
		} else {
			table = new LuaTable();
			globals.get("package").get("loaded").set(moduleName, table);
			if (global) {
				globals.set(moduleName, table);
			}
		}
		for (NamedJavaFunction f : functions) {
			table.set(f.getName(), wrap(f));
		}
		stack.add(table);
	}

	private LuaValue wrap(final NamedJavaFunction f) {
		return new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				List<LuaValue> saved = stack;
				List<LuaValue> frame = new ArrayList<LuaValue>();
				for (int i = 1; i <= args.narg(); i++) {
					frame.add(args.arg(i));
				}
				stack = frame;
				try {
					int n = f.invoke(LuaState.this);
					LuaValue[] r = frame.subList(frame.size() - n, frame.size()).toArray(new LuaValue[n]);
					return LuaValue.varargsOf(r);
				} finally {
					stack = saved;
				}
			}
		};
	}

	private int listIndex(int idx) {
		return idx > 0 ? idx - 1 : stack.size() + idx;
	}

	public void pushInteger(int n) {
		stack.add(LuaValue.valueOf(n));
	}

	public void pushString(String s) {
		stack.add(LuaValue.valueOf(s));
	}

	// t[key] = 栈顶值，并弹出该值
	public void setField(int idx, String key) {
		LuaValue t = stack.get(listIndex(idx));
		LuaValue v = stack.remove(stack.size() - 1);
		t.set(key, v);
	}

	public void pop(int n) {
		for (int i = 0; i < n; i++) {
			stack.remove(stack.size() - 1);
		}
	}

	public void getGlobal(String name) {
		stack.add(globals.get(name));
	}

	// chunkName 以 "=" 开头时原样用于错误信息；编译好的函数压栈
	public void load(String chunk, String chunkName) {
		String name = chunkName.startsWith("=") ? chunkName.substring(1) : chunkName;
		try {
			stack.add(globals.load(chunk, name));
		} catch (LuaError e) {
			throw new LuaException(e.getMessage(), e);
		}
	}

	// 弹出函数和 nargs 个参数，调用后压入 nresults 个返回值
	public void call(int nargs, int nresults) {
		int base = stack.size() - nargs - 1;
		LuaValue fn = stack.get(base);
		LuaValue[] args = stack.subList(base + 1, stack.size()).toArray(new LuaValue[nargs]);
		stack.subList(base, stack.size()).clear();
		Varargs r;
		try {
			r = fn.invoke(LuaValue.varargsOf(args));
		} catch (LuaError e) {
			throw new LuaException(e.getMessage(), e);
		}
		// A negative nresults pushes nothing here, whereas JNLua takes LuaState.MULTRET (-1) to
		// mean push every result.
		for (int i = 1; i <= nresults; i++) {
			stack.add(r.arg(i));
		}
	}

	// 字符串或数字转为文本，否则向脚本抛出 "bad argument" 错误
	public String checkString(int argIdx) {
		int i = listIndex(argIdx);
		if (i < 0 || i >= stack.size()) {
			LuaValue.argerror(argIdx, "string expected, got no value");
		}
		LuaValue v = stack.get(i);
		if (!v.isstring()) {
			LuaValue.argerror(argIdx, "string expected, got " + v.typename());
		}
		return v.tojstring();
	}
}
