/*
 * Runs the local HTTP listener. startService binds a loopback socket and publishes its port to
 * SysEnvironment. A daemon thread then accepts connections and hands each one to its own
 * MySocketConnection thread until the socket is closed. stopService closes the socket, which ends
 * the accept loop.
 */
package z012.java.deviceadpater;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import z012.java.ConstDefine;
import z012.java.model.SysEnvironment;

/**
 * 本地HTTP服务：只监听 127.0.0.1，每个连接交给一个 MySocketConnection 线程处理
 */
public class MySocketServer {
	private ServerSocket serverSocket;

	public MySocketServer() {
	}

	public void startService() throws Exception {
		// Held in a final local, so the loop keeps watching this socket even after stopService
		// clears the field.
		final ServerSocket _serverSocket = new ServerSocket();
		// Lets the port be bound again right after a previous listener on it closed.
		_serverSocket.setReuseAddress(true);
		// The second argument is the backlog of pending connections.
		_serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
				ConstDefine.Local_Default_WebServer_Port), ConstDefine.HttpConnectionWaitLimit);
		this.serverSocket = _serverSocket;
		// 页面地址（GetRootUrl）用这个端口
		SysEnvironment.Instance().LocalWebServerPort = _serverSocket.getLocalPort();

		Thread _acceptThread = new Thread("z012 local web server") {
			public void run() {
				while (!_serverSocket.isClosed()) {
					try {
						Socket _socket = _serverSocket.accept();
						new MySocketConnection(_socket).start();
					} catch (Exception e) {
						// stopService 关闭监听后 accept 抛出异常，循环结束
						if (!_serverSocket.isClosed())
							MyLog.Instance().WriteErrorLog(e);
					}
				}
			}
		};
		// As a daemon the accept thread does not keep the process alive by itself.
		_acceptThread.setDaemon(true);
		_acceptThread.start();
	}

	public void stopService() throws Exception {
		if (this.serverSocket != null) {
			// The field is cleared afterwards, so a second call does nothing.
			this.serverSocket.close();
			this.serverSocket = null;
		}
	}
}
