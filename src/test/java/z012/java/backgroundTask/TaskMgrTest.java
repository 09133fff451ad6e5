/*
 * Checks that background services declared in terminal.config run once on entering the app, and
 * that timer services run on TaskMgr's timer, which the test fires by hand, one call standing for
 * one minute. Each service file appends an x to a text file in the app data folder, so a file's
 * contents count its runs. The Session rule wraps each test.
 */
package z012.java.backgroundTask;

import static org.junit.Assert.assertEquals;

import com.z012.single.z012v3.z012V3App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import z012.java.model.SysEnvironment;

/**
 * 后台服务：terminal.config 的 bg-service，"timer" 每 interval 分钟运行，其他在进入应用时运行一次
 */
@RunWith(RobolectricTestRunner.class)
public class TaskMgrTest {

	@Rule
	public z012V3App.Session session = new z012V3App.Session();

	/**
	 * Template filled in with the file name via %1$s; each run reads that file, appends x and
	 * writes it back.
	 */
	private static final String TICK = "<service><http-result/><process-data><get-sysvar-value id=\"dir\" var-name=\"app-data-path\"/>"
			+ "<read-file-data id=\"old\" file-name=\"{dir}/%1$s.txt\"/><get-text-data id=\"new\" source-data=\"{old}x\"/>"
			+ "<write-file-data file-name=\"{dir}/%1$s.txt\" source-id=\"new\"/></process-data></service>";

	@Test
	public void backgroundServicesRunOnEnteringTheAppAndOnTheTimer() throws Exception {
		// boot runs once and writes empty tick.txt and every.txt; tick has interval 2, every has
		// interval 0, and broken has no interval and refers to an undefined {none}.
		z012V3App.open("terminal.config", "<app><app-name>Demo</app-name><start-page>index.htm</start-page><bg-service>"
				+ "<s service_path=\"boot\" run-type=\"once\"/><s service_path=\"tick\" run-type=\"timer\" interval=\"2\"/>"
				+ "<s service_path=\"every\" run-type=\"timer\" interval=\"0\"/><s service_path=\"broken\" run-type=\"timer\"/>"
				+ "</bg-service></app>",
				"webapp/default/index.htm", "<p>index</p>",
				"config/boot.rs", "<service><http-result/><process-data><get-text-data id=\"t\" source-data=\"\"/>"
						+ "<get-sysvar-value id=\"dir\" var-name=\"app-data-path\"/><write-file-data file-name=\"{dir}/tick.txt\" source-id=\"t\"/>"
						+ "<write-file-data file-name=\"{dir}/every.txt\" source-id=\"t\"/></process-data></service>",
				"config/tick.rs", String.format(TICK, "tick"), "config/every.rs", String.format(TICK, "every"),
				"config/broken.rs", "<service><http-result/><process-data><get-text-data id=\"t\" source-data=\"{none}\"/>"
						+ "</process-data></service>");
		// 进入应用时 boot 已运行
		assertEquals("|", z012V3App.get("/td/tick.txt") + "|" + z012V3App.get("/td/every.txt"));

		// 每分钟一次：tick 每两次运行一次，interval 小于1按1；出错的服务不影响其他服务
		for (int minute = 1; minute <= 4; minute++) {
			// Over four runs, tick fires on runs 2 and 4, giving xx, while every fires on each
			// run, giving xxxx.
			TaskMgr.myTimeTask.run();
		}
		assertEquals("xx|xxxx", z012V3App.get("/td/tick.txt") + "|" + z012V3App.get("/td/every.txt"));

		// 离开应用后不再运行
		TaskMgr.MyTimeTask task = TaskMgr.myTimeTask;
		SysEnvironment.Instance().getCurrentApp().LeaveApp();
		// Running the kept task after LeaveApp leaves tick.txt at xx.
		task.run();
		assertEquals("xx", z012V3App.get("/td/tick.txt"));
	}
}
