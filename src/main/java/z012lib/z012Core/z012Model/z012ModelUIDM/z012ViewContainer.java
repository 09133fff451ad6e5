/*
 * Process-wide registry that maps view model names to prototype models and turns JSON view nodes
 * into ready models. RegisterView rejects empty or duplicate names. ParseView reads the node's
 * "type", asks the matching prototype for a new instance and prepares it.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM;

import java.util.ArrayList;
import java.util.HashMap;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Model.z012ModelBase;

public class z012ViewContainer {
    private z012ViewContainer(){

    }
    public static z012ViewContainer Instance=new z012ViewContainer();

    public HashMap<String,z012ViewBaseModel> dictViews=new HashMap<String,z012ViewBaseModel>();

    public z012ViewBaseModel ParseView(z012Page _page,z012JsonNode _viewModel,z012ModelBase _parentViewModel)throws Exception
    {
        String _viewName=_viewModel.GetOneText("type","");

        // A missing type reads as the empty string, so it fails this lookup as well.
        if(!dictViews.containsKey(_viewName))throw new Exception("无效视图名称："+_viewName);

        z012ViewBaseModel _viewBaseModel=dictViews.get(_viewName).GetViewInstance(_page,_viewModel,_parentViewModel);
        // OnInit registers the properties that OnInstanceInit and LoadModelNode then fill, so this
        // order must hold.
        _viewBaseModel.OnInit();
        _viewBaseModel.OnInstanceInit();
        _viewBaseModel.LoadModelNode(_viewModel);
        return _viewBaseModel;
    }
    public void RegisterView(z012ViewBaseModel _view)throws Exception{
        String _viewlName=_view.GetModelName();
        if(_viewlName==null||_viewlName.length()<=0) throw new Exception("注册的视图名称无效！");
        if(dictViews.containsKey(_viewlName)) throw new Exception("重复注册视图："+_viewlName);
        dictViews.put(_viewlName,_view);
    }
    /**
     * A new list is built each call, so callers may change it without touching the registry; its
     * order follows HashMap iteration.
     */
    public  ArrayList<z012ViewBaseModel> GetAllViewModel()
    {
        ArrayList<z012ViewBaseModel> _listViewModels=new ArrayList<z012ViewBaseModel>();
        for(z012ViewBaseModel _viewModel :dictViews.values())
        {
            _listViewModels.add(_viewModel);
        }
        return  _listViewModels;
    }
}
