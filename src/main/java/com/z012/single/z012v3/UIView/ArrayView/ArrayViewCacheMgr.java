/*
 * Keeps a process-wide store of layout models and content views, each keyed by a string ID. Models
 * are written with "#" put in front of the ID, while views are written under the ID as given.
 * Readers must therefore pass "#" plus the ID to GetModelByCacheID but the bare ID to
 * GetViewByCacheID. Both getters return null for unknown keys, and writing to an existing key
 * replaces its entry.
 */
package com.z012.single.z012v3.UIView.ArrayView;

import com.z012.single.z012v3.UIView.AppContentView;

import java.util.HashMap;

/**
 * 统一布局的界面缓冲数据管理类
 *
 * @Description: 统一布局的界面缓冲数据管理类
 */

public class ArrayViewCacheMgr {

    // 单例模式，数据管理器唯一实例
    private static ArrayViewCacheMgr mInstance = new ArrayViewCacheMgr();

    /**
     * 获取数据管理器唯一实例
     *
     * @return
     */
    public static ArrayViewCacheMgr Instance() {
        return mInstance;
    }

    // 缓冲模型集合
    private HashMap<String, ArrayViewModel> cacheModel = new HashMap<String, ArrayViewModel>();

    /**
     * 构造函数
     */
    private ArrayViewCacheMgr() {

    }

    /**
     * 获取缓冲模型根据唯一缓冲ID
     *
     * @param _id 唯一缓冲ID
     * @return 获取到的模型，获取不到返回null
     */
    public ArrayViewModel GetModelByCacheID(String _id) {
        return !cacheModel.containsKey(_id) ? null : cacheModel.get(_id);
    }

    /**
     * 缓冲界面模型
     *
     * @Description: 缓冲界面模型
     * @param _viewID    界面唯一ID
     * @param _viewModel 界面模型
     */
    public void CacheModel(String _viewID, ArrayViewModel _viewModel) {
        // A null ID is stored as "#", so all unnamed models share one slot and each new one
        // replaces the last.
        if (_viewID == null) {
            _viewID = "";
        }
        _viewID = "#" + _viewID;
        if (!cacheModel.containsKey(_viewID)) {
            cacheModel.put(_viewID, _viewModel);
        } else {
            cacheModel.remove(_viewID);
            cacheModel.put(_viewID, _viewModel);
        }
    }

    // 缓冲视图集合
    private HashMap<String, AppContentView> cacheView = new HashMap<String, AppContentView>();

    /**
     * 获取缓冲视图根据唯一缓冲ID
     *
     * @param _id 唯一缓冲ID
     * @return 获取到的视图，获取不到返回null
     */
    public AppContentView GetViewByCacheID(String _id) {
        return !cacheView.containsKey(_id) ? null : cacheView.get(_id);
    }

    /**
     * 缓冲界面视图
     *
     * @Description: 缓冲界面视图
     * @param _viewID 界面唯一ID
     * @param _uiView 界面视图
     */
    public void CacheView(String _viewID, AppContentView _uiView) {
        // A null ID maps to the empty-string key, and view keys get no "#" prefix, unlike model
        // keys.
        if (_viewID == null) {
            _viewID = "";
        }
        if (!cacheView.containsKey(_viewID)) {
            cacheView.put(_viewID, _uiView);
        } else {
            cacheView.remove(_viewID);
            cacheView.put(_viewID, _uiView);
        }
    }
}
