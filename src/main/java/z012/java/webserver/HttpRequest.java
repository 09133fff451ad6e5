/*
 * Parses a raw HTTP request into its verb, path, protocol, query parameters, body parameters and
 * uploaded files. A constructor decodes the header text and calls parseRequestHeader, which splits
 * the request line and fills requestParas from the query string. Only for POST does it then take
 * the body into postData and call parsePostData, which picks the url-encoded form parser or the
 * multipart parser by the Content-Type header. All parsing happens at construction, so the getters
 * only read the filled tables; getAllParas merges the query and body tables once, on first use.
 */
package z012.java.webserver;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import z012.java.deviceadpater.MyMatch;
import z012.java.deviceadpater.MyRegex;
import z012.java.deviceadpater.MyTools;
import z012.java.model.SysEnvironment;
import z012.java.remote.BinaryData;

public class HttpRequest
{
	/**
	 * Root URL from SysEnvironment plus the request target, query string included, with one
	 * trailing slash dropped from that target.
	 */
	public String Url;
	public String HttpVerb; // GET/POST
	private Hashtable allParas;
	/**
	 * Matches name=value pairs: names exclude '=', '&', '?' and whitespace, values exclude '=',
	 * '&' and '?', so a pair with an empty value such as a= is not captured.
	 */
	private MyRegex reg_request_para = new MyRegex("([^=\\&\\?\\s]+)=([^=\\&\\?]+)");
	private Hashtable requestParas = new Hashtable();// URL中的参数，不包括url的基本信息
	private Hashtable postParas = new Hashtable(); // 从http实体中读取的参数
	public String PostString;

	private Vector postFiles = new Vector(); // 上传的文件
	private MyRegex reg_request_content_type = new MyRegex("Content-Type:\\s*([^\\r\\n]+)");
	private MyRegex reg_request_boundary = new MyRegex("boundary=([^\\s\\r\\n]+)");

	private String requestHeader; // 请求头内容
	private byte[] postData; // 请求实体内容
	public String UrlAbsolutePath;

	/**
	 * Expects header and body in one buffer; the header must end with a blank line (CRLF CRLF), or
	 * an exception is thrown carrying the decoded bytes.
	 */
	public HttpRequest(byte[] _requestBytes) throws Exception
	{
		int _headerLength = this.getHttpHeaderLength(_requestBytes);
		if(_headerLength < 0)
		{
			throw new Exception("Http Request header 未正常结束！\r\n" + new String(_requestBytes, "UTF-8"));
		}
		// The whole buffer, body included, is decoded as the header text, so the Content-Type and
		// User-Agent regexes search that full text.
		requestHeader = new String(_requestBytes, "UTF-8");
		this.parseRequestHeader();
		if(HttpVerb != null && "POST".equals(HttpVerb))
		{
			// The body is everything after the blank line; for non-POST requests postData stays
			// null and no body parameters are read.
			postData = new byte[_requestBytes.length - _headerLength];
			System.arraycopy(_requestBytes, _headerLength, postData, 0, _requestBytes.length - _headerLength);
			this.parsePostData();
		}
	}

	/**
	 * Takes header and body already split, so no end-of-header check is made; the body array is
	 * stored as given and is used only for POST.
	 */
	public HttpRequest(byte[] _header, byte[] _postData) throws Exception
	{
		requestHeader = new String(_header, "UTF-8");
		this.parseRequestHeader();
		if(HttpVerb != null && "POST".equals(HttpVerb))
		{
			postData = _postData;
			this.parsePostData();
		}
	}

	/**
	 * Returns the offset just past the first CRLF CRLF, i.e. where the body starts, or -1 when
	 * there is none. For "GET / HTTP/1.1" followed by CRLF CRLF the blank line begins at 14, so 18
	 * is returned.
	 */
	private int getHttpHeaderLength(byte[] _requestBytes)
	{
		for(int pos = 0; pos < (_requestBytes.length - 3); pos++)
		{
			if((_requestBytes[pos] == 0x0d) && (_requestBytes[pos + 1] == 0x0a) && (_requestBytes[pos + 2] == 0x0d) && (_requestBytes[pos + 3] == 0x0a))
			{
				return pos + 4;
			}
		}
		return -1;

	}

