/*
 * Script environment bound to one web view model, taking its page and applet from that view. It
 * loads scripts into the view and delivers each callback by calling a global function in the page,
 * passing the result as JSON text.
 */
package z012lib.z012Core.z012Language;

import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012WebView.z012WebViewModel;
import z012lib.z012RunTime.z012RunTimeEnv;

public class z012ScriptEnv_Javascript extends z012IScriptEnv {

    private z012WebViewModel webViewModel;

    public z012ScriptEnv_Javascript(z012WebViewModel _webViewModel) {
        if (_webViewModel == null) {
            throw new IllegalArgumentException("z012ScriptEnv_Javascript相关的z012WebViewModel环境不允许空");
        }
        webViewModel = _webViewModel;
		setCurrentApplication(_webViewModel.getCurrentPage().getCurrentApplet());
		setCurrentPage(_webViewModel.getCurrentPage());
		// Init must run after webViewModel is assigned, because it registers on that view a host
		// object built from this environment.
		Init();
    }

	@Override
	public void CallbackMethod(String _methodName, z012InvokeResult jsonResult,Boolean ifignoreex) throws Exception {
		if (_methodName != null && _methodName.length()>0) {
			String _textPara = jsonResult.ExportToText(true);
			// Failures are logged and swallowed whatever ifignoreex says, and a null or empty
			// method name does nothing.
			try {
				z012RunTimeEnv.Instance.getRunTimeLog().WriteDebugLog("回调[javascript]函数："+_methodName+"\n"+_textPara);
				webViewModel.CallbackMethod("window['"+_methodName+"']", _textPara, jsonResult);
			}
			catch (Exception _err) {
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("回调[javascript]函数："+_methodName+"\n"+_textPara,_err);
			}
		}
	}

	@Override
    public void LoadScripts(String _scripts) throws Exception {
        webViewModel.LoadWebViewScripts(_scripts);
    }

    private void Init() {
        webViewModel.SetObjectForScript(new z012ScriptEnv_Javascript_host(this));
    }

}
