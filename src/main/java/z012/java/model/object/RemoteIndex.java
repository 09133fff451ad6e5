/*
 * Extends a remote connection with the app ID it addresses, built either from AppData or from
 * explicit values.
 */
package z012.java.model.object;

import z012.java.model.AppData;

/**
 * 远程应用标识
 */
public class RemoteIndex extends RemoteConnection {
	public String AppID;

	public RemoteIndex(AppData _appData) {
		super(_appData.RemoteServerName, _appData.RemoteServerPort);
		AppID = _appData.ID;
	}

	public RemoteIndex(String _serverName, String _serverPort, String _appID) {
		super(_serverName, _serverPort);
		AppID = _appID;
	}
}
