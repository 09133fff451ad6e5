/*
 * Exposes a "Timer" script model: its schedule method fires a script callback on a fixed period,
 * and its cancel method stops that by id. Each scheduled job gets its own java.util.Timer, stored
 * in the static taskMap under the caller's id, so scheduling the same id again first cancels the
 * earlier timer. Timer ticks run on the timer's background thread, so each callback is posted to
 * the UI thread of the application's activity. The model is a singleton created in the static
 * initializer and returned by GetModelInstance.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelBase;
import z012lib.z012Core.z012Model.z012ModelMethodBase;
import z012lib.z012RunTime.z012RunTimeEnv;

public class z012Timer extends z012DefineBaseModel {
	public static z012Timer Instance;
	static {
		try {
			Instance = new z012Timer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private z012Timer() throws Exception {
		super();
	}

	@Override
	public void OnInit() throws Exception {
		super.OnInit();

		this.RegistMethod(new Schedule());
		this.RegistMethod(new Cancel());
	}

	@Override
	public String GetModelName() {
		return "Timer";
	}

	@Override
	public String GetModelDesc() {
		return "定时器类";
	}

	@Override
	public z012ModelBase GetModelInstance(z012IScriptEnv _scriptEnv,
			String _classPath, String _cacheID) throws Exception {
		if (_classPath != null && _classPath.length() > 0)
			throw new Exception(GetModelName() + "不允许从指定Path路径中装载");
		if (_cacheID != null && _cacheID.length() > 0)
			throw new Exception(GetModelName() + "不允许从指定CacheID的缓存装载");
		return Instance;
	}

	// Running timers keyed by task id
	private static Map<String, Timer> taskMap = new HashMap<String, Timer>();

	/**
	 * Cancels the timer stored under id and drops it from the map; returns false when nothing is
	 * stored, for example after a counted job has finished its repeats.
	 */
	private boolean removeTask(String id) {
		Timer task = taskMap.get(id);
		if (task != null) {
			task.cancel();
			taskMap.remove(id);
			return true;
		} else {
			return false;
		}
	}

	class Cancel extends z012ModelMethodBase {
		@Override
		public String getMethodName() {
			return "cancel";
		}

		@Override
		public String getMethodDesc() {
			return "取消定时任务";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			// A missing id becomes the empty string, which is a valid key shared by every call
			// that gives no id.
			String id = _jsonPara.GetOneText("id", "");
			if (removeTask(id)) {
				jsonResult.SetResultText("取消任务成功");
			} else {
				jsonResult.SetResultText("任务不存在或已完成");
			}

			// Unlike schedule, the callback runs right away on the calling thread, carrying the
			// text result.
			try {
				z012CallBackTask callback = new z012CallBackTask(_scriptEnv,
						_callbackFuncName);
				callback.InvokeMethod(jsonResult);
			} catch (Exception _err) {
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog(
						"z012Timer：cancel\n", _err);
			}
		}
	}

	class Schedule extends z012ModelMethodBase {
		@Override
		public String getMethodName() {
			return "schedule";
		}

		@Override
		public String getMethodDesc() {
			return "排定定时任务";
		}

		@Override
		public void InvokeMethod(z012IScriptEnv _scriptEnv,
				z012JsonNode _jsonPara, String _callbackFuncName,
				z012InvokeResult jsonResult) throws Exception {
			String id = _jsonPara.GetOneText("id", "");
			// Delay and period are in milliseconds, as java.util.Timer expects; period defaults to
			// one minute.
			int delay = _jsonPara.GetOneInteger("delay", 0);
			int period = _jsonPara.GetOneInteger("period", 1000 * 60);
			final int repeattimes = _jsonPara.GetOneInteger("repeattimes", 1);

			// Rescheduling an id replaces its running timer instead of adding a second one.
			removeTask(id);

			Timer timer = new Timer();
			TimerTask timerTask = new TimerTask() {
				// Per-task countdown: with repeattimes 3, the first three ticks post the callback
				// and the fourth tick cancels the timer through removeTask.
				private int times = repeattimes;

				@Override
				public void run() {
					if (times > 0) {
						times--;
						// The tick runs on the Timer's own thread, so the script callback is
						// posted to the UI thread of the app's activity.
						final Activity _ctx = z012Application.Instance
								.getAppContext();
						_ctx.runOnUiThread(new Runnable() {
							public void run() {
								try {
									z012CallBackTask callback = new z012CallBackTask(
											_scriptEnv, _callbackFuncName);
									// The same jsonResult object is passed on every tick.
									callback.InvokeMethod(jsonResult);
								} catch (Exception _err) {
									z012RunTimeEnv.Instance.getRunTimeLog()
											.WriteErrorLog(
													"z012Timer：schedule\n", _err);
								}
							}
						});
					} else {
						if (repeattimes > 0) {
							removeTask(id);
						} else {
							// A non-positive repeat count keeps firing indefinitely
							final Activity _ctx = z012Application.Instance
									.getAppContext();
							_ctx.runOnUiThread(new Runnable() {
								public void run() {
									try {
										z012CallBackTask callback = new z012CallBackTask(
												_scriptEnv, _callbackFuncName);
										callback.InvokeMethod(jsonResult);
									} catch (Exception _err) {
										z012RunTimeEnv.Instance
												.getRunTimeLog()
												.WriteErrorLog(
														"z012Timer：schedule\n",
														_err);
									}
								}
							});
						}
					}
				}
			};

			// Fixed-delay scheduling: each tick starts one period after the previous tick's actual
			// start, so late ticks shift the later ones.
			timer.schedule(timerTask, delay, period);
			taskMap.put(id, timer);
		}
	}
}
