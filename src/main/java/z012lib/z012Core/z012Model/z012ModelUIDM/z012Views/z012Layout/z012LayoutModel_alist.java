/*
 * Implements a container whose children are placed at absolute positions taken from their own x
 * and y properties. A static singleton is built with a null page, node and parent, and
 * GetViewInstance creates the per-page instances. OnInstanceInit gives each instance its child
 * list, its id map and its backing z012LayoutView_alist. LoadModelNode then fills the list and map
 * from the "views" array and passes the same list to the view. Changes to background color,
 * background image, fill type and border are reapplied to the real view through showBackground and
 * showBorder. ReDrawView does the same before it positions and redraws every child.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012Layout;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Algorithm.z012MD5Utils;
import z012lib.z012Core.z012Model.z012ModelEventBase;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewContainer;
import z012lib.z012Tools.z012AndroidConstantValue;
import z012lib.z012Tools.z012ImageManager;
import z012lib.z012Tools.z012MyTools;

/**
 * 绝对布局模型部件类
 */
public class z012LayoutModel_alist extends z012ViewBaseModel {

    //region properties
    /**
     * 控件的单例实例
     */
    public static z012LayoutModel_alist Instance;

    static {
        // If construction throws, the exception is only printed and Instance stays null.
        try {
            Instance = new z012LayoutModel_alist();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取到该控件内部的真实View
     */
    private z012LayoutView_alist internalView;
    /**
     * 该布局中存在的所有子控件模型实例
     */
    private ArrayList<z012ModelBase> listChildViews;
    /**
     * 按id存放该布局中的子控件模型
     */
    private HashMap<String, z012ViewBaseModel> dictChildModel;
    //endregion

    //region 初始化方法
    //实例化Layout模型部件的单例
    private z012LayoutModel_alist () throws Exception {
        // Builds the singleton with no page, node or parent, so none of the per-instance fields
        // set in OnInstanceInit are created by this constructor.
        super(null,null, null);
    }

    //在Layout中初始化界面容器基础参数
    public z012LayoutModel_alist (z012Page _z012Page, z012JsonNode _viewModel, z012ModelBase _parentViewModel) throws Exception {
        super(_z012Page,_viewModel,_parentViewModel);
    }

    @Override
    public String GetModelName() {
        return "Layout";
    }

    @Override
    public String GetModelDesc() {
        return "绝对布局,通过设置x,y来设置控件的绝对位置";
    }

    @Override
    public  z012ModelBase GetChildModel(String _modelID)
    {
         // Children are put in dictChildModel only when their id is non-empty, so a child without
         // an id is never found here and null is returned.
         if(!dictChildModel.containsKey(_modelID)) return null;
         return dictChildModel.get(_modelID);
    }
    //endregion

    /**
     * 初始化部件特有的Property
     *
     */
    @Override
    public void OnInit() throws Exception {
        // The base properties and events are registered first, and this layout's own properties
        // and events are added after them.
        super.OnInit();

        //====================================================
        //为了保存所有的属性和事件,所以在控件实例化过程中,就为控件添加上所有的属性和事件

        this.RegistProperty(new z012ModelPropertyBase(this, "基本属性", "backgroundimage", "背景图", "",false, "text"));
        // Of the values for bgimagefilltype, only "repeatxy" changes anything, in
        // getImageDrawable; any other value leaves the drawable's default tiling.
        this.RegistProperty(new z012ModelPropertyBase(this, "基本属性", "bgimagefilltype", "背景图片填充方式", "", false, "text"));
        // 视图与背景图处理读取的两个属性
        this.RegistProperty(new z012ModelPropertyBase(this, "基本属性", "defaultimage", "缺省背景图片", "", false, "imagefile"));
        // The default is the string "false", and the property is typed "boolean".
        this.RegistProperty(new z012ModelPropertyBase(this, "基本属性", "touchanimation", "是否支持点击后的动画效果", "false", false, "boolean"));

        // These event names must match the strings fired by OnTouch, OnTouchDown, OnTouchUp and
        // OnTouchCancel.
        this.RegistEvent(new z012ModelEventBase("ontouch", "点击触发"));
        this.RegistEvent(new z012ModelEventBase("ontouchdown", "按下时触发"));
        this.RegistEvent(new z012ModelEventBase("ontouchup", "离开时触发"));
        this.RegistEvent(new z012ModelEventBase("ontouchcancel", "取消按下操作"));
    }

    /**
     * 初始化实体类中不缓存到单例中的参数
     *
     */
    @Override
    public void OnInstanceInit() throws Exception {
        super.OnInstanceInit();
        // The view is created and assigned to currentView before "enabled" is set, because
        // OnPropertyChanging skips every view update while internalView is null.
        listChildViews = new ArrayList<z012ModelBase>();
        internalView = new z012LayoutView_alist(this);
        this.currentView = internalView;
        //默认启用控件
        SetPropertyValue("enabled","true",null,false);
        dictChildModel = new HashMap<String, z012ViewBaseModel>();
    }

    /**
     * 获取所有的子节点,这里主要加入用来获取所有的子节点
     */
    @Override
    public ArrayList<z012ModelBase> GetAllChildModel() {
        // Returns the field itself, which is the same list object that LoadModelNode passes to the
        // view.
        return listChildViews;
    }

    @Override
    public int AllowChildModelCount() {
        return -1;
    }

    /**
     * 获取到一般的控件View实例,这里主要是返回一个new View(_z012Page);这样的对象实例
     *
     * @param _z012Page           该View所处于的Page引用
     * @param _viewNode           控件的配置实体类
     * @param _parentViewModel
     */
    @Override
    public z012ViewBaseModel GetViewInstance(z012Page _z012Page,  z012JsonNode _viewNode, z012ModelBase  _parentViewModel) throws Exception {
        // Each call creates a new model bound to the given page, node and parent; the singleton
        // only serves as the factory.
        return new z012LayoutModel_alist(_z012Page,_viewNode, _parentViewModel);
    }

    @Override
    public void LoadModelNode(z012JsonNode _viewNode) throws Exception {
        super.LoadModelNode(_viewNode);
        //========================================
        //获取当前节点下的所有的子节点配置
        List<z012JsonNode> _listConfigViews = _viewNode.GetOneNodeArray("views");
        // With no "views" array there are no children, and SetListViews is never called.
        if (_listConfigViews == null) return;
        for (z012JsonNode _layoutChildNode : _listConfigViews) {
            //获取到容器中控件的容器实例
            z012ViewBaseModel _childViewModel = z012ViewContainer.Instance.ParseView(this.getCurrentPage(),_layoutChildNode, this);
            // Children that ParseView returns as null are skipped and never reach the list or the
            // map.
            if (_childViewModel != null) {
                listChildViews.add(_childViewModel);
                // If two children share an id, both stay in the list, but the later one replaces
                // the earlier one in dictChildModel.
                String _id = _childViewModel.GetPropertyValue("id", null);
                if (_id != null && _id.length() > 0) {
                    dictChildModel.put(_id, _childViewModel);
                }
            }
        }
        ((z012LayoutView_alist)this.internalView).SetListViews(listChildViews);
    }

    //region 调用离散方法的辅助方法
    public void OnTouch() throws Exception {
        // The event is fired with a null argument, as in the other three touch helpers.
        this.FireTextEvent("ontouch",null);
    }

    public void OnTouchDown() throws Exception {
        this.FireTextEvent("ontouchdown",null);
    }

    public void OnTouchUp() throws Exception {
        this.FireTextEvent("ontouchup",null);
    }

    public void OnTouchCancel() throws Exception {
        this.FireTextEvent("ontouchcancel",null);
    }
    //endregion

    //region 对于控件离散方法的调用实现
    /**
     * 计算某个控件中含有的控件宽度
     */
    @Override
    public void ComputeAllChildrenWidth() {
        // This guard covers a model whose OnInstanceInit has not run, such as the singleton.
        if (listChildViews == null) return;
        for (int i = 0; i < listChildViews.size(); i++) {
            // The cast holds because LoadModelNode only adds the z012ViewBaseModel results of
            // ParseView.
            z012ViewBaseModel _childViewModel = (z012ViewBaseModel) listChildViews.get(i);
            _childViewModel.ComputeWidth();
        }
    }

    /**
     * 计算某个控件中含有的控件高度
     */
    @Override
    public void ComputeAllChildrenHeight() {
        if (listChildViews == null) return;
        for (int i = 0; i < listChildViews.size(); i++) {
            z012ViewBaseModel _childViewModel = (z012ViewBaseModel) listChildViews.get(i);
            _childViewModel.ComputeHeight();
        }
    }
    //endregion

    //region 属性值改变时的事件处理
    /**
     * 当某个属性的值改变时的重写
     *
     * @param _propertyName 改变值的属性名称
     * @param _oldValue     原始值
     * @param _newValue     新值
     * @return 返回本次属性是否可以赋值成功
     */
    @Override
    public boolean OnPropertyChanging(String _propertyName, String _oldValue, String _newValue) throws Exception
    {
        // Before the view exists the change is accepted but has no visual effect.
        if (this.internalView == null) return true;
        // Any value other than "false", including null, enables the view and reattaches its
        // touchListener.
        if (_propertyName.equals("enabled")) {
            if (_newValue != null && _newValue.equals("false")) {
                this.internalView.setEnabled(false);
            } else {
                this.internalView.setEnabled(true);
                internalView.setOnTouchListener(internalView.touchListener);
            }
        } else if (_propertyName.equals("backgroundcolor")) {
            // A background image takes precedence, so a color is drawn only while backgroundimage
            // is empty; the border is then drawn over the color drawable.
            String backgroundImage=this.GetPropertyValue("backgroundimage",null);
            if (_newValue != null && !_newValue.equals("") &&( backgroundImage==null||backgroundImage.equals("")))
            {
                this.internalView.GetRealView().setBackgroundColor(z012MyTools.Instance.GetColorFromString(_newValue,android.graphics.Color.TRANSPARENT));
                String border=this.GetPropertyValue("border",null);
                showBorder(border, this.internalView.GetRealView().getBackground());
            }
        }else if(_propertyName.equals("backgroundimage")){
            // An empty or null image value does nothing, so the previous background stays on the
            // view.
            if (_newValue != null && !_newValue.equals(""))
            {
                String bgImageFillType=this.GetPropertyValue("bgimagefilltype",null);
                String border=this.GetPropertyValue("border",null);
                showBackground(_newValue, bgImageFillType,border);
            }
        }else if(_propertyName.equals("bgimagefilltype")){
            // A new fill type only re-renders when an image is already set; otherwise it is just
            // stored.
            if (_newValue != null && !_newValue.equals(""))
            {
                String backgroundImage=this.GetPropertyValue("backgroundimage",null);
                if(backgroundImage!=null&&!backgroundImage.equals("")){
                    String border=this.GetPropertyValue("border",null);
                    showBackground(backgroundImage, _newValue,border);
                }
            }
        }
        else if (_propertyName.equals("border")) {
            // With an image set, the image drawable is rebuilt and given the new border. Otherwise
            // the border is drawn over the color drawable, or over null when there is no color
            // either.
            Drawable bd=null;
            String backgroundImage=this.GetPropertyValue("backgroundimage",null);
            if(backgroundImage!=null&&!backgroundImage.equals("")){
                String bgImageFillType=this.GetPropertyValue("bgimagefilltype",null);
                showBackground(backgroundImage, bgImageFillType,_newValue);
            }else{
                String backgroundColor=this.GetPropertyValue("backgroundcolor",null);
                if(backgroundColor!=null&&!backgroundColor.equals("")){
                    this.internalView.GetRealView().setBackgroundColor(z012MyTools.Instance.GetColorFromString(backgroundColor,android.graphics.Color.TRANSPARENT));
                    bd= this.internalView.GetRealView().getBackground();
                }
                showBorder(_newValue, bd);
            }
        }
        else {
            // All other properties go to the base class, and the method reports success in every
            // branch.
            super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
        }
        return true;
    }

    private void showBackground(String _newValue, String bgImageFillType,String border) {
        // Decodes the image, installs it as the view background, and then draws the border over
        // that same drawable.
        BitmapDrawable bd=getImageDrawable(_newValue, bgImageFillType);
        this.internalView.GetRealView().setBackgroundDrawable(bd);
        showBorder(border, bd);
    }

    /**
     * 某个属性最终已经发生了变化,在OnPropertyChanging之后,属性将真正的发生变化
     *
     * @param _propertyName 属性名称
     * @param _newValue     新值
     */
    @Override
    public void OnPropertyChanged(String _propertyName, String _newValue) throws Exception
    {
        // Only "border" is listed, so only that property triggers a full ReDrawView and an
        // invalidate after the base handling.
        super.OnPropertyChanged(_propertyName, _newValue);
        String[] propertylist={"border"};
        for (String property:propertylist) {
            if(property.equals(_propertyName)){
                this.ReDrawView();
                this.internalView.GetRealView().invalidate();
            }
        }
    }

    private BitmapDrawable getImageDrawable(String _newValue, String bgImageFillType) {
        BitmapDrawable bd;
        // For inline data, the MD5 of the whole string is the cache key, and only the text after
        // BASE64_FLAG is passed on as image data.
        if(_newValue.startsWith(z012AndroidConstantValue.BASE64_FLAG)){
            Bitmap imageBitmap= z012ImageManager.Instance.getImageBitmap(this.currentPage.getCurrentActivity(),z012MD5Utils.md5(_newValue),_newValue.substring(z012AndroidConstantValue.BASE64_FLAG.length()));
            bd =new BitmapDrawable(this.currentPage.getCurrentActivity().getResources(),imageBitmap);
        }else if(_newValue.startsWith("http://")||_newValue.startsWith("https://")){
            //不支持网络图片
            throw new RuntimeException("属性BackgroundImage不支持http：//与https://");
        }
        else{
            // imageSource stays null if path resolution throws, because the exception is caught
            // and ignored.
            String imageSource=null;
            try{
                //获取图片源文件的完整路径
                imageSource= getCurrentPage().getUIDesignAppFile().GetSouceFileFullName(_newValue);
                //判断得到的imageSource是否为空，或者是否为文件夹,或者imageSource文件是否存在，如果不存在,则使用默认图片
                if(imageSource==null||imageSource.equals("")||!new File(imageSource).exists()||new File(imageSource).isDirectory()){
                    String defaultImage=this.GetPropertyValue("defaultimage",null);
                    if(defaultImage!=null&&!defaultImage.equals("")){
                        imageSource= getCurrentPage().getUIDesignAppFile().GetSouceFileFullName(defaultImage);
                    }
                }
            }catch (Exception e){

            }
            if(imageSource!=null&&imageSource.startsWith("file://")){
                imageSource=imageSource.substring(7);
            }
            Bitmap imageBitmap= z012ImageManager.Instance.getImageBitmap(this.currentPage.getCurrentActivity(),imageSource);
            bd =new BitmapDrawable(this.currentPage.getCurrentActivity().getResources(),imageBitmap);
        }
        // "repeatxy" tiles the bitmap in both directions.
        if(bgImageFillType!=null&&bgImageFillType.equals("repeatxy")){
            bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        bd.setDither(true);
        return bd;
    }

    private void showBorder(String border, Drawable bd) {
        // A null or empty border draws nothing.
        if (border == null||border.equals("")) return;
        // The border value must split into exactly three comma-separated parts. For example,
        // "a,b,c" is passed on, while "a,b" and "a,b,c,d" are ignored. "a,b," is also ignored,
        // because split drops the trailing empty string and leaves only two parts.
        String[] values = border.split(",");
        if (values == null || values.length != 3) return;
        this.internalView.ShowBorder(values[0], values[1], values[2], bd);
    }
    //endregion

    /**
     * 重绘整个模型
     */
    @Override
    public void ReDrawView() {
        // The null check below also stops the border step, so a model without a child list redraws
        // only through the base class.
        super.ReDrawView();
        if (this.listChildViews == null) return;
        //重绘自己
        String border = this.GetPropertyValue("border", null);
        // This step repeats the border branch of OnPropertyChanging using the stored properties,
        // so background and border are rebuilt on every redraw while a border is set.
        if (border != null && !border.equals("")) {
            Drawable bd=null;
            String backgroundImage = this.GetPropertyValue("backgroundimage", null);
            if(backgroundImage!=null&&!backgroundImage.equals("")){
                String bgImageFillType=this.GetPropertyValue("bgimagefilltype",null);
                showBackground(backgroundImage, bgImageFillType,border);
            }else{
                String backgroundColor=this.GetPropertyValue("backgroundcolor",null);
                if(backgroundColor!=null&&!backgroundColor.equals("")){
                    this.internalView.GetRealView().setBackgroundColor(z012MyTools.Instance.GetColorFromString(backgroundColor,android.graphics.Color.TRANSPARENT));
                    bd= this.internalView.GetRealView().getBackground();
                }
                showBorder(border, bd);
            }
        }
        //重绘子控件
        z012ViewBaseModel _childViewModel;
        int _x, _y;
        for (int i = 0; i < listChildViews.size(); i++) {
            _childViewModel = (z012ViewBaseModel) listChildViews.get(i);
            //位置取自子控件的x,y属性
            _x = z012MyTools.Instance.StrToInt(_childViewModel.GetPropertyValue("x", null), 0);
            _y = z012MyTools.Instance.StrToInt(_childViewModel.GetPropertyValue("y", null), 0);
            // The coordinates are stored before the child's own ReDrawView call, so that redraw
            // sees the current position.
            _childViewModel.RealTop = _y;
            _childViewModel.RealLeft = _x;
            _childViewModel.ReDrawView();
        }

    }
}