	private void parseRequestHeader() throws Exception
	{
		// example: POST /crm/j_spring_security_check HTTP/1.1
		String _request_header = requestHeader;
		String _request_first_line;
		int iPosFistLineEnd = _request_header.indexOf("\r\n");
		if(iPosFistLineEnd < 0)
		{
			_request_first_line = _request_header;
		}
		else
		{
			_request_first_line = _request_header.substring(0, iPosFistLineEnd);
		}
		// The request line must split into exactly three space-separated tokens (verb, target,
		// protocol); anything else throws.
		String[] _request_first_line_paras = _request_first_line.trim().split(" ");
		if(_request_first_line_paras.length == 3)
		{
			HttpVerb = _request_first_line_paras[0];
			// Drops one trailing slash, so /a/ becomes /a and / becomes an empty path.
			if(_request_first_line_paras[1].charAt(_request_first_line_paras[1].length() - 1) == '/')
			{
				_request_first_line_paras[1] = _request_first_line_paras[1].substring(0, _request_first_line_paras[1].length() - 1);
			}
			Url = SysEnvironment.Instance().GetRootUrl() + _request_first_line_paras[1];
			UrlAbsolutePath = _request_first_line_paras[1];
			HttpProtol = _request_first_line_paras[2];
			// Names and values are unescaped via MyTools before storing; a repeated name keeps its
			// last value.
			MyMatch m = reg_request_para.match(this.getQurey(Url));
			while(m.isSuccess())
			{
				requestParas.put(MyTools.Instance().unEscape(m.getGroupValue(1)), MyTools.Instance().unEscape(m.getGroupValue(2)));
				m.nextMatch();
			}
		}
		else
		{
			throw new Exception("http请求头的协议格式不正确：" + _request_first_line);
		}
	}

	/**
	 * Returns the query from '?' inclusive, or empty when there is none; /p?a=1&b=2 gives
	 * ?a=1&b=2, which the pair regex reads as a=1 and b=2.
	 */
	private String getQurey(String s)
	{
		return s.indexOf('?') < 0 ? "" : s.substring(s.indexOf('?'));
	}

	private void parsePostData() throws Exception
	{
		if(requestHeader == null || requestHeader.length() == 0)
		{
			return;
		}
		MyMatch m_match_content_type = reg_request_content_type.match(requestHeader);
		// Any Content-Type containing multipart/form-data goes to the multipart parser and must
		// carry a boundary parameter; any other or missing type is parsed as url-encoded pairs.
		if(m_match_content_type.isSuccess() && m_match_content_type.getGroupValue(1).indexOf("multipart/form-data") >= 0)
		{
			// 来自于Multipart Form的Post数据
			MyMatch m_match_boundary = reg_request_boundary.match(m_match_content_type.getGroupValue(1));
			if(!m_match_boundary.isSuccess())
			{
				throw new Exception("未定义multipart/form-data的boundary");
			}
			this.parsePostData_multipart(m_match_boundary.getGroupValue(1));
		}
		else
		{
			this.parsePostData_form();
		}
	}

	private void parsePostData_form() throws UnsupportedEncodingException
	{
		// The whole body is kept as PostString and also scanned for name=value pairs with the same
		// unescaping as the query.
		String _paras = new String(postData, "UTF-8");
		PostString = _paras;

		MyMatch m = reg_request_para.match(_paras);
		while(m.isSuccess())
		{
			postParas.put(MyTools.Instance().unEscape(m.getGroupValue(1)), MyTools.Instance().unEscape(m.getGroupValue(2)));
			m.nextMatch();
		}

	}

	// Content-Disposition: form-data; name="x"; filename="y"
	private MyRegex reg_part_name = new MyRegex("name=\\s*\"([^\"]+)\"");
	private MyRegex reg_part_filename = new MyRegex("filename=\\s*\"([^\"]+)\"");
	private MyRegex reg_part_content_type = new MyRegex("Content\\-Type:\\s*([^\\s\\r\\n]+)");

