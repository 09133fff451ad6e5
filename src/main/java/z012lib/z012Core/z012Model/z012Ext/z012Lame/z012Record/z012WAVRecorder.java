/*
 * Records microphone audio as 16-bit mono PCM into a WAV file on a background thread and reports
 * progress through handler messages. The runnable writes a 44-byte header with a zero length, then
 * appends raw samples while isRecording holds. Afterwards it reopens the file and overwrites the
 * header with the real data size. isRecording, isPause, mTime, handler and myRecAudioFile are
 * inherited fields that the runnable reads and updates. Pauses keep reading and discarding audio,
 * and their length is left out of the time limit.
 */
package z012lib.z012Core.z012Model.z012Ext.z012Lame.z012Record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * WAV录音：8kHz单声道16位PCM，写入RIFF/WAVE文件，录音结束后补写文件头中的长度。
 * 发送与z012MP3Recorder相同的状态和错误消息。
 */
public class z012WAVRecorder extends z012BaseRecorder {
	/**
	 * The single shared instance; the constructor is private, so only this instance exists.
	 */
	public static z012WAVRecorder recorde = new z012WAVRecorder();

	private static final int WAV_HEADER_SIZE = 44;
	private static final short CHANNELS = 1;
	private static final short BITS_PER_SAMPLE = 16;

