/*
 * Lets scripts open TCP connections, send text, stream incoming text and close connections through
 * one shared model registered as Socket. create connects on a new thread and stores the socket in
 * the sockets map, keyed by an MD5 of ip plus port; send, receive and close look it up by that id.
 * Network work runs on background threads, and each callback is posted to the application's UI
 * thread. isLoop is one field on the shared instance: receive sets it and close clears it.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Algorithm.z012MD5Utils;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012RunTime.z012RunTimeEnv;

/**
 * 
 * 请求服务器数据
 * 
 * @File：z012SocketClient.java
 * 
 */
public class z012SocketClient extends z012DefineBaseModel {

	/**
	 * 单实例对象
	 */
	public static z012SocketClient Instance;
	static {
		try {
			Instance = new z012SocketClient();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * 注册为单实例对象
	 * 
	 * @throws Exception
	 */
	private z012SocketClient() throws Exception {}

	/**
	 * 已创建的socket 对象，以id为键
	 */
	private HashMap<String, Socket> sockets = new HashMap<String, Socket>();

	/**
	 * 循环标示，true：一直接收消息，false:销毁socket，退出循环
	 */
	private boolean isLoop = true;

	@Override
	public String GetModelName() {
		return "Socket";
	}

	@Override
	public String GetModelDesc() {
		return "Socket请求服务";
	}

	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv, String _classPath,
			String _cacheID) throws Exception {
		if (_classPath != null && _classPath.length() > 0) {
			throw new Exception(GetModelName() + "不允许从指定Path路径中装载");
		}
		if (_cacheID != null && _cacheID.length() > 0) {
			throw new Exception(GetModelName() + "不允许从指定CacheID的缓存装载");
		}
		// Records the requesting page on the shared instance before returning it.
		setCurrentPage(_scriptEnv.getCurrentPage());
		return Instance;
	}

	@Override
	public void OnInit() throws Exception {
		super.OnInit();
		// 注册创建Socket
		RegistMethod(new Create());
		// 注册发送消息
		RegistMethod(new SendMessage());
		// 注册接收消息
		RegistMethod(new ReceiveMessage());
		// 注册关闭socket
		RegistMethod(new CloseSocket());
	}

	/**
	 * 创建Socket
	 * 
	 * @File：z012SocketClient.java
	 *
	 */
	private class Create extends z012ModelMethodBase {

		@Override
		public String getMethodName() {
			return "create";
		}

		@Override
		public String getMethodDesc() {
			return "新建SocketClient";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,
				final String _callbackFuncName, final z012InvokeResult jsonResult)
				throws Exception {
			// Both arrive as text; the port is parsed only when connecting.
			final String _ip = _jsonPara.GetOneText("ip", "");
			final String _port = _jsonPara.GetOneText("port", "");
			jsonResult.setAsync(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Socket socket = null;
					try {
						// The port must parse as an int. A parse or connect failure is reported as
						// error "1"; the id below is still produced and stored (with no socket).
						socket = new Socket(_ip, Integer.parseInt(_port));
					} catch (Exception e) {
						e.printStackTrace();
						// 不留上一次创建的socket
						socket = null;
						jsonResult.SetError("1", "连接失败：" + e.getMessage());
					}
					String id = _ip+_port;
					id = z012MD5Utils.md5(id);
					jsonResult.SetResultText(id);
					sockets.put(id, socket);
					// The callback goes to the UI thread whether or not the connect worked; on
					// failure the result carries both the error and the id.
					z012Application.Instance.getAppContext().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								new z012CallBackTask(_scriptEnv, _callbackFuncName)
										.InvokeMethod(jsonResult);
							} catch (Exception _err) {
								z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
										"z012SocketClient：" + _callbackFuncName, _err);
							}
						}
					});
				}
			}).start();
		}
	}

	/**
	 * 接收消息
	 * 
	 * @File：z012SocketClient.java
	 * 
	 */
	private class ReceiveMessage extends z012ModelMethodBase {

		@Override
		public String getMethodName() {
			return "receive";
		}

		@Override
		public String getMethodDesc() {
			return "接收数据";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,
				final String _callbackFuncName, final z012InvokeResult jsonResult)
				throws Exception {
			final String _id = _jsonPara.GetOneText("id", "");
			// An unknown or empty id finds nothing, and an error callback fires at once on the
			// calling thread.
			final Socket socket = sockets.get(_id);
			jsonResult.setAsync(true);
			if(socket == null){
				jsonResult.SetError("1",_id+" socket实例 不存在");
				new z012CallBackTask(_scriptEnv,_callbackFuncName).InvokeMethod(jsonResult);
			}else{
				new Thread(new Runnable(){
					@Override
					public void run() {
						try {
							// Decoding uses the platform default charset, the same default send
							// uses with getBytes().
							InputStream is = socket.getInputStream();
							InputStreamReader reader = new InputStreamReader(is);
							isLoop = true; // 循环标示
							// isLoop is checked only before the first read. Inside the inner loop
							// the thread stays until read returns -1 or throws.
							while (isLoop) {
								// Each read of up to 1024 characters becomes one callback, so a
								// 3000-character message arrives as at least three.
								char[] buffer = new char[1024];
								int len = -1;
								while ((len = reader.read(buffer)) != -1) {
									String _info = new String(buffer, 0, len);
									// A fresh node is built per chunk because each post runs later
									// on the UI thread; the shared jsonResult gets that node just
									// before its callback fires.
									final z012JsonNode _result = new z012JsonNode();
									_result.SetOneText("id", _id);
									_result.SetOneText("receivedmessage", _info);
									z012Application.Instance.getAppContext().runOnUiThread(new Runnable(){
										@Override
										public void run() {
											try {
												jsonResult.SetResultNode(_result);
												new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
											} catch (Exception _err) {
												z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012SocketClient：" + _callbackFuncName,
														_err);
											}
										}
									});
								}
								// 对端已关闭连接，不再继续读取
								break;
							}
						} catch (Exception e) {
							// A read failure is logged and reported to the same callback as error
							// "1".
							z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("", e);
							jsonResult.SetError("1","z012SocketClient :sendMessage\n");
							z012Application.Instance.getAppContext().runOnUiThread(new Runnable(){
								@Override
								public void run() {
									try {
										new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
									} catch (Exception _err) {
										z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012SocketClient：" + _callbackFuncName,
												_err);
									}
								}
							});
						}
					}
				}).start();
			}
		}
	}

	/**
	 * 发送消息
	 * 
	 * @File：z012SocketClient.java
	 * 
	 */
	private class SendMessage extends z012ModelMethodBase {

		@Override
		public String getMethodName() {
			return "send";
		}

		@Override
		public String getMethodDesc() {
			return "发送数据";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,
				final String _callbackFuncName, final z012InvokeResult jsonResult)
				throws Exception {
			final String _id = _jsonPara.GetOneText("id", "");
			Socket s = sockets.get(_id);
			// For an unknown id, the error is set without marking the result async, and no
			// callback is fired here.
			if (s == null) {
				jsonResult.SetError("1","socket：" + _id + "  未知socket 实例");
			} else {
				final String _message = _jsonPara.GetOneText("message", "");
				jsonResult.setAsync(true);
				// The output stream is fetched on the calling thread, so a failure here throws out
				// of InvokeMethod rather than reaching the callback.
				final OutputStream os = s.getOutputStream();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Text is encoded with the platform default charset.
							os.write(_message.getBytes());
							jsonResult.SetResultBoolean(true);
						} catch (Exception e) {
							jsonResult.SetResultBoolean(false);
							z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("", e);
							jsonResult.SetError("1","z012SocketClient :sendMessage\n");
						}finally {
							// Because this is in finally, the callback fires once per send, with
							// true on success or false plus error "1" on failure.
							z012Application.Instance.getAppContext().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										new z012CallBackTask(_scriptEnv, _callbackFuncName).InvokeMethod(jsonResult);
									} catch (Exception _err) {
										z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012SocketClient：" + _callbackFuncName,
												_err);
									}

								}
							});
						}
					}

				}).start();
			}
		}
	}

	/**
	 * 关闭套接字
	 * 
	 * @File：z012SocketClient.java
	 * 
	 */
	class CloseSocket extends z012ModelMethodBase {

		@Override
		public String getMethodName() {
			return "close";
		}

		@Override
		public String getMethodDesc() {
			return "关闭套接字";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,
				String _callbackFuncName, z012InvokeResult jsonResult) {
			try{
				String _id = _jsonPara.GetOneText("id", "");
				Socket s = sockets.get(_id);
				// An unknown id is not an error; the result is still true.
				if (s != null) {
					// Clearing isLoop affects every receive thread, since the flag is shared by
					// all sockets, not kept per socket.
					isLoop = false;
					// Input and output are shut down before close; if any step throws, the result
					// is false and the error is logged.
					s.shutdownInput();
					s.shutdownOutput();
					s.close();
				}
				// close answers synchronously: the result is set here and no callback is fired.
				jsonResult.SetResultBoolean(true);
			}catch (Exception e) {
				e.printStackTrace();
				jsonResult.SetResultBoolean(false);
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012SocketClient：CloseSocket\n",e);
			}
		}
	}
}
