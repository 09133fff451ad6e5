/*
 * Activity built entirely in code that joins the conference given in its intent extras when
 * created and leaves it when closed. It takes the Device from z012CCPHelper; without one, it only
 * shows the details. mExited records an explicit exit so that onDestroy does not send a second
 * exit for the same conference.
 */
package z012lib.z012Core.z012Model.z012Ext.z012YunTongXun.z012VideoConf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hisun.phone.core.voice.Device;

/**
 * 视频会议界面（由VideoConf.join启动），打开时加入会议，显示会议名称、会议ID、创建者和本人VoIP账号，退出按钮退会并关闭界面
 */
public class VideoConferenceChattingUI extends Activity {
	// 启动参数
	public static final String EXTRA_VOIP = "com.voice.demo.ccp.VIDEO_CREATE";
	public static final String EXTRA_CONFERENCE_ID = "com.ccp.phone.videoconf.conferenceId";
	public static final String EXTRA_CREATOR = "ChatroomCreator";
	public static final String EXTRA_NAME = "ChatroomName";

	private Device mDevice;
	private String mConferenceId;
	private boolean mExited;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String voip = getIntent().getStringExtra(EXTRA_VOIP);
		final String conferenceId = getIntent().getStringExtra(EXTRA_CONFERENCE_ID);
		// Null until z012CCPHelper.registerCCP has passed its field check.
		final Device device = z012CCPHelper.getInstance().getDevice();
		mDevice = device;
		mConferenceId = conferenceId;
		// 未登录（没有设备）时只显示界面
		if (device != null)
			device.joinVideoConference(conferenceId);
		String creator = getIntent().getStringExtra(EXTRA_CREATOR);
		String name = getIntent().getStringExtra(EXTRA_NAME);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setBackgroundColor(Color.BLACK);
		// 16 dp converted to pixels, for example 32 px at density 2; the same value is reused as
		// the info text's top margin.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);

		TextView title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		title.setGravity(Gravity.CENTER);
		title.setText(name);
		layout.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView info = new TextView(this);
		info.setTextColor(Color.LTGRAY);
		// nullToEmpty keeps missing extras from showing as the text "null", which string
		// concatenation would otherwise produce.
		info.setText("会议ID：" + nullToEmpty(conferenceId) + "\n创建者：" + nullToEmpty(creator) + "\n本人：" + nullToEmpty(voip));
		// Height 0 with weight 1 makes the info text fill the remaining height, which pushes the
		// exit button to the bottom.
		LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
		infoParams.topMargin = padding;
		layout.addView(info, infoParams);

		Button exit = new Button(this);
		exit.setText("退出");
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (device != null)
					device.exitVideoConference(conferenceId);
				// Set before finish so that onDestroy skips its own exit call.
				mExited = true;
				finish();
			}
		});
		layout.addView(exit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(layout);
	}

	@Override
	protected void onDestroy() {
		// Covers leaving by Back or by the system finishing the activity: the conference is still
		// exited when the button was not used.
		if (mDevice != null && !mExited)
			mDevice.exitVideoConference(mConferenceId);
		super.onDestroy();
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}
}
