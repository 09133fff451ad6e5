/*
 * Keeps the process-wide runtime state in one instance created by the static initializer. That
 * state covers the screen size and OS information set by the host, the design-mode flag, the
 * shared z012Log and the list of registered component packages. InitGlobal stores paths and the
 * main activity in z012Application and then registers the internal package once. Other parts of
 * the program reach this state through Instance.
 */
package z012lib.z012RunTime;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012Core.z012Model.z012PackageBase;
import z012lib.z012Core.z012Model.z012PackageInternal;

/**
 * 描述z012运行时环境对象
 */
public class z012RunTimeEnv {
    
	public static z012RunTimeEnv Instance = null;
	
    static {
        // Created when the class loads, so Instance is already set before any caller can read it.
        Instance = new z012RunTimeEnv();    
    }
    
    //通过private的构造函数，剥夺外界new对象的能力
    private z012RunTimeEnv() {

    }
    
    /////////////private field///////////////
        
	/**
	 * 运行时主界面的宽度
	 */
	private int runtimeScreenWidth;
    
	/**
	 * 运行时主界面的高度
	 */	
	private int runtimeScreenHeight;

	/**
	 * 运行时操作系统类型
	 */
	private String runtimeOSType;
		
	/**
	 * 运行时操作系统版本号
	 */
	private String runtimeOSVersion;

	/**
	 * 是否已经初始化
	 */
	private boolean isInitilized = false;
	
	/**
	 * 是否是设计模式
	 */
	private boolean isDesignStatus;
	
	/**
	 * 输出调试日志文件
	 */	
    private z012Log runTimeLog;
        		
	public int getRuntimeScreenWidth() {
		return runtimeScreenWidth;
	}
	
	public void setRuntimeScreenWidth(int runtimeScreenWidth) {
		this.runtimeScreenWidth = runtimeScreenWidth;
	}
	
	public int getRuntimeScreenHeight() {
		return runtimeScreenHeight;
	}
	
	public void setRuntimeScreenHeight(int runtimeScreenHeight) {
		this.runtimeScreenHeight = runtimeScreenHeight;
	}
	
	public String getRuntimeOSType() {
		return runtimeOSType;
	}
	
	public void setRuntimeOSType(String runtimeOSType) {
		this.runtimeOSType = runtimeOSType;
	}
    
    public String getRuntimeOSVersion() {
		return runtimeOSVersion;
	}
    
	public void setRuntimeOSVersion(String runtimeOSVersion) {
		this.runtimeOSVersion = runtimeOSVersion;
	}
    
    ////////////////public・override method/////////////////
    
	/**
	 * 初始化全局信息
	 * @param _mainActivity 主Activity
	 * @param _sourceRootPath 应用程序根路径，如/data/data/z012.customer/files/z012_device_android/v_2_0_0
	 * @param _dataRoot 应用数据文件根路径，如/data/data/z012.customer/files/z012_device_android/data
	 * @param _logRoot 应用日志文件根路径，如/data/data/z012.customer/files/z012_device_android/log
	 * @throws Exception 初始化异常时直接抛出
	 */
	public void InitGlobal(Activity _mainActivity, String _sourceRootPath, String _dataRoot, String _logRoot)throws Exception{
		//设置全局信息
		z012Application.Instance.SetGlobalRoot(_sourceRootPath, _dataRoot, _logRoot);
		// Roots and activity are stored before registering, so they are already set when
		// z012PackageInternal.Init runs.
		z012Application.Instance.setRootActivity(_mainActivity);
		
		//初始化核心模型组件
		registerModel();
	}
	
    /**
     * 设置运行时主界面的尺寸
     * @param _width 主界面的宽度
     * @param _height 主界面的高度
     */
	public void SetRuntimeScreenSize(int _width, int _height){
		runtimeScreenWidth = _width;
		runtimeScreenHeight = _height;
	}
	
	/**
	 * 设置运行时的操作系统环境变量，供业务代码查询当前环境信息时使用
	 * @param _osType 操作系统类型，保持	windows，windowsce，ios，android 中的一种
	 * @param _version	操作系统版本号，如 7.0，8.0 等
	 */
	public void SetRuntimeOSEnv(String _osType, String _version){
		runtimeOSType = _osType;
		runtimeOSVersion = _version;
	}
	
	public int GetRealSize(int _designSize){
		// Design sizes are returned unchanged: 320 maps to 320.
		return _designSize;
	}
	
	/**
	 * 获得运行时的日志对象
	 * @return 返回运行时的日志对象
	 */
	public z012Log getRunTimeLog() {
		// Created on first call, so the z012Log constructor, which reads the application context,
		// runs here and not when this class loads. setRunTimeLog can replace the instance.
		if(runTimeLog == null){
			runTimeLog = new z012Log();
		}
		
		return runTimeLog;
	}
	
	/**
	 * 设置当前的运行时日志对象
	 * @param value 运行时日志对象
	 */
	public void setRunTimeLog(z012Log value){
		runTimeLog = value;
	}
    
    /////////////private Method/////////////
	/**
	 * 注册框架核心模型组件
	 */
    private void registerModel() throws Exception{
		// The flag is set before registering, so if the internal package's Init throws, later
		// InitGlobal calls do not try again.
		if(isInitilized == false){
			//标记为已经完成初始化
			isInitilized = true;
			
            //将核心模型组件加入到包管理中    
			
            //核心模型组件
			RegisterPackage(z012PackageInternal.Instance);
		}
    }

    /**
     * 所有已注册的组件包列表
     */
    private List<z012PackageBase> listAllPackage = new ArrayList<z012PackageBase>();

    /**
     * 注册所有组件包
     * @param _package 组件包
     */
    public void RegisterPackage(z012PackageBase _package) throws Exception{
        //加入列表
        listAllPackage.add(_package);

        //调用注册方法
        _package.Init();
    }

    /**
     * Returns the registry's own list, not a copy, so a caller's changes alter the registry
     * itself.
     */
    public List<z012PackageBase> getListAllPackage() {
        return listAllPackage;
    }

	public boolean isDesignStatus() {
		return isDesignStatus;
	}

	public void setDesignStatus(boolean isDesignStatus) {
		this.isDesignStatus = isDesignStatus;
	}
}
