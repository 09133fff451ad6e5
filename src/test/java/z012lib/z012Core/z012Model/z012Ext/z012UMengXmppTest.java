/*
 * Checks that page script can reach the $UMeng and $Xmpp models, and that an unregistered name is
 * not found.
 */
package z012lib.z012Core.z012Model.z012Ext;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.z012.single.AppletRunner;

import z012lib.z012RunTime.z012BaseActivity;

/**
 * UMeng 与 Xmpp 只有注册（没有方法和事件）：页面脚本能取到这两个模型，未注册的名字取不到
 */
@RunWith(RobolectricTestRunner.class)
public class z012UMengXmppTest {

	@Test
	public void pageScriptReachesTheRegisteredModels() throws Exception {
		z012BaseActivity frame = z012ExtPage.open("");
		// Each result is stored with SCRIPT's put helper. A registered model answers with code "0"
		// and the unknown $NoSuch with code "x".
		AppletRunner.run(frame, "put('umeng', z012GetObjectPropertys('$UMeng'));"
				+ " put('xmpp', z012GetObjectPropertys('$Xmpp')); put('none', z012GetObjectPropertys('$NoSuch'));");
		assertEquals("0", new JSONObject(AppletRunner.mem("umeng")).getString("code"));
		assertEquals("0", new JSONObject(AppletRunner.mem("xmpp")).getString("code"));
		assertEquals("x", new JSONObject(AppletRunner.mem("none")).getString("code"));
	}
}
