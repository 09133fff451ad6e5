/*
 * Calls $Notification, $OptionMenu and $Timer from the shared page script. Each test checks both
 * the Android side, through Robolectric shadows for dialogs, toasts, the vibrator and popups, and
 * what the script got back in $Application memory. Every test opens a fresh frame and defines
 * named callbacks that put their argument under a key. It then makes the user action in Java and
 * reads the key with await or data. The timer tests depend on real time passing: they sleep and
 * then idle the main looper so that posted ticks run.
 */
package z012lib.z012Core.z012Model.z012ModelDefine;

import static com.z012.single.AppletRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static z012lib.z012Core.z012Model.z012ModelDefine.z012ModelScripts.data;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.z012.single.AppletRunner;
import com.z012.single.MainActivityStartTest;

import z012lib.z012RunTime.z012BaseActivity;

/**
 * $Notification、$OptionMenu、$Timer 从页面脚本调用。
 */
@RunWith(RobolectricTestRunner.class)
public class z012NotificationMenuTimerTest {

	@Test
	public void alertAndConfirmCallBackWithTheButtonPressed() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		// The callback functions are defined in the same run, before the call, because the model
		// looks them up by name later, when a button is pressed.
		AppletRunner.run(frame, "function ok(r) { put('ok', r); } function first(r) { put('first', r); } function second(r) { put('second', r); }"
				+ "call('$Notification', 'alert', {title: 'T', text: 'hello', oncallback: 'ok'});");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("hello", shadowOf(alert).getMessage().toString());
		// Nothing is stored while the dialog is only showing, which proves the callback fires on
		// the button press and not on display.
		assertNull(AppletRunner.mem("ok"));
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A code of "0" in the callback JSON means success.
		assertEquals("0", new JSONObject(await("ok")).getString("code"));

		AppletRunner.run(frame, "call('$Notification', 'confirm', {text: 'sure?', button1text: 'Yes', button2text: 'No', oncallback: 'first'});");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// button2text is put on the neutral button, so the second choice is BUTTON_NEUTRAL, not
		// BUTTON_NEGATIVE.
		assertEquals("No", confirm.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button reports index 1 inside the data text.
		assertEquals(1, new JSONObject(data("first")).getInt("index"));
		// With no button texts given, the dialog still has a neutral button, and pressing it
		// reports index 2.
		AppletRunner.run(frame, "call('$Notification', 'confirm', {text: 'sure?', oncallback: 'second'});");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertEquals(2, new JSONObject(data("second")).getInt("index"));
	}

	@Test
	public void toastVibrationAndBeep() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		// The toast has no callback. vibration and beep answer synchronously, so only their code
		// fields are stored.
		AppletRunner.run(frame, "call('$Notification', 'toast', {text: 'saved'});"
				+ "put('vib', call('$Notification', 'vibration').code); put('beep', call('$Notification', 'beep').code);");
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		assertEquals("0", AppletRunner.mem("vib"));
		// The shadow vibrator shows the model vibrated for 500 ms.
		assertEquals(500, shadowOf((Vibrator) frame.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals("0", AppletRunner.mem("beep"));
	}

	@Test
	public void optionMenuShowsItemsAndCallsBackWithTheClickedOne() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		AppletRunner.run(frame, "function picked(r) { put('picked', r); }"
				+ "call('$OptionMenu', 'show', {items: [{id: 'a', name: 'Copy'}, {id: 'b', name: 'Delete', extra: 'e'}], oncallback: 'picked'});");
		// The menu is a PopupWindow; the first child of its content view is the ListView of items.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
		assertEquals(2, list.getAdapter().getCount());
		// The adapter builds each row as a Button. Clicking it and then idling dismisses the popup
		// and delivers the callback.
		Button delete = (Button) list.getAdapter().getView(1, null, list);
		assertEquals("Delete", delete.getText().toString());
		delete.performClick();
		MainActivityStartTest.idle();
		assertFalse(popup.isShowing());
		// the script gets the item as it gave it
		JSONObject item = new JSONObject(data("picked"));
		assertEquals("b", item.getString("id"));
		assertEquals("e", item.getString("extra"));
	}

	@Test
	public void timerCallsBackRepeattimesThenEnds() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		// tick counts its calls in a script variable and sets 'three' on the third call, which is
		// what await waits for.
		AppletRunner.run(frame, "var n = 0; function tick(r) { n++; put('n', '' + n); if (n == 3) put('three', 'yes'); }"
				+ "function done(r) { put('done', r); }"
				+ "call('$Timer', 'schedule', {id: 't', delay: 0, period: 20, repeattimes: 3, oncallback: 'tick'});");
		await("three");
		// About ten periods of 20 ms pass, plus an idle, so any extra tick would show up. n
		// staying "3" proves repeattimes stops the timer.
		Thread.sleep(200);
		MainActivityStartTest.idle();
		assertEquals("3", AppletRunner.mem("n"));
		AppletRunner.run(frame, "call('$Timer', 'cancel', {id: 't', oncallback: 'done'});");
		// Once all repeats are done the id is gone, so cancel answers with the not-found text
		// instead of success.
		assertEquals("任务不存在或已完成", data("done"));
	}

	@Test
	public void cancelStopsATimerThatRepeatsForever() throws Exception {
		z012BaseActivity frame = z012ModelScripts.open();
		AppletRunner.run(frame, "var n = 0; function tick(r) { n++; put('n', '' + n); if (n == 2) put('two', 'yes'); }"
				+ "function done(r) { put('done', r); }"
				+ "call('$Timer', 'schedule', {id: 'f', period: 20, repeattimes: 0, oncallback: 'tick'});");
		await("two");
		AppletRunner.run(frame, "call('$Timer', 'cancel', {id: 'f', oncallback: 'done'});");
		assertEquals("取消任务成功", data("done"));
		// The count is taken right after cancel. After 200 ms and an idle it must not have
		// changed.
		String ticks = AppletRunner.mem("n");
		Thread.sleep(200);
		MainActivityStartTest.idle();
		assertEquals(ticks, AppletRunner.mem("n"));
	}
}
