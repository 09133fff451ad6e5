/*
 * Stores a parsed address and port and opens a new TCP socket on every newConnection call,
 * wrapping it in a MySocketConnection.
 */
package z012.java.deviceadpater;

import java.net.Socket;

/**
 * 远程socket连接类
 *
 */
public class MyRemoteSocket {
	private int port;
	private String ip;

	/**
	 * socket
	 * 
	 * @param ip
	 *            ip地址,如127.0.0.1
	 * @param port
	 *            端口号
	 */
	public MyRemoteSocket(String ip, String port) throws Exception {
		this.port = MyTools.Instance().strToInt(port, 80);
		this.ip = MyTools.Instance().parseIpAddress(ip);

	}

	public MySocketConnection newConnection() throws Exception {
		System.out.println("new a socket:" + ip + ":" + port);
		// The Socket constructor connects right away, so an unreachable host throws here.
		Socket _socket = new Socket(ip, port);
		return new MySocketConnection(_socket);
	}

}