	/**
	 * Cuts the body at the closing --boundary-- marker, splits the rest on each --boundary CRLF,
	 * and treats each piece as one part whose first line holds Content-Disposition. File parts
	 * become BinaryData entries in postFiles; other parts go into postParas as raw UTF-8 text,
	 * without unescaping.
	 */
	private void parsePostData_multipart(String _boundary) throws Exception
	{
		byte[] _boundary_start = new StringBuilder("--").append(_boundary).append("\r\n").toString().getBytes("UTF-8");
		byte[] _boundary_end = new StringBuilder("--").append(_boundary).append("--").toString().getBytes("UTF-8");
		byte[] _line_end = "\r\n".getBytes("UTF-8");

		// 获取不包含结束边界的所有Post字节数据流
		byte[] _post_body = postData;
		// When no closing marker is found the whole body is split as is.
		int _boundary_end_pos = MyTools.Instance().findBytes(_post_body, _boundary_end, 0);
		if(_boundary_end_pos >= 0)
		{
			byte[] _matchedBytes = new byte[_boundary_end_pos];
			System.arraycopy(_post_body, 0, _matchedBytes, 0, _boundary_end_pos);
			_post_body = _matchedBytes;
		}

		// 将整个Post数据分为多个数据段
		Vector _muti_parts_binary = MyTools.Instance().splitBytes(_post_body, _boundary_start);

		for(int partIndex = 0; partIndex < _muti_parts_binary.size(); partIndex++)
		{
			byte[] _post_field = (byte[]) _muti_parts_binary.elementAt(partIndex);

			// 获取每个数据段的字段信息

			int _line1End = MyTools.Instance().findBytes(_post_field, _line_end, 0);
			if(_line1End < 0)
			{
				throw new Exception("multipart/form-data Post 数据的格式不正确，首行数据为空！");
			}
			String _first_line = new String(subbyte(_post_field, 0, _line1End), "UTF-8");

			// A part without name="..." on its first line throws rather than being skipped.
			MyMatch m_name = this.reg_part_name.match(_first_line);
			if(!m_name.isSuccess())
			{
				throw new Exception("multipart/form-data Post 数据中未定义名称！");
			}
			MyMatch m_filename = this.reg_part_filename.match(_first_line);
			// A file part is laid out as the disposition line, a Content-Type line, a blank line,
			// then the bytes; _line4Start points just past the blank line.
			if(m_filename.isSuccess())
			{
				// 附件
				int _line2Start = _line1End + 2;
				int _line2End = MyTools.Instance().findBytes(_post_field, _line_end, _line2Start);
				if(_line2End < 0)
				{
					throw new Exception("multipart/form-data Post 数据的格式不正确，缺少第2行！");
				}
				String _line2 = new String(subbyte(_post_field, _line2Start, _line2End - _line2Start), "UTF-8");

				int _line3Start = _line2End + 2;
				int _line3End = MyTools.Instance().findBytes(_post_field, _line_end, _line3Start);
				if(_line3End < 0)
				{
					throw new Exception("multipart/form-data Post 数据的格式不正确，缺少第3行！");
				}

				int _line4Start = _line3End + 2;
				int fileSize = _post_field.length - _line4Start;
				// The CRLF before the next boundary is removed: for content hello followed by CRLF
				// the remaining size is 7, trimmed to 5.
				if(fileSize >= 2 && _post_field[_post_field.length - 1] == '\n' && _post_field[_post_field.length - 2] == '\r')
				{
					fileSize = fileSize - 2;
				}
				byte[] _filecontent;
				if(fileSize <= 0)
				{
					_filecontent = new byte[0];
				}
				else
				{
					_filecontent = new byte[fileSize];
				}
				System.arraycopy(_post_field, _line4Start, _filecontent, 0, fileSize);
				postFiles.addElement(new BinaryData(m_name.getGroupValue(1), m_filename.getGroupValue(1), _filecontent));
			}
			else
			{
				// 非附件
				int _line2Start = _line1End + 2;
				int _line2End = MyTools.Instance().findBytes(_post_field, _line_end, _line2Start);
				if(_line2End < 0)
				{
					throw new Exception("multipart/form-data Post 数据的格式不正确，缺少第2行！");
				}
				int _line3Start = _line2End + 2;

				if((_post_field.length - _line3Start - 2) < 0)
				{
					throw new Exception("multipart/form-data Post 数据的格式不正确，缺少Field内容行！");
				}

				postParas.put(m_name.getGroupValue(1), new String(subbyte(_post_field, _line3Start, _post_field.length - _line3Start - 2), "UTF-8"));
			}
		}
	}

	/**
	 * Copies len bytes beginning at start into a new array.
	 */
	private byte[] subbyte(byte[] sou, int start, int len)
	{
		byte[] des = new byte[len];
		System.arraycopy(sou, start, des, 0, len);
		return des;
	}

	/**
	 * Built on the first call and cached; query-string values win over body values when a name
	 * appears in both.
	 */
	public Hashtable getAllParas()
	{
		if(allParas == null)
		{
			allParas = new Hashtable();
			Enumeration enu = this.requestParas.keys();
			while(enu.hasMoreElements())
			{
				String _key = enu.nextElement().toString();
				allParas.put(_key, requestParas.get(_key));
			}
			enu = this.postParas.keys();
			while(enu.hasMoreElements())
			{
				String _key = enu.nextElement().toString();
				if(!allParas.containsKey(_key))
				{
					allParas.put(_key, postParas.get(_key));
				}
			}
		}
		return allParas;
	}

	public Vector getPostFiles()
	{
		return postFiles;
	}

	/**
	 * Returns an empty string for a name found in neither the query nor the body.
	 */
	public String getParaValue(String _key)
	{
		String _result;
		if(getAllParas().containsKey(_key) == false)
		{
			_result = "";
		}
		else
		{
			_result = getAllParas().get(_key).toString();
			if(_result == null)
			{
				_result = "";
			}
		}
		return _result;
	}

	/**
	 * Captures the text after "User-Agent: " up to the first carriage return.
	 */
	private MyRegex regUserAgent = new MyRegex("User-Agent: ([\\w\\W]+?)\\r");
	public String HttpProtol;

	/**
	 * Returns null when there is no header text or no User-Agent line.
	 */
	public String getUserAgent()
	{
		String userAgent = null;
		if(this.requestHeader != null)
		{
			MyMatch _match = regUserAgent.match(requestHeader);
			if(_match.isSuccess())
			{
				userAgent = _match.getGroupValue(1);
			}
		}
		return userAgent;
	}
}
