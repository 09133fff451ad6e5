/*
 * Performs one HTTP request to a resolved URL and stores the whole response body as bytes in a
 * fresh result node carrying this node's id. For POST it can send the binary result of another
 * stored node, either as a raw body or wrapped in a single multipart part. The string result
 * decodes the bytes with the resolved respond-encoding. If reading the response status fails, the
 * error message is stored as the body instead and decoded as UTF-8.
 */
package z012.java.tservice;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import z012.java.deviceadpater.MyLog;
import z012.java.deviceadpater.MyXmlNode;

/// <summary>
/// 读取网络数据
/// </summary>
public class DataProcess_ReadWebData extends DataProcessBaseWithReturn
{
	
    /// <summary>
    /// URL
    /// </summary>
    public SmartString url;
    /// <summary>
    /// 请求方法
    /// 默认：get
    /// 可填写：post、get
    /// </summary>
    public SmartString requestMethod;
    /// <summary>
    /// 源数据的类型
    /// 默认：空
    /// binary：以multipart方式上传
    /// </summary>
    public SmartString postType;
    /// <summary>
    /// 相对PostID
    /// </summary>
    public SmartString postID;
    /// <summary>
    /// 返回数据的编码
    /// 默认：utf-8
    /// </summary>
    public SmartString respondEncoding;
    /// <summary>
    /// 用户代理
    /// 默认：空
    /// </summary>
    public SmartString userAgent;

    /**
     * Holds the response body, or the error message bytes when the status could not be read.
     */
    public byte[] data;

    /**
     * Set only after a successful read, so it stays null on the error path and GetStringResult
     * falls back to UTF-8.
     */
    private String resolvedEncoding;
	
	public DataProcess_ReadWebData()
	{
		super();
	}
	
