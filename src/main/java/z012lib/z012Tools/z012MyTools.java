package z012lib.z012Tools;

import android.graphics.Color;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * 文件名称：z012MyTools <br>
 * 摘要说明：<br>
 * 		工具库<br>
 */
public class z012MyTools {

	private static String hexStr = "0123456789ABCDEF";

	public static z012MyTools Instance = new z012MyTools();

	/**
	 * 文件是文本类型
	 * 标识t：文本类型（txt，html……）
	 */
	public String FileContent_Type_Text = "t";
	
	/**
	 * 文件是二进制流
	 * 标识b：二进制类型（jpg，exe……）
	 */
	public String FileContent_Type_Binary = "b";
	
	/**
	 * 将{@link #UnEscape(String)}函数中，对每个"%"紧跟的字符转换成16进制的值
	 */
	private byte[] val = new byte[256];
	
	/**
	 * 匹配http协议头部的{@code "Content-Length: (\d+)\s+"}内容的正则表达式 
	 */
	private z012MyRegex reg_match_content_len = new z012MyRegex( "Content\\-Length:\\s*(\\d+)\\s+" );
	
	/**
	 * 唯一序列号的当前值
	 */
	private long unique_number = 0;

	/**
	 * 配置SQL模板语句中，匹配以@开头参数的正则表达式{@code "@(\w+)"}
	 */
	private z012MyRegex regSqlaPara = new z012MyRegex ("@(\\w+)");

	/**
	 * 避免用户手工显式创建对象
	 */
	private z012MyTools()
	{
		for( int i=0; i < 256; i++ )
			val[i] = 63;

		val['0']=0;
		val['1']=1;
		val['2']=2;
		val['3']=3;
		val['4']=4;
		val['5']=5;
		val['6']=6;
		val['7']=7;
		val['8']=8;
		val['9']=9;

		val['A']=10;
		val['B']=11;
		val['C']=12;
		val['D']=13;
		val['E']=14;
		val['F']=15;

		val['a']=10;
		val['b']=11;
		val['c']=12;
		val['d']=13;
		val['e']=14;
		val['f']=15;
	}

	/**
	 * 类似于jdk1.4中的str.split(",")函数，但不会切多余的字符串，而且是以字符串作为分割符；
	 * @param _str - 原始字符串
	 * @param _separator - 分隔符，非正则表达式
	 * @return - 划分后的数组
	 */
	public List<String> Split( String _str, String _separator )
	{
		List<String> _listResult = new ArrayList<String>();
		if( _str != null && _separator != null && _separator.length() > 0 )
		{
			int _nextStartPos = 0;
			int _splitPos = _str.indexOf( _separator, _nextStartPos );
			while( _splitPos >= 0 )
			{
				String _curPart = _str.substring( _nextStartPos, _splitPos );
				if( _curPart.length() > 0 )
					_listResult.add( _curPart );
				_nextStartPos = _splitPos + _separator.length();
				if( _nextStartPos >= _str.length() )
					break;
				_splitPos = _str.indexOf( _separator, _nextStartPos );
			}
			if( _nextStartPos < _str.length() )
			{
				String _curPart = _str.substring( _nextStartPos );
				if( _curPart.length() > 0 )
					_listResult.add( _curPart );
			}
		}
		return _listResult;
	}

