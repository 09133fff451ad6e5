/*
 * Sends a plain HTTP/1.1 GET over a new socket connection and returns the response with its
 * headers removed. simpleRequest builds the request text and shows a status message while the
 * exchange runs. It logs the sent and received bytes under one shared number, then drops
 * everything up to the first blank line. Even when sending or receiving throws, the connection is
 * closed, and the status is cleared if auto-close is set.
 */
package z012.java.remote;

import java.io.ByteArrayOutputStream;

import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MySocketConnection;
import z012.java.deviceadpater.MyStringBuilder;
import z012.java.deviceadpater.MyTools;
import z012.java.model.SysEnvironment;
import z012.java.model.object.RemoteConnection;
import z012.java.viewadapter.UIMgr;

public class HttpChannel implements IRemoteChannel {

	private byte[] bytesHttpLineEnd = null;

	@Override
	public void onInitilize() {

	}

	@Override
	public void onClose() {

	}

	@Override
	public byte[] simpleRequest(RemoteConnection _remoteConnection, String _urlPath, String _promptInfo) throws Exception {
		String _contentType = "application/x-www-form-urlencoded";

		String _respond_type = "GET";
		MyStringBuilder _strB_respond_result = new MyStringBuilder();
		// Only control characters, spaces and DEL in the path are percent-encoded; other
		// characters, including non-ASCII ones, are sent as they are.
		_strB_respond_result.append(_respond_type + " " + encodeRequestPath(_urlPath) + " "
				+ "HTTP/1.1" + "\r\n");
		_strB_respond_result.append("User-Agent: z012client_"
				+ SysEnvironment.Instance().ProgramType + "\r\n");
		_strB_respond_result.append("Content-Type: " + _contentType + "\r\n");
		// Host always carries the port, even when it is 80.
		_strB_respond_result.append("Host: " + _remoteConnection.RemoteServerName + ":" + _remoteConnection.RemoteServerPort + "\r\n");
		_strB_respond_result.append("Connection: keep-alive\r\n");
		_strB_respond_result.append("Cache-Control: no-cache\r\n");
		_strB_respond_result.append("\r\n");

		// The header is encoded as UTF-8, and no body follows it for this GET.
		byte[] _headerData = _strB_respond_result.toString().getBytes("UTF-8");
		ByteArrayOutputStream _postResultStream = new ByteArrayOutputStream();
		_postResultStream.write(_headerData, 0, _headerData.length);
		byte[] _bRequest = _postResultStream.toByteArray(), _bRespond = null;

		// Each call opens a fresh connection from the shared socket object, and the finally block
		// below closes it.
		MySocketConnection _newConnection = _remoteConnection.getRemoteSocket().newConnection();
		try {
			if ((_promptInfo != null) && (_promptInfo.length() > 0)) {
				UIMgr.Instance().ShowStatusMessage(_promptInfo);
			} else {
				UIMgr.Instance().ShowStatusMessage("正在更新数据...");
			}
			_newConnection.sendHttpData(_bRequest);
			// The same number tags both the sent and the received log entries so the two can be
			// paired.
			long uniqueNumber = MyTools.Instance().getUniqueNumber();
			MyLog.Instance().AddRemoteSendHttpPackage(String.valueOf(uniqueNumber), _bRequest);
			_bRespond = _newConnection.receiveHttpData();
			MyLog.Instance().AddRemoteReceivedHttpPackage(String.valueOf(uniqueNumber), _bRespond);
			// 去掉HTTP头，只返回内容部分
			int iHeaderLength = getHttpHeaderLength(_bRespond);
			// When no blank line is found (-1), the raw response is returned unchanged; a response
			// that ends right at the blank line yields an empty array.
			if (iHeaderLength > 0) {
				int _contentLen = (_bRespond.length - iHeaderLength);
				byte[] _bContent = new byte[_contentLen];
				System.arraycopy(_bRespond, iHeaderLength, _bContent, 0, _contentLen);
				_bRespond = _bContent;
			}
		} finally {
			// The status is cleared only when auto-close is set; otherwise the message stays up
			// after the call.
			if (UIMgr.Instance().AutoClosePrompt) {
				UIMgr.Instance().ShowStatusMessage("");
			}
			_newConnection.close();
		}

		return _bRespond;
	}

	// 将请求路径中的控制字符和空格转为百分号编码，保持请求行完整
	private String encodeRequestPath(String _path) {
		if (_path == null) {
			return null;
		}
		StringBuilder _sb = new StringBuilder(_path.length());
		for (int i = 0; i < _path.length(); i++) {
			char c = _path.charAt(i);
			// Example: "/a b" becomes "/a%20b", a tab becomes %09 and DEL becomes %7F.
			if ((c <= 0x20) || (c == 0x7F)) {
				_sb.append(String.format("%%%02X", Integer.valueOf(c)));
			} else {
				_sb.append(c);
			}
		}
		return _sb.toString();
	}

	// 返回头部结束标记 \r\n\r\n 之后的位置，未找到时返回 -1
	private int getHttpHeaderLength(byte[] _requestBytes) {
		// The loop stops three bytes short of the end so that index+3 stays in range, and arrays
		// under four bytes return -1. Example: "HTTP/1.1 200\r\n\r\nok" returns 16.
		for (int index = 0; index < _requestBytes.length - 3; index++) {
			if ((_requestBytes[index] == 13) && (_requestBytes[index + 1] == 10)
					&& (_requestBytes[index + 2] == 13) && (_requestBytes[index + 3] == 10)) {
				return index + 4;
			}
		}
		return -1;
	}

}
