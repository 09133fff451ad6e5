/*
 * Serves one local HTTP exchange per thread on an accepted socket. run reads the request bytes,
 * builds an HttpContext and lets it handle the request, writes the response bytes, and closes the
 * socket. Timings for each stage are printed to stdout. Exceptions are swallowed, and the socket
 * is closed on every path.
 */
package z012.java.deviceadpater;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Date;

import z012.java.ConstDefine;
import z012.java.model.SysEnvironment;
import z012.java.viewadapter.UIMgr;
import z012.java.webserver.HttpContext;

/**
 * 封装处理连接
 */
public class MySocketConnection extends Thread {
	/**
	 * A field because it is set inside the inner try and read in finally. It stays 0 if the send
	 * never completed.
	 */
	private long end7;
	private Socket mySocket;

	public MySocketConnection(Object _socket) {
		this.mySocket = (Socket) _socket;
	}

	public byte[] receiveHttpData() throws Exception {
		byte[] bReceivedBuffer = new byte[1024];
		ByteArrayOutputStream _streamReader = new ByteArrayOutputStream();

		int _waitedTime = 0;// 超时等待时间，当大于HttpTimeOutLimit则放弃返回。
		// Stays -1 until getHttpPackageLength yields a positive length from the bytes received so
		// far, and is recomputed after every chunk until then.
		int _totalPackageSize = -1;// 报文总长度
		int _receivedPackageSize = 0;// 已接收包长度
		InputStream in = mySocket.getInputStream();
		while (true) {

			// _waitedTime grows only in the branch where read returned zero bytes.
			if (_waitedTime >= ConstDefine.HttpLocalTimeOutLimit)
				break;
			int iReceivedSize = in.read(bReceivedBuffer, 0, bReceivedBuffer.length);

			if (iReceivedSize < 0) {
				break;// 客户端断开,超时仍没有数据返回
			}
			_receivedPackageSize = _receivedPackageSize + iReceivedSize;
			// 将当前接收到的数据写入到内存中
			if (iReceivedSize >= 0)
				_streamReader.write(bReceivedBuffer, 0, iReceivedSize);

			// 分析报文总长度
			if (_totalPackageSize < 0)
				_totalPackageSize = MyTools.Instance().getHttpPackageLength(_streamReader.toByteArray());

			// 如果已解析出报文长度，则判断当前数据报文长度是否等于报文长度,则直接跳出
			if (_totalPackageSize > 0 && _receivedPackageSize >= _totalPackageSize) {
				break;
			}

			// Integer percentage; after the first 1024 of 1500 bytes it shows 1024*100/1500 = 68%.
			if (_totalPackageSize > 0)
				UIMgr.Instance().ShowStatusMessage2("数据包同步" + _receivedPackageSize * 100 / _totalPackageSize + "%");

			// 判断当前接收的数据报文是否超时
			if (_waitedTime >= ConstDefine.HttpRemoteTimeOutLimit) {
				throw new Exception("网络超时");
			}

			if (iReceivedSize <= 0) {// 未读到数据，则等待
				Thread.sleep(ConstDefine.HttpWaitUnit);
				_waitedTime = _waitedTime + ConstDefine.HttpWaitUnit;
			}

		}
		// After a timeout, a partial packet throws, while no data at all closes the input stream
		// and returns an empty array.
		if (_waitedTime >= ConstDefine.HttpRemoteTimeOutLimit) {
			if (_receivedPackageSize > 0) {
				throw new Exception("网络超时");
			} else {
				in.close();
			}
		}
		new Date().getTime();
		// The whole request is decoded as UTF-8 and printed.
		System.out.println(Thread.currentThread()+"++"+new String(_streamReader.toByteArray(),"UTF-8"));
		
		return _streamReader.toByteArray();
	}

	public void sendHttpData(byte[] _data) throws Exception {
		if (mySocket.isConnected()) {// 虽然如此判断,但客户端断开,仍然不会引起异常

			OutputStream out = mySocket.getOutputStream();
			out.write(_data, 0, _data.length);
			out.flush();
		}
	}

	public void close() throws Exception {
		if (mySocket != null) {
			mySocket.close();
			System.out.println(Thread.currentThread()+"Close socket!!!");
		}
	}

	public void run() {
		handleLocalHttpContext();
	}

	private void handleLocalHttpContext() {
		long start=new Date().getTime();
		try {
			byte[] _data = null;
			long end6;
			byte[] _bResult = receiveHttpData();
			
			long end1 = new Date().getTime();
			
			System.out.println(Thread.currentThread()+"end1-start="+(end1-start));

			// An empty read means there is nothing to answer; finally still closes the socket.
			if (_bResult == null || _bResult.length == 0) {
				return;
			}
			
			MyTools.Instance().getUniqueNumber();
			
			
			long end2 = new Date().getTime();
			
			
			
			System.out.println(Thread.currentThread()+"end2-end1="+(end2-end1));
			long end3 = new Date().getTime();
			
			

			System.out.println(Thread.currentThread()+"end3-end2="+(end3-end2));
			
			// Fewer than 3 bytes is not treated as a request.
			if (_bResult == null || _bResult.length < 3) {
				return;
			}

			HttpContext _httpContext = new HttpContext(_bResult);
			
			long end4 = new Date().getTime();
			System.out.println(Thread.currentThread()+"end4-end3 time="+(end4-end3));
			// Only the first request's User-Agent is stored in the shared SysEnvironment; later
			// requests do not overwrite it.
			if (SysEnvironment.Instance().BrowserInfo == null)
				SysEnvironment.Instance().BrowserInfo = _httpContext.Request.getUserAgent();
			_httpContext.handleRequest();
			
			long end5 = new Date().getTime();
			System.out.println(Thread.currentThread()+"end5-end4 time="+(end5-end4));

			// A request whose Response is null is dropped without sending anything.
			if (_httpContext != null)// _httpContext.Response不为空,说明是有效请求
				if (_httpContext.Response != null) {
					_data = _httpContext.Response.getResponseResult();
					
					end6 = new Date().getTime();
					System.out.println(Thread.currentThread()+"end6-end5 time="+(end6-end5));

				} else
					return;
			else
				return;

			try {
				sendHttpData(_data);
				 end7 = new Date().getTime();
				 System.out.println(Thread.currentThread()+"end7-end6="+(end7-end6));
			} catch (Exception e) {
				// 有可能出现发送ajax响应包时，用户关闭了上一个ajax请求的页面。
			}

		} catch (Exception _err) {
		} finally {
			// Runs on every path, including the early returns, so each connection's socket is
			// closed once handling ends.
			try {
				close();
				
				long end8 = new Date().getTime();
				
				
				System.out.println(Thread.currentThread()+"end8-end7time="+(end8-end7));
			} catch (Exception e) {
				// 如果已关闭，则什么也该作
			}
		}
	}

}
