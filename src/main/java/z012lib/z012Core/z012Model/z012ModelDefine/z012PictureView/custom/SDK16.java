/*
 * Posts a Runnable to run on the view's next animation frame through the API 16 postOnAnimation
 * call.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012PictureView.custom;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View _view,Runnable _run){
		_view.postOnAnimation(_run);
	}
}
