/*
 * Wraps a Baidu MapView as a framework view control. The constructor builds the map with default
 * options on the page's current activity and keeps its BaiduMap and activity. The view model uses
 * that BaiduMap for the camera and markers, and GetRealView hands the MapView to the layout.
 */
package z012lib.z012Core.z012Model.z012Ext.z012Baidu.z012Map.z012BaiduMapView;

import android.app.Activity;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapView;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;

public class z012BaiduMapView extends z012ViewControl
{
    public z012BaiduMapView(z012ViewBaseModel _model)
    {
        super(_model);
        InitializeComponent();
    }

    protected MapView mMapView = null;
    private void InitializeComponent()
    {
        mMapView = new MapView(currentViewModel.currentPage.getCurrentActivity(), new BaiduMapOptions());
        mActivity = currentViewModel.currentPage.getCurrentActivity();
        mBaiduMap = mMapView.getMap();
    }

    public View GetRealView()
    {
        return mMapView;
    }

    @Override
    public void ReDrawView()
    {
        super.ReDrawView();
    }

    protected Activity mActivity;
    protected BaiduMap mBaiduMap = null;
}
