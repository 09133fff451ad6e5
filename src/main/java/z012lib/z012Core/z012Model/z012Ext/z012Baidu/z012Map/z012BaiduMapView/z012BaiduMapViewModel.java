/*
 * Exposes a Baidu map to scripts as the BaiduMapView model. OnInit registers six script methods
 * and two touch events, and OnInstanceInit builds the map view for each page instance. Scripts
 * move the camera with init and store a popup template with setcovertemplate. They then create
 * markers with binddata or adddata, and each row fills a fresh copy of that template. Markers and
 * their popup views share one running counter value as key in _overlays and _info_windows, and the
 * same number is written into the marker's zIndex. A marker click reads that zIndex back to fire
 * oncovertouch and show the matching popup, and a click on the popup fires oncoverinfotouch.
 */
package z012lib.z012Core.z012Model.z012Ext.z012Baidu.z012Map.z012BaiduMapView;

import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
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
import z012lib.z012Core.z012Model.z012ModelUIDM.z012IViewBaseView;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewContainer;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012ImageManager;
import z012lib.z012Tools.z012MyAndoridTools;
import z012lib.z012Tools.z012MyTools;

/**
 * 百度地图功能
 *
 */
public class z012BaiduMapViewModel extends z012ViewBaseModel
{
    /**
     * Created in OnInstanceInit. The script methods and the marker listener all reach the BaiduMap
     * through it, and OnPropertyChanging does nothing while it is still null.
     */
    private z012BaiduMapView internalView;

    public z012BaiduMapViewModel(z012Page _z012Page, z012JsonNode _viewModel, z012ModelBase _parentViewModel) throws Exception
    {
        super(_z012Page, _viewModel,_parentViewModel);
    }

    /**
     * Shared prototype built through the private constructor with no page, node or parent;
     * GetViewInstance creates the models bound to real pages.
     */
    public static z012BaiduMapViewModel Instance;

    static
    {
        try
        {
            Instance = new z012BaiduMapViewModel();
        }
        catch (Exception _err)
        {
            _err.printStackTrace();
        }
    }

    private z012BaiduMapViewModel() throws Exception
    {
        super(null, null, null);
    }

    @Override
    public String GetModelName()
    {
        return "BaiduMapView";
    }

    @Override
    public String GetModelDesc()
    {
        return "扩展百度地图";
    }

    /**
     * Each registered method object holds this model, so its InvokeMethod can reach the map view
     * and the shared marker state kept in the fields below.
     */
    @Override
    public void OnInit() throws Exception
    {
        super.OnInit();
        this.RegistMethod(new Init(this));
        this.RegistMethod(new setcovertemplate(this));
        this.RegistMethod(new binddata(this));
        this.RegistMethod(new adddata(this));
        this.RegistMethod(new remove(this));
        this.RegistMethod(new removeall(this));
        this.RegistEvent(new z012ModelEventBase("oncovertouch", "覆盖物的点击事件"));
        this.RegistEvent(new z012ModelEventBase("oncoverinfotouch", "覆盖物的弹出框点击事件"));
    }

