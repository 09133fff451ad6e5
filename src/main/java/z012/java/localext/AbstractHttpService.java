/*
 * Service variant whose context-taking runCommand ignores the HttpContext and defers to the
 * inherited handler; its name and script are null.
 */
package z012.java.localext;

import z012.java.webserver.HttpContext;

public class AbstractHttpService extends AbstractService {
	public AbstractHttpService() {
	}

	public InvokeResult runCommand(InvokeParas _commandParas,
			HttpContext _httpContext) throws Exception {
		return super.runCommand(_commandParas);
	}

	@Override
	public String getServiceName() {
		return null;
	}

	@Override
	public String scriptDefine() {
		return null;
	}
}
