/*
 * Collects the app's log output in one singleton and routes it by kind, with a public flag gating
 * most paths. Error text is stamped with the time and handed to MyLogHandle for upload. Debug text
 * goes to a daily file under the log root. Operation logs and captured HTTP packages are fired as
 * named events on AppMessageCenter. The log directory and the debug and error file streams are
 * created lazily on first use and then kept open for the life of the process.
 */
package z012.java.deviceadpater;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.model.SysEnvironment;
import z012.java.viewadapter.AppMessageCenter;
import z012.java.viewadapter.NetPackageLog;
import z012.java.viewadapter.UIMgr;

/**
 * 错误日志写入 <br>
 * 本输出日志的类才是最终输出日志的地方,其他地方都之前输出到本类
 * 
 */
public class MyLog {
	/**
	 * Eager singleton: the private constructor means every caller shares this one instance and its
	 * flags.
	 */
	private static MyLog mInstance = new MyLog();
	private OutputStream debugFileStream;
	private OutputStream errorFileStream;
	private String logPath = null;
	/**
	 * HandleOptLog gates WriteOptLog, HandleErrorLog gates both WriteErrorLog overloads, and
	 * ShowErrorStack decides whether the stack trace is added to an exception's message.
	 */
	public boolean HandleOptLog = false;
	public boolean HandleErrorLog = true;
	public boolean ShowErrorStack = true;
	/**
	 * getApplicationPath returns this only while external storage is writable; setApplicationPath
	 * replaces it only with a non-null, non-empty string.
	 */
	private String applicationPaht = "/sdcard/";

	private MyLog() {

	}

	public static MyLog Instance() {
		return mInstance;
	}

	public boolean IsHttpDataEnabled;// 是否Output Http Package

	/**
	 * 控制是否应该打印错误日志
	 */
	public boolean IsErrorEnabled = true;

	/**
	 * 是否需要打印Debug信息
	 */
	public boolean IsDebugEnabled = false;

