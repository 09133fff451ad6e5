/*
 * Holds a remote server's host name and port, parses them from a host[:port] string, and lazily
 * creates one socket object for them. The port is kept as a string, and 80 is the default both
 * when parsing and when formatting.
 */
package z012.java.model.object;

import z012.java.deviceadpater.MyMatch;
import z012.java.deviceadpater.MyRegex;
import z012.java.deviceadpater.MyRemoteSocket;

public class RemoteConnection {
	/**
	 * Group 1 captures the host up to a colon, slash or whitespace; group 2 captures the optional
	 * colon with its digits.
	 */
	private MyRegex regexConnStr = new MyRegex("([^:/\\s]+)(:\\d+)?");
	private MyRemoteSocket remoteSocket;

	public String RemoteServerName;
	public String RemoteServerPort;

	public RemoteConnection(String _serverName, String _serverPort) {
		RemoteServerName = _serverName;
		RemoteServerPort = _serverPort;
	}

	/**
	 * Example: "host:8080" gives host "host" and port "8080" once the colon is stripped.
	 */
	public void parseConnectString(String _connString) throws Exception {
		MyMatch _m = regexConnStr.match(_connString);
		if (!_m.isSuccess()) {
			throw new Exception(_connString + "远程服务的地址格式不正确");
		}
		this.RemoteServerName = _m.getGroupValue(1);
		this.RemoteServerPort = _m.getGroupValue(2).replace(":", "");
		// An empty port group falls back to 80.
		if ((this.RemoteServerPort == null) || (this.RemoteServerPort.length() <= 0)) {
			this.RemoteServerPort = "80";
		}
	}

	/**
	 * Created on the first call and reused afterwards, so later changes to the name or port do not
	 * reach an existing socket.
	 */
	public MyRemoteSocket getRemoteSocket() throws Exception {
		if (remoteSocket == null) {
			remoteSocket = new MyRemoteSocket(RemoteServerName, RemoteServerPort);
		}
		return remoteSocket;
	}
	
	/**
	 * The port 80 is omitted: "h" with "80" gives "h", and with "8080" gives "h:8080".
	 */
	public String getConnectString() {
		return RemoteServerName + ("80".equals(RemoteServerPort) ? "" : ":" + RemoteServerPort);
	}
}
