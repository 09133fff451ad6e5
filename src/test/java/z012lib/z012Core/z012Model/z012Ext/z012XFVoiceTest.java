/*
 * Runs $XFVoice.open from a page script and answers it through the dictation dialog. Text typed
 * into the dialog's edit box is sent by clicking the layout's second child. The callback must fire
 * exactly once with the joined text and its spelling. Dismissing a new dialog without input
 * answers with an error text instead.
 */
package z012lib.z012Core.z012Model.z012Ext;

import static com.z012.single.AppletRunner.count;
import static org.junit.Assert.assertEquals;
import static z012lib.z012Core.z012Model.z012Ext.z012ExtPage.await;
import static z012lib.z012Core.z012Model.z012Ext.z012ExtPage.call;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.z012.single.MainActivityStartTest;

import z012lib.z012RunTime.z012BaseActivity;

/**
 * XFVoice.open（讯飞替身：听写框里打字代替说话，每行作为一段识别结果送出，最后一段标明结束）
 */
@RunWith(RobolectricTestRunner.class)
public class z012XFVoiceTest {

	@Test
	public void openAnswersTheWholeUtteranceOnceOrTheError() throws Exception {
		z012BaseActivity frame = z012ExtPage.open("");
		call(frame, "$XFVoice", "open", "{}", "said");
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup box = (ViewGroup) dialog.findViewById(android.R.id.content);
		ViewGroup layout = (ViewGroup) box.getChildAt(0);
		((EditText) layout.getChildAt(0)).setText("今天\n天气好。");
		layout.getChildAt(1).performClick();
		JSONObject said = await("said").getJSONObject("data");
		assertEquals("今天天气好", said.getString("content"));
		assertEquals("jintiantianqihao", said.getString("spell"));
		// Queued work runs first, so a second, late callback would raise the count above 1.
		MainActivityStartTest.idle();
		assertEquals(1, count("said"));

		// 没有说话就关闭：回调得到错误说明
		call(frame, "$XFVoice", "open", "{}", "none");
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals("没有说话", await("none").getString("data"));
	}
}
