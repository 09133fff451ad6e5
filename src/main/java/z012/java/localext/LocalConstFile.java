/*
 * Loads the bundled script and page resources once, when the class initialises, and combines
 * jQuery, the core scripts and every registered extension's script into one base script. getBaseJS
 * lazily appends the current app's common.js to that base and caches the result.
 */
package z012.java.localext;

import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyResource;
import z012.java.deviceadpater.MyStringBuilder;
import z012.java.model.SysEnvironment;
import z012.java.tfile.TerminalFile;

public class LocalConstFile {
	private static LocalConstFile mInstance = new LocalConstFile();

	public static LocalConstFile instance() {
		return mInstance;
	}

	public String JQuery;
	public String JS_Core;
	public String InternalExt;
	public String ExtPage;
	public String InitPage;

	private String BaseJS;
	private String baseJs;
	private String baseConstJs;

	/**
	 * LocalExtMgr caches the extension scripts on their first request, so services must be
	 * registered before this singleton is first touched. A load failure is only logged and leaves
	 * the later fields null.
	 */
	private LocalConstFile() {
		try {
			this.JQuery = MyResource.instance().getFileText("jquery.js");
			this.JS_Core = MyResource.instance().getFileText("js_core.js")
					+ "\n"
					+ MyResource.instance().getFileText(
							"js_core_android_ext.js");
			this.InternalExt = MyResource.instance().getFileText(
					"js_internal_ext.js");
			this.ExtPage = MyResource.instance().getFileText("ext_page.htm");
			this.InitPage = MyResource.instance().getFileText("init_page.htm");

			MyStringBuilder _strB = new MyStringBuilder();
			_strB.append(this.JQuery);
			_strB.append("\n");
			_strB.append(this.JS_Core);
			_strB.append("\n");
			_strB.append(LocalExtMgr.instance().getExtJavascripts());
			this.baseConstJs = _strB.toString();
		} catch (Exception ex) {
			MyLog.Instance().WriteErrorLog(ex);
		}
	}

	public String getBaseJS() throws Exception {
		// Computed once, so later changes to common.js are not picked up.
		if (this.baseJs == null) {
			TerminalFile _terminalFile = SysEnvironment.Instance()
					.getCurrentApp().getWebFileMgr().GetFile("common.js");
			if (_terminalFile == null) {
				this.baseJs = this.baseConstJs;
			} else {
				this.baseJs = this.baseConstJs + "\n"
						+ _terminalFile.getTxtContent();
			}
		}
		return this.baseJs;
	}
}
