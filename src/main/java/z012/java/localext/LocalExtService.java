/*
 * Registry that maps service names to extension service instances. Registration rejects repeated
 * names and lookup throws for unknown names. The registry can also produce the concatenated
 * scriptDefine text of all services or dispose them all.
 */
package z012.java.localext;

import java.util.Hashtable;

import z012.java.deviceadpater.MyLog;

public class LocalExtService {
	private static LocalExtService mInstance = new LocalExtService();

	public static LocalExtService Instance() {
		return mInstance;
	}

	private Hashtable<String, AbstractService> allDictServices = new Hashtable<String, AbstractService>();

	private LocalExtService() {
	}

	public void registExtService(AbstractService _service) throws Exception {
		if (_service.getServiceName() == null
				&& _service.getServiceName().length() <= 0) {
			throw new Exception("试图注册名称无效的扩展服务");
		}
		if (this.allDictServices.containsKey(_service.getServiceName())) {
			throw new Exception("试图重复注册扩展服务："
					+ _service.getServiceName());
		}
		this.allDictServices.put(_service.getServiceName(), _service);
	}

	/**
	 * Throws for any unregistered name rather than returning null.
	 */
	public AbstractService getExtService(String _serviceName) throws Exception {
		if (!this.allDictServices.containsKey(_serviceName)) {
			throw new Exception("试图访问未定义的扩展服务：" + _serviceName);
		}
		return this.allDictServices.get(_serviceName);
	}

	public String getScript() {
		StringBuilder _strB = new StringBuilder();
		// The order follows Hashtable iteration, which is unspecified, so scripts must not depend
		// on one another's position.
		Object[] allDictServicesTempArray = this.allDictServices.values()
				.toArray();
		for (int i = 0; i < allDictServicesTempArray.length; i++) {
			AbstractService _service = (AbstractService) allDictServicesTempArray[i];
			_strB.append(_service.scriptDefine());
		}
		return _strB.toString();
	}

	/**
	 * Each service is disposed independently; an exception is logged and the loop continues with
	 * the rest.
	 */
	public void dispose() {
		Object[] allDictServicesTempArray = this.allDictServices.values()
				.toArray();
		for (int i = 0; i < allDictServicesTempArray.length; i++) {
			AbstractService _service = (AbstractService) allDictServicesTempArray[i];
			try {
				_service.tryDispose();
			} catch (Exception _err) {
				MyLog.Instance().WriteErrorLog(_err);
			}
		}
	}
}