	/**
	 * 将字节流从分割符处断开
	 * @param _src - 原始数据
	 * @param _boundary - 分割的分割符，非正则表达式
	 * @return - 划分后的子字数组
	 */
	public Vector<byte[]> SplitBytes( byte[] _src, byte[] _boundary )
	{
		Vector<byte[]> _result = new Vector<byte[]>();

		int i = 0;
		int _matchStartPos = 0;
		while( i < _src.length-_boundary.length+1 )
		{
			boolean bMatch = true;
			for( int j=0; j < _boundary.length; j++ )
			{
				if( _src[i+j] != _boundary[j] )
				{
					bMatch = false;
					break;
				}
			}
			if(bMatch)
			{
				if( i > _matchStartPos )
				{
					byte[] _matchedBytes = new byte[i-_matchStartPos];
					System.arraycopy(_src, _matchStartPos, _matchedBytes, 0, i-_matchStartPos);
					_result.addElement( _matchedBytes );
				}
				
				i += _boundary.length;
				_matchStartPos = i;
			}
			else
				i++;
		}
		
		if( _src.length > _matchStartPos )
		{
			byte[] _matchedBytes = new byte[_src.length-_matchStartPos];
			System.arraycopy(_src, _matchStartPos, _matchedBytes, 0, _src.length-_matchStartPos);
			_result.addElement( _matchedBytes );			
		}
		return _result;
	}
	
	/**
	 * 查找子字节数组的位置
	 * @param _src - 被查找的原始数据
	 * @param _obj - 待查找的子字节数组
	 * @param _index - 从何处开始进行查找
	 * @return - 返回数据的位置，-1表示未找到匹配内容
	 */
	public int FindBytes( byte[] _src, byte[] _obj, int _index )
	{
		int iResult = -1;
		for( int i=_index; i < _src.length-_obj.length+1; i++ )
		{
			boolean bMatch = true;
			for( int j=0; j < _obj.length; j++ )
			{
				if( _src[i+j] != _obj[j] )
				{
					bMatch = false;
					break;
				}
			}
			if(bMatch)
			{
				iResult = i;
				break;
			}
		}
		return iResult;
	}
	
	/**
	 * 进行base64编码
	 * @param _src - 原始二进制流
	 * @return - 返回base64编码后的字符串
	 */
	public String Base64Encode(byte[] _src)   
    {
        return Base64.encodeToString(_src, 0, _src.length, Base64.DEFAULT);
    }   

    /**
     * 进行base64编码
     * @param _src - 原始二进制流
     * @param _start - 存储原始二进制流的起始位置
     * @param _length - 需要存储额原始二进制流的长度
   	 * @return - 返回base64编码后的字符串
     */
	public String Base64Encode( byte[] _src, int _start, int _length )
    {
	    byte[] _matchedBytes = new byte[_length];
	    System.arraycopy(_src, _start, _matchedBytes, 0, _length );
        return Base64Encode(_matchedBytes);
    }

    /**
     * 进行base64解码
     * @param _src - 原始base64编码的字符串
     * @param _defaultVal - 缺省的解码后的字节流
     * @return 返回解码后的字节流
     * @throws IOException
     */
	public byte[] Base64Decode(String _src, byte[] _defaultVal) throws IOException
    {
    	byte[] _result = _defaultVal;
        if( _src != null )
        {
            if( _src.length() > 0 )
            {
				_result = Base64.decode(_src, Base64.DEFAULT);
            }
        }
    	return _result;
    }

