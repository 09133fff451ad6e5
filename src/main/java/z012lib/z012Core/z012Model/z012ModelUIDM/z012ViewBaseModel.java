/*
 * Abstract base for page view models: it registers the shared layout and appearance properties,
 * fills them and their event handlers from a JSON view node, and writes them back to a node for
 * saving. Layout text becomes the integer Real* fields through ComputeWidth, ComputeHeight or
 * OnPropertyChangedFromScript, and ReDrawView then pushes those fields to the attached view. Once
 * currentView is set, OnPropertyChanging applies changes straight to the real Android View.
 * Binding properties are gathered down the child tree and kept after the first gather. Instances
 * need OnInit, then OnInstanceInit, then LoadModelNode, the order the container uses.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Tools.z012MyTools;

public abstract class z012ViewBaseModel extends z012ModelBase{
    /**
     * Creates a model with no page or parent, so any method that goes through getCurrentPage needs
     * currentPage set first.
     */
    protected z012ViewBaseModel()throws Exception{
    }
    /**
     * The four Real* values are unscaled layout numbers; the view multiplies them by the page zoom
     * in its own ReDrawView.
     */
    public int RealTop;
    public int RealLeft;
    public int RealWidth;
    public int RealHeight;
    public z012Page currentPage;
    /**
     * Only stores the page and parent; the node's values are read later, in LoadModelNode.
     */
    public z012ViewBaseModel(z012Page _page,z012JsonNode _viewNode,z012ModelBase _parentViewModel)throws Exception
    {
        this.currentPage=_page;
        this.setParentViewModel(_parentViewModel);
    }
    @Override
    public void OnInit()throws Exception{
        super.OnInit();

        // The default text given in each registration is what BuildModelNode compares against to
        // leave unchanged values out, and what LoadModelNode passes to GetText for a key found in
        // the node.
        this.RegistProperty(new z012ModelPropertyBase(this,"基本属性","id","对象ID,用于页面中对象的唯一标识", "", false,"identifier"));
        this.RegistProperty(new z012ModelPropertyBase(this,"基本属性-布局","width","宽度", "0", false,"viewborder"));
        this.RegistProperty(new z012ModelPropertyBase(this,"基本属性-布局","height","高度", "0", false,"viewborder"));
        this.RegistProperty(new z012ModelPropertyBase(this,"基本属性-布局","x","水平坐标", "0", false,"integer"));
        this.RegistProperty(new z012ModelPropertyBase(this,"基本属性-布局","y","垂直坐标", "0", false,"integer"));
        this.RegistProperty(new z012ModelPropertyBase(this,"基本属性-边框","border","边框", "0", false,"1"));
        this.RegistProperty(new z012ModelPropertyBase(this,"基本属性","backgroundcolor","背景颜色", "00ffffff", false,"color"));
        this.RegistProperty(new z012ModelPropertyBase(this,"基本属性","enabled","是否可用", "true", false,"boolean"));
        this.RegistProperty(new z012ModelPropertyBase(this,"基本属性","visible","是否可见", "true", false,"boolean"));
        this.RegistProperty(new z012ModelPropertyBase(this,"基本属性","tag","扩展数据", "", false,"richtext"));
        this.RegistProperty(new z012ModelPropertyBase(this,"基本属性","z012internaltag","内部扩展数据", "", false,"text"));
        this.RegistProperty(new z012ModelPropertyBase(this,"基本属性-Tab组件","tabtitle","Tab标题", "", false,"text"));



        // Exposes ReDrawView to scripts under the name redrawview.
        this.RegistMethod(new ReDrawViewClass(this));
    }
    public void OnInstanceInit()throws Exception{
        // The binding list is created here and not in a constructor, so AddBindingPropertity and
        // GetChildrenBindingProperties need OnInstanceInit to have run first.
        super.SetBasePropertiesValue();
        this.listBindingPropertites=new ArrayList<z012ModelPropertyBase>();

    }
    public z012Page getCurrentPage(){
        return  this.currentPage;
    }

    @Override
    public z012ModelBase GetParentModel()
    {
        return this.getParentViewModel();
    }
    /**
     * Null here means no children: GetChildrenBindingProperties then returns only this model's own
     * bindings, and BuildModelNode writes no views array.
     */
    public List<z012ModelBase> GetAllChildModel()throws Exception
    {

        return null;
    }
    /**
     * Throws for every request, so scripts cannot fetch a view model by class path.
     */
    @Override
    public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv, String _classPath, String _cacheID)throws Exception{
       throw new Exception("不允许直接访问视图："+this.GetModelName());
    }
    public z012IViewBaseView currentView;
    public z012IViewBaseView GetView()
    {
        return this.currentView;
    }
    private List<z012ModelPropertyBase> allChildrenBindingPropertites;
    /**
     * Gathers this model's own bindings first, then each view child's gathered list in child
     * order, depth first; for example own [a] and one child holding [b, c] gives [a, b, c].
     * Children that are not view models are skipped. The first gathered list is stored and
     * returned by all later calls. Without children the live own list is returned and nothing is
     * stored.
     */
    public List<z012ModelPropertyBase> GetChildrenBindingProperties()throws Exception
    {
        if(this.allChildrenBindingPropertites!=null)
        {
            return this.allChildrenBindingPropertites;
        }
        List<z012ModelBase> _childModels=this.GetAllChildModel();
        if(_childModels!=null)
        {
            List<z012ModelPropertyBase> _resultProperties=new ArrayList<z012ModelPropertyBase>();
            for(z012ModelPropertyBase _currentProperty:this.listBindingPropertites)
            {
                _resultProperties.add(_currentProperty);

            }
            for(z012ModelBase _modelBase:_childModels)
            {
                if(_modelBase instanceof z012ViewBaseModel)
                {
                    z012ViewBaseModel _viewModelBase=(z012ViewBaseModel)_modelBase;
                    List<z012ModelPropertyBase> _childModelProperties=_viewModelBase.GetChildrenBindingProperties();
                    if(_childModelProperties!=null&&_childModelProperties.size()>0)
                    {
                        for(z012ModelPropertyBase _childProperty:_childModelProperties)
                        {
                            _resultProperties.add(_childProperty);
                        }
                    }

                }
            }
            this.allChildrenBindingPropertites=_resultProperties;
            return  this.allChildrenBindingPropertites;
        }
        else{
            return this.listBindingPropertites;
        }
    }
    private List<z012ModelPropertyBase> listBindingPropertites;
    public void AddBindingPropertity(z012ModelPropertyBase _property)
    {
        listBindingPropertites.add(_property);
    }
    public void RemoveBindingPropertity(z012ModelPropertyBase _property)
    {
        listBindingPropertites.remove(_property);
    }


    /**
     * Zero means the model takes no children; BuildModelNode only writes children when this is not
     * zero.
     */
    public int AllowChildModelCount()
    {
        return 0;
    }

    /**
     * For example, model name "button" with id "ok" gives "button:ok", and an empty or missing id
     * gives just "button".
     */
    public String ToDesignName()
    {
        String _id=this.GetPropertyValue("id",null);
        if(_id!=null&&_id.length()>0)
        {
            return this.GetModelName()+":"+_id;
        }
        else {
            return  this.GetModelName();
        }
    }

    /**
     * Read-only properties are skipped, and a key absent from the node leaves the property at its
     * current value.
     */
    public void LoadModelNode(z012JsonNode _viewNode)throws Exception{
        for(String _key:this.dictProperties.keySet()){
            z012ModelPropertyBase _modelProperty=this.dictProperties.get(_key);
            if(_modelProperty.isReadonly())continue;
            z012JsonValue _configValue=_viewNode.GetOneValue(_key);
            if(_configValue!=null)
            {
                String _value=_configValue.GetText(_modelProperty.getDefaultValue());
                this.SetPropertyValueFromDesignNode(_key,_value, this.getCurrentPage().getScriptEnv(),true);
            }
        }

        // Runs after the property loop because each event's script text is read from the property
        // with the event's ID; non-empty text is subscribed as a callback task on the page's
        // script environment.
        for(String _key:this.dictEvents.keySet()){
            z012ModelEventBase _modelEvent=this.dictEvents.get(_key);

            String _OnPress_event= this.GetPropertyValue(_modelEvent.getEventID(), this.getCurrentPage().getScriptEnv());
            if(_OnPress_event!=null&&_OnPress_event.length()>0)
            {
                z012CallBackTask _z012Task_OnPress=new z012CallBackTask(this.getCurrentPage().getScriptEnv(),_OnPress_event);
                this.SubscibeEvent(_modelEvent.getEventID(),_z012Task_OnPress);
            }
        }

        // Registers with the page under the id when set, otherwise under the unique key, so models
        // without an id are still recorded.
        String _id=this.GetPropertyValue("id",null);
        if(_id!=null&&_id.length()>0)
        {
            this.getCurrentPage().SetChildMode(_id,this);
        }
        else{
            this.getCurrentPage().SetChildMode(this.getUniqueKey(),this);
        }


    }


    @Override
    public boolean OnPropertyChanging(String _propertyName, String _oldValue, String _newValue)throws Exception{
        super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
        if(this.currentView==null)return true;
        // In design status, enabled and visible are not applied. Only the exact text "false"
        // disables; any other value, including null, enables.
        if(!this.getCurrentPage().isIsDesignStatus()&&_propertyName.equals("enabled"))
        {
            if(_newValue!=null&&_newValue.equals("false"))
            {
                this.currentView.GetRealView().setEnabled(false);
            }
            else{
                this.currentView.GetRealView().setEnabled(true);
            }
        }
        else if(_propertyName.equals("backgroundcolor"))
        {
            this.currentView.GetRealView().setBackgroundColor(z012MyTools.Instance.GetColorFromString(_newValue,0));
        }
        else if(!this.getCurrentPage().isIsDesignStatus()&&_propertyName.equals("visible"))
        {
            // The text "false" uses GONE, so the view also gives up its layout space; any other
            // value shows it.
            this.currentView.GetRealView().setVisibility((_newValue!=null&&_newValue.equals("false"))? View.GONE :View.VISIBLE);
        }
        else if(_propertyName.equals("tag"))
        {
            this.currentView.GetRealView().setTag(_newValue);
        }
        return true;
    }

    @Override
    public void OnPropertyChanged(String _propertyName, String _newValue)throws Exception{
        super.OnPropertyChanged(_propertyName, _newValue);
    }
    /**
     * Reads both coordinates again when either one changes, using 0 as StrToInt's default
     * argument, then pushes them with ReDrawView and asks for a repaint. Unlike ComputeWidth and
     * ComputeHeight, negative values are not clamped here.
     */
    public void OnPropertyChangedFromScript(String _propertyName)
    {
        if(_propertyName.equals("x")||_propertyName.equals("y"))
        {
            this.RealLeft= z012MyTools.Instance.StrToInt(this.GetPropertyValue("x",null),0);
            this.RealTop= z012MyTools.Instance.StrToInt(this.GetPropertyValue("y",null),0);
            this.ReDrawView();
            this.invalidateView();
        }
        if(_propertyName.equals("width")||_propertyName.equals("height"))
        {
            this.RealHeight= z012MyTools.Instance.StrToInt(this.GetPropertyValue("height",null),0);
            this.RealWidth= z012MyTools.Instance.StrToInt(this.GetPropertyValue("width",null),0);
            this.ReDrawView();
            this.invalidateView();
        }
        if(_propertyName.equals("backgroundcolor"))
        {
            this.invalidateView();
        }
    }
    /**
     * Invalidates the parent rather than the view itself, and skips the repaint when the view has
     * no parent yet; postInvalidate may be called off the Android UI thread.
     */
    private void invalidateView()
    {
        View currentRealView=this.currentView.GetRealView();
        if(currentRealView.getParent()!=null)
        {
            ((View)currentRealView.getParent()).postInvalidate();
        }
    }

    /**
     * Read-only properties are skipped except "type", which is kept so ParseView can choose the
     * model class when the node is read back. A bound property is written as "@" plus its binding
     * name.
     */
    public void BuildModelNode(z012JsonNode _configNode)throws Exception{
        for(String _key:this.dictProperties.keySet()){
            z012ModelPropertyBase _modelProperty=this.dictProperties.get(_key);
            if(_modelProperty.isReadonly()&&!_modelProperty.getPropertyName().equals("type"))
                continue;
            if(_modelProperty.getBindingName()!=null)
            {
                _configNode.SetOneText(_key,"@"+_modelProperty.getBindingName());
            }
            else{
                String _value=_modelProperty.getPropertyValue();
                // Only values that differ from the default are written; for example width "100"
                // against default "0" is written, while visible "true" is left out.
                if(_value!=null&&!_value.equals(_modelProperty.getDefaultValue())){
                    _configNode.SetOneText(_key,_value);
                }
            }


        }


        // Each child is written into its own node, by recursion, and the list goes under "views".
        // The cast needs every child to be a view model.
        if(this.AllowChildModelCount()!=0)
        {
            List<z012ModelBase> _childModels=this.GetAllChildModel();
            if(_childModels==null)return;
            ArrayList<z012JsonNode> _listConfigNodes=new ArrayList<z012JsonNode>();
            for(z012ModelBase _childModel:_childModels)
            {
                z012JsonNode _childConfigNode=new z012JsonNode();
                ((z012ViewBaseModel)_childModel).BuildModelNode(_childConfigNode);
                _listConfigNodes.add(_childConfigNode);
            }
            _configNode.SetOneNodeArray("views",_listConfigNodes);
        }



    }
    /**
     * The container calls this on a registered prototype to make each new model for a page.
     */
    public abstract z012ViewBaseModel GetViewInstance(z012Page _page,z012JsonNode _viewNode,z012ModelBase _parentViewModel)throws Exception;

    public void SetViewHeight(int _height)
    {
        this.RealHeight=_height;
    }
    public void SetViewWidth(int _width)
    {
        this.RealWidth=_width;
    }
    public void ComputeAllChildrenWidth()
    {

    }
    /**
     * Negative or unparsable width ends as 0; for example "-5" becomes 0. After that, children are
     * given the chance to size themselves.
     */
    public void ComputeWidth()
    {
        String _widthStr= this.GetPropertyValue("width",null);
        int _width= z012MyTools.Instance.StrToInt(_widthStr,0);
        if(_width<0)_width=0;
        this.RealWidth=_width;
        this.ComputeAllChildrenWidth();
    }
    public void ComputeAllChildrenHeight()
    {

    }
    public void ComputeHeight()
    {
        String _heightStr= this.GetPropertyValue("height",null);
        int _height= z012MyTools.Instance.StrToInt(_heightStr,0);
        if(_height<0)_height=0;
        this.RealHeight=_height;
        this.ComputeAllChildrenHeight();
    }
    /**
     * Pushes position before size, then lets the view apply zoom and layout; nothing happens when
     * no view is attached.
     */
    public void ReDrawView()
    {
         if(this.currentView!=null) {
             this.currentView.SetViewPositionX(this.RealLeft);
             this.currentView.SetViewPositionY(this.RealTop);
             this.currentView.SetViewWidth(this.RealWidth);
             this.currentView.SetViewHeight(this.RealHeight);
             this.currentView.ReDrawView();
         }
    }
    /**
     * Width is computed before height.
     */
    public void ComputeViewSize()
    {
        this.ComputeWidth();
        this.ComputeHeight();
    }

    /**
     * Script entry for redrawview: parameters, callback name and result are not used, only
     * ReDrawView is called.
     */
    class ReDrawViewClass extends z012ModelMethodBase {
        @Override
        public String getMethodName(){
            return "redrawview";
        }
        @Override
        public String getMethodDesc()
        {
            return "重画视图内容";
        }

        private z012ViewBaseModel z012ViewModel;

        public ReDrawViewClass(z012ViewBaseModel _z012ViewModel)
        {
            z012ViewModel=_z012ViewModel;
        }
        @Override
        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara, String _callbackFuncName, z012InvokeResult jsonResult) throws Exception {
            z012ViewModel.ReDrawView();
        }
    }


}
