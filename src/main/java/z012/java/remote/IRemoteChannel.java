/*
 * Transport contract made of lifecycle hooks and one request that returns the response bytes for a
 * URL path.
 */
package z012.java.remote;

import z012.java.model.object.RemoteConnection;

public interface IRemoteChannel {
	void onInitilize();

	void onClose();
	
	byte[] simpleRequest(RemoteConnection _remoteConnection, String _urlPath, String _promptInfo) throws Exception;
}