	@Override
	public void Init(MyXmlNode _configNode) throws Exception
	{
		super.Init(_configNode);
		
		url = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "url", null));
		// setRequestMethod accepts only upper-case names, so Process upper-cases the name ("post"
		// works too).
		requestMethod = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "method", "GET"));
		respondEncoding = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "respond-encoding", "utf-8"));
		postType = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "post-type", ""));
		postID = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "post-id", ""));
		userAgent = new SmartString(DataProcessBase.GetXmlAttributeValue(_configNode, "user-agent", ""));
	}
	
	@Override
	public String GetStringResult() throws Exception
	{
		MakesureExistServiceInstance();
		return new String(data, resolvedEncoding != null ? resolvedEncoding : "UTF-8");
	}
	
	@Override
	public byte[] GetBinaryResult() throws Exception
	{
		MakesureExistServiceInstance();
		return data;
	}
	
	@Override
	public void Process(TServiceInstance _serviceInstance) throws Exception
	{
		DataProcess_ReadWebData _newService = new DataProcess_ReadWebData();
		_newService.id = id;
		// Copies the unresolved setting; the resolved name is stored separately in
		// resolvedEncoding.
		_newService.respondEncoding = respondEncoding;
		
	    ByteArrayOutputStream _memStream;
	    
		URL _curUri = new URL(url.GetResult(_serviceInstance));
		// Opening the connection does not contact the server yet; the request goes out when the
		// body is written or the response is first read. The finally block disconnects on every
		// path through the try.
		HttpURLConnection connection = (HttpURLConnection) _curUri.openConnection();
		
        try
        {
        	// This is a static setting of HttpURLConnection, so it changes the default for every
        	// connection created afterwards in the process.
        	HttpURLConnection.setFollowRedirects(false);
        	
            String method = requestMethod.GetResult(_serviceInstance);
            connection.setRequestMethod(method.toUpperCase());
            
            String _userAgent = userAgent.GetResult(_serviceInstance);
            if (_userAgent != null && _userAgent.length() > 0)
            {
            	connection.setRequestProperty("User-Agent", _userAgent);
            }
            // A body is written only for POST and only when post-id names a stored node; otherwise
            // the request has no body.
            if ("POST".equals(method.toUpperCase()))
            {
                String _postType = postType.GetResult(_serviceInstance);
                // Exact, case-sensitive comparison, so "Binary" takes the raw-body path.
                if ("binary".equals(_postType))
                {
                    String _postID = postID.GetResult(_serviceInstance);
                    if (_postID != null && _postID.length() > 0)
                    {
                        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=---------------------------z012632b70c76");
                        
                        // 正文中的分隔行比boundary多两个"-"
                        StringBuilder _strB_dataInfo = new StringBuilder();
                        // Part header: the boundary line, a disposition naming the field and file
                        // "data", the content type, then an empty line before the bytes.
                        _strB_dataInfo.append("-----------------------------z012632b70c76"); 
                        _strB_dataInfo.append("\r\n"); 
                        _strB_dataInfo.append("Content-Disposition: form-data; name=\"data\"; filename=\"data\""); 
                        _strB_dataInfo.append("\r\n");
                        _strB_dataInfo.append("Content-Type: application/octet-stream"); 
                        _strB_dataInfo.append("\r\n"); 
                        _strB_dataInfo.append("\r\n"); 
                        
                        byte[] _postHeadBytes = _strB_dataInfo.toString().getBytes("UTF-8");
                        
                        // GetProcessData resolves post-id to another node's stored result, and its
                        // raw bytes become the part body.
                        byte[] _postBytes = _serviceInstance.GetProcessData(_postID).GetBinaryResult();
                        
                        connection.setDoOutput(true);
                        DataOutputStream requestStream = new DataOutputStream(connection.getOutputStream());
                        requestStream.write(_postHeadBytes, 0, _postHeadBytes.length);
                        requestStream.write(_postBytes, 0, _postBytes.length);
                        // The closing boundary ends with "--", marking the last part.
                        requestStream.write("\r\n-----------------------------z012632b70c76--\r\n".getBytes("UTF-8"));
                        requestStream.flush();
                        requestStream.close();
                    }
                }
                else
                {
                    String _postID = postID.GetResult(_serviceInstance);
                    if (_postID != null && _postID.length() > 0)
                    {
                        byte[] _postBytes = _serviceInstance.GetProcessData(_postID).GetBinaryResult();
                        
                        // The first byte picks the content type. A body such as {"a":1}, or an
                        // empty one, is sent as text/plain, while a=1&b=2 is sent as
                        // form-urlencoded.
                        if(_postBytes == null || _postBytes.length < 1 || _postBytes[0] == '{')
                        {
                        	connection.setRequestProperty("Content-Type", "text/plain");
                        }
                        else
                        {
                        	connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        }
                        connection.setDoOutput(true);
                        
                        DataOutputStream requestStream = new DataOutputStream(connection.getOutputStream());
                        requestStream.write(_postBytes, 0, _postBytes.length);
                        requestStream.flush();
                        requestStream.close();
                    }
                }
            }

            try
            {
            	// Reading the status completes the request; an exception here is logged and turned
            	// into the stored result instead of propagating.
            	System.out.println(connection.getResponseMessage() + connection.getResponseCode());
            }
            catch (Exception _webErr)
            {
            	MyLog.Instance().WriteErrorLog(_webErr);
            	_newService.data = _webErr.getMessage().getBytes("UTF-8");
            	_serviceInstance.SetProcessData(_newService);
                return;
            }

            // Status codes of 400 and above make getInputStream throw, and the outer catch
            // rethrows without storing a result.
            InputStream webResponse = connection.getInputStream();
            
            int ch;
            _memStream = new ByteArrayOutputStream();
            // Copies the body one byte at a time until read returns -1 at the end of the stream.
            while ((ch = webResponse.read()) != -1)
            {
              _memStream.write(ch);
            }
            webResponse.close();
            
            _newService.data = _memStream.toByteArray();
            _newService.resolvedEncoding = respondEncoding.GetResult(_serviceInstance);
            _memStream.close();
        }
        catch (Exception err)
        {
            throw err;
        }
        finally
        {
        	connection.disconnect();
        }
        
        // Reached only after a full read; the error path stores its result and returns earlier.
        _serviceInstance.SetProcessData(_newService);
	}
}
