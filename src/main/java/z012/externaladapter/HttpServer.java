/*
 * Thin wrapper whose start and stop calls go to its own MySocketServer instance.
 */
package z012.externaladapter;

import z012.java.deviceadpater.MySocketServer;

public class HttpServer
{

	private MySocketServer mySocketServer = new MySocketServer();

	public HttpServer() throws Exception
	{

	}

	public void startService() throws Exception
	{
		mySocketServer.startService();
	}

	public void stopService() throws Exception
	{
		mySocketServer.stopService();
	}

}
