/*
 * Shows a bottom popup, a third of the browser height, with a camera preview, and records 320x240
 * H.264/AMR-NB 3GP video under a running hh:mm:ss timer. A single instance is created when the
 * class loads. startVideo shows the popup and, once a surface exists, releases the preview camera
 * and records into a temp file. stopVideo, the popup button and surfaceDestroyed stop the
 * recorder, move the file into a per-parentId folder through videoRename, and reset isRecording so
 * the next start is accepted. Preview, photo capture and recording share one camera, so each path
 * releases or reopens it before the next one uses it.
 */
package com.z012.single.z012v3.UIView.UIViewControl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.z012.single.z012v3.ExternalService;
import com.z012.single.z012v3.MainForm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyLog;
import z012.java.model.SysEnvironment;
import z012.java.ui.ActivityCallBackListener;

/**
 * 摄像监控组件
 */
public class MediaRecordVideo extends SurfaceView implements
		ActivityCallBackListener {
	/**
	 * Built eagerly with the main activity, so that activity must already be available when this
	 * class first loads.
	 */
	private static MediaRecordVideo mInstance = new MediaRecordVideo(
			ExternalCommandMgr.Instance().getMainActivity());
	private RelativeLayout layout;
	private File mRecAudioFile;
	private File mRecVedioPath;
	private MediaRecorder mMediaRecorder;
	private SurfaceView mSurfaceview;
	private Button mVideoStartBtn;
	private SurfaceHolder mSurfaceHolder;
	private int parentId;
	private PopupWindow popupWindow;
	private Button arc_hf_video_start;
	private LinearLayout arc_hf_video_btn;
	private TextView timer;

	private Toast toast;
	// 录像开始按钮图标
	private Drawable iconStart;
	// 录像停止按钮图标
	private Drawable iconStop;
	/**
	 * Elapsed recording time shown by the timer, reset to zero by startVideo.
	 */
	private int hour = 0;
	private int minute = 0;
	private int second = 0;
	/**
	 * True means idle: startVideo records only while it is true, and every stop path sets it back.
	 */
	private boolean isRecording = true;
	private Handler handler = new Handler();
	/**
	 * Keeps the timer task rescheduling itself; each stop or failed start clears it so the ticks
	 * end.
	 */
	private boolean bool;
	protected Camera camera;
	protected boolean isPreview;

	// 时间计时器
	private Runnable task = new Runnable() {
		public void run() {
			if (bool) {
				// Reschedules before counting, one tick per second; at second 59 the next tick
				// gives 60, which carries to minute+1 and second 0, showing "00:01:00".
				handler.postDelayed(this, 1000);
				second++;
				if (second >= 60) {
					minute++;
					second = second % 60;
				}
				if (minute >= 60) {
					hour++;
					minute = minute % 60;
				}
				timer.setText(new StringBuilder(format(hour)).append(":")
						.append(format(minute)).append(":").append(format(second)).toString());
			}

		}
	};

	/**
	 * Builds the whole popup view tree at construction through InitializeComponent.
	 */
	public MediaRecordVideo(Context context) {
		super(context);
		InitializeComponent();
	}

	public static MediaRecordVideo Instance() {
		return mInstance;
	}

	/**
	 * 初始化组件
	 */
	public void InitializeComponent() {
		// 静态初始化时 Instance() 还是 null，登记的是这个对象
		MainForm.activityCallBackListeners.add(this);
		layout = new RelativeLayout(ExternalCommandMgr.Instance()
				.getMainActivity());
		layout.setLayoutParams(new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.MATCH_PARENT));
		mSurfaceview = new SurfaceView(ExternalCommandMgr.Instance()
				.getMainActivity());
		mSurfaceview.setLayoutParams(new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.MATCH_PARENT));
		timer = new TextView(ExternalCommandMgr.Instance().getMainActivity());
		TableLayout.LayoutParams timer_Params = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT,
				TableLayout.LayoutParams.WRAP_CONTENT);

		timer_Params.setMargins(0, 40, 0, 0);
		timer.setLayoutParams(timer_Params);
		timer.setTextColor(0xFFFF0000);
		timer.setTextSize(35);
		arc_hf_video_btn = new LinearLayout(
				ExternalCommandMgr.Instance().getMainActivity());
		RelativeLayout.LayoutParams video_btn_params = new RelativeLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT,
				TableLayout.LayoutParams.MATCH_PARENT);
		video_btn_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		arc_hf_video_btn.setLayoutParams(video_btn_params);
		arc_hf_video_btn.setGravity(Gravity.CENTER);
		arc_hf_video_btn.setOrientation(LinearLayout.VERTICAL);

		arc_hf_video_start = new Button(
				ExternalCommandMgr.Instance().getMainActivity());
		arc_hf_video_start.setLayoutParams(new TableLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT,
				TableLayout.LayoutParams.WRAP_CONTENT));
		arc_hf_video_btn.addView(arc_hf_video_start);

		layout.addView(mSurfaceview);
		layout.addView(timer);
		layout.addView(arc_hf_video_btn);

		popupWindow = new PopupWindow(ExternalCommandMgr.Instance()
				.getMainActivity());
		popupWindow.setWidth(TableLayout.LayoutParams.MATCH_PARENT);
		popupWindow
				.setHeight(SysEnvironment.Instance().BrowserHeight / 3);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		timer.setVisibility(View.GONE);

		// 存储视频的临时目录
		mRecVedioPath = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ new StringBuilder("/hfdatabase/video/temp/"));
		// 如果指定文件夹不存在，则创建新文件夹
		if (!mRecVedioPath.exists()) {
			mRecVedioPath.mkdirs();
		}

		SurfaceHolder holder = mSurfaceview.getHolder();
		holder.addCallback((SurfaceHolder.Callback) ExternalCommandMgr.Instance().getMainActivity());
		// 已过时，但仍然需要设置
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// 短停，拍摄照片
		arc_hf_video_start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mMediaRecorder != null) {
					try {
						bool = false;
						mMediaRecorder.stop();
						timer.setText(new StringBuilder(format(hour))
								.append(":").append(format(minute)).append(":")
								.append(format(second)).toString());
						mMediaRecorder.release();
						mMediaRecorder = null;
						videoRename();
					} catch (Exception e) {
						MyLog.Instance().WriteErrorLog(e);
					}
					isRecording = true;
					if (mVideoStartBtn != null) {
						mVideoStartBtn.setBackgroundDrawable(iconStart);
					}
					showMsg("录制完成，已保存");
					popupWindow.dismiss();
					try {
						camera = Camera.open();
						Camera.Parameters parameters = camera.getParameters();
						parameters.setPreviewFrameRate(5);
						parameters.setPictureFormat(ImageFormat.JPEG);
						parameters.set("jpeg-quality", 85);
						camera.setParameters(parameters);
						camera.setPreviewDisplay(mSurfaceHolder);
						camera.startPreview();
						isPreview = true;
					} catch (Exception e) {
						MyLog.Instance().WriteErrorLog(e);
					}
				}
				if (camera != null) {
					camera.autoFocus(null);
					camera.takePicture(null, null, new Camera.PictureCallback() {
						@Override
						public void onPictureTaken(byte[] data, Camera camera) {
							Bitmap bitmap = BitmapFactory.decodeByteArray(data,
									0, data.length);
							Matrix matrix = new Matrix();
							matrix.postScale(1, 1);
							bitmap = Bitmap.createBitmap(bitmap, 0, 0,
									bitmap.getWidth(), bitmap.getHeight(),
									matrix, true);
							String path = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ new StringBuilder(
											"/hfdatabase/img/").append(
											String.valueOf(parentId)).append("/");
							String fileName = new StringBuilder(
									new SimpleDateFormat("yyyyMMddHHmmss")
											.format(new Date())).append(".jpg")
									.toString();
							File out = new File(path);
							if (!out.exists()) {
								out.mkdirs();
							}
							File out1 = new File(path, fileName);
							try {
								FileOutputStream outStream = new FileOutputStream(
										out1);
								// 创建位图的压缩对象，用于产生照片
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
										outStream);
								outStream.close();
								camera.startPreview();
							} catch (Exception e) {
								MyLog.Instance().WriteErrorLog(e);
							}
							showMsg("拍照成功");
						}
					});
				}
			}
		});
	}

	/**
	 * 开始录像
	 */
	public void startVideo() {
		// The popup is shown before the checks, so it also appears when a recording is already
		// running.
		popupWindow.showAtLocation(ExternalService.Instance().MainForm
				.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// Recording only starts when idle and once the popup's surface exists (surfaceCreated
		// calls back here); the popup is shown either way.
		if (isRecording && mSurfaceHolder != null) {
			// 录制前关闭预览，释放摄像头
			if (isPreview) {
				// The preview camera must be released before MediaRecorder can open the CAMERA
				// source.
				camera.stopPreview();
				camera.release();
				camera = null;
				isPreview = false;
			}
			second = 0;
			minute = 0;
			hour = 0;
			bool = true;
			// Reuses an existing recorder by reset() rather than allocating a new one.
			if (mMediaRecorder == null) {
				mMediaRecorder = new MediaRecorder();
			} else {
				mMediaRecorder.reset();
			}
			// MediaRecorder needs sources set before the output format, and encoders and size
			// after it; reordering these calls throws IllegalStateException.
			mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA); // 视频源
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 录音源为麦克风
			mMediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);// 录制文件格式为3gp
			mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);// 视频格式H264
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 录音编码为amr.nb
			mMediaRecorder.setVideoSize(320, 240);
			mMediaRecorder.setVideoFrameRate(15);
			try {
				// Creates a unique Vedio*.3gp in the temp folder; on failure the recorder is
				// released and the popup stays open without recording.
				mRecAudioFile = File.createTempFile("Vedio", ".3gp",
						mRecVedioPath);
			} catch (IOException e) {
				MyLog.Instance().WriteErrorLog(e);
				bool = false;
				mMediaRecorder.release();
				mMediaRecorder = null;
				return;
			}
			mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
			try {
				mMediaRecorder.prepare();
				mMediaRecorder.start();
				timer.setVisibility(View.VISIBLE);
				// The first timer tick comes one second after recording starts.
				handler.postDelayed(task, 1000);
			} catch (Exception e) {
				MyLog.Instance().WriteErrorLog(e);
				bool = false;
				mMediaRecorder.release();
				mMediaRecorder = null;
				return;
			}

			showMsg("开始录制");
			if (mVideoStartBtn != null) {
				mVideoStartBtn.setBackgroundDrawable(iconStop);
			}
			// Reached only when isRecording was true, so this always sets it to false.
			isRecording = isRecording ? false : true;
		}
	}

	/**
	 * 停止录像，保存视频文件
	 */
	public void stopVideo() {
		// With no active recorder the exception is logged, and the method still reopens the
		// preview and dismisses the popup.
		try {
			bool = false;
			mMediaRecorder.stop();
			// Freezes the timer text at the final elapsed time.
			timer.setText(new StringBuilder(format(hour)).append(":")
					.append(format(minute)).append(":").append(format(second)).toString());
			mMediaRecorder.release();
			mMediaRecorder = null;
			videoRename();
		} catch (Exception e) {
			MyLog.Instance().WriteErrorLog(e);
		}
		isRecording = true;
		if (mVideoStartBtn != null) {
			mVideoStartBtn.setBackgroundDrawable(iconStart);
		}
		showMsg("录制完成，已保存");
		try {
			// Reopens the camera with the same preview settings as surfaceCreated: 5 fps and JPEG
			// quality 85.
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewFrameRate(5);
			parameters.setPictureFormat(ImageFormat.JPEG);
			parameters.set("jpeg-quality", 85);
			camera.setParameters(parameters);
			camera.setPreviewDisplay(mSurfaceHolder);
			camera.startPreview();
			isPreview = true;
		} catch (Exception e) {
			MyLog.Instance().WriteErrorLog(e);
		}
		popupWindow.dismiss();
	}

	/**
	 * 弹出信息提示
	 */
	public void showMsg(String arg) {
		// Reuses one Toast and cancels the previous message, so a new text replaces the old one
		// instead of queueing behind it.
		if (toast == null) {
			toast = Toast.makeText(ExternalCommandMgr.Instance()
					.getMainActivity(), arg, Toast.LENGTH_SHORT);
		} else {
			toast.cancel();
			toast.setText(arg);
		}
		toast.show();
	}

	/**
	 * Moves the temp recording to /hfdatabase/video/<parentId>/ under external storage, named
	 * yyyyMMddHHmmss.3gp from the current time, creating the folder first.
	 */
	protected void videoRename() {
		String path = new StringBuilder(Environment
				.getExternalStorageDirectory().getAbsolutePath()).append(
				"/hfdatabase/video/").append(String.valueOf(parentId)).append(
				"/").toString();
		String fileName = new StringBuilder(new SimpleDateFormat(
				"yyyyMMddHHmmss").format(new Date())).append(".3gp").toString();
		File out = new File(path);
		if (!out.exists()) {
			out.mkdirs();
		}
		File out1 = new File(path, fileName);
		if (mRecAudioFile.exists()) {
			mRecAudioFile.renameTo(out1);
		}
	}

	/**
	 * 时间格式化方法
	 */
	public String format(int arg) {
		// Pads single digits to two characters: 5 gives "05", 12 stays "12", 100 stays "100".
		String temp = new StringBuilder(String.valueOf(arg)).toString();
		if (temp.length() == 1) {
			temp = "0" + temp;
		}
		return temp;
	}

	/**
	 * Only records the current holder for later recorder and preview use.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		mSurfaceHolder = holder;
	}

	

	/**
	 * Opens the camera and starts the preview on the new surface. The holder is kept for the
	 * recorder and later previews, and the recording startVideo put off starts.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewFrameRate(5);
			parameters.setPictureFormat(ImageFormat.JPEG);
			parameters.set("jpeg-quality", 85);
			camera.setParameters(parameters);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			isPreview = true;
		} catch (Exception e) {
			MyLog.Instance().WriteErrorLog(e);
		}
		// The holder is stored even when opening the camera failed, so startVideo's surface check
		// still passes.
		mSurfaceHolder = holder;
		startVideo();
	}

	

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Frees the camera, stops and releases any recorder, and drops the surface and recorder
		// references.
		if (camera != null) {
			if (isPreview) {
				camera.stopPreview();
				isPreview = false;
			}
			// The camera is released whether or not a preview was running.
			camera.release();
			camera = null;
		}
		if (mMediaRecorder != null) {
			bool = false;
			try {
				mMediaRecorder.stop();
				// A recording cut off by the loss of the surface is still stopped and moved to its
				// final name.
				videoRename();
			} catch (Exception e) {
				MyLog.Instance().WriteErrorLog(e);
			}
			mMediaRecorder.release();
			isRecording = true;
		}
		// With the holder cleared, a later startVideo only shows the popup until a new surface is
		// created.
		mSurfaceview = null;
		mSurfaceHolder = null;
		mMediaRecorder = null;
		
	}
}
