package z012lib.z012Core.z012Model.z012Ext.z012Lame.z012Record;

import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

/**
 * myRecAudioFile, mTime and isRecording are static, so every format shares one target, one limit
 * and one running flag. isPause and handler belong to each instance.
 */
public class z012BaseRecorder {
	public static z012BaseRecorder recorde = new z012BaseRecorder();
	/*Handler what*/
	public static final int MSG_REC_STARTED = 1;
	public static final int MSG_REC_STOPPED = 2;
	public static final int MSG_REC_PAUSE = 3;
	public static final int MSG_REC_RESTORE = 4;
	
	public static final int MSG_ERROR_GET_MIN_BUFFERSIZE = -1;
	public static final int MSG_ERROR_CREATE_FILE = -2;
	public static final int MSG_ERROR_REC_START = -3;
	public static final int MSG_ERROR_AUDIO_RECORD = -4;
	public static final int MSG_ERROR_AUDIO_ENCODE = -5;	
	public static final int MSG_ERROR_WRITE_FILE = -6;
	public static final int MSG_ERROR_CLOSE_FILE = -7;	
	
	protected static final int AUDIO_SAMPLE_RATE = 8000;  //8KHz
	
	protected static File myRecAudioFile;
	protected static int mTime;
	protected int minBufferSize;
	// volatile：录音线程在循环里读它们，脚本线程改它们（否则循环可能一直看不到暂停和停止）
	protected static volatile boolean isRecording = false;
	protected volatile boolean isPause = false;
	protected Runnable runnable;
	protected Handler handler;

	
	/**
	 * An existing non-empty target is deleted and recreated empty. The format match is
	 * case-sensitive, and any unknown format falls back to AMR.
	 */
	public z012BaseRecorder init(int time,String farmat,String save) {
		myRecAudioFile = new File(save);
		if (!myRecAudioFile.exists()) {
			creatFile();
		} else if (myRecAudioFile.length() > 0) {
			myRecAudioFile.delete();
			creatFile();
		}

		// mTime is compared with elapsed milliseconds divided by 1000, so it is in seconds.
		mTime = time;
		
		if("amr".equals(farmat))
			return z012AMRRecorder.recorde;
		else if("mp3".equals(farmat))
			return z012MP3Recorder.recorde;
		else if("wav".equals(farmat))
			return z012WAVRecorder.recorde;
		else 
			return z012AMRRecorder.recorde;
	}

	public void start() {

		// Calls made while a recording runs are ignored. The flag is set here, before the thread
		// runs, so a second start is ignored and an early stop is not undone by the thread.
		if (!isRecording) {
			isRecording = true;
			new Thread(this.runnable).start();
		}
	}

	public void stop(boolean save) {
		// This only clears the flag, and the thread finishes the file on its next loop. With save
		// false the target file is deleted at once, before the flag is cleared, so the thread sees
		// it gone when it finishes.
		if (!save) {
			if (this.myRecAudioFile.exists())
				this.myRecAudioFile.delete();
		}
		isRecording = false;
	}
	
	public void pause() {
		isPause = true;
	}

	public void restore() {
		isPause = false;
	}
	
	public boolean isRecording() {
		return isRecording;
	}
	
	/**
	 * Reports paused only while a recording is running.
	 */
	public boolean isPaus() {
		if(!isRecording)
			return false;
		return isPause;
	}
	
	private static void creatFile() {
		File parentFile = myRecAudioFile.getParentFile();
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		try {
			myRecAudioFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setHandle(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Send empty message.
	 * @param handler handler
	 * @param msgRecStarted what
	 */
	protected void sendMessage(Handler handler, int msgRecStarted) {
		// Without a handler, status and error codes are dropped.
		if (handler != null) {
			handler.sendEmptyMessage(msgRecStarted);
		}
	}
	
	/**
	 * SD卡是否存在
	 */
	public static boolean isSdcardExit() {
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

}
