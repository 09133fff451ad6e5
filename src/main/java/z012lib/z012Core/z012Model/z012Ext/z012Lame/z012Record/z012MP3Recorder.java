/*
 * Records mono 16-bit PCM at 8 kHz with AudioRecord and encodes it to MP3 through native LAME
 * methods from the "mp3lame" library, writing straight into the target file. The thread that
 * start() launches sets up the recorder, the output stream and the encoder, in that order. While
 * isRecording holds, it reads, encodes and writes. While paused, the loop does no reading, so
 * nothing is encoded. Afterwards it flushes the encoder, closes the file, stops and releases the
 * recorder, closes LAME and clears isRecording. Each outcome is reported to the handler.
 */
package z012lib.z012Core.z012Model.z012Ext.z012Lame.z012Record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class z012MP3Recorder extends z012BaseRecorder {
	public static z012MP3Recorder recorde = new z012MP3Recorder();
	static {
		// Loads the native library when the class loads. init, encode, flush and close all depend
		// on it.
		System.loadLibrary("mp3lame");
	}

	private z012MP3Recorder(){
		this.runnable = new Runnable() {
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

				int minBufferSize = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
				// A negative size is an error code from the platform. The thread gives up before
				// creating the recorder or opening the file.
				if (minBufferSize < 0) {
					isRecording = false;
					sendMessage(handler,MSG_ERROR_GET_MIN_BUFFERSIZE);
					return;
				}

				// Initialize audio recorder
				AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
						AUDIO_SAMPLE_RATE,AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT,minBufferSize * 2);

				// Holds 8000 × 10 = 80000 samples, ten seconds at this rate. Each read takes only
				// minBufferSize of them.
				short[] buffer = new short[AUDIO_SAMPLE_RATE*(10)];
				// Example: 7200 + 80000 × 2 × 1.25 = 207200 bytes of room for one encode or flush
				// result.
				byte[] mp3buffer = new byte[(int) (7200 + buffer.length * 2 * 1.25)];

				FileOutputStream output;
				try {
					output = new FileOutputStream(myRecAudioFile);
				} catch (FileNotFoundException e) {
					isRecording = false;
					sendMessage(handler,MSG_ERROR_CREATE_FILE);
					return;
				}

				// 8000 Hz in and out, 1 channel, 32 kbps. The overload below adds quality 7.
				z012MP3Recorder.init(AUDIO_SAMPLE_RATE, 1, AUDIO_SAMPLE_RATE, 32);

				isPause = false;
				try {
					try {
						audioRecord.startRecording();
					} catch (IllegalStateException e) {
						try {
							output.close();
						} catch (IOException ignored) {
						}
						audioRecord.release();
						sendMessage(handler,MSG_ERROR_CREATE_FILE);
						return;
					}
					try {
						sendMessage(handler,MSG_REC_STARTED);
						long recordStartTime = 0;// 开始录音时间
						boolean flag = false;
						long curSystem;
						recordStartTime = System.currentTimeMillis();
						long startPauseTime = 0;
						long pauseTime = 0;
						while (isRecording) {
							if (isPause) {
								if(!flag){
									//暂停录音
									startPauseTime = System.currentTimeMillis();
						            sendMessage(handler, MSG_REC_PAUSE);
									flag = true;
								}
								
							} else {
								
								if(flag){
									//暂停后重新开始
									sendMessage(handler,	MSG_REC_RESTORE);
									pauseTime += System.currentTimeMillis() - startPauseTime;
									flag = false;
								}	
									
									curSystem = System.currentTimeMillis();
									// The same time limit as the AMR recorder: elapsed time minus
									// pauses, in whole seconds, must exceed mTime.
									if ((curSystem - recordStartTime - pauseTime) / 1000 > mTime) {
										stop(true);
								}
								int readSize = audioRecord.read(buffer, 0, minBufferSize);
								if (readSize < 0) {
									sendMessage(handler,MSG_ERROR_AUDIO_RECORD);
									break;
								} else if (readSize == 0) {
									// An empty read skips encoding and goes back to check the
									// flags.
									continue;
								}
								// The input is mono, so one buffer is passed as both left and
								// right channel.
								int encResult = encode(buffer, buffer, readSize, mp3buffer);
								if (encResult < 0) {
									sendMessage(handler,MSG_ERROR_AUDIO_ENCODE);
									// Each error breaks out of the loop rather than returning, so
									// the flush, close and cleanup below still run.
									break;
								} else if (encResult == 0) {
									continue;
								}
								try {
									output.write(mp3buffer, 0, encResult);
								} catch (IOException e) {
									sendMessage(handler,MSG_ERROR_WRITE_FILE);
									break;
								}
							}
						}

						// Drains the frames LAME still holds once input ends.
						int flushResult = flush(mp3buffer);
						if (flushResult < 0) {
							sendMessage(handler,MSG_ERROR_AUDIO_ENCODE);
						}
						if (flushResult != 0) {
							try {
								output.write(mp3buffer, 0, flushResult);
							} catch (IOException e) {
								sendMessage(handler,MSG_ERROR_WRITE_FILE);
							}
						}
						try {
							output.close();
						} catch (IOException e) {
							sendMessage(handler,MSG_ERROR_CLOSE_FILE);
						}
					} finally {
						// The recorder is stopped and released however the loop or file handling
						// ended.
						audioRecord.stop();
						audioRecord.release();
					}
				} finally {
					z012MP3Recorder.close();
					isRecording = false;
				}
				// Reached only when the thread got past setup and the loop finished without an
				// exception.
				sendMessage(handler,MSG_REC_STOPPED);

			}
		};

	}

    /**
     * Initialize lame.
     * 
     * @param inSamplerate input sampling rate
     * @param outChannel number of channels in input stream
     * @param outSamplerate output sampling rate
     * @param outBitrate output bit rate in kbps
     */
    public  static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate) {
        // Fixes the encoder quality at 7 for callers that give only rate, channels and bitrate.
        init(inSamplerate, outChannel, outSamplerate, outBitrate, 7);
    }

	public static native void init(int inSamplerate, int outChannel,
			int outSamplerate, int outBitrate, int quality);

	/**
	 * Encode buffer to mp3.
	 *
	 * @param buffer_l
	 *            PCM left buffer
	 * @param buffer_r
	 *            PCM right buffer
	 * @param samples
	 *            number of samples per channel
	 * @param mp3buf
	 *            result encoded MP3 stream
	 * @return number of bytes output in mp3buf. Can be 0, negative on error.
	 */
	public static native int encode(short[] buffer_l, short[] buffer_r,
			int samples, byte[] mp3buf);

	/**
	 * Flush LAME buffer.
	 *
	 * @param mp3buf
	 *            result encoded MP3 stream
	 * @return number of bytes output to mp3buf. Can be 0, negative on error.
	 */
	public static native int flush(byte[] mp3buf);

	/**
	 * Close LAME.
	 */
	public static native void close();
}
