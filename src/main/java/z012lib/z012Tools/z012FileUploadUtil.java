package z012lib.z012Tools;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 文件名称：z012FileUploadUtil <br>
 * 摘要说明：<br>
 * 		以multipart/form-data方式上传文件，并报告上传进度<br>
 */
public class z012FileUploadUtil {

	/**
	 * 上传进度的监听者
	 */
	public interface FileUploadListener {
		/**
		 * @param count - 请求内容的总字节数
		 * @param current - 已发送的字节数
		 */
		void transferred(long count, long current);
	}

	private FileUploadListener listener;

	public z012FileUploadUtil(FileUploadListener _listener) {
		listener = _listener;
	}

	/**
	 * 上传文件
	 * @param _file - 要上传的文件
	 * @param _url - 上传地址
	 * @param _fieldName - 表单中文件字段的名称
	 * @return - 服务器返回的内容
	 */
	public String uploadFile(File _file, String _url, String _fieldName) throws Exception {
		MultipartEntity _multipart = new MultipartEntity();
		_multipart.addPart(_fieldName, new FileBody(_file));
		final long _total = _multipart.getContentLength();

		HttpPost _post = new HttpPost(_url);
		_post.setEntity(new HttpEntityWrapper(_multipart) {
			@Override
			public void writeTo(OutputStream _out) throws IOException {
				super.writeTo(new CountingOutputStream(_out, _total));
			}
		});

		HttpClient _client = new DefaultHttpClient();
		try {
			HttpResponse _response = _client.execute(_post);
			int _status = _response.getStatusLine().getStatusCode();
			HttpEntity _entity = _response.getEntity();
			String _body = _entity == null ? "" : EntityUtils.toString(_entity, "UTF-8");
			if (_status != HttpStatus.SC_OK)
				throw new Exception("code: " + _status);
			return _body;
		} finally {
			_client.getConnectionManager().shutdown();
		}
	}

	/**
	 * 统计已写出的字节数并通知监听者
	 */
	private class CountingOutputStream extends FilterOutputStream {
		private final long total;
		private long sent = 0;

		CountingOutputStream(OutputStream _out, long _total) {
			super(_out);
			total = _total;
		}

		@Override
		public void write(byte[] _buffer, int _offset, int _length) throws IOException {
			out.write(_buffer, _offset, _length);
			sent += _length;
			notifyListener();
		}

		@Override
		public void write(int _b) throws IOException {
			out.write(_b);
			sent++;
			notifyListener();
		}

		private void notifyListener() {
			if (listener != null)
				listener.transferred(total, sent);
		}
	}
}
