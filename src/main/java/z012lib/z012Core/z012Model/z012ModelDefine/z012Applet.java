/*
 * Represents one running applet. The constructor sets up the applet's source and data directories,
 * unpacking an install package the first time a non-root applet is opened. It then reads
 * app.jconfig and loads app.script into a script environment. Scripts use the applet through the
 * registered methods getid, setmem, getmem, subscribe, unsubscribe, fire and loadfile, which share
 * this instance's memory map and message center. StartApplet fires onloaded, invokeAppFunction
 * calls one script function, and Dispose finishes each activity whose current applet is this one.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import z012lib.z012Core.z012App.z012AppAdapters;
import z012lib.z012Core.z012App.z012AppFile;
import z012lib.z012Core.z012App.z012DataIO;
import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Language.z012ScriptEnv_Factory;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelMessageCenter;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012AppSecurity;
import z012lib.z012Tools.z012IO;
import z012lib.z012Tools.z012ZipTools;

public class z012Applet extends z012DefineBaseModel
{
    /**
     * Shared instance built through the private no-argument constructor, so it has no id, paths or
     * script environment; if construction throws, the error is printed and the field stays null.
     */
    public static z012Applet Instance=null;
    static{
        try {
            Instance=new z012Applet();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private z012Applet() throws Exception {
    }

    /**
     * A root applet registers itself as the factory's main applet before anything else runs, so it
     * stays registered even if a later step throws. ReloadConfig runs before the adapters are
     * built and may overwrite AppID with the appid from app.jconfig.
     */
    public z012Applet(String _appid,boolean _isRootApp) throws Exception {
        this.AppID=_appid;
        this.IsRootApp=_isRootApp;
        if(_isRootApp) z012AppletFactory.Instance.setMainApplet(this);

        // In design status no path field is set and no install is attempted.
        if(!z012RunTimeEnv.Instance.isDesignStatus()){
            if(_isRootApp){
                // Root paths are fixed below the application roots; for example, a source root /r
                // gives /r/main/app/source.
                this.appRoot=z012Application.Instance.getSourceRootPath()+"/main/app/source";
                ReloadConfig(this.appRoot);

                final String _dataRoot=z012Application.Instance.getDataRootPath()+"/main/app/data";
                this.AppAdapters=new z012AppAdapters(this);
                this.publicData = new z012DataIO(_dataRoot + "/public");
                this.tempRootPath = _dataRoot + "/public/temp";
                this.securityRootPath = _dataRoot + "/public/security";
            }else{
                // This must come before ReloadConfig, because on first launch the source directory
                // only exists after the package has been unpacked.
                checkAppletVersion(_appid);
                // With id demo and apps source root /a, this gives /a/demo/source.
                this.appRoot=z012Application.Instance.getAppsSourceRootPath() + "/"+_appid+"/source";
                ReloadConfig(this.appRoot);

                final String _dataRoot=z012Application.Instance.getAppsDataRootPath() + "/"+_appid+"/data";
                this.AppAdapters=new z012AppAdapters(this);
                this.publicData = new z012DataIO(_dataRoot + "/public");
                this.tempRootPath = _dataRoot + "/public/temp";
                this.securityRootPath = _dataRoot + "/public/security";

            }
        }

        // When the temp directory is missing, it is deleted and recreated on a background thread
        // so the constructor does not wait for it. The security directory below is created
        // synchronously.
        if(!z012IO.Instance.ExistDirectory(this.tempRootPath)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    z012IO.Instance.DeleteDirectory(tempRootPath);
                    z012IO.Instance.CreateDirectory(tempRootPath);
                }
            }).start();
        }
        if(!z012IO.Instance.ExistDirectory(this.securityRootPath)) z012IO.Instance.CreateDirectory(this.securityRootPath);

        // Publishes AppID, possibly replaced by ReloadConfig, as the appid property declared in
        // OnInit.
        this.SetPropertyValue("appid",this.AppID,null,false);
        this.OnInstanceInit();
    }

    public z012JsonNode AppConfig;
    public String AppID;
    /**
     * Set from scripttype in app_define, and defaults to lua when app_define exists without that
     * key.
     */
    public String ScriptType;
    public boolean IsRootApp;
    /**
     * Directory that holds app.jconfig; GetSourceFileFullName resolves names against the base
     * adapter's root, not this field.
     */
    private String appRoot;
    private String tempRootPath;
    private String securityRootPath;

    //--------------------------------------------------
    //解析并安装Applet
    private void checkAppletVersion(String _appid) throws Exception {
        // An installed applet is recognised only by its directory existing; if it exists, no
        // package is read and any package present is left untouched.
        String _appPath=z012Application.Instance.getAppsSourceRootPath() + "/"+_appid;
        if(z012IO.Instance.ExistDirectory(_appPath)) return;

        // An exact <appid>_upgrade.z file is preferred. Otherwise the first file in the apps
        // source root whose name starts with <appid>_ is used; for id demo, demo_2.z would match.
        String _currentInstallFile=z012Application.Instance.getAppsSourceRootPath()+"/"+_appid+"_upgrade.z";
        if(!z012IO.Instance.ExistFile(_currentInstallFile)) {
            List<String> _appletsInstallFiles=z012IO.Instance.GetFiles(z012Application.Instance.getAppsSourceRootPath());
            for(String _installFile : _appletsInstallFiles){
                //得到文件名称
                String _fileName=z012IO.Instance.GetFileName(_installFile);
                if(_fileName.startsWith(_appid+"_")){
                    _currentInstallFile=_installFile;
                    break;
                }
            }
        }
        if(_currentInstallFile==null) throw new Exception("\u5e94\u7528\u4e0d\u5b58\u5728:"+_appid);

        //应用及数据文件
        byte[] _fileContent=z012IO.Instance.ReadAllBytes(_currentInstallFile);

        // The package bytes go through ResolveAppData. The result is written as sys/appdata.zip
        // under the source root and unpacked into sys/tmp/appdata.
        byte[] _appDataContent=z012AppSecurity.Instance.ResolveAppData(_fileContent);
        //写入文件系统目录
        String _sysDir=z012Application.Instance.getSourceRootPath()+ "/sys";
        String _sysTmpDir=_sysDir+"/tmp";
        if(!z012IO.Instance.ExistDirectory(_sysTmpDir)) z012IO.Instance.CreateDirectory(_sysTmpDir);
        String _srcAppZipFile=_sysDir+ "/appdata.zip";
        z012IO.Instance.WriteAllBytes(_srcAppZipFile, _appDataContent);
        String _sysTmpAppDataDir=_sysTmpDir+"/appdata";
        z012ZipTools.UnZipFile(_srcAppZipFile,_sysTmpAppDataDir);
        z012IO.Instance.DeleteFile(_srcAppZipFile);
        //删除原始文件（解码、解压成功之后，失败时保留安装包）
        z012IO.Instance.DeleteFile(_currentInstallFile);

        // The unpacked tree may hold a source folder, a data folder, or both, and each is copied
        // only if present.
        String _tmpAppSource=_sysTmpAppDataDir+"/source";
        String _tmpAppData=_sysTmpAppDataDir +"/data";

        if(z012IO.Instance.ExistDirectory(_tmpAppSource)){
            String _targetAppSource=z012Application.Instance.getAppsSourceRootPath() + "/"+_appid + "/source";
            if(!z012IO.Instance.ExistDirectory(_targetAppSource)) z012IO.Instance.CreateDirectory(_targetAppSource);

            // Removed before the copy, so afterwards this file exists only if the package supplies
            // one.
            if(z012IO.Instance.ExistFile(_targetAppSource+"/_adapters_autobuild")) z012IO.Instance.DeleteFile(_targetAppSource+"/_adapters_autobuild");

            z012IO.Instance.DirectoryCopy(_tmpAppSource,_targetAppSource);
        }

        if(z012IO.Instance.ExistDirectory(_tmpAppData)){
            // Package data goes into data/public, the same folder the constructor opens as
            // publicData.
            String _targetData=z012Application.Instance.getAppsDataRootPath() + "/"+_appid+"/data/public";
            if(!z012IO.Instance.ExistDirectory(_targetData)) z012IO.Instance.CreateDirectory(_targetData);
            z012IO.Instance.DirectoryCopy(_tmpAppData, _targetData);
        }

        z012IO.Instance.DeleteDirectory(_sysTmpAppDataDir);
    }

    //模型实例定义
    @Override
    public String GetModelName(){ return "Applet"; }
    @Override
    public String GetModelDesc(){ return "\u79fb\u52a8\u5f00\u53d1\u5e73\u53f0\u5bf9\u5e94\u7684\u5c0f\u5e94\u7528"; }

    public z012ModelMessageCenter MessageCenter;
    public HashMap<String,String> dictMemValues;

    /**
     * Registers what scripts can use: the identifier-typed appid property, seven methods whose
     * getMethodName values are the names scripts call, and the onloaded event that StartApplet
     * fires.
     */
    @Override
    public void OnInit() throws Exception {
        super.OnInit();
        this.RegistProperty(new z012ModelPropertyBase(this,"\u4e13\u6709\u5c5e\u6027","appid","\u5e94\u7528ID","",true,"identifier"));
        this.RegistMethod(new GetId(this));
        this.RegistMethod(new SetMemValue(this));
        this.RegistMethod(new GetMemValue(this));
        this.RegistMethod(new SubscribeMessage(this));
        this.RegistMethod(new UnSubscribeMessage(this));
        this.RegistMethod(new FireMessage(this));
        this.RegistMethod(new Loadfile(this));
        this.RegistEvent(new z012ModelEventBase("onloaded","\u52a0\u8f7d\u7ed3\u675f\u4e8b\u4ef6"));
    }
    /**
     * Reads app_define from <root>/app.jconfig. A missing file, an empty file, JSON without
     * app_define, or an empty appid each ends in an exception, and only a non-empty appid replaces
     * AppID. ScriptType is assigned before the appid check, so it changes even when the call then
     * throws.
     */
    public void ReloadConfig(String _approot) throws Exception {
        String _configFile = _approot + "/app.jconfig";
        if(!z012IO.Instance.ExistFile(_configFile)) throw new Exception("\u672a\u5b9a\u4e49app.jconfig");
        String _configContent=z012IO.Instance.ReadUTF8File(_configFile);

        String _appID=null;
        if(_configContent.length()>0){
            z012JsonValue _jsonRootValue=new z012JsonValue();
            _jsonRootValue.LoadDataFromText(_configContent);
            z012JsonNode _jsonRootNode=_jsonRootValue.GetNode();

            if(_jsonRootNode!=null){
                z012JsonNode _jsonConfigNode=_jsonRootNode.GetOneNode("app_define");
                if(_jsonConfigNode!=null){
                    _appID=_jsonConfigNode.GetOneText("appid","");
                    this.ScriptType=_jsonConfigNode.GetOneText("scripttype","lua");
                }
            }
        }

        if(_appID==null || _appID.length()<=0) throw new Exception("\u672a\u5b9a\u4e49\u5e94\u7528ID");
        this.AppID=_appID;
    }
    /**
     * Created only outside design status; invokeAppFunction returns at once while it is null.
     */
    private z012IScriptEnv appScriptEnv;
    /**
     * Message subscriptions and setmem values belong to this instance and are created fresh here.
     */
    private void OnInstanceInit() throws Exception {
        this.MessageCenter=new z012ModelMessageCenter();
        this.dictMemValues=new HashMap<String,String>();

        if(!z012RunTimeEnv.Instance.isDesignStatus()){
            //装载脚本运行时环境
            z012AppFile _appFile=this.AppAdapters.getBaseAppAdpter().GetRelatedAppFile("app.script");
            // app.script is found through the base adapter, so AppAdapters must already be set
            // when this runs. Its text is loaded into a new environment bound to this applet.
            if(_appFile==null) throw new Exception("\u672a\u5b9a\u4e49\u5165\u53e3\u6587\u4ef6\uff1aapp.script");
            this.appScriptEnv=z012ScriptEnv_Factory.creator(this,null);
            this.appScriptEnv.LoadScripts(_appFile.getTxtContent());
        }
    }
    @Override
    public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv,String _classPath,String _cacheID) throws Exception {
        if(_classPath!=null && _classPath.length()>0) throw new Exception(this.GetModelName()+"\u4e0d\u5141\u8bb8\u4ece\u6307\u5b9aPath\u8def\u5f84\u4e2d\u88c5\u8f7d");
        if(_cacheID!=null && _cacheID.length()>0) throw new Exception(this.GetModelName()+"\u4e0d\u5141\u8bb8\u4ece\u6307\u5b9aCacheID\u7684\u7f13\u5b58\u88c5\u8f7d");
        //返回当前Applet
        return _scriptEnv.getCurrentApplet();
    }

    //方法实现
    class GetId extends z012ModelMethodBase{
        private z012Applet applilcation;
        public GetId(z012Applet _applilcation){ this.applilcation=_applilcation; }
        @Override
        public String getMethodName(){ return "getid"; }
        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv,z012JsonNode _jsonPara,String _callbackFuncName,z012InvokeResult jsonResult) throws Exception {
            // Returns AppID, which is the appid from app.jconfig rather than the id the applet was
            // requested with.
            jsonResult.SetResultText(this.applilcation.AppID);
        }
        @Override
        public String getMethodDesc(){ return "\u5e94\u7528id"; }
    }
    class SetMemValue extends z012ModelMethodBase{
        private z012Applet applilcation;
        public SetMemValue(z012Applet _applilcation){ this.applilcation=_applilcation; }
        @Override
        public String getMethodName(){ return "setmem"; }
        /**
         * A missing name or value defaults to an empty string, and a repeated name overwrites the
         * earlier value. Nothing is returned to the script.
         */
        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv,z012JsonNode _jsonPara,String _callbackFuncName,z012InvokeResult jsonResult) throws Exception {
            String _name=_jsonPara.GetOneText("name","");
            String _value=_jsonPara.GetOneText("value","");
            this.applilcation.dictMemValues.put(_name,_value);
        }
        @Override
        public String getMethodDesc(){ return "\u8bbe\u7f6eApplet\u4f5c\u7528\u57df\u4e2d\u53d8\u91cf\u503c"; }
    }
    class GetMemValue extends z012ModelMethodBase{
        private z012Applet applilcation;
        public GetMemValue(z012Applet _applilcation){ this.applilcation=_applilcation; }
        @Override
        public String getMethodName(){ return "getmem"; }
        /**
         * An unknown name returns an empty string, so a script cannot tell an unset name from one
         * set to empty.
         */
        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv,z012JsonNode _jsonPara,String _callbackFuncName,z012InvokeResult jsonResult) throws Exception {
            String _name=_jsonPara.GetOneText("name","");
            if(!this.applilcation.dictMemValues.containsKey(_name)){
                jsonResult.SetResultText("");
                return;
            }
            jsonResult.SetResultText(this.applilcation.dictMemValues.get(_name));
        }
        @Override
        public String getMethodDesc(){ return "\u83b7\u53d6\u5f53\u524dApplet\u5168\u5c40\u53d8\u91cf\u503c"; }
    }
    class SubscribeMessage extends z012ModelMethodBase{
        private z012Applet applilcation;
        public SubscribeMessage(z012Applet _applilcation){ this.applilcation=_applilcation; }
        @Override
        public String getMethodName(){ return "subscribe"; }
        /**
         * Stores the calling script environment, its callback function name and the
         * z012uniquefuncid parameter as one callback task under eventname in this applet's message
         * center.
         */
        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv,z012JsonNode _jsonPara,String _callbackFuncName,z012InvokeResult jsonResult) throws Exception {
            String _messageName=_jsonPara.GetOneText("eventname","");
            String _z012uniquefuncid=_jsonPara.GetOneText("z012uniquefuncid","");
            this.applilcation.MessageCenter.SubscribeMessage(_messageName,new z012CallBackTask(_scriptEnv,_callbackFuncName,_z012uniquefuncid));
        }
        @Override
        public String getMethodDesc(){ return "\u8ba2\u9605\u6d88\u606f\uff0c\u8fd9\u4e2a\u6d88\u606f\u5728\u5f53\u524dApplet\u751f\u547d\u5468\u671f\u5185\u90fd\u6709\u6548"; }
    }
    class UnSubscribeMessage extends z012ModelMethodBase{
        private z012Applet applilcation;
        public UnSubscribeMessage(z012Applet _applilcation){ this.applilcation=_applilcation; }
        @Override
        public String getMethodName(){ return "unsubscribe"; }
        /**
         * Unsubscribes by event name together with the calling script environment; the function id
         * is not passed.
         */
        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv,z012JsonNode _jsonPara,String _callbackFuncName,z012InvokeResult jsonResult) throws Exception {
            String _messageName=_jsonPara.GetOneText("eventname","");
            this.applilcation.MessageCenter.UnSubscribeMessage(_messageName,_scriptEnv);
        }
        @Override
        public String getMethodDesc(){ return "\u89e3\u7ed1\u6d88\u606f\uff0c\u8fd9\u4e2a\u6d88\u606f\u5728Applet\u751f\u547d\u5468\u671f\u5185\u90fd\u6709\u6548"; }
    }
    class FireMessage extends z012ModelMethodBase{
        private z012Applet applilcation;
        public FireMessage(z012Applet _applilcation){ this.applilcation=_applilcation; }
        @Override
        public String getMethodName(){ return "fire"; }
        /**
         * The data parameter is passed on as plain result text, not parsed as JSON, and handed to
         * the message center with eventname. The caller's own jsonResult is left unset.
         */
        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv,z012JsonNode _jsonPara,String _callbackFuncName,z012InvokeResult jsonResult) throws Exception {
            String _messageName=_jsonPara.GetOneText("eventname","");
            String _data=_jsonPara.GetOneText("data","");
            z012InvokeResult _callbackResult=new z012InvokeResult();
            _callbackResult.SetResultText(_data);
            this.applilcation.MessageCenter.FireMessage(_messageName,_callbackResult);
        }
        @Override
        public String getMethodDesc(){ return "\u89e6\u53d1\u6d88\u606f\uff0c\u8fd9\u4e2a\u6d88\u606f\u5728Applet\u751f\u547d\u5468\u671f\u5185\u90fd\u6709\u6548"; }
    }
    class Loadfile extends z012ModelMethodBase{
        private z012Applet _applet;
        public Loadfile(z012Applet _applet){ this._applet=_applet; }
        @Override
        public String getMethodName(){ return "loadfile"; }
        /**
         * Copies a data file into the applet's source tree. Both names must be non-empty and the
         * data file must exist, and the destination goes through GetSourceFileFullName, which
         * rejects names that resolve outside the source root.
         */
        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv,z012JsonNode _jsonPara,String _callbackFuncName,z012InvokeResult jsonResult) throws Exception {
            String _datafile=_jsonPara.GetOneText("datafile","");
            if(_datafile==null || _datafile.length()<=0) throw new Exception("datafile\u65e0\u6548!");

            String _sourcefile=_jsonPara.GetOneText("sourcefile","");
            if(_sourcefile==null || _sourcefile.length()<=0) throw new Exception("sourcefile\u65e0\u6548!");

            String _datafileFullName=z012IO.Instance.GetDataFileFullPath(_datafile,this._applet,false);
            if(!z012IO.Instance.ExistFile(_datafileFullName)) throw new Exception(_datafile+"\u4e0d\u5b58\u5728");

            String _sourcefileFullName=this._applet.GetSourceFileFullName(_sourcefile);

            //执行复制
            z012IO.Instance.FileCopy(_datafileFullName,_sourcefileFullName);
        }
        @Override
        public String getMethodDesc(){ return "\u52a0\u8f7d\u6587\u4ef6"; }
    }

    //公共数据目录
    private z012DataIO publicData;
    public String getAppRoot() { return appRoot; }
    public void setAppRoot(String appRoot) {this.appRoot = appRoot; }

    public z012DataIO getPublicData() { return publicData; }
    public void setPublicData(z012DataIO _publicData) { this.publicData = _publicData; }

    /**
     * These setters replace paths chosen in the constructor; no directory is created for a new
     * value.
     */
    public String getTempRootPath() { return tempRootPath; }
    public void setTempRootPath(String tempRootPath) { this.tempRootPath = tempRootPath; }

    public String getSecurityRootPath() { return securityRootPath; }
    public void setSecurityRootPath(String securityRootPath) {this.securityRootPath = securityRootPath; }

    //从当前模型文件中取得资源文件全名
    public String GetSourceFileFullName(String _fileName) throws Exception {
        if(_fileName==null || _fileName.length()<=0) throw new Exception("\u6587\u4ef6\u540d\u4e0d\u5141\u8bb8\u4e3a\u7a7a\uff01");
        // A leading slash is added when missing, so a.txt and /a.txt both map to <root>/a.txt. The
        // root used is the base adapter's root.
        String _fileShortName;
        if(!_fileName.startsWith("/")) _fileShortName = "/" + _fileName;
        else _fileShortName=_fileName;
        String _rootPath=this.AppAdapters.getBaseAppAdpter().getRootPath();
        if(!isInsideRoot(_rootPath,_fileShortName)) throw new Exception("\u6587\u4ef6\u540d\u65e0\u6548:"+_fileName);
        return _rootPath + _fileShortName;
    }

    /**
     * Both paths are canonicalised before the prefix test, which resolves .. segments and, where
     * the platform supports it, symbolic links. For example, root /root with /../etc/x becomes
     * /etc/x and fails. Adding the separator before startsWith stops a sibling like /root2/x from
     * passing, and a name resolving to the root itself is accepted.
     */
    private static boolean isInsideRoot(String _rootPath,String _fileShortName) throws Exception {
        File _base=new File(_rootPath).getCanonicalFile();
        File _target=new File(_base,_fileShortName).getCanonicalFile();
        String _basePath=_base.getPath();
        String _targetPath=_target.getPath();
        if(_targetPath.equals(_basePath)) return true;
        String _prefix=_basePath.endsWith(File.separator)?_basePath:_basePath+File.separator;
        return _targetPath.startsWith(_prefix);
    }

    /**
     * Built in the constructor outside design status; OnInstanceInit and GetSourceFileFullName
     * both dereference it.
     */
    public z012AppAdapters AppAdapters;

    //如果传递data=null则不传递任何参数，否则传递json到脚本层
    public void invokeAppFunction(String _functionName, String data){
        // Failures, including data that does not parse as JSON, are written to the runtime error
        // log instead of being thrown. With null data the function receives an empty result.
        if(this.appScriptEnv==null) return ;
        try{
            z012InvokeResult jsonResult = new z012InvokeResult();
            if (data != null) {
                z012JsonValue _z012JsonValue = new z012JsonValue();
                _z012JsonValue.LoadDataFromText(data);
                jsonResult.SetResultNode(_z012JsonValue.GetNode());
            }
            this.appScriptEnv.CallbackMethod(_functionName,jsonResult,true);
        }catch (Exception _err){
            z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012Application.invokeAppFunction():",_err);
        }
    }
    /**
     * Unlike invokeAppFunction, a parse failure here is thrown to the caller. The parsed data
     * becomes the payload of the onloaded event registered in OnInit.
     */
    public void StartApplet(String data) throws Exception {
        z012InvokeResult jsonResult = new z012InvokeResult();
        if (data != null) {
            z012JsonValue _z012JsonValue = new z012JsonValue();
            _z012JsonValue.LoadDataFromText(data);
            jsonResult.SetResultNode(_z012JsonValue.GetNode());
        }
        this.FireEvent("onloaded",jsonResult);
    }

    @Override
    public void Dispose() {
        super.Dispose();
        // Matching activities are collected first and finished in a second loop, so the walk over
        // the used-activity list is complete before finish or pushFinishingActivity run.
        LinkedList<z012BaseActivity> usedActivitys=z012Application.Instance.getUsedActivitys();
        LinkedList<z012BaseActivity> delActivitys=new LinkedList<z012BaseActivity>();
        for(z012BaseActivity z012BaseActivity1:usedActivitys){
            if(z012BaseActivity1.getCurrentApplet().equals(this)) delActivitys.add(z012BaseActivity1);
        }
        for(z012BaseActivity _activity:delActivitys){
            _activity.finish();
            z012Application.Instance.pushFinishingActivity(_activity);
        }
    }
}
