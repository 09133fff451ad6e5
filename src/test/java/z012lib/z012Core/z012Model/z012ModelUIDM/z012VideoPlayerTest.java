/*
 * Drives a VideoPlayer view through page script and watches Robolectric's shadow media player. Two
 * static hooks are registered before the page opens: one records every data source a player asks
 * about, and one records every player created. The test then checks which applet file each play
 * loads, that pause, resume and stop move the first player through STARTED, PAUSED, STARTED and
 * END, and that a later play builds a second player.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.z012.single.AppletRunner;

import z012lib.z012RunTime.z012BaseActivity;

/**
 * VideoPlayer：url 属性或 play 的参数给出应用里的文件，播放器画在页面的 SurfaceView 上；
 * pause/resume/stop 操作同一个播放器，stop 后 play 另建一个。
 */
@RunWith(RobolectricTestRunner.class)
public class z012VideoPlayerTest {

	static final String UI = "{\"RootView\":{\"type\":\"Layout\",\"id\":\"root\",\"width\":\"320\",\"height\":\"480\",\"views\":["
			+ "{\"type\":\"VideoPlayer\",\"id\":\"video\",\"x\":\"10\",\"y\":\"10\",\"width\":\"300\",\"height\":\"200\",\"url\":\"clip.mp4\"}]}}";

	@Test
	public void playsThePageFileAndAnswersPauseResumeStop() throws Exception {
		final List<DataSource> sources = new ArrayList<DataSource>();
		// Every source gets a 5000 ms duration and no preparation delay, so players can start at
		// once; the list keeps sources in request order.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				sources.add(source);
				return new ShadowMediaPlayer.MediaInfo(5000, 0);
			}
		});
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Registered before openPage; a size of 1 right after play shows that play created the
		// first player.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
		z012BaseActivity frame = AppletRunner.openPage("video", UI, z012ViewPageKit.script());
		assertTrue(z012ViewPageKit.view(frame, "video") instanceof SurfaceView);

		AppletRunner.run(frame, "call('$Page.video','play',{});");
		assertEquals(1, players.size());
		// clip.mp4 is resolved against AppletRunner.base(), the same way other.mp4 is later.
		assertEquals("the url property names a file of the applet", DataSource.toDataSource(AppletRunner.base() + "/clip.mp4"), sources.get(0));
		ShadowMediaPlayer player = players.get(0);
		assertEquals(State.STARTED, player.getState());

		AppletRunner.run(frame, "call('$Page.video','pause',{});");
		assertEquals(State.PAUSED, player.getState());
		AppletRunner.run(frame, "call('$Page.video','resume',{});");
		assertEquals(State.STARTED, player.getState());
		AppletRunner.run(frame, "call('$Page.video','stop',{});");
		// END is the shadow state after release, so the next play has to create a new player.
		assertEquals(State.END, player.getState());

		// play 的参数优先于 url 属性
		AppletRunner.run(frame, "call('$Page.video','play',{url:'other.mp4'});");
		assertEquals(2, players.size());
		assertEquals(DataSource.toDataSource(AppletRunner.base() + "/other.mp4"), sources.get(sources.size() - 1));
		assertEquals(State.STARTED, players.get(1).getState());
	}
}
