/*
 * Keeps one shared recorder that writes microphone audio to a temporary mp3 file in external
 * storage. startRecordAudio creates the file and starts recording. stopRecordAudio stops and frees
 * the recorder, and does nothing when none is active, so page switches can call it whether or not
 * recording is on.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;

public class RecordAudio {
	private static RecordAudio mInstance = new RecordAudio();
	private MediaRecorder mRecorder = null;
	private static File mFileName = null;
	private static final String LOG_TAG = "AudioRecordTest";

	public static RecordAudio Instance() {
		return mInstance;
	}
	/**
	 * 在SD卡根目录下以fileName为前缀创建临时mp3文件并开始录音
	 * @param fileName 录音文件名前缀
	 */
	public void startRecordAudio(String fileName) throws IOException {
		if(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)){
			try {
				mFileName = File.createTempFile(fileName, ".mp3",
						Environment.getExternalStorageDirectory());
			} catch (IOException e) {
				MyLog.Instance().WriteErrorLog(e);
				throw e;
			}
			// When a recorder is already active, a new temp file is still created, but the running
			// recording keeps writing to its own file.
			if(mRecorder == null)
			{
				mRecorder = new MediaRecorder();
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
				mRecorder.setOutputFile(mFileName.getAbsolutePath());
				try{
				    mRecorder.prepare();
				}catch( IOException e){
				   Log.e(LOG_TAG, "prepare() failed");
				   // Releasing and clearing the recorder after a failed prepare lets the next
				   // start build a new one.
				   mRecorder.release();
				   mRecorder = null;
				   throw e;
			    }
			    //开始
			    mRecorder.start();
			}
		}else
		{
			// Without mounted storage only a message is shown. No exception is thrown and nothing
			// records.
			Toast.makeText(ExternalCommandMgr.Instance().getMainActivity(), "请插入SD卡，然后重新开始！", Toast.LENGTH_LONG).show();
		}
	}
	//录制停止
	public void stopRecordAudio() {
		if(mRecorder != null)
		{
			try {
				mRecorder.stop();
			} finally {
				mRecorder.release();
				mRecorder = null;
			}
		}
	}
	

}
