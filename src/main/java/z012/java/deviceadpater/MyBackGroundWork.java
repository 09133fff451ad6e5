/*
 * A singleton that owns one worker thread. The thread calls checkAndHandleWork, logs any
 * exception, sleeps 60 s, and repeats until StopService sets isStop.
 */
package z012.java.deviceadpater;

public class MyBackGroundWork {

	private Thread							service_thread;
	private boolean isStop=false;

	private static MyBackGroundWork mInstance = new MyBackGroundWork();  

	private MyBackGroundWork(){			
	}
	public static MyBackGroundWork Instance(){
		return mInstance;
	}

	public void StartService() {  
		service_thread = new Thread(){
			public void run() {
				try {
					startThread();  
				} catch (InterruptedException e) {
					MyLog.Instance().WriteErrorLog(e);
				}  
			}
		};
		service_thread.start();
	}
	private void startThread() throws InterruptedException
	{
		// isStop is tested only here, so after StopService the loop ends only when the current 60
		// s sleep runs out.
		while(!isStop)
		{
			try{
				checkAndHandleWork();
			}catch(Exception _err){
				MyLog.Instance().WriteErrorLog(_err);
			}
			// Sleep follows every check, including the first, so the first check runs as soon as
			// the thread starts.
			Thread.sleep(60000);  
		}
	}

	public void StopService() {  
		try{
			if (service_thread != null) {  
				isStop=true;
				// Clearing the reference does not stop the thread; only the isStop flag ends the
				// loop.
				service_thread = null;
			}
		}catch(Exception err){
			MyLog.Instance().WriteErrorLog(err);
		}
	}

	private void checkAndHandleWork()
	{

	}


}
