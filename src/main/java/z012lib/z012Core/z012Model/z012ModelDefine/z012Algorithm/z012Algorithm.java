/*
 * Exposes one shared script model named "Algorithm" with four methods that compute MD5, SHA-1,
 * Base64 and 3DES results from JSON parameters. OnInit registers each inner method object. A
 * script call reaches that object's InvokeMethod with a parameter node and gets back a text result
 * in the supplied z012InvokeResult. GetModelInstance rejects any class path or cache ID and
 * returns the shared Instance after pointing it at the caller's current page, so its current page
 * is that of the most recent caller.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012Algorithm;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelDefine.z012DefineBaseModel;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Tools.z012IO;
import z012lib.z012Tools.z012MyAndoridTools;

/*
 * 常用算法
 */
public class z012Algorithm extends z012DefineBaseModel {
	/**
	 * Set once in the static block; if the constructor throws, the trace is printed and Instance
	 * stays null.
	 */
	public static z012Algorithm Instance;
	static{
		try{
			Instance = new z012Algorithm();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	};
	private z012Algorithm() throws Exception{

	}
	
	@Override
	public String GetModelName() {
		return "Algorithm";
	}
	
	@Override
	public String GetModelDesc() {

		return "常用算法";
	}
	
	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv,
			String _classPath, String _cacheID) throws Exception {
		// Only a null or empty path and cache ID are accepted; any non-empty value throws.
		if(_classPath!=null&&_classPath.length()>0)
		{
			throw new Exception(GetModelName()+"不允许从指定Path路径中装载");
		}
		if(_cacheID!=null&&_cacheID.length()>0)
		{
			throw new Exception(GetModelName()+"不允许从指定CacheID的缓存装载");
		}
		// Instance is shared by every caller, so this overwrites the page set by any earlier
		// caller.
		this.setCurrentPage(_scriptEnv.getCurrentPage());
		return Instance;
	}
	
	@Override
	public void OnInit() throws Exception {
		super.OnInit();		
		// Scripts call these by the names returned from getMethodName: "md5", "des3", "sha1" and
		// "base64".
		this.RegistMethod(new MD5());
		this.RegistMethod(new Z0123DES());
		this.RegistMethod(new SHA1());	
		this.RegistMethod(new Base64());	
	}

	
	class Base64 extends z012ModelMethodBase{

		@Override
		public String getMethodName() {
			return "base64";
		}

		@Override
		public String getMethodDesc() {
			return "Base64算法";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			// Missing keys default to "", so an absent type falls through to decoding and an
			// absent sourcetype to the string path.
			String _type = _jsonPara.GetOneText("type", "");
			String _value = _jsonPara.GetOneText("source", ""); 
			String _sourcetype = _jsonPara.GetOneText("sourcetype", ""); 
			String _result;
			// Matching trims but is case-sensitive, so " file " selects file mode while "File"
			// does not.
			if("file".equals(_sourcetype.trim()))
			{
				if("encode".equals(_type.trim()))
				{
					// In file mode, source is a data-file path resolved against the current
					// applet, and the file's whole contents are encoded.
					String _fileFullName =  z012IO.Instance.GetDataFileFullPath(_value, _scriptEnv.getCurrentApplet(),false);
					byte[] readAllBytes =  z012IO.Instance.ReadAllBytes(_fileFullName);
					_result = z012Base64Utils.encode(readAllBytes);
				}
				else
				{
					String fileName = z012MyAndoridTools.Instance.getTimestampStr();
					String tempPath = "data://temp/"+fileName;
					String reTempPath = _scriptEnv.getCurrentApplet().getTempRootPath()+"/"+fileName;
					z012IO.Instance.WriteAllBytes(reTempPath, z012Base64Utils.decode(_value));
					_result = tempPath;
				}
			}
			else
			{
				if("encode".equals(_type.trim()))
				{			
					// getBytes() without a charset uses the platform default, while decoding at
					// the else branch reads the bytes back as UTF-8.
					_result = z012Base64Utils.encode(_value.getBytes());
				}
				else
				{			
					_result = z012IO.Instance.GetUTF8String(z012Base64Utils.decode(_value)); 
				}
			}
			jsonResult.SetResultText(_result);
		}
		
	}
	
	class MD5 extends z012ModelMethodBase{

		@Override
		public String getMethodName() {
			return "md5";
		}

		@Override
		public String getMethodDesc() {
			return "MD5算法";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			String _type = _jsonPara.GetOneText("type", "");
			String _value = _jsonPara.GetOneText("value", ""); 
			String _result;
			// Only type "file" hashes a file's bytes; any other type, including a missing one,
			// hashes the value text itself.
			if("file".equals(_type.trim()))
			{
				String _fileFullName =  z012IO.Instance.GetDataFileFullPath(_value, _scriptEnv.getCurrentApplet(),false);
				byte[] readAllBytes =  z012IO.Instance.ReadAllBytes(_fileFullName);
				_result = z012MD5Utils.md5(readAllBytes);
			}
			else
			{				
				_result = z012MD5Utils.md5(_value);
			}
			jsonResult.SetResultText(_result);
		}
		
	}
	

	class SHA1 extends z012ModelMethodBase{

		@Override
		public String getMethodName() {
			return "sha1";
		}

		@Override
		public String getMethodDesc() {
			return "安全哈希算法";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			String _type = _jsonPara.GetOneText("type", "");
			String _value = _jsonPara.GetOneText("value", ""); 
			// SHA-1 has no file mode and always hashes the value text.
			String _result = z012SHA1Utils.encode(_value);
			// Only an exact trimmed "uppercase" gives upper case; "Uppercase" or a missing type
			// gives lower case.
			if("uppercase".equals(_type.trim()))
			{
				_result = _result.toUpperCase();
			}
			else
			{
				_result = _result.toLowerCase();
			}
			jsonResult.SetResultText(_result);
		}
		
	}
	class Z0123DES extends z012ModelMethodBase{

		@Override
		public String getMethodName() {
			return "des3";
		}

		@Override
		public String getMethodDesc() {
			return "3DES算法";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			String _type = _jsonPara.GetOneText("type", "");
			String _key = _jsonPara.GetOneText("key", ""); 
			String _source = _jsonPara.GetOneText("source", ""); 
			// A new cipher is built from the key on every call; only type "encrypt" encrypts, and
			// any other type, including empty, decrypts.
			z012DESUtil des = new z012DESUtil(_key);
			if("encrypt".equals(_type.trim()))
			{
				jsonResult.SetResultText(des.EncriptData(_source));
			}
			else
			{
				jsonResult.SetResultText(des.DecriptData(_source));
			}
		}
		
	}
	
}
