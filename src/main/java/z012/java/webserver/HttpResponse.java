/*
 * Buffers one response body for an HttpRequest and serializes it behind a status line and headers.
 * Callers set the public fields, write the body once through writeResult or writeBinaryResult,
 * then call getResponseResult, which builds the header from the current fields and appends the
 * body.
 */
package z012.java.webserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import z012.java.deviceadpater.MyStringBuilder;

public class HttpResponse
{
	public byte[] respondData;

	public boolean NoCache = false; // 是否禁止缓存
	public String Status = "200 OK";
	public String HeaderEnconding = "UTF-8";
	public String ContentEnconding = "UTF-8";
	public String ContentType = "text/html;text/plain";

	private HttpRequest request;
	private String HttpVersion = "HTTP/1.1";

	public HttpResponse(HttpRequest _httpRequest)
	{
		this.request = _httpRequest;
	}

	private byte[] getHeader() throws UnsupportedEncodingException
	{
		// Content-Length counts the body bytes, 0 when nothing was written; the charset parameter
		// comes from ContentEnconding.
		int contentLength = this.respondData == null ? 0 : this.respondData.length;

		MyStringBuilder _strB = new MyStringBuilder();
		_strB.append(this.HttpVersion + " " + this.Status + "\r\n");
		_strB.append("Server: z012Server \r\n");
		_strB.append("Content-Type: " + this.ContentType + ";charset=" + getWebName(this.ContentEnconding) + "\r\n");
		if(NoCache)
		{
			_strB.append("Cache-Control: no-cache \r\n");
		}
		_strB.append("Content-Length: " + contentLength + "\r\n\r\n");

		return _strB.toString().getBytes(this.HeaderEnconding);
	}

	private String getWebName(String enc)
	{
		return enc;
	}

	/**
	 * A null string is written as an empty body, which still uses up the single allowed write.
	 */
	public void writeResult(String _value) throws UnsupportedEncodingException, Exception
	{
		if(_value == null)
		{
			_value = "";
		}
		this.writeBinaryResult(_value.getBytes(this.ContentEnconding));
	}

	public void writeBinaryResult(byte[] _value) throws Exception
	{
		// Only one write is allowed; a second throws instead of replacing or appending.
		if(this.respondData != null)
		{
			throw new Exception("试图多次写入Respond结果");
		}
		this.respondData = _value;
	}

	public byte[] getResponseResult() throws IOException
	{
		ByteArrayOutputStream _resultStream = new ByteArrayOutputStream();
		byte[] _header = this.getHeader();
		_resultStream.write(_header, 0, _header.length);
		if(this.respondData != null && this.respondData.length > 0)
		{
			_resultStream.write(this.respondData, 0, this.respondData.length);
		}
		byte[] _bResult = _resultStream.toByteArray();
		return _bResult;
	}
}
