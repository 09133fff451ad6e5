/*
 * Caches service definitions by id and loads each one on its first request. A missed lookup takes
 * a lock on the manager and checks again, so concurrent first requests for one id load its config
 * once. Before loading, the id is turned into a path under the app's config directory.
 */
package z012.java.tservice;

import java.util.Hashtable;

import z012.java.deviceadpater.MyTools;
import z012.java.model.AppData;

//服务管理
public class TServiceMgr {
	private AppData AppData;
	private Hashtable remoteServiceDict;
	public TServiceMgr(z012.java.model.AppData _appData){
		remoteServiceDict=new Hashtable();
		this.AppData=_appData;
	}

	public z012.java.model.AppData getAppData() {
		return AppData;
	}
	
	public void RegisterService(TServiceDefine _service){
		remoteServiceDict.put(_service.ID, _service);
	}
	
	public TServiceDefine GetService(String _id)throws Exception{
		if(_id==null||_id.length()<=0){
			throw new Exception("服务名称无效");
		}else if(!remoteServiceDict.containsKey(_id)){
			synchronized (this) {
				if(!remoteServiceDict.containsKey(_id)){
					String _servPath=_id;
					// For example, the id "user/list" becomes "/user/list.rs", and "/a.rs" is left
					// as is.
					if(!_servPath.startsWith("/")){
						_servPath="/"+_servPath;
					}
					if(!_servPath.endsWith(".rs")){
						_servPath=_servPath+".rs";
					}
					// Any ".." segment between slashes or backslashes, ignoring surrounding
					// spaces, rejects the name before any file check.
					if(hasParentSegment(_servPath)){
						throw new Exception("服务名称无效");
					}
					String _fileFullName=AppData.ModelConfigPath+_servPath;
					if(!MyTools.Instance().fileExists(_fileFullName)){
						throw new Exception("未定义服务"+_fileFullName);						
					}
					this.RegisterService(new TServiceDefine(AppData,_id,_fileFullName));
				}
			}
		}
		
		TServiceDefine _rServiceDefine=(TServiceDefine)remoteServiceDict.get(_id);
		return _rServiceDefine;
	}
	
	private static boolean hasParentSegment(String _path){
		String[] _parts=_path.split("[/\\\\]");
		for(int i=0;i<_parts.length;i++){
			if("..".equals(_parts[i].trim())){
				return true;
			}
		}
		return false;
	}
}
