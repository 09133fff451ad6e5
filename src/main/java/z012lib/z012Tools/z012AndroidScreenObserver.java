package z012lib.z012Tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 文件名称：z012AndroidScreenObserver <br>
 * 摘要说明：<br>
 * 		监听屏幕点亮与熄灭<br>
 */
public class z012AndroidScreenObserver {

	/**
	 * 屏幕状态的监听者
	 */
	public interface z012AndroidScreenStateListener {
		void onScreenOn();

		void onScreenOff();
	}

	private Context context;
	private z012AndroidScreenStateListener listener;

	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context _context, Intent _intent) {
			if (listener == null)
				return;
			if (Intent.ACTION_SCREEN_ON.equals(_intent.getAction()))
				listener.onScreenOn();
			else if (Intent.ACTION_SCREEN_OFF.equals(_intent.getAction()))
				listener.onScreenOff();
		}
	};

	public z012AndroidScreenObserver(Context _context) {
		context = _context;
	}

	/**
	 * 开始监听，屏幕点亮或熄灭时通知_listener
	 */
	public void requestScreenStateUpdate(z012AndroidScreenStateListener _listener) {
		listener = _listener;
		IntentFilter _filter = new IntentFilter();
		_filter.addAction(Intent.ACTION_SCREEN_ON);
		_filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(screenReceiver, _filter);
	}
}