    /**
     * 根据扩展自名称获取相应的文件头描述信息
     * @param _extension - 要获取的文件头的描述信息的扩展名
     * @return - 返回对应扩展名的文件头的描述信息
     */
    public z012ResType getz012ResType(String _extension )
    {
        z012ResType type;
        if(_extension == null)
            type = new z012ResType("application/octet-stream", "二进制文件", FileContent_Type_Binary);
        else
        {
            if( !_extension.startsWith(".") )
            {
                int iFirstPos = _extension.lastIndexOf('.');
                if( iFirstPos > 0 )
                    _extension = _extension.substring(iFirstPos);
            }

            if(".bmp".equals(_extension))
                type = new z012ResType("application/x-bmp", "图片", FileContent_Type_Binary);
            else
            if(".ico".equals(_extension))
                type = new z012ResType("image/x-icon", "图片", FileContent_Type_Binary);
            else
            if(".jpg".equals(_extension) || ".jpeg".equals(_extension))
                type = new z012ResType("image/jpeg", "图片", FileContent_Type_Binary);
            else
            if(".tiff".equals(_extension) || ".tif".equals(_extension))
                type = new z012ResType("image/tiff", "图片", FileContent_Type_Binary);
            else
            if(".png".equals(_extension))
                type = new z012ResType("image/png", "图片", FileContent_Type_Binary);
            else
            if(".gif".equals(_extension))
                type = new z012ResType("image/gif", "图片", FileContent_Type_Binary);
            else
            if(".pdf".equals(_extension))
                type = new z012ResType("application/pdf", "PDF文档", FileContent_Type_Binary);
            else
            if(".rtf".equals(_extension))
                type = new z012ResType("application/msword", "RTF文档", FileContent_Type_Binary);
            else
            if(".doc".equals(_extension))
                type = new z012ResType("application/msword", "Word文档", FileContent_Type_Binary);
            else
            if(".ppt".equals(_extension) || ".pps".equals(_extension))
                type = new z012ResType("application/vnd.ms-powerpoint", "幻灯片文档", FileContent_Type_Binary);
            else
            if(".mht".equals(_extension) || ".mhtml".equals(_extension))
                type = new z012ResType("message/rfc822", "html单文件文档", FileContent_Type_Text);
            else
            if(".mid".equals(_extension) || ".midi".equals(_extension))
                type = new z012ResType("audio/mid", "音频", FileContent_Type_Binary);
            else
            if(".wma".equals(_extension))
                type = new z012ResType("audio/x-ms-wma", "音频", FileContent_Type_Binary);
            else
            if(".mp3".equals(_extension))
                type = new z012ResType("audio/mp3", "音频", FileContent_Type_Binary);
            else
            if(".mp4".equals(_extension))
                type = new z012ResType("video/mpeg4", "视频", FileContent_Type_Binary);
            else
            if(".mpeg".equals(_extension))
                type = new z012ResType("video/mpg", "视频", FileContent_Type_Binary);
            else
            if(".avi".equals(_extension))
                type = new z012ResType("video/avi", "视频", FileContent_Type_Binary);
            else
            if(".rm".equals(_extension))
                type = new z012ResType("application/vnd.rn-realmedia", "视频", FileContent_Type_Binary);
            else
            if(".wm".equals(_extension))
                type = new z012ResType("video/x-ms-wm", "视频", FileContent_Type_Binary);
            else
            if(".rmvb".equals(_extension))
                type = new z012ResType("application/vnd.rn-realmedia-vbr", "视频", FileContent_Type_Binary);
            else
            if(".xml".equals(_extension))
                type = new z012ResType("text/xml", "XML文档", FileContent_Type_Text);
            else
            if(".txt".equals(_extension))
                type = new z012ResType("text/plain", "文本文档", FileContent_Type_Text);
            else
            if(".swf".equals(_extension))
                type = new z012ResType("application/x-shockwave-flash", "FLASH文档", FileContent_Type_Binary);
            else
            if(".zip".equals(_extension) || ".rar".equals(_extension) || ".dll".equals(_extension) || ".exe".equals(_extension))
                    type = new z012ResType("application/x-msdownload", "二进制文件", FileContent_Type_Binary);
            else
            if(".css".equals(_extension))
                type = new z012ResType("text/css", "CSS文档", FileContent_Type_Text);
            else
            if(".js".equals(_extension))
                type = new z012ResType("text/javascript", "JAVASCRIPT文档", FileContent_Type_Text);
            else
            if(".xhtml".equals(_extension) || ".wsdl".equals(_extension) || ".htm".equals(_extension) || ".html".equals(_extension))
                type = new z012ResType("text/html", "网页文档", FileContent_Type_Text);
            else
                type = new z012ResType("application/octet-stream", "二进制文件", FileContent_Type_Binary);
        }
        return type;
    }