    /**
     * The map view is built and set as currentView before the listener is attached, because the
     * listener goes on the BaiduMap that the view's constructor obtains.
     */
    @Override
    public void OnInstanceInit() throws Exception
    {
        super.OnInstanceInit();
        internalView = new z012BaiduMapView(this);
        this.currentView = internalView;

        // The handler returns true on every path, consuming the click. It fires oncovertouch for
        // any marker, but shows a popup only when a view is stored under that marker's index.
        internalView.mBaiduMap.setOnMarkerClickListener(
                new BaiduMap.OnMarkerClickListener()
                {
                    public boolean onMarkerClick(Marker marker)
                    {
                        final BaiduMap mBaiduMap = internalView.mBaiduMap;

                        // The 47-pixel shift anchors the popup above the marker's own point.
                        // Example: a marker drawn at screen y=300 gets its popup anchored at
                        // y=253, which is then turned back into a LatLng.
                        LatLng ll = marker.getPosition();

                        ////首先，将Marker的位置从经纬度转换成屏幕坐标
                        Point p = mBaiduMap.getProjection().toScreenLocation(ll);
                        ////然后将Y坐标上移47像素
                        p.y -= 47;
                        ////最后再将转换过的屏幕坐标转换为经纬度
                        LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

                        // binddata and adddata overwrite each marker's zIndex with its counter
                        // value, so the zIndex is the key into _info_windows. A key with no entry,
                        // or one stored as null, yields null here, and then only the touch event
                        // fires.
                        int zIndex=marker.getZIndex();
                        final z012IViewBaseView z012ViewBaseView=_info_windows.get(zIndex);
                        try
                        {
                            // The payload is built once, for example {"index":3}, and the popup's
                            // click reuses it, so both events report the same marker.
                            final z012JsonNode jsonResult=new z012JsonNode();
                            jsonResult.SetOneInteger("index",zIndex);
                            onoverlaytouch(jsonResult);

                            if(z012ViewBaseView!=null)
                            {
                                InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener()
                                {
                                    public void onInfoWindowClick()
                                    {
                                        try
                                        {
                                            // Fires the info event with the marker's index and
                                            // then closes the popup. A failure in either step is
                                            // only printed.
                                            oninfotouch(jsonResult);
                                            mBaiduMap.hideInfoWindow();
                                        }
                                        catch (Exception _err)
                                        {
                                            _err.printStackTrace();
                                        }
                                    }
                                };
                                // The popup view is the one built for this marker by binddata or
                                // adddata, anchored at the shifted point llInfo.
                                InfoWindow mInfoWindow = new InfoWindow(z012ViewBaseView.GetRealView(), llInfo, listener);
                                mBaiduMap.showInfoWindow(mInfoWindow);
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
    }

    /**
     * Creates a model bound to the given page, node and parent; Instance itself has none of these.
     */
    @Override
    public z012ViewBaseModel GetViewInstance(z012Page _z012Page, z012JsonNode _viewNode, z012ModelBase _parentViewModel) throws Exception
    {
        return new z012BaiduMapViewModel(_z012Page, _viewNode, _parentViewModel);
    }


    @Override
    public void LoadModelNode(z012JsonNode _viewNode) throws Exception
    {
        super.LoadModelNode(_viewNode);
    }

    /**
     * Width and height changes go straight to the native view once it exists. Empty text or "*"
     * leaves the size as it is, while any other non-integer text, such as "100.5", makes
     * Integer.parseInt throw. The method returns true for every property, whatever the base call
     * returned.
     */
    @Override
    public boolean OnPropertyChanging(String _propertyName, String _oldValue, String _newValue) throws Exception
    {
        super.OnPropertyChanging(_propertyName, _oldValue, _newValue);
        if (internalView != null)
        {
            if (_propertyName.equals("width"))
            {
                if (_newValue != null && !_newValue.equals("") && !_newValue.equals("*"))
                {
                    currentView.SetViewWidth(Integer.parseInt(_newValue));
                }
            } else if (_propertyName.equals("height"))
            {
                if (_newValue != null && !_newValue.equals("") && !_newValue.equals("*"))
                {
                    currentView.SetViewHeight(Integer.parseInt(_newValue));
                }
            }
        }
        return true;
    }


    /**
     * Script method "init": moves the map camera to a given point and zoom, then invokes the
     * script callback.
     */
    class Init extends z012ModelMethodBase
    {
        private z012BaiduMapViewModel _model;

        public Init(z012BaiduMapViewModel _model)
        {
            this._model = _model;
        }

        public String getMethodName()
        {
            return "init";
        }

        public String getMethodDesc()
        {
            return "初始化百度地图功能";
        }

        public void InvokeMethod(z012IScriptEnv _scriptEnv, z012JsonNode _jsonPara,
                                 String _callbackFuncName, z012InvokeResult jsonResult) throws Exception
        {
            // A missing key comes back as empty text. The second argument given to StrToDouble or
            // StrToInt below is the fallback for text that is not a number.
            final String latitude = _jsonPara.GetOneText("latitude", "");//纬度
            final String longitude = _jsonPara.GetOneText("longitude", "");//经度
            final String zoom = _jsonPara.GetOneText("zoom", "");//比例/缩放等级

            LatLng point = new LatLng(
                    z012MyTools.Instance.StrToDouble(latitude,39.915),
                    z012MyTools.Instance.StrToDouble(longitude,116.404));
            // The builder starts from the current map status, so only target and zoom are replaced
            // and the other status fields carry over. Zoom is parsed with StrToInt, so only whole
            // levels can be set here.
            MapStatus ms = new MapStatus.Builder(_model.internalView.mBaiduMap.getMapStatus()).target(point)
                    .zoom(z012MyTools.Instance.StrToInt(zoom,12)).build();
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newMapStatus(ms);
            _model.internalView.mBaiduMap.setMapStatus(u);
            try
            {
                // The callback runs after setMapStatus with jsonResult unchanged. A failure in it
                // is only printed and does not undo the camera move.
                z012CallBackTask task = new z012CallBackTask(_scriptEnv, _callbackFuncName);
                task.InvokeMethod(jsonResult);
            }
            catch (Exception _err)
            {
                _err.printStackTrace();
            }
        }
    }

    /**
     * Script method "setcovertemplate": stores the template text in _templateContent for later
     * marker creation. Markers created before this call keep the popups they already have. An
     * error while loading the template propagates, because only the callback is inside the try.
     */
    class setcovertemplate extends z012ModelMethodBase
    {
        private z012BaiduMapViewModel _model;

        public setcovertemplate(z012BaiduMapViewModel _model)
        {
            this._model = _model;
        }

        public String getMethodName()
        {
            return "setcovertemplate";
        }

        public String getMethodDesc()
        {
            return "设置覆盖物弹出框模板";
        }

        public void InvokeMethod(z012IScriptEnv _scriptEnv, final z012JsonNode _jsonPara,
                                 String _callbackFuncName, z012InvokeResult jsonResult) throws Exception
        {
            //读取模板配置文件
            String viewTemplatePath = _jsonPara.GetOneText("covertemplate", "");
            _templateContent =z012ModelPropertyBase.GetTemplateContent(viewTemplatePath,_model.currentPage);
            try
            {
                z012CallBackTask task = new z012CallBackTask(_scriptEnv, _callbackFuncName);
                task.InvokeMethod(jsonResult);
            }
            catch (Exception _err)
            {
                z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012BaiduMapViewModel setcovertemplate\n", _err);
            }
        }
    }

    /**
     * Each map numbers its own markers. Example: binddata with 3 rows returns indexs [1,2,3]; a
     * following adddata with 2 rows returns [4,5].
     */
    public int _overlays_index=0;
    /**
     * Keyed by counter value. _info_windows uses the same keys and holds null for a marker whose
     * template produced no view.
     */
    private HashMap<Integer,Overlay> _overlays=new HashMap<Integer,Overlay>();
    private HashMap<Integer,z012IViewBaseView> _info_windows=new HashMap<Integer, z012IViewBaseView>();

    /**
     * Null until setcovertemplate runs. binddata and adddata pass it to LoadDataFromText for every
     * row, and a template that yields no node leaves that row's marker without a popup.
     */
    private String _templateContent =null;

    /**
     * Script method "binddata": replaces every recorded marker with the rows of data and reports
     * the new indices to the callback. A missing or empty data array still removes the old markers
     * and returns an empty indexs array.
     */
    class binddata extends z012ModelMethodBase
    {
        private z012BaiduMapViewModel _model;

        public binddata(z012BaiduMapViewModel _model)
        {
            this._model = _model;
        }

        public String getMethodName()
        {
            return "binddata";
        }

        public String getMethodDesc()
        {
            return "绑定覆盖物数据";
        }

        public void InvokeMethod(z012IScriptEnv _scriptEnv, final z012JsonNode _jsonPara,
                                 String _callbackFuncName, z012InvokeResult jsonResult) throws Exception
        {
            z012Page currentPage = _model.internalView.GetCurrentModel().getCurrentPage();

            // The markers of the previous binddata are replaced, so their zIndex keys cannot collide
            // with the new ones.
            for (Overlay _old : _overlays.values())
            {
                _old.remove();
            }
            _overlays_index=0;
            _overlays.clear();
            _info_windows.clear();
            //覆盖物数据添加
            List<z012JsonNode> data = _jsonPara.GetOneNodeArray("data");//数据集
            List<z012JsonValue> index_v=new ArrayList<z012JsonValue>();
            for (int i = 0; data!=null && i < data.size(); i++)
            {
                z012JsonNode overlay_data = data.get(i);

                String imagePath = overlay_data.GetOneText("__icon", "");
                String latitude = overlay_data.GetOneText("__latitude", "");
                String longitude = overlay_data.GetOneText("__longitude", "");

                //创建弹出框
                z012JsonValue _rowJsonValue = new z012JsonValue();
                // The template is parsed again for every row, so each marker gets its own view
                // tree instead of sharing one.
                _rowJsonValue.LoadDataFromText(_templateContent);
                z012JsonNode _layoutChildNode = _rowJsonValue.GetNode();
                z012ViewBaseModel _childViewModel = null;
                if (_layoutChildNode != null)
                {
                    _childViewModel = z012ViewContainer.Instance.ParseView(currentPage, _layoutChildNode,_model.internalView.GetCurrentModel());
                }
                z012IViewBaseView _infoWindow=null;
                if (_childViewModel != null)
                {
                    // The row is exported to text and flattened into a string map. Each binding
                    // property takes the value stored under its binding name, so a name absent
                    // from the row sets null. Example: the row {"name":"A","__latitude":"30"}
                    // gives a property bound to name the text A.
                    HashMap<String, String> dataMap=z012MyAndoridTools.Instance.convertJsonToMap(overlay_data.ExportToText(false));
                    List<z012ModelPropertyBase> pList = _childViewModel.GetChildrenBindingProperties();
                    for (z012ModelPropertyBase temp : pList)
                    {
                        String key=temp.getBindingName();
                        String value=dataMap.get(key);
                        temp.SetPropertyValue(value);
                    }
                    _childViewModel.ComputeViewSize();
                    _childViewModel.ReDrawView();
                    _infoWindow = _childViewModel.GetView();
                }

                // Empty or unparsable coordinates take the second argument of StrToDouble, as in
                // init.
                LatLng llA = new LatLng(
                        z012MyTools.Instance.StrToDouble(latitude, 39.915),
                        z012MyTools.Instance.StrToDouble(longitude, 116.404));
                // The icon path is resolved against the page's UI design app file and loaded as
                // the marker's bitmap.
                String icon_getFileFullName = _model.getCurrentPage().getUIDesignAppFile().GetSouceFileFullName(imagePath);
                BitmapDescriptor bdA = BitmapDescriptorFactory.fromBitmap(z012ImageManager.Instance.getImageBitmap(currentPage.getCurrentActivity(), icon_getFileFullName));
                // The zIndex of 9 set here is replaced by setZIndex a few steps below.
                OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9);
                Marker mMarke = (Marker) _model.internalView.mBaiduMap.addOverlay(ooA);
                // The counter is raised before use, so indices start at 1. The same value keys the
                // marker and its popup and becomes the marker's zIndex, which is how the click
                // listener finds the popup. Example: the third row of a fresh binddata gets 3 in
                // all three places.
                _overlays_index++;
                _overlays.put(_overlays_index,mMarke);
                _info_windows.put(_overlays_index,_infoWindow);
                mMarke.setZIndex(_overlays_index);
                z012JsonValue index=new z012JsonValue();
                index.SetInteger(_overlays_index);
                index_v.add(index);
            }

            // Indices are listed in row order. Three rows after a reset give {"indexs":[1,2,3]}.
            z012JsonNode indexs=new z012JsonNode();
            indexs.SetOneArray("indexs",index_v);

            jsonResult.SetResultNode(indexs);
            try
            {
                z012CallBackTask task = new z012CallBackTask(_scriptEnv, _callbackFuncName);
                task.InvokeMethod(jsonResult);
            }
            catch (Exception _err)
            {
                // A callback failure is written to the runtime error log and not rethrown, so the
                // markers already added stay on the map.
                z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012BaiduMapViewModel binddata\n", _err);
            }
        }
    }

    /**
     * Script method "adddata": adds markers through the same steps as binddata but keeps the
     * existing ones and the counter. New indices therefore continue past the highest handed out so
     * far, including indices whose markers were removed.
     */
    class adddata extends z012ModelMethodBase
    {
        private z012BaiduMapViewModel _model;

        public adddata(z012BaiduMapViewModel _model)
        {
            this._model = _model;
        }

        public String getMethodName()
        {
            return "adddata";
        }

        public String getMethodDesc()
        {
            return "添加覆盖物数据";
        }

        public void InvokeMethod(z012IScriptEnv _scriptEnv, final z012JsonNode _jsonPara,
                                 String _callbackFuncName, z012InvokeResult jsonResult) throws Exception
        {
            z012Page currentPage = _model.internalView.GetCurrentModel().getCurrentPage();

            //覆盖物数据添加
            List<z012JsonNode> data = _jsonPara.GetOneNodeArray("data");//数据集
            List<z012JsonValue> index_v=new ArrayList<z012JsonValue>();
            for (int i = 0; data!=null && i < data.size(); i++)
            {
                z012JsonNode overlay_data = data.get(i);

                String imagePath = overlay_data.GetOneText("__icon", "");
                String latitude = overlay_data.GetOneText("__latitude", "");
                String longitude = overlay_data.GetOneText("__longitude", "");

                //创建弹出框
                z012JsonValue _rowJsonValue = new z012JsonValue();
                _rowJsonValue.LoadDataFromText(_templateContent);
                z012JsonNode _layoutChildNode = _rowJsonValue.GetNode();
                z012ViewBaseModel _childViewModel = null;
                if (_layoutChildNode != null)
                {
                    _childViewModel = z012ViewContainer.Instance.ParseView(currentPage, _layoutChildNode,_model.internalView.GetCurrentModel());
                }
                z012IViewBaseView _infoWindow=null;
                if (_childViewModel != null)
                {
                    HashMap<String, String> dataMap=z012MyAndoridTools.Instance.convertJsonToMap(overlay_data.ExportToText(false));
                    List<z012ModelPropertyBase> pList = _childViewModel.GetChildrenBindingProperties();
                    for (z012ModelPropertyBase temp : pList)
                    {
                        String key=temp.getBindingName();
                        String value=dataMap.get(key);
                        temp.SetPropertyValue(value);
                    }
                    _childViewModel.ComputeViewSize();
                    _childViewModel.ReDrawView();
                    _infoWindow = _childViewModel.GetView();
                }

                LatLng llA = new LatLng(
                        z012MyTools.Instance.StrToDouble(latitude, 39.915),
                        z012MyTools.Instance.StrToDouble(longitude, 116.404));
                String icon_getFileFullName = _model.getCurrentPage().getUIDesignAppFile().GetSouceFileFullName(imagePath);
                BitmapDescriptor bdA = BitmapDescriptorFactory.fromBitmap(z012ImageManager.Instance.getImageBitmap(currentPage.getCurrentActivity(), icon_getFileFullName));
                OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9);
                Marker mMarke = (Marker) _model.internalView.mBaiduMap.addOverlay(ooA);
                _overlays_index++;
                _overlays.put(_overlays_index,mMarke);
                _info_windows.put(_overlays_index,_infoWindow);
                mMarke.setZIndex(_overlays_index);
                z012JsonValue index=new z012JsonValue();
                index.SetInteger(_overlays_index);
                index_v.add(index);
            }

            z012JsonNode indexs=new z012JsonNode();
            indexs.SetOneArray("indexs",index_v);

            jsonResult.SetResultNode(indexs);
            try
            {
                z012CallBackTask task = new z012CallBackTask(_scriptEnv, _callbackFuncName);
                task.InvokeMethod(jsonResult);
            }
            catch (Exception _err)
            {
                z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012BaiduMapViewModel add\n", _err);
            }
        }
    }

    /**
     * Script method "remove": removes the markers whose indices are listed under indexs. Indices
     * with no recorded marker, and markers already invisible, are skipped. The entries stay in
     * _overlays and _info_windows, so the counter is not reused.
     */
    class remove extends z012ModelMethodBase
    {
        private z012BaiduMapViewModel _model;

        public remove(z012BaiduMapViewModel _model)
        {
            this._model = _model;
        }

        public String getMethodName()
        {
            return "remove";
        }

        public String getMethodDesc()
        {
            return "删除覆盖物";
        }

        public void InvokeMethod(z012IScriptEnv _scriptEnv, final z012JsonNode _jsonPara,
                                 String _callbackFuncName, z012InvokeResult jsonResult) throws Exception
        {
            List<z012JsonValue> indexs=_jsonPara.GetOneArray("indexs");
            for(int i=0;indexs!=null && i<indexs.size();i++)
            {
                Overlay overlay=_overlays.get(indexs.get(i).GetInteger(1));
                if(overlay!=null && overlay.isVisible())
                {
                    overlay.remove();
                }
            }
            // Closes whatever popup is shown, even when none of the listed markers owned it.
            _model.internalView.mBaiduMap.hideInfoWindow();
        }
    }

    /**
     * Script method "removeall": clears the map in one call.
     */
    class removeall extends z012ModelMethodBase
    {
        private z012BaiduMapViewModel _model;

        public removeall(z012BaiduMapViewModel _model)
        {
            this._model = _model;
        }

        public String getMethodName()
        {
            return "removeall";
        }

        public String getMethodDesc()
        {
            return "删除所有覆盖物";
        }

        public void InvokeMethod(z012IScriptEnv _scriptEnv, final z012JsonNode _jsonPara,
                                 String _callbackFuncName, z012InvokeResult jsonResult) throws Exception
        {
            // Clears the map's overlays but leaves _overlays, _info_windows and the counter as
            // they are, so a later adddata keeps counting upward from the last index.
            _model.internalView.mBaiduMap.clear();
        }
    }

    /**
     * Called from the marker listener; sends the JSON text, for example {"index":2}, as the
     * oncovertouch payload.
     */
    public void onoverlaytouch(z012JsonNode itemData) throws Exception
    {
        FireTextEvent("oncovertouch", itemData.ExportToText(false));
    }

    /**
     * Called from the popup's click listener with the same payload as the marker touch that opened
     * the popup.
     */
    public void oninfotouch(z012JsonNode itemData) throws Exception
    {
        FireTextEvent("oncoverinfotouch", itemData.ExportToText(false));
    }
}
