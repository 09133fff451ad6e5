/*
 * Shows a camera preview inside a FrameLayout and scans it for a barcode. startScan waits for the
 * surface through pendingScan, then opens the camera and a decoder HandlerThread. Frames are
 * fetched one at a time with one-shot preview callbacks and decoded on that thread. Each result is
 * posted back through mainHandler, which either requests the next frame or stops and reports
 * through z012BardCodeViewModel.OnScaned. stopScan tears down the camera and the thread together,
 * and surfaceDestroyed calls it.
 */
package z012lib.z012Core.z012Model.z012Ext.z012Zxing.z012BardCodeView;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012RunTime.z012RunTimeEnv;

/**
 * 条码扫描框：摄像头预览，startScan后逐帧用zxing解码，识别成功后停止扫描并触发onscaned
 * （结果为 {"code":码制名称, "value":内容}）。
 */
public class z012BardCodeView extends z012ViewControl implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private FrameLayout barCodeView;
	private SurfaceView surfaceView;
	private boolean hasSurface = false;
	// startScan时预览界面还没准备好，等surfaceCreated后开始
	private boolean pendingScan = false;
	private Camera camera;
	// 码制：BarcodeFormat的序号，-1为任意码制
	private int codeType = -1;

	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Bound to the looper of the thread that constructs the view; decode results return to that
	 * thread through it.
	 */
	private Handler mainHandler = new Handler();
	/**
	 * Set when a frame is handed to the decoder and cleared when its result is back, so only one
	 * frame is ever decoding at a time.
	 */
	private boolean decoding = false;

	public z012BardCodeView(z012ViewBaseModel _model) {
		super(_model);
		InitializeComponent();
	}

	private void InitializeComponent() {
		Activity _activity = currentViewModel.currentPage.getCurrentActivity();
		barCodeView = new FrameLayout(_activity);
		surfaceView = new SurfaceView(_activity);
		surfaceView.getHolder().addCallback(this);
		barCodeView.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void setCodeType(int codeType) {
		this.codeType = codeType;
	}

	/**
	 * 打开摄像头开始扫描
	 */
	public void startScan() {
		// Before surfaceCreated the request is only recorded; surfaceCreated replays it.
		if (!hasSurface) {
			pendingScan = true;
			return;
		}
		// A second call while the camera is open does nothing.
		if (camera != null) return;
		try {
			// Camera.open() returns null when there is no back-facing camera; that case becomes an
			// exception so the catch below cleans up.
			camera = Camera.open();
			if (camera == null) {
				throw new Exception("没有可用的摄像头");
			}
			// Rotates only the on-screen preview; frames passed to onPreviewFrame stay in
			// landscape orientation, and decode handles that with its rotated retry.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(surfaceView.getHolder());
			Camera.Parameters _params = camera.getParameters();
			if (_params.getSupportedFocusModes() != null
					&& _params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				_params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(_params);
			}
			// The decoder thread and its handler exist before the preview starts, because
			// onPreviewFrame ignores frames while decodeHandler is null.
			decodeThread = new HandlerThread("z012BardCodeDecode");
			decodeThread.start();
			decodeHandler = new Handler(decodeThread.getLooper());
			camera.startPreview();
			requestFrame();
		} catch (Exception e) {
			stopScan();
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012BardCodeView : startScan\n", e);
		}
	}

	private void requestFrame() {
		if (camera != null) {
			// A one-shot callback delivers a single frame and then unregisters itself, so each
			// further frame needs another requestFrame.
			camera.setOneShotPreviewCallback(this);
		}
	}

	private void stopScan() {
		pendingScan = false;
		if (camera != null) {
			// The callback is cleared before the preview stops so that no further frame is
			// delivered for a released camera.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (decodeThread != null) {
			decodeThread.quit();
			decodeThread = null;
			decodeHandler = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera _camera) {
		// Drops frames after stopScan, before the decoder exists, and while an earlier frame is
		// still decoding.
		if (camera == null || decodeHandler == null || decoding) return;
		Camera.Size _size = _camera.getParameters().getPreviewSize();
		final int _width = _size.width;
		final int _height = _size.height;
		decoding = true;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final Result _result = decode(data, _width, _height);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Cleared before the branch so the frame requested below is accepted.
						decoding = false;
						if (_result != null) {
							stopScan();
							onScaned(_result);
						} else {
							requestFrame();
						}
					}
				});
			}
		});
	}

	/**
	 * 解码一帧NV21预览数据；预览是横向的，失败时再按旋转90度的图像解码一次（竖拿手机扫一维码）
	 */
	private Result decode(byte[] data, int width, int height) {
		// A new reader per frame keeps the hints of one scan independent of later setCodeType
		// calls.
		MultiFormatReader _reader = new MultiFormatReader();
		Map<DecodeHintType, Object> _hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Out-of-range values, including the default -1, add no format hint, so the reader tries
		// every format it supports; for example, codeType equal to the ordinal of QR_CODE
		// restricts decoding to QR codes.
		if (codeType >= 0 && codeType < BarcodeFormat.values().length) {
			_hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.values()[codeType]));
		}
		_reader.setHints(_hints);
		Result _result = decodeLuminance(_reader, data, width, height);
		if (_result == null) {
			// Rotates the luminance plane 90° clockwise into a height-wide buffer; in a 4x3 frame,
			// pixel (x=1, y=0) moves to index 1*3 + 3 - 0 - 1 = 5. Only the first width*height
			// bytes are copied, so chroma is ignored.
			byte[] _rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					_rotated[x * height + height - y - 1] = data[x + y * width];
				}
			}
			// Width and height are swapped to match the rotated buffer.
			_result = decodeLuminance(_reader, _rotated, height, width);
		}
		return _result;
	}

	private Result decodeLuminance(MultiFormatReader reader, byte[] data, int width, int height) {
		try {
			// Reads only the first width*height bytes as luminance; the final false means the
			// image is not mirrored.
			PlanarYUVLuminanceSource _source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(_source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			// Runs after each attempt, so the rotated attempt starts from clean reader state while
			// keeping the hints set once in decode.
			reader.reset();
		}
	}

	private void onScaned(Result result) {
		try {
			z012InvokeResult _invokeResult = new z012InvokeResult();
			z012JsonNode _node = new z012JsonNode();
			// The format is the enum constant name, for example QR_CODE.
			_node.SetOneText("code", result.getBarcodeFormat().toString());
			_node.SetOneText("value", result.getText());
			_invokeResult.SetResultNode(_node);
			((z012BardCodeViewModel) currentViewModel).OnScaned(_invokeResult);
		} catch (Exception e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012BardCodeView : onScaned\n", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (pendingScan) {
			pendingScan = false;
			startScan();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		// stopScan also clears pendingScan, so a scan that was requested but not yet started is
		// cancelled, and a new surface does not restart scanning by itself.
		stopScan();
	}

	@Override
	public View GetRealView() {
		return barCodeView;
	}
}
