/*
 * Base for extension services: the default runCommand reports the action as undefined for this
 * service, tryInit runs onInitilized at most once per instance, and tryDispose calls onDisposed
 * only after initialisation.
 */
package z012.java.localext;

public abstract class AbstractService {
	private boolean isInitilized = false;

	public AbstractService() {
	}

	public InvokeResult runCommand(InvokeParas _commandParas) throws Exception {
		return new InvokeResult(_commandParas, new Exception("扩展服务"
				+ this.getServiceName() + "中，未定义命令："
				+ _commandParas.getActionName()));
	}

	public void tryInit() {
		if (!this.isInitilized) {
			// Rechecked under the lock so that concurrent first calls initialise only once.
			synchronized (this) {
				if (!this.isInitilized) {
					this.onInitilized();
					this.isInitilized = true;
				}
			}
		}
	}

	public void tryDispose() {
		if (this.isInitilized) {
			this.onDisposed();
		}
	}

	protected void onInitilized() {
	}

	protected void onDisposed() {
	}

	abstract public String getServiceName();

	abstract public String scriptDefine();
}
