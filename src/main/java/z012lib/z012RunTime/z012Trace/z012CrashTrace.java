package z012lib.z012RunTime.z012Trace;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;

/**
 * 文件名称：z012CrashTrace <br>
 * 摘要说明：<br>
 * 		记录程序崩溃信息，追加到日志目录下的 crash&lt;yyyyMMdd&gt;.txt<br>
 */
public class z012CrashTrace {

	public static z012CrashTrace Instance = new z012CrashTrace();

	private z012CrashTrace() {
	}

	public synchronized void writeCrashLog(String _content) {
		try {
			String _logFile = z012Application.Instance.getLogRootPath() + "/crash"
					+ new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".txt";
			BufferedWriter _writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(_logFile, true), "UTF-8"));
			try {
				_writer.append(_content);
				_writer.append("\n\n");
			} finally {
				_writer.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
