/*
 * Base for script runtimes. Subclasses supply LoadScripts and CallbackMethod, and they set the
 * current page and applet through the protected setters. GetAppFile then uses that page and applet
 * to resolve a file from the nearest scope.
 */
package z012lib.z012Core.z012Language;

import z012lib.z012Core.z012App.z012AppFile;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Applet;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;

public abstract class z012IScriptEnv {

	private z012Page CurrentPage;
	public z012Page getCurrentPage() { return CurrentPage; }
	protected void setCurrentPage(z012Page currentPage) { CurrentPage = currentPage; }

	private z012Applet CurrentApplet;
	public z012Applet getCurrentApplet() { return CurrentApplet; }
	protected void setCurrentApplication(z012Applet currentApplet) { CurrentApplet = currentApplet; }

	//**** abstruct  ****
	public abstract void LoadScripts(String _scripts) throws Exception;
	public abstract void CallbackMethod(String _methodName, z012InvokeResult jsonResult, Boolean ifignoreex) throws Exception;
	//**** abstruct  ****


	/**
	 * Page.ScriptAppAdapter ->  Page.UIDesignAppAdapter -> Application.AppAdapter(BaseAppPath) 逐级向上查找，最近原则
	 *
	 * @param _fileName 文件名称
	 * @return 根据文件名称，返回临近匹配的文件对象。
	 */
	public z012AppFile GetAppFile(String _fileName) throws Exception {
		// Lookup order is the page's script app file, then its UI design app file, then the
		// applet's base adapter, and otherwise null. A page that has neither file falls through to
		// the applet.
		if (CurrentPage != null) {
			if (getCurrentPage().getScriptAppFile() != null) {
				return getCurrentPage().getScriptAppFile().GetAppFile(_fileName);
			}
			else if (getCurrentPage().getUIDesignAppFile() != null) {
				return getCurrentPage().getUIDesignAppFile().GetAppFile(_fileName);
			}
		}

		//**** Applet.AppAdapters
		if (CurrentApplet != null) {
			return getCurrentApplet().AppAdapters.getBaseAppAdpter().GetRelatedAppFile(_fileName);
		}

		return null;
	}


	//*******************************************************************
	public void Dispose() {
        //java 不需要调用 Free()等方法
    }


}
