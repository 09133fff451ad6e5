/*
 * Keeps one shared helper, created when the class loads, whose init hands the Android Application
 * to the Baidu map SDK initializer.
 */
package z012lib.z012Core.z012Model.z012Ext.z012Baidu.z012Map.z012BaiduMapView;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class z012BaiduMapHelper
{
    public static z012BaiduMapHelper Instance;

    static
    {
        try
        {
            Instance = new z012BaiduMapHelper();
        }
        catch (Exception _err)
        {
            _err.printStackTrace();
        }
    }

    public void init(Application app)
    {
        SDKInitializer.initialize(app);
    }
}