    /**
     * 将字符串转换成标准的URL中不存在的含义的字符,如 " "要被转换成"%u0020"
     * @param s - 要转换的字符串
     * @return 返回完成转换的字符串
     * @throws UnsupportedEncodingException
     */
	public String Escape(String s) throws UnsupportedEncodingException
	{
		if( s != null )
		{
			StringBuffer sb = new StringBuffer();
			for( int i=0; i<s.length(); i++ )
			{
				char _ch = s.charAt(i);
				if( (_ch >= 'A' && _ch <= 'Z') || (_ch >= 'a' && _ch <= 'z') || (_ch >= '0' && _ch <= '9') || _ch == '_' || _ch == '.' )
				{
					sb.append(_ch);
				}
				else
				{
					byte[] ba = (_ch+"").getBytes("UnicodeBigUnmarked");
					sb.append("%u");
					sb.append(Bytes2HexString(new byte[]{ba[0],ba[1]}).toUpperCase(Locale.US));
				}
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * 将URL编码的字符串转换成标准字符串
	 * @param s - 要转换的字符串
	 * @return 返回完成转换的字符串
	 * @throws UnsupportedEncodingException
	 */
    public String UnEscape(String s) throws UnsupportedEncodingException
    {
        StringBuffer sbuf = new StringBuffer();
        int l=s.length();
        int ch=-1;
        for (int i=0; i < l; i++)
        {
            switch (ch = s.charAt(i))
            {
                case '+':
                    sbuf.append(' ');
                    break;
                case 'A':
                case 'B':
                case 'C':
                case 'D':
                case 'E':
                case 'F':
                case 'G':
                case 'H':
                case 'I':
                case 'J':
                case 'K':
                case 'L':
                case 'M':
                case 'N':
                case 'O':
                case 'P':
                case 'Q':
                case 'R':
                case 'S':
                case 'T':
                case 'V':
                case 'W':
                case 'X':
                case 'Y':
                case 'Z':
                case 'a':
                case 'b':
                case 'c':
                case 'd':
                case 'e':
                case 'f':
                case 'g':
                case 'h':
                case 'i':
                case 'j':
                case 'k':
                case 'l':
                case 'm':
                case 'n':
                case 'o':
                case 'p':
                case 'q':
                case 'r':
                case 's':
                case 't':
                case 'v':
                case 'w':
                case 'x':
                case 'y':
                case 'z':
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                case '-':
                case '_':
                case '.':
                case '!':
                case '~':
                case '*':
                case '\'':
                case '(':
                case ')':
                case '/':
                    sbuf.append((char)ch);
                    break;
				case '%':
					if( i+5 < l ) //判断是否是%u字符
					{
						if( 'u' == s.charAt(i+1) )
						{
							int cint	= (((((hexVal(s.charAt(i+2))|0) << 4 ) | hexVal(s.charAt(i+3))) << 4 ) | hexVal(s.charAt(i+4))) << 4 | hexVal(s.charAt(i+5));
							i += 5;
							sbuf.append( (char)cint );
							break;
						}
					}
					if( i+2 < l )
					{
						//////////////////////////////////////////////////////////////////
						// 添加连续多个UTF-8编码汉字的处理
						ByteArrayOutputStream _streamReader = new ByteArrayOutputStream();
						while( i+2 < l )	
						{
							_streamReader.write((byte)((hexVal(s.charAt(i+1))|0)<<4 | hexVal(s.charAt(i+2))));
							i += 3;
							if( i >= l )
								break;
							char next_ch = s.charAt(i);
							if( next_ch != '%' )
                            {
                                i --;
								break;
                            }
      						if( i+1 < l )
							{
								char next_next_ch = s.charAt(i+1);
								if( next_next_ch == 'u' || next_next_ch == 'U' )
								{
									i --;
									break;
								}
							}
						}
						byte[] _byptes = _streamReader.toByteArray();
						if( _byptes != null && _byptes.length > 0 )
							sbuf.append(new String(_byptes,"UTF-8"));
					}
					// 末尾不完整的"%"序列被丢弃
					break;
				default :
					sbuf.append((char)ch);
			}
		}
		return sbuf.toString();
	}

	private byte hexVal( char _ch )
	{
		return _ch < val.length ? val[_ch] : 63;
	}

	private int byteWidth( String _s )
	{
		int n = 0;
		for( int i=0; i<_s.length(); i++ )
			n += ( _s.charAt(i) < 127 ? 1 : 2 );
		return n;
	}

	/**
	 * 将字符串转换成长整型，如果无效，则返回缺省值
	 * @param s - 原始字符串
	 * @param defaultVal - 缺省值
	 * @return 返回转换结果
	 */
	public long StrToLong( String s, long defaultVal )
	{
		long result=defaultVal;
		if( s != null )
		{
			String s1 = s.trim();
			if( s1.length() > 0 )
			{
				try
				{
					result = Long.parseLong(s1);
				}
				catch(Exception err){}
			}
		}
		return result;
	}

	/**
	 * 将字符串转换成double精度的浮点型，如果无效，则返回缺省值
	 * @param s - 原始字符串
	 * @param defaultVal - 缺省值
	 * @return - 返回转换结果
	 */
	public double StrToDouble( String s, double defaultVal )
	{
		double result=defaultVal;
		if( s != null )
		{
			String s1 = s.trim();
			if( s1.length() > 0 )
			{
				try
				{
					result = Double.parseDouble(s1);
				}
				catch(Exception err){}
			}
		}
		return result;
	}

	/**
	 * 将字符串转换成float精度的浮点型，如果无效，则返回缺省值
	 * @param s - 原始字符串
	 * @param defaultVal - 缺省值
	 * @return - 返回转换结果
	 */
	public float StrToFloat( String s, float defaultVal )
	{
		float result=defaultVal;
		if( s != null )
		{
			String s1 = s.trim();
			if( s1.length() > 0 )
			{
				try
				{
					result = Float.parseFloat(s1);
				}
				catch(Exception err){}
			}
		}
		return result;
	}

	/**
	 * 将字符串转换成整型，如果无效，则返回缺省值
	 * @param s - 原始字符串
	 * @param defaultVal - 缺省值
	 * @return - 返回转换结果
	 */
	public int StrToInt( String s, int defaultVal )
	{
		int result=defaultVal;
		if( s != null )
		{
			String s1 = s.trim();
			if( s1.length() > 0 )
			{
				try
				{
					result = Integer.parseInt(s1);
				}
				catch(Exception err){}
			}
		}
		return result;
	}

	/**
	 * 按照最大值对字符串进行截断，默认为应用中缺省的"..."省略号方式
	 * @param _src - 原始字符串
	 * @param _maxLength - 截取的最大长度
	 * @return - 返回原始字符串的截断副本
	 */
	public String fTruncateChars( String _src, int _maxLength )
	{
		return fTruncateChars(_src, _maxLength, "...");
	}

	/***
	 * 按照最大值对字符串进行截断
	 * @param _src - 原始字符串
	 * @param _maxLength - 截取的最大长度
	 * @param _moreMark - 截断时缺省添加的标记符号，常为"..."，或为空
	 * @return - 返回原始字符串的截断副本
	 */
	public String fTruncateChars( String _src, int _maxLength, String _moreMark )
	{
		if( _src == null || _maxLength <= 0 )
			_src = "";
		else
		if( _src.length() > _maxLength )
		{
			if( _maxLength <= 2 )
				_src = _src.substring( 0, _maxLength );
			else
				_src = _src.substring( 0, _maxLength-2 ) + _moreMark ;
		}
		return _src;
	}

	/**
	 * 按照最大值对字符串进行截断，默认为应用中缺省的"..."省略号方式
	 * @param _src - 原始字符串
	 * @param _maxLength - 截取的最大长度
	 * @return - 返回原始字符串的截断副本
	 */
	public String TruncateBytes( String _src, int _maxLength )
	{
		return TruncateBytes(_src, _maxLength, "..." );
	}

	/**
	 * 按照最大值对字符串进行截断
	 * @param _src - 原始字符串
	 * @param _maxLength - 截取的最大长度
	 * @param _moreMark - 截断时缺省添加的标记符号，常为"..."，或为空
	 * @return - 返回原始字符串的截断副本
	 */
	public String TruncateBytes( String _src, int _maxLength, String _moreMark )
	{
		if( _src == null || _maxLength <= 0 )
			_src = "";
		else
		if( byteWidth(_src) > _maxLength )
		{
			if( _maxLength > 2 )
			{
				int iLen = 0;
				int iEnd = 0;
				for( int i=0; i<_src.length(); i++ )
				{
					int _tmpLen = iLen + ( (int)_src.charAt(i) < 127 ? 1 : 2 );
					if( _tmpLen > _maxLength-2 )
						break;
					iLen = _tmpLen;
					iEnd = i+1;
					if( iLen == _maxLength-2 )
						break;
				}
				_src = _src.substring( 0, iEnd ) + _moreMark;
			}
			else
			{
				_src = _src.substring( 0, _maxLength );
			}
		}
		return _src;
	}

	/**
	 * 统计当前接收到的字节流是否构成一个完整的HTTP数据包，若完整，则返回数据包的长度，否则，返回-1
	 * @param _receivedBytes - 当前从socket端接受到的所有字节
	 * @return - http数据包的长度，或为-1
	 * @throws UnsupportedEncodingException
	 */
	public int GetHttpPackageLength( byte[] _receivedBytes ) throws UnsupportedEncodingException 
	{
		int _EndPos = -1;
		//先判断http协议头是否接收完毕
		for( int i=0; i < _receivedBytes.length-3; i++ )
		{
			if( _receivedBytes[i] == 13 && _receivedBytes[i+1] == 10 &&
				_receivedBytes[i+2] == 13 && _receivedBytes[i+3] == 10 )
			{
				_EndPos = i + 4;
				break;
			}
		}				

		//再判断是否有正文内容，以及内容是否接收完毕
		if( _EndPos < 3 )
			_EndPos = -1;
		else
		{
			byte[] _tmp = new byte[_EndPos];
			System.arraycopy( _receivedBytes, 0, _tmp, 0, _EndPos );
			String _receivedStr = new String(_tmp,"utf-8");
			
			if( !"GET".equals(_receivedStr.substring(0,3)) )
			{					
				z012MyMatch m = reg_match_content_len.match( _receivedStr );
				if( m.isSuccess() )
					_EndPos += StrToInt( m.getGroupValue(1), 0 );
			}
		}
		return _EndPos;
	}
	
	/**
	 * 按照规则生成唯一序列号，用于算法中需要的唯一序列化编号
	 * @return - 新的序列号
	 */
	public synchronized long GetUniqueNumber()
	{
		unique_number ++;
		if( unique_number >= Long.MAX_VALUE )
			unique_number = 0;
		return unique_number;
	}

	/**
	 * 构建SQL语句，并将以@开头的参数替换成_allParas哈希表中的实际值
	 * @param _sqlCommand - 原始SQL命令
	 * @param _allParas - 存储参数名称及其值的哈希表
	 * @return - 返回替换完毕的SQL命令
	 */
	public String BuildSqlResult( String _sqlCommand, Hashtable<String,String> _allParas )
	{
		String _result = _sqlCommand;
		Vector<String> _listParas = new Vector<String>();
		//先遍历SQL命令，找到所有参数名（按降序排列，使较长的同前缀参数名先被替换）
		z012MyMatch m = regSqlaPara.match(_sqlCommand);
		while( m.isSuccess() )
		{
			String _value = m.getGroupValue(1);			
			boolean bFind = false;
			for( int j=0; j < _listParas.size(); j++ )
			{
				if( _listParas.elementAt(j).toString().compareTo(_value) <= 0 )
				{
					_listParas.insertElementAt( _value, j );
					bFind = true;
					break;
				}				
			}
			if( !bFind )
				_listParas.addElement(_value);
			m.nextMatch();
		}
		
		//将所有的参数进行替换
		for( int i=0; i < _listParas.size() ; i++ )
		{
			if( _allParas != null && _allParas.containsKey(_listParas.elementAt(i)) )
				_result = _result.replace( '@'+_listParas.elementAt(i), _allParas.get(_listParas.elementAt(i)).toString() );
			else
				_result = _result.replace( '@'+_listParas.elementAt(i), "" );
		}
		
		return _result;
	}	

	/**
	 * JSON专用函数，要求JavaScript和对应的脚本系统支持含有\u0000样式的字符串
	 * @param _strOutput - 返回处理后的结果
	 * @param s - 原始待处理的字符串
	 */
	public void WriteJSONString( StringBuilder _strOutput, String s )
	{
		if( s != null )
		{
			_strOutput.append( '"' );
			for( int i=0; i<s.length(); ++ i )
			{
				char c = s.charAt( i );
				switch( c )
				{
					case '\\':
					case '"':
					{
						_strOutput.append("\\");
						_strOutput.append(c);
						break;
					}
					case '\b':
					{
						_strOutput.append( "\\b" );
						break;
					}
					case '\t':
					{
						_strOutput.append( "\\t" );
						break;
					}
					case '\n':
					{
						_strOutput.append( "\\n" );
						break;
					}
					case '\f':
					{
						_strOutput.append( "\\f" );
						break;
					}
					case '\r':
					{
						_strOutput.append( "\\r" );
						break;
					}
					default:
					{
						if( c < ' ' || c >= 128 )
						{
							_strOutput.append("\\u");
							_strOutput.append(String.format(Locale.US, "%04x", (int)c));
						}
						else
							_strOutput.append( c );
					}
				}
			}
			_strOutput.append( '"' );
		}
		else
			_strOutput.append( "\"\"" );
	}

	/**
	 * 获取字节数组对应的字符串
	 * @param b - 原始字节数组
	 * @return - 转换的字符串结果
	 */
	public String Bytes2HexString(byte[] b)
	{
		String ret="";
		if( b == null )
			ret = "";
		else
			for (int i = 0; i < b.length; i++)
			{
				String hex = Integer.toHexString(b[i] & 0xFF);
				if (hex.length() == 1)
					hex = '0' + hex;
				ret += hex.toUpperCase(Locale.US);
			}
		return ret;
	}

	/**
	 * 将字符串转换为字节数组
	 * @param _data - 原始字符串
	 * @return - 字节数组结果
	 */
	public byte[] B16StrToBytes( String _data )
	{
		int len = _data.length()/2;
		byte[] bytes = new byte[len];
		byte high = 0;
		byte low = 0;
		for( int i=0; i<len; i++ )
		{
			high = (byte)(( hexStr.indexOf(_data.charAt(i*2)))<<4);
			low = (byte)hexStr.indexOf(_data.charAt(i*2+1));
			bytes[i] = (byte) (high | low);
		}
		return bytes;

	}
	
	/**
	 * 将字符串转换成Android内部识别的颜色值，如果失败，则返回默认的颜色值
	 * @param _colorStr - 原始颜色描述字符串
	 * @param _default - 缺省的颜色值，为覆盖4个字节的整数
	 * @return - 返回查询到的颜色值或默认颜色值
	 */
	public int GetColorFromString( String _colorStr, int _default )
	{
		if( _colorStr != null && _colorStr.length() > 0 )
		{
			try
			{
				if( _colorStr.charAt(0) != '#' )
					_colorStr = '#' + _colorStr;
				if( _colorStr.length() == 7 )
					_default = Color.parseColor( _colorStr );
				else
				{
					String color = _colorStr.substring(1, _colorStr.length()-2 );
					String alpha = _colorStr.substring( _colorStr.length()-2, _colorStr.length() );					
					_default = Color.parseColor( "#" + alpha + color );
				}
			}
			catch (Exception err)
			{
				//color maybe invalid，then do nothing
			}
		}
		return _default;
	}
}
