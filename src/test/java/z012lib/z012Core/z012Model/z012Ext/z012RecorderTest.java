package z012lib.z012Core.z012Model.z012Ext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static z012lib.z012Core.z012Model.z012Ext.z012ExtPage.await;
import static z012lib.z012Core.z012Model.z012Ext.z012ExtPage.call;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import com.z012.single.AppletRunner;

import z012lib.z012Core.z012Model.z012Ext.z012Lame.z012Record.z012BaseRecorder;
import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012RunTime.z012External.z012RunTimeInterfacecs;
import z012lib.z012Tools.z012IO;

/**
 * Record：麦克风是 Robolectric 的 AudioRecord 影子（送出 0,1,2…的采样）；AMR 编码器是写分段文件的
 * MediaRecorder 影子；mp3 的本地库 libmp3lame 不在，由影子代替它的 JNI 方法（每个采样输出其低字节）。
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { z012RecorderTest.AmrEncoder.class, z012RecorderTest.Lame.class },
		instrumentedPackages = "z012lib.z012Core.z012Model.z012Ext.z012Lame.z012Record.z012MP3Recorder")
public class z012RecorderTest {

	private z012BaseActivity frame;

	@Before
	public void openPage() throws Exception {
		frame = z012ExtPage.open("");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 每次录音（每个 AudioRecord）从采样 0 开始
		Map<AudioRecord, int[]> samples = new WeakHashMap<>();
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			final int[] sample = samples.computeIfAbsent(record, r -> new int[1]);

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++)
					data[offset + i] = (short) sample[0]++;
				return pace(size);
			}

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i + 1 < size; i += 2) {
					data[offset + i] = (byte) sample[0];
					data[offset + i + 1] = (byte) (sample[0]++ >> 8);
				}
				return pace(size);
			}
		});
	}

	/** 像真的麦克风一样按时送出数据 */
	private static int pace(int size) {
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
		}
		return size;
	}

	@Test
	public void amrPausesResumesAndJoinsSegmentsEveryTime() throws Exception {
		for (String name : new String[] { "a.amr", "b.amr" }) {
			AmrEncoder.segments = AmrEncoder.stopped = 0;
			call(frame, "$Record", "start", "{format: 'amr', save: 'data://rec/" + name + "'}", name);
			assertEquals("data://rec/" + name, await(name).getString("data"));
			call(frame, "$Record", "pause", "{}", "pause");
			waitFor(() -> AmrEncoder.stopped == AmrEncoder.segments);
			call(frame, "$Record", "resume", "{}", "resume");
			waitFor(() -> AmrEncoder.segments == 2);
			JSONObject stop = call(frame, "$Record", "stop", "{}", "stop");
			assertEquals("data://rec/" + name, stop.getString("data"));
			// 一个 AMR 文件头，后面依次是两段的数据
			byte[] file = waitForFile(name, 8);
			assertEquals("#!AMR\n\u0001\u0002", new String(file, "ISO-8859-1"));
		}
		assertFalse(new File(path("rec/amr")).exists());
	}

	@Test
	public void amrPausedTimeDoesNotCountTowardTheLimit() throws Exception {
		AmrEncoder.segments = AmrEncoder.stopped = 0;
		call(frame, "$Record", "start", "{format: 'amr', time: 1, save: 'data://rec/p.amr'}", "p_start");
		await("p_start");
		call(frame, "$Record", "pause", "{}", "p_pause");
		waitFor(() -> AmrEncoder.stopped == 1);
		Thread.sleep(2100);
		call(frame, "$Record", "resume", "{}", "p_resume");
		waitFor(() -> AmrEncoder.segments == 2);
		Thread.sleep(300);
		// 暂停的 2 秒不算录音时长：继续后第二段还在录
		assertEquals(1, AmrEncoder.stopped);
		call(frame, "$Record", "stop", "{}", "p_stop");
		waitForFile("p.amr", 8);
	}

	@Test
	public void mp3AndWavKeepWhatTheMicrophoneHears() throws Exception {
		call(frame, "$Record", "start", "{format: 'mp3', save: 'data://rec/a.mp3'}", "mp3");
		assertEquals(0, await("mp3").getInt("code"));
		Thread.sleep(100);
		call(frame, "$Record", "stop", "{}", "stop");
		// 录音线程最后关闭编码器
		waitFor(() -> Lame.closed);
		byte[] mp3 = read("a.mp3");
		assertTrue(mp3.length > 0);
		for (int i = 0; i < mp3.length; i++)
			assertEquals((byte) i, mp3[i]);

		call(frame, "$Record", "start", "{format: 'wav', save: 'data://rec/a.wav'}", "wav");
		assertEquals(0, await("wav").getInt("code"));
		Thread.sleep(100);
		call(frame, "$Record", "stop", "{}", "stop");
		// 录音线程结束时把数据长度补写进文件头
		waitFor(() -> {
			byte[] w = read("a.wav");
			return w.length > 44 && (w[40] & 0xff | (w[41] & 0xff) << 8 | (w[42] & 0xff) << 16) == w.length - 44;
		});
		byte[] wav = read("a.wav");
		assertEquals("RIFF", new String(wav, 0, 4, "ISO-8859-1"));
		assertArrayEquals(new byte[] { 0, 0, 1, 0, 2, 0 }, Arrays.copyOfRange(wav, 44, 50));
	}

	@Test
	public void failedStartAnswersWithErrorAndDiscardedRecordingLeavesNoFile() throws Exception {
		// 保存路径是个目录：写不了文件，脚本收到错误而不是路径
		new File(path("rec/dir/x")).mkdirs();
		call(frame, "$Record", "start", "{format: 'wav', save: 'data://rec/dir'}", "bad");
		assertEquals(String.valueOf(z012BaseRecorder.MSG_ERROR_CREATE_FILE), await("bad").getString("code"));

		call(frame, "$Record", "start", "{format: 'amr', save: 'data://rec/c.amr'}", "amr");
		await("amr");
		call(frame, "$Record", "stop", "{issave: false}", "stop");
		waitFor(() -> !new File(path("rec/amr")).exists());
		assertFalse(new File(path("rec/c.amr")).exists());
	}

	@Test
	public void amrSavedOntoAFolderStillCleansUpItsSegments() throws Exception {
		// 保存路径是个目录：合并时打不开目标文件，录音线程照样删掉分段目录
		new File(path("rec/dir2/x")).mkdirs();
		call(frame, "$Record", "start", "{format: 'amr', save: 'data://rec/dir2'}", "d_start");
		await("d_start");
		call(frame, "$Record", "stop", "{}", "d_stop");
		waitFor(() -> !new File(path("rec/amr")).exists());
	}

	@Test
	public void startDuringARecordingIsRefusedAndKeepsTheRunningFile() throws Exception {
		call(frame, "$Record", "start", "{format: 'wav', save: 'data://rec/r.wav'}", "r_start");
		assertEquals(0, await("r_start").getInt("code"));
		call(frame, "$Record", "start", "{format: 'wav', save: 'data://rec/s.wav'}", "r_again");
		assertEquals(String.valueOf(z012BaseRecorder.MSG_ERROR_REC_START), await("r_again").getString("code"));
		Thread.sleep(100);
		JSONObject stop = call(frame, "$Record", "stop", "{}", "r_stop");
		assertEquals("data://rec/r.wav", stop.getString("data"));
		waitFor(() -> read("r.wav").length > 44);
		assertFalse(new File(path("rec/s.wav")).exists());
	}

	@Test
	public void startAndStopTakeEffectAtOnce() throws Exception {
		// 录音线程还没起来时：第二次开始被拒绝，随后的结束也生效
		AppletRunner.run(frame, "call('$Record', 'start', {format: 'wav', save: 'data://rec/q.wav'}, 'q_start');"
				+ "call('$Record', 'start', {format: 'wav', save: 'data://rec/q2.wav'}, 'q_again');"
				+ "call('$Record', 'stop', {}, 'q_stop');");
		assertEquals(String.valueOf(z012BaseRecorder.MSG_ERROR_REC_START), await("q_again").getString("code"));
		assertEquals(0, await("q_start").getInt("code"));
		waitFor(() -> !z012BaseRecorder.recorde.isRecording());
	}

	private static String path(String name) {
		return z012IO.Instance.GetDataFileFullPath("data://" + name, z012RunTimeInterfacecs.GetMainApplet(), false);
	}

	/** 等录音线程写出文件（AMR：合并后删除分段目录） */
	private static byte[] waitForFile(String name, int minLength) throws Exception {
		waitFor(() -> !new File(path("rec/amr")).exists() && read(name).length >= minLength);
		return read(name);
	}

	private static byte[] read(String name) {
		try {
			return z012IO.Instance.ReadAllBytes(path("rec/" + name));
		} catch (IOException e) {
			return new byte[0];
		}
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
			Thread.sleep(20);
		assertTrue(done.getAsBoolean());
	}

	/** AMR 编码器：prepare 打开输出文件（打不开时与设备一样抛 IOException）写文件头，stop 写入本段的序号 */
	@Implements(MediaRecorder.class)
	public static class AmrEncoder extends ShadowMediaRecorder {
		static volatile int segments, stopped;
		private FileOutputStream out;

		@Implementation
		protected void prepare() {
			try {
				out = new FileOutputStream(getOutputPath());
				out.write("#!AMR\n".getBytes("ISO-8859-1"));
			} catch (IOException e) {
				throw sneaky(e);
			}
			super.prepare();
			segments++;
		}

		@Implementation
		protected void stop() {
			try {
				out.write(segments);
				out.close();
			} catch (IOException e) {
				throw sneaky(e);
			}
			super.stop();
			stopped = segments;
		}

		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneaky(Throwable e) throws T {
			throw (T) e;
		}
	}

	/** libmp3lame 的 JNI 方法 */
	@Implements(className = "z012lib.z012Core.z012Model.z012Ext.z012Lame.z012Record.z012MP3Recorder", isInAndroidSdk = false)
	public static class Lame {
		static volatile boolean closed;

		@Implementation
		public static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality) {
		}

		@Implementation
		public static int encode(short[] left, short[] right, int samples, byte[] mp3buf) {
			for (int i = 0; i < samples; i++)
				mp3buf[i] = (byte) left[i];
			return samples;
		}

		@Implementation
		public static int flush(byte[] mp3buf) {
			return 0;
		}

		@Implementation
		public static void close() {
			closed = true;
		}
	}
}