	/**
	 * 打开一个文件输出流用于写入
	 * 
	 * @param _fileFullName
	 *            文件全路径,含文件名
	 * @return OutputStream,失败时为null
	 */
	public OutputStream newWriter(String _fileFullName) {
		// Any IO failure is printed and null is returned. If the file already exists,
		// createNewFile's false result is ignored and FileOutputStream truncates the file.
		OutputStream writeFile = null;
		try {
			File file = new File(_fileFullName);
			file.createNewFile();
			writeFile = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return writeFile;
	}

	private synchronized OutputStream getErrorFileStream() throws IOException {
		if (errorFileStream == null) {
			// The name is the log path plus "/error_" plus today's date string. The stream is
			// cached, so writes on later days still go to the file opened first.
			String _errFileName = new StringBuilder(String.valueOf(getLogPath())).append("/error_").append(MyDateTime.now().toDateString()).toString();
			OutputStream _fileStream = newWriter(_errFileName);
			errorFileStream = _fileStream;
		}
		return errorFileStream;
	}

	private synchronized OutputStream getDebugFileStream() throws IOException {
		if (debugFileStream == null) {
			String _errFileName = new StringBuilder(String.valueOf(getLogPath())).append("/debug_").append(MyDateTime.now().toDateString()).toString();
			OutputStream _fileStream = newWriter(_errFileName);
			debugFileStream = _fileStream;
		}
		return debugFileStream;
	}

	/**
	 * Synchronized lazy init: the first caller reads the root from SysEnvironment and creates that
	 * directory, and later callers reuse the cached path.
	 */
	private synchronized String getLogPath() throws IOException {

		if (logPath == null) {
			String _tmpPath = SysEnvironment.Instance().getLogRootPath();
			mkdir(_tmpPath);
			logPath = _tmpPath;
		}

		return logPath;
	}

	/**
	 * File.mkdir creates only the last path segment, and its boolean result is ignored, so a
	 * missing parent leaves no directory and no error.
	 */
	public void mkdir(String path) {
		File file = new File(path);
		if (!file.isDirectory()) {
			file.mkdir();
		}
	}

	/**
	 * Builds the message, or "null" through String.valueOf, then one stack frame per line, each
	 * ending in "\n". A null throwable gives an empty string.
	 */
	public String getErrDetail(Throwable _err) {
		if (_err != null) {

			StackTraceElement[] stack = _err.getStackTrace();
			StringBuffer sb = new StringBuffer();
			sb.append(new StringBuilder(String.valueOf(_err.getMessage())).append("\n").toString());

			for (int i = 0; i < stack.length; i++) {
				sb.append(new StringBuilder(stack[i].toString()).append("\n").toString());
			}

			String errorInfo = sb.toString();
			return errorInfo;
		} else {
			return "";
		}
	}

	private void info(String _msg) {
		UIMgr.Instance().ShowDetailMessage(_msg);
		return;
	}

	private void debug(String _msg, Exception _err) {

		// The whole entry is skipped unless IsDebugEnabled is set, and it defaults to false.
		if (IsDebugEnabled) {
			MyStringBuilder _StrB = new MyStringBuilder();

			// Date of the error
			_StrB.append(MyDateTime.now().toStandardString());
			_StrB.append("\t");

			_StrB.append(_msg);
			_StrB.append("\r\n");
			if (_err != null) {
				String _errDesc = getErrDetail(_err);
				_StrB.append(_errDesc);
				_StrB.append("\r\n");
			}

			try {
				// Each write goes back through the synchronized getter. The entry is followed by
				// an extra CRLF, so entries in the file are separated by a blank line.
				getDebugFileStream().write(_StrB.toString().getBytes());
				getDebugFileStream().write("\r\n".getBytes());
				getDebugFileStream().flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void error(String _msg) {
		error(_msg, null);
	}

	/**
	 * The stack is printed to stderr even when IsErrorEnabled is false. The entry has the form
	 * "time\tmsg\r\n", followed by the details and a CRLF when a throwable is given.
	 */
	private void error(String _msg, Throwable _err) {

		if (_err != null)
			_err.printStackTrace();

		if (IsErrorEnabled) {
			MyStringBuilder _StrB = new MyStringBuilder();
			// Date of the error
			_StrB.append(MyDateTime.now().toStandardString());
			_StrB.append("\t");

			_StrB.append(_msg);
			_StrB.append("\r\n");
			if (_err != null) {
				String _errDesc = getErrDetail(_err);
				_StrB.append(_errDesc);
				_StrB.append("\r\n");
			}

			// The formatted entry is not written to a file here; MyLogHandle queues it for upload.
			MyLogHandle.Instance().log(_StrB.toString());
		}
	}

	/**
	 * Each of the four Add methods fires an event named for the traffic direction, carrying a
	 * NetPackageLog of the session id and the raw bytes. None of them checks IsHttpDataEnabled.
	 */
	public void AddLocalReceivedHttpPackage(String _session_id, byte[] _byte) {
		AppMessageCenter.Instance().FireEvent("LocalReceivedHttpPackage", new NetPackageLog(_session_id, _byte));
	}

	public void AddLocalRespondHttpPackage(String _session_id, byte[] _byte) {

		AppMessageCenter.Instance().FireEvent("LocalRespondHttpPackage", new NetPackageLog(_session_id, _byte));
	}

	public void AddRemoteSendHttpPackage(String _session_id, byte[] _byte) {
		AppMessageCenter.Instance().FireEvent("RemoteSendHttpPackage", new NetPackageLog(_session_id, _byte));
	}

	public void AddRemoteReceivedHttpPackage(String _session_id, byte[] _byte) {
		AppMessageCenter.Instance().FireEvent("RemoteReceivedHttpPackage", new NetPackageLog(_session_id, _byte));
	}

	/**
	 * 写入操作日志
	 * 
	 * @param _log
	 */
	public void WriteOptLog(String _log) {
		if (HandleOptLog) {
			try {
				// The payload is "time\tlog". Any exception thrown while firing the event is
				// swallowed.
				AppMessageCenter.Instance().FireEvent("OptLog", new StringBuilder(String.valueOf(MyDateTime.now().toStandardString())).append("\t").append(_log).toString());
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 写入错误日志
	 * 
	 * @param _err
	 */
	public void WriteErrorLog(Exception _err) {
		if (_err != null)
			_err.printStackTrace();
		if (HandleErrorLog) {
			try {
				StringBuilder _strB = new StringBuilder();
				// getErrDetail starts with the message again, so with ShowErrorStack set, a
				// message "x" gives "x\nx\n<frames>\n".
				_strB.append(_err.getMessage());
				if (ShowErrorStack) {
					_strB.append("\n");
					_strB.append(getErrDetail(_err));
					_strB.append("\n");
				}
				// The String overload checks HandleErrorLog again and calls error without a
				// throwable, so the stack is not printed a second time.
				WriteErrorLog(_strB.toString());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 写普通错误日志
	 * 
	 * @param _log
	 */
	public void WriteErrorLog(String _log) {
		if (HandleErrorLog) {
			try {
				error(_log);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void setApplicationPath(String path) {
		if (path != null && path.length() > 0) {
			applicationPaht = path;
		}
	}

	public String getApplicationPath() {

		// Without writable external storage, the result is "/data/data/" + package name +
		// "/files/", and any path set through setApplicationPath is ignored.
		return MyTools.Instance().isWritableExternSDCard() ? applicationPaht : new StringBuilder("/data/data/").append(ExternalCommandMgr.Instance().getPackageName()).append("/files/").toString();

	}
}
