/*
 * Process-wide registry of open applets, kept as a stack in listApplications with the root applet
 * at the bottom. PushOneApplet pushes an applet and reuses an open instance with the same AppID.
 * PopupOneApplet pops the top entry and disposes it only when no lower entry holds the same
 * instance. The class also maps service ids to service paths.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import java.util.ArrayList;
import java.util.HashMap;

public class z012AppletFactory
{
    public static z012AppletFactory Instance=null;
    static{
        try {
            Instance=new z012AppletFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private z012AppletFactory() throws Exception {
    }

    private z012Applet mainApplet;
    public z012Applet getMainApplet(){ return this.mainApplet; }
    public void setMainApplet(z012Applet mainApplet) { this.mainApplet = mainApplet; }

    private ArrayList<z012Applet> listApplications=new ArrayList<z012Applet>();
    private HashMap<String,String> dictAppService=new HashMap<String,String>();
    //------------------------------------------
    public void TryCloseApplication(){
        for(z012Applet _oldApp : this.listApplications) _oldApp.Dispose();
        this.listApplications.clear();
    }
    //设置并启动主应用，已有应用时不再创建
    public void StartRootApplication(String _appid) throws Exception {
        // The root id is recorded even when the stack is not empty; in that case no applet is
        // created and the existing bottom entry stays.
        z012Application.Instance.setRootAppID(_appid);

        if(this.listApplications.size()>0){
            z012Applet _oldApp=this.listApplications.get(0);
        }else{
            z012Applet _newApp=new z012Applet(_appid,true);
            this.listApplications.add(_newApp);
        }
    }
    public void RegistAppService(String _serviceID,String _servicePath){ this.dictAppService.put(_serviceID,_servicePath); }
    /**
     * Returns null for an unregistered service id.
     */
    public String GetAppService(String _serviceID){ if(!this.dictAppService.containsKey(_serviceID)) return null; return this.dictAppService.get(_serviceID); }

    public z012Applet PushOneApplet(String _appID) throws Exception {
        // Matching uses AppID, which ReloadConfig takes from app.jconfig, so it may differ from
        // the id passed in. A new applet is created only when no entry matches.
        z012Applet _appIns=null;
        // 已打开的应用再次入栈（PopupOneApplet 据此不销毁它）
        for(z012Applet _z012App : this.listApplications){
            if(_z012App.AppID.equals(_appID)){
                _appIns=_z012App;
                break;
            }
        }
        if(_appIns==null){
            _appIns=new z012Applet(_appID,false);
        }
        this.listApplications.add(_appIns);
        return _appIns;
    }
    public void PopupOneApplet(){
        // The bottom entry is never popped. The same instance can sit at several positions: for
        // example, [root, A, A] pops to [root, A] without disposing A, and a further pop disposes
        // it.
        if(this.listApplications.size()<=1) return ;
        //检查是否存在其他的该独享
        boolean _existMore=false;
        z012Applet _currentApplet=this.listApplications.get(this.listApplications.size()-1);
        for(int i=0;i<this.listApplications.size()-1;i++){
            z012Applet _z012App=this.listApplications.get(i);
            if(_z012App.equals(_currentApplet)){
                _existMore=true;
                break;
            }
        }
        //移除
        this.listApplications.remove(this.listApplications.size()-1);
        if(!_existMore){
            //执行销毁
            _currentApplet.Dispose();
        }
    }
    public boolean CheckAppletIsExit(String _appID){
        // Returns true when any entry's AppID equals _appID.
        z012Applet _appIns=null;
        for(z012Applet _z012App : this.listApplications){
            if(_z012App.AppID.equals(_appID)){
                _appIns=_z012App;
                break;
            }
        }
        return _appIns!=null;
    }
}
