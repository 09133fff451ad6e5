/*
 * Records AMR-NB audio from the microphone as a series of segments and joins them into the target
 * file that init set. Each start, and each resume after a pause, opens a new MediaRecorder writing
 * to a timestamp-named segment in an "amr" folder beside the target. Each pause closes that
 * segment. When the loop ends, the segments are concatenated into myRecAudioFile, dropping the
 * 6-byte header of every segment after the first, and the segment folder is deleted. All work runs
 * on the thread that start() launches. pause, restore and stop only change the shared volatile
 * flags the loop polls, and progress reaches the handler as MSG_* codes.
 */
package z012lib.z012Core.z012Model.z012Ext.z012Lame.z012Record;

import android.annotation.SuppressLint;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class z012AMRRecorder extends z012BaseRecorder {
	/**
	 * Created when the class first loads. In the shown code that happens inside init, after
	 * myRecAudioFile is set, so the segment folder follows the first target's parent and stays
	 * fixed for later recordings.
	 */
	public static z012AMRRecorder recorde = new z012AMRRecorder();
	private File recAudioFile;
	private File myRecAudioDir;
	private MediaRecorder mMediaRecorder;
	private final String SUFFIX = ".amr";
	private ArrayList<String> list = new ArrayList<String>();

	private z012AMRRecorder(){
		// Without mounted external storage, myRecAudioDir stays null, and each segment becomes a
		// File with only its timestamp name.
		if (isSdcardExit()) {
			String pathStr = myRecAudioFile.getParent()+ File.separator + "amr";
			this.myRecAudioDir = new File(pathStr);
			if (!myRecAudioDir.exists()) {
				myRecAudioDir.mkdirs();
			}
		}

		runnable = new Runnable() {
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				onStartRecode();
				// A first segment that fails to start ends the recording at once.
				if (mMediaRecorder == null)
					isRecording = false;
				sendMessage(handler, MSG_REC_STARTED);
				
				// flag records that the current pause has already been acted on. This way the
				// segment is closed once per pause and reopened once per resume, not on every pass
				// of the loop.
				boolean flag = false;
				
				long recordStartTime = 0;// 开始录音时间

				try {
					long curSystem;
					recordStartTime = System.currentTimeMillis();
					long startPauseTime = 0;
					// pauseTime sums every pause, so the limit counts only recorded time. Example:
					// mTime 60, started at 0 ms, paused 10 000 ms, now 75 000 ms:
					// (75000-0-10000)/1000 = 65 > 60, so it stops.
					long pauseTime = 0;
					while (isRecording) {
						if (isPause) {
							
							if(!flag){
								//暂停录音
								recodeStop();
								startPauseTime = System.currentTimeMillis();
					            sendMessage(handler, MSG_REC_PAUSE);
								flag = true;
							}
							
						} else {
							
							if(flag){
								//暂停后重新开始
								onStartRecode();
								long resumeTime = System.currentTimeMillis();
								sendMessage(handler,	MSG_REC_RESTORE);
								pauseTime += resumeTime - startPauseTime;
								flag = false;
							}	
								
								curSystem = System.currentTimeMillis();
								if ((curSystem - recordStartTime - pauseTime) / 1000 > mTime) {
									// stop(true) only clears isRecording. The loop ends on its
									// next check, and the target is kept for merging.
									stop(true);
								
							}

						}
					}

					// The last segment is closed first. Merging runs only if at least one segment
					// was started, and only while the target exists: stop(false) has deleted it, and
					// then the segments are only deleted.
					recodeStop();
					if(list!=null&&list.size()>=1){
						if (myRecAudioFile.exists())
							getInputCollection(true);
						else
							deleteListRecord(true);
					}
					
				}finally{
					// The flag is cleared even when closing or merging throws, so a later start()
					// can launch a new thread.
					isRecording = false;
				}
				sendMessage(handler,MSG_REC_STOPPED);
				
			}
		};
		
	}
	
	@SuppressLint("SimpleDateFormat") private String getTime() {
		// 带毫秒：一秒内暂停又继续时，新的分段不覆盖上一段
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH：mm：ss.SSS");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String time = formatter.format(curDate);
        return time;
	}

	/**
	 * 停止录音
	 */
	private void recodeStop() {
		// Does nothing when no segment is open. For example, the recording may be stopped while
		// paused, with the segment already closed.
		if (mMediaRecorder != null) {
			mMediaRecorder.stop();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	/**
	 * 开始录音
	 */
	private void onStartRecode() {
		try {
			String mMinute = getTime();	
			// 分段目录在每次合并后被删除，每段开始前重新建立
			if (myRecAudioDir != null)
				myRecAudioDir.mkdirs();
			this.recAudioFile = new File(myRecAudioDir, mMinute + SUFFIX);
			this.mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setOutputFile(recAudioFile.getAbsolutePath());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			// Clears any pause left over from an earlier recording on the same singleton.
			isPause = false;
			// A path is listed only after start() succeeds, so a segment that failed to open is
			// never merged.
			list.add(recAudioFile.getPath());
		} catch (IOException e) {
			e.printStackTrace();
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
		}
	}
	
	/** 此方法循环读取录音文件，将其保存到指定位置
	    */

	public void getInputCollection(boolean isAddLastRecord){
	    //目标文件不存在时创建
	    if(!myRecAudioFile.exists()){
	        File parentFile = myRecAudioFile.getParentFile();
	        if(!parentFile.exists()){
	            parentFile.mkdirs();
	        }
	        try {
	            myRecAudioFile.createNewFile();
	        } catch (IOException e) {
	        	sendMessage(handler,MSG_ERROR_CREATE_FILE);
	        }
	    }
	    //创建文件输出流
	    FileOutputStream fos = null;
	    try {
	        // Opening the stream truncates the target, so the merged output replaces whatever the
	        // file held.
	        fos = new FileOutputStream(myRecAudioFile);
	    } catch (IOException e) {
	    	sendMessage(handler,MSG_ERROR_WRITE_FILE);
	        e.printStackTrace();
	    }
	    for(int i = 0;i<list.size();i++){
	        File file = new File(list.get(i));
	        FileInputStream fis;
	        try {
	            fis = new FileInputStream(file);
	            // The buffer is sized to what available() reports when the file opens. A segment
	            // is written in the first read pass.
	            byte[] myByte = new byte[fis.available()];
	            int length = myByte.length;
	            if(i == 0){
	                //读取字节流
	                while (fis.read(myByte)!= -1) {
	                    fos.write(myByte, 0, length);
	                }
	            }else{
	                //后续文件跳过长度为6字节的AMR文件头
	                while (fis.read(myByte)!= -1) {
	                    // Example: a 1006-byte later segment adds 1000 bytes, so the merged file
	                    // keeps a single header, from the first segment.
	                    fos.write(myByte, 6, length-6);
	                }
	            }

	            fos.flush();
	            fis.close();
	        } catch (Exception e) {
	        	// A segment that cannot be read is reported, and merging carries on with the next
	        	// one.
	        	sendMessage(handler,MSG_ERROR_WRITE_FILE);
	        }
	    }
	            
	    try {
	        if (fos != null)
	            fos.close();
	    } catch (IOException e) {
	    	sendMessage(handler,MSG_ERROR_WRITE_FILE);
	        e.printStackTrace();
	    }
	    // The segment folder and list are cleared after every merge. onStartRecode recreates the
	    // folder for the next recording.
	    deleteListRecord(isAddLastRecord);
	}

	/**
	 *	删除数据源
	 */
	private void deleteListRecord(boolean isAddLastRecord) {
		deleteDir(this.myRecAudioDir);
		list.clear();
	}
	
	/**
	 * 删除文件夹
	 */
	public static boolean deleteDir(File dir) {
        // Deletes depth-first. It returns false at the first child that cannot be deleted, leaving
        // the rest in place. A plain file is deleted directly.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            //递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }
	
}