	private z012WAVRecorder() {
		// The whole recording run happens inside this runnable, from buffer sizing to the final
		// STOPPED message.
		this.runnable = new Runnable() {
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

				// A negative value is an AudioRecord error code, not a size.
				int minBufferSize = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
				if (minBufferSize < 0) {
					isRecording = false;
					sendMessage(handler, MSG_ERROR_GET_MIN_BUFFERSIZE);
					return;
				}

				// The recorder's internal buffer is twice the minimum, while each read below takes
				// at most one minimum-sized chunk.
				AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
						AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);

				byte[] buffer = new byte[minBufferSize];

				FileOutputStream output;
				try {
					output = new FileOutputStream(myRecAudioFile);
					// 先写入长度为0的文件头，结束时补写
					output.write(buildHeader(0));
				} catch (FileNotFoundException e) {
					isRecording = false;
					sendMessage(handler, MSG_ERROR_CREATE_FILE);
					return;
				} catch (IOException e) {
					isRecording = false;
					sendMessage(handler, MSG_ERROR_WRITE_FILE);
					return;
				}

				// Cleared here so that a pause flag left from an earlier run does not start this
				// run paused.
				isPause = false;
				long dataSize = 0;
				try {
					try {
						audioRecord.startRecording();
					} catch (IllegalStateException e) {
						// The file is closed and the recorder released here. The outer finally
						// still clears isRecording, but no STOPPED message is sent on this path.
						try {
							output.close();
						} catch (IOException ignored) {
						}
						audioRecord.release();
						sendMessage(handler, MSG_ERROR_REC_START);
						return;
					}
					try {
						sendMessage(handler, MSG_REC_STARTED);
						long recordStartTime = System.currentTimeMillis();
						// 暂停的总时长和本次暂停的开始时间（毫秒），暂停时间不计入录音时长
						long pausedTime = 0;
						long pauseStartTime = 0;
						boolean paused = false;
						// The loop ends when isRecording is cleared from outside or when a break
						// below fires.
						while (isRecording) {
							if (isPause) {
								if (!paused) {
									pauseStartTime = System.currentTimeMillis();
									sendMessage(handler, MSG_REC_PAUSE);
									paused = true;
								}
								// 暂停时仍读取并丢弃录音数据
								audioRecord.read(buffer, 0, buffer.length);
								continue;
							}
							if (paused) {
								pausedTime += System.currentTimeMillis() - pauseStartTime;
								sendMessage(handler, MSG_REC_RESTORE);
								paused = false;
							}
							// 达到时长限制（秒）后结束
							if ((System.currentTimeMillis() - recordStartTime - pausedTime) / 1000 > mTime) {
								stop(true);
								break;
							}
							int readSize = audioRecord.read(buffer, 0, buffer.length);
							// A negative count is an error that ends the loop. Zero bytes just
							// loop again without writing anything.
							if (readSize < 0) {
								sendMessage(handler, MSG_ERROR_AUDIO_RECORD);
								break;
							} else if (readSize == 0) {
								continue;
							}
							try {
								output.write(buffer, 0, readSize);
								dataSize += readSize;
							} catch (IOException e) {
								sendMessage(handler, MSG_ERROR_WRITE_FILE);
								break;
							}
						}
						try {
							// The stream is closed before the header rewrite, so the file holds
							// every sample byte when its length is patched.
							output.close();
						} catch (IOException e) {
							sendMessage(handler, MSG_ERROR_CLOSE_FILE);
						}
						// stop(false) 已删除文件时不再补写文件头
						if (myRecAudioFile.exists()) {
							try {
								// The header is the same size as the placeholder, so overwriting
								// it at offset 0 leaves the samples in place.
								RandomAccessFile raf = new RandomAccessFile(myRecAudioFile, "rw");
								raf.seek(0);
								raf.write(buildHeader(dataSize));
								raf.close();
							} catch (IOException e) {
								sendMessage(handler, MSG_ERROR_WRITE_FILE);
							}
						}
					} finally {
						// This runs on every exit from the loop, including the breaks, so the
						// recorder is always stopped and released.
						audioRecord.stop();
						audioRecord.release();
					}
				} finally {
					isRecording = false;
				}
				sendMessage(handler, MSG_REC_STOPPED);
			}
		};
	}

	/**
	 * 44字节的RIFF/WAVE文件头（PCM），dataSize为采样数据的字节数
	 */
	private static byte[] buildHeader(long dataSize) {
		// For a rate of 8000 Hz this gives 8000 * 1 * 16 / 8 = 16000 bytes per second, and
		// blockAlign is 2 bytes per sample frame.
		long byteRate = AUDIO_SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
		int blockAlign = CHANNELS * BITS_PER_SAMPLE / 8;
		byte[] header = new byte[WAV_HEADER_SIZE];
		writeString(header, 0, "RIFF");
		// The RIFF size counts everything after its own 8 bytes. For example, 32000 data bytes
		// give 32000 + 44 - 8 = 32036.
		writeInt(header, 4, dataSize + WAV_HEADER_SIZE - 8);
		writeString(header, 8, "WAVE");
		writeString(header, 12, "fmt ");
		// 16 is the size of a PCM fmt chunk, and the following 1 is the PCM format code.
		writeInt(header, 16, 16);
		writeShort(header, 20, 1);
		writeShort(header, 22, CHANNELS);
		writeInt(header, 24, AUDIO_SAMPLE_RATE);
		writeInt(header, 28, byteRate);
		writeShort(header, 32, blockAlign);
		writeShort(header, 34, BITS_PER_SAMPLE);
		writeString(header, 36, "data");
		writeInt(header, 40, dataSize);
		return header;
	}

	private static void writeString(byte[] b, int offset, String s) {
		for (int i = 0; i < s.length(); i++) {
			// Each char is cast to one byte, so only single-byte characters such as these chunk
			// tags survive.
			b[offset + i] = (byte) s.charAt(i);
		}
	}

	// 小端序
	private static void writeInt(byte[] b, int offset, long v) {
		// Bytes are written little-endian, and only the low 32 bits of v are kept. For example,
		// 32036 (0x7D24) becomes 0x24, 0x7D, 0, 0.
		b[offset] = (byte) (v & 0xff);
		b[offset + 1] = (byte) ((v >> 8) & 0xff);
		b[offset + 2] = (byte) ((v >> 16) & 0xff);
		b[offset + 3] = (byte) ((v >> 24) & 0xff);
	}

	private static void writeShort(byte[] b, int offset, int v) {
		b[offset] = (byte) (v & 0xff);
		b[offset + 1] = (byte) ((v >> 8) & 0xff);
	}
}
