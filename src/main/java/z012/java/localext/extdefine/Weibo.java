/*
 * Script extension named "Weibo" whose only action, ShareText, is passed on as a UI event for the
 * UI layer to handle. Any other action goes to the base class.
 */
package z012.java.localext.extdefine;

import z012.java.deviceadpater.MyResource;
import z012.java.localext.AbstractService;
import z012.java.localext.InvokeParas;
import z012.java.localext.InvokeResult;
import z012.java.ui.UIMessageCenter;

public class Weibo extends AbstractService {


	@Override
	public String getServiceName() {
		return "Weibo";
	}
	
	@Override
	public String scriptDefine() {
		return MyResource.instance().getFileText("ext_weibo.js");
	}
	
	@Override
	public InvokeResult runCommand(InvokeParas _commandParas) throws Exception {
		String actionName = _commandParas.getActionName();
		if ("ShareText".equals(actionName)) {
			return this.ShareText(_commandParas);
		}
		
        return super.runCommand(_commandParas);
	}
	
	
	public InvokeResult ShareText(InvokeParas _paras) {
		
		// The invoke parameters are passed unchanged as the event payload. Returning null means
		// the call itself produces no result.
		UIMessageCenter.Instance().FireEvent("Weibo.ShareText", _paras);
		return null;
	}
	
}
