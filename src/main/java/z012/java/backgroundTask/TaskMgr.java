/*
 * Schedules background services for an app. AddBgService wraps each TServiceDefine in a BgService
 * and files it as on-start or timer-driven. StartService runs the on-start services once, then
 * starts a one-minute timer if there are timer services. Each tick counts every timer service down
 * and runs the ones that reach zero. The timer is rebuilt after every tick, and StopService ends
 * the cycle through the shared isWorking flag.
 */
package z012.java.backgroundTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import z012.java.deviceadpater.MyLog;
import z012.java.model.AppData;
import z012.java.tservice.TServiceDefine;
import z012.java.tservice.TServiceInstance;

public class TaskMgr
{
	public static MyTimeTask		myTimeTask;

	private Timer appTimer;

	/**
	 * Both lists hold BgService objects and are filled only through AddBgService.
	 */
	private List  listTimerBgServices ;
	private List listOnStartBgServices;
	public TaskMgr()
	{
		listTimerBgServices=new ArrayList();
		listOnStartBgServices=new ArrayList();
	}
	/**
	 * Checked at each tick and again after the services run, so StopService prevents the timer
	 * from being restarted.
	 */
	private boolean isWorking=false;

	public void StartService()
	{			
		int iTempIndex=0;
		// On-start services run one after another on the caller's thread, before the timer exists.
		for(iTempIndex=0;iTempIndex<listOnStartBgServices.size();iTempIndex++){
			((BgService)(listOnStartBgServices.get(iTempIndex))).Run();
		}
		isWorking=true;
		// No timer is created when only on-start services were added.
		if(listTimerBgServices.size()>0){
			start();
		}

	}
	public void StopService(){
		isWorking=false;
		stop();
	}

	private void handleElapsedEvent() {
		if(isWorking==false){
			return;
		}
		// The timer is cancelled before the services run, and a new one is built in finally, so
		// ticks never overlap. The next tick comes 60 s after the run finishes, not 60 s after it
		// began.
		stop();
		int iTempIndex=0;
		try{
			for(;iTempIndex<listTimerBgServices.size();iTempIndex++){
				((BgService)(listTimerBgServices.get(iTempIndex))).leftTime--;
				if(((BgService)(listTimerBgServices.get(iTempIndex))).leftTime<=0){
					((BgService)(listTimerBgServices.get(iTempIndex))).leftTime=((BgService)(listTimerBgServices.get(iTempIndex))).Interval;
					((BgService)(listTimerBgServices.get(iTempIndex))).Run();
				}          				
			}
		}finally{
			// If StopService was called while the services were running, isWorking is false here
			// and no new timer is started.
			if(this.isWorking==true){
				start();
			}
		}
	}
	public void start(){
		this.appTimer=new Timer();
		this.myTimeTask=new MyTimeTask();
		// First run after 60000 ms, then every 60000 ms. Because each tick cancels this Timer,
		// each Timer in practice fires only once.
		this.appTimer.schedule(this.myTimeTask, 60000,60000);  
	}
	public  void stop(){
		if(this.appTimer!=null){
			appTimer.cancel();
		}			
	}
	public void ClearBgService(){
		listTimerBgServices.clear();
		listOnStartBgServices.clear();
	}
	public void AddBgService(AppData _appData,TServiceDefine _serviceDef,String _runType,int _interval){
		// Intervals below 1 are clamped to 1, which means the service runs on every tick.
		if(_interval<1){
			_interval=1;
		}
		BgService _bgService=new BgService();
		_bgService.TServiceDefine=_serviceDef;
		_bgService.Interval=_interval;
		_bgService.leftTime=_interval;
		_bgService.TServiceInstance=new TServiceInstance(_appData,null);
		// Any run type other than "timer", null included, makes the service an on-start service.
		if("timer".equals(_runType)){
			listTimerBgServices.add(_bgService);
		}
		else{
			listOnStartBgServices.add(_bgService);
		}
	}

	private class BgService
	{
		public TServiceInstance TServiceInstance;
		public TServiceDefine TServiceDefine;
		public int Interval;
		public int leftTime;
		public void Run(){
			try{
				this.TServiceDefine.Process(this.TServiceInstance);
			}catch(Exception err){
				MyLog.Instance().WriteErrorLog(err);
			}
		}
	}
	public class MyTimeTask extends TimerTask

	{
		@Override
		public void run(){
			handleElapsedEvent();
		}
	}

}
