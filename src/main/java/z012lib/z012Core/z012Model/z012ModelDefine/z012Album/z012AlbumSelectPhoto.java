/*
 * Runs a full-screen photo picker in a popup: first a grid of album folders, then a grid of the
 * images in the chosen folder, and finally hands the chosen images back to a script callback as
 * temp-file URIs. invokeSelectPhoto stores its arguments in fields, sizes everything from the page
 * zoom, and builds the popup. createPathListView and createImageListView take turns rebuilding the
 * same inner LinearLayout. Each loads its list on a background thread and passes it to its adapter
 * on the UI thread, behind a shared progress dialog. selMap is handed to the image adapter and
 * read by dealSelImages when the confirm button is pressed.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012Album;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012Language.z012CallBackTask;
import z012lib.z012Core.z012Language.z012IScriptEnv;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012AnimationUtil;
import z012lib.z012Tools.z012IO;
import z012lib.z012Tools.z012ImageManager;
import z012lib.z012Tools.z012MyAndoridTools;

public class z012AlbumSelectPhoto {
	
	/**
	 * Its content view is a ViewFlipper whose first child is the LinearLayout that both list
	 * screens rebuild; the folder click handler reaches that layout through this field.
	 */
	private PopupWindow popupWindow;
	private z012BaseActivity _mContext;
	private boolean _isSingle;
	private int _width, _height;
	private int _quality;
	private String _onCallBack;
    private z012IScriptEnv _scriptEnv;
    private z012InvokeResult _jsonResult;
	/**
	 * Selected images keyed by path string; the same map object is passed to the image grid
	 * adapter. dealSelImages walks its key set, so the output URL order follows HashMap iteration
	 * order, not the order of taps.
	 */
	private Map<String, z012AlbumImagePath> selMap = new HashMap<String, z012AlbumImagePath>();
	/**
	 * Starts as an empty list so the folder adapter has data before the query finishes; the
	 * background thread then replaces it, and the click handler reads the replacement.
	 */
	private List<z012AlbumImagePath> allPathList;
	/**
	 * Rebuilt for each opened folder and replaced by the background query, in the same way as
	 * allPathList.
	 */
	private List<z012AlbumImagePath> imagesList;
	private RelativeLayout relativeLayout;
	private RelativeLayout previewRelativeLayout;

    /**
     * Each column gets one quarter of the runtime screen width, e.g. 720 px gives a columnWidth of
     * 180.
     */
    private static final int NUMCOLUMNS = 4;

	/**
	 * Design sizes are relative to a 180-unit item background; computeSize scales each by
	 * bg_width/180. For bg_width 175: height 175*195/180=189, image 126, padding 24, selection
	 * mark 58, all by integer division.
	 */
	private static final int ITEM_IMAGE_PADDING = 25;
    private static final int ITEM_BG_WIDTH = 180;
    private static final int ITEM_BG_HEIGHT = 195;
    private static final int ITEM_IMAGE_WIDTH = 130;
    private static final int ITEM_IMAGE_HEIGHT = 130;
    private static final int SEL_IMAGE_WIDTH = 60;
    private static final int SEL_IMAGE_HEIGHT = 60;

    /**
     * Buttons are scaled straight by zoom, not by bg_width, so 80x50 at zoom 1.5 becomes 120x75.
     */
    private static final int BUTTON_WIDTH = 80;
	private static final int BUTTON_HEIGHT = 50;
	private static final int PREVIEW_PADDING = 20;

	/**
	 * Base size before GetDeviceFontSize adds 3 and applies the smaller zoom.
	 */
	private static final int DEFAULT_FONT_SIZE = 18;

    private int columnWidth;
    private int image_padding;
    private int bg_width;
    private int bg_height;
    private int image_width;
    private int image_height;
    private int sel_image_width;
    private int sel_image_height;
    private int button_width;
    private int button_height;
    private int preview_padding;
    /**
     * Measured only when the SDK version is 8 or lower; otherwise it stays 0 and the spacer rows
     * that use it are never added.
     */
    private int statusBarHeight;
	
	/**
	 * Static, so every instance shares one dialog slot; showDialog overwrites it and dismissDialog
	 * closes only the most recent dialog.
	 */
	private static ProgressDialog proDialog;
    /**
     * Static and overwritten by each computeSize, so all instances use the font size of the latest
     * invocation.
     */
    protected static int defaultFontSize = DEFAULT_FONT_SIZE;

    /**
     * Entry point. The arguments go into fields because the button listeners and dealSelImages
     * read them later; a width or height of -1 makes dealSelImages copy files unchanged instead of
     * resizing them.
     */
    public void invokeSelectPhoto(final z012BaseActivity mContext,final z012IScriptEnv scriptEnv, final z012InvokeResult jsonResult, final boolean isSingle, int width, int height, int quality, String onCallBack){
        _mContext = mContext;
        _isSingle = isSingle;
        _width = width;
        _height = height;
        _quality = quality;
        _onCallBack = onCallBack;
        _scriptEnv = scriptEnv;
        _jsonResult = jsonResult;

        // Must run before createPathListView, whose adapter and title bar read the computed sizes.
        computeSize();

        if (z012MyAndoridTools.Instance.getSdkVersion() <= 8) {
            // On old SDKs the top of the visible display frame gives the status bar height, used
            // later as a spacer so the title bar is not hidden beneath it.
            Rect frame = new Rect();
            _mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }
        
        allPathList = new ArrayList<z012AlbumImagePath>();
        
        // This LinearLayout is the child at index 0 that the folder click handler later gets back
        // from the popup.
        LinearLayout mainLinearLayout = new LinearLayout(_mContext);
        ViewFlipper mainViewFlipper = new ViewFlipper(_mContext);
        mainViewFlipper.addView(mainLinearLayout);

        // Sized to the runtime screen, with focusable true so the popup receives input while it is
        // shown.
        popupWindow = new PopupWindow(mainViewFlipper, z012RunTimeEnv.Instance.getRuntimeScreenWidth(), z012RunTimeEnv.Instance.getRuntimeScreenHeight(), true);
        createPathListView(_mContext, mainLinearLayout);
        Drawable mDrawable = _mContext.getResources().getDrawable(android.R.drawable.title_bar);
        // The system title bar drawable is turned into a bitmap through the image manager under a
        // fixed key and set as the popup background.
        Bitmap bitmap = z012ImageManager.Instance.getImageBitmap(_mContext, mDrawable,  mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight(), "z012_title_bar_img");
        popupWindow.setBackgroundDrawable(new BitmapDrawable(bitmap));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        // Anchored to the activity content view at the top-left, shifted down 50 px.
        popupWindow.showAtLocation((View) _mContext.findViewById(android.R.id.content), Gravity.LEFT|Gravity.TOP, 0, 50);
    }

    /**
     * Adds 3 to the size, then scales by the smaller zoom and clamps to 1..Short.MAX_VALUE. For
     * example 18 with zooms 1.5 and 2 gives (21*1.5)=31.5, truncated to 31.
     */
    private int GetDeviceFontSize(int _fontSize, double xZoom, double yZoom){
        int _convertSize = (int) ((_fontSize + 3) * Math.min(xZoom, yZoom));
        if (_convertSize <= 0){
            _convertSize = 1;
        }

        if (_convertSize > Short.MAX_VALUE){
            _convertSize = Short.MAX_VALUE;
        }

        return _convertSize;
    }

    private void computeSize(){

        double xZoom = _scriptEnv.getCurrentPage().getXZoom();
        double yZoom = _scriptEnv.getCurrentPage().getYZoom();
        // A zero zoom is treated as 1 so that sizes and fonts are never scaled to zero.
        xZoom = xZoom ==0 ? 1 : xZoom;
        yZoom = yZoom ==0 ? 1 : yZoom;

        columnWidth = z012RunTimeEnv.Instance.getRuntimeScreenWidth()/NUMCOLUMNS;
        // Leaves a gap of 5 design pixels per column, scaled horizontally: 180 - 5 = 175 at zoom
        // 1.
        bg_width = columnWidth - (int)(5 * xZoom);

        bg_height = bg_width * ITEM_BG_HEIGHT/ITEM_BG_WIDTH;

        image_width = bg_width * ITEM_IMAGE_WIDTH / ITEM_BG_WIDTH;
        image_height = bg_width * ITEM_IMAGE_HEIGHT / ITEM_BG_WIDTH;
        image_padding = bg_width * ITEM_IMAGE_PADDING / ITEM_BG_WIDTH;
        sel_image_width = bg_width * SEL_IMAGE_WIDTH / ITEM_BG_WIDTH;
        sel_image_height = bg_width * SEL_IMAGE_HEIGHT / ITEM_BG_WIDTH;

        button_width = (int)(BUTTON_WIDTH * xZoom);
        button_height = (int)(BUTTON_HEIGHT * yZoom);
        preview_padding = bg_width * PREVIEW_PADDING / ITEM_BG_WIDTH;

        defaultFontSize = GetDeviceFontSize(DEFAULT_FONT_SIZE, xZoom, yZoom);
    }


    /**
     * Clears selMap first, so returning here from a folder drops every earlier selection.
     */
    private void createPathListView(final z012BaseActivity context, final LinearLayout mainLinearLayout) {

    	selMap.clear();

        GridView mGridView = new GridView(context);
        mGridView.setNumColumns(NUMCOLUMNS);
        mGridView.setColumnWidth(columnWidth); //单列宽度
        final z012AlbumPathGridAdapter mGridAdapter = new z012AlbumPathGridAdapter(context, allPathList,bg_width, bg_height,image_padding,image_width,image_height); // 创建Adapter
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                    // Bounds check, because the list can be replaced by the background load
                    // between rendering and the tap.
                    if (position >= 0 && position < allPathList.size()) {
                    	z012AlbumImagePath imagePath = allPathList.get(position);
                    	LinearLayout mainLinearLayout = (LinearLayout)((ViewFlipper)popupWindow.getContentView()).getChildAt(0);
                    	createImageListView(_mContext, mainLinearLayout, imagePath);
                	}
            }
        });

        // The dialog opens before the thread starts and is dismissed in the UI-thread runnable,
        // after the adapter receives the loaded list.
        showDialog("正在载入相册目录，请稍后....");
        new Thread(){
            public void run() {
            	allPathList = z012AlbumImageContentQuery.getImagesPathList(_mContext);
                _mContext.runOnUiThread(new Runnable(){
                    public void run() {
                        mGridAdapter.setDataList(allPathList);
                        dismissDialog();
                    }
                });
            }
        }.start();

        
        TextView titleTextView = new TextView(context);
        titleTextView.setText("照片");
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize);
        titleTextView.setGravity(Gravity.CENTER);
        
        Button cancelButton = new Button(context);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setPadding(1, 0, 1, 0);
        cancelButton.setText("取消");
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize);

        LinearLayout titleLinearLayout = new LinearLayout(context);
        titleLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
        		LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        titleLinearLayout.setBackgroundColor(Color.DKGRAY);
        titleLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // An empty spacer as wide as the cancel button keeps the title centred. The title takes
        // the remaining width, e.g. 720 - 2*80 = 560.
        titleLinearLayout.addView(new LinearLayout(context), button_width, button_height);
        titleLinearLayout.addView(titleTextView, z012RunTimeEnv.Instance.getRuntimeScreenWidth() - button_width * 2, button_height);
        titleLinearLayout.addView(cancelButton, button_width, button_height);

        // Removing the previous children makes this screen replace the image grid instead of
        // stacking beneath it.
        mainLinearLayout.removeAllViews();
        mainLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(
        		LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        mainLinearLayout.setOrientation(LinearLayout.VERTICAL);

        if (z012MyAndoridTools.Instance.getSdkVersion() <= 8) {
            mainLinearLayout.addView(new LinearLayout(context), button_width, statusBarHeight);
        }
        // A fresh inner flipper holds the grid and gets the push_r2l animation with a 300 ms
        // duration.
        ViewFlipper mainViewFlipper = new ViewFlipper(_mContext);

        mainLinearLayout.addView(titleLinearLayout);
        mainViewFlipper.addView(mGridView);
        z012AnimationUtil.setAnimationView(_mContext,mainViewFlipper, "push_r2l",300L);
        mainLinearLayout.addView(mainViewFlipper);
        mainViewFlipper.showNext();

        cancelButton.setOnClickListener(new OnClickListener(){
            public void onClick(View view) {
                popupWindow.dismiss();
            }});
    }

    /**
     * Replaces the folder grid with the images of one folder. The adapter receives selMap and
     * _isSingle, so selection state lives in the shared map.
     */
    private void createImageListView(final z012BaseActivity context, final LinearLayout mainLinearLayout, final z012AlbumImagePath imagePath) {
        relativeLayout = new RelativeLayout(context);
        GridView mGridView = new GridView(context);
        mGridView.setNumColumns(NUMCOLUMNS);
        mGridView.setColumnWidth(columnWidth); //单列宽度
        imagesList = new ArrayList<z012AlbumImagePath>();
        final z012AlbumImageGridAdapter mGridAdapter = new z012AlbumImageGridAdapter(context, imagesList, selMap, _isSingle,bg_width, bg_height,image_padding,image_width,image_height,sel_image_width,sel_image_height);
        mGridView.setAdapter(mGridAdapter);
        mGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	if (position >= 0 && position < imagesList.size()) {
                	z012AlbumImagePath imagePath = imagesList.get(position);
                	// A tap on an image opens its preview over relativeLayout, using the preview
                	// padding and the button height.
                	imagePath.previewImage(context, relativeLayout, previewRelativeLayout, preview_padding,button_height);
                }
            }
        });

        relativeLayout.addView(mGridView);
        
        showDialog("正在载入相册图片，请稍后....");
        new Thread(){
            public void run() {
            	// Queries only the images under the chosen folder's path.
            	imagesList = z012AlbumImageContentQuery.getImagesList(_mContext, imagePath.getPath());
                _mContext.runOnUiThread(new Runnable(){
                    public void run() {
                        mGridAdapter.setDataList(imagesList);
                        dismissDialog();
                    }
                });
            }
        }.start();

        TextView titleTextView = new TextView(context);
        titleTextView.setText(imagePath.getName());
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize);

        Button backButton = new Button(context);
        backButton.setGravity(Gravity.CENTER);
        backButton.setPadding(1, 0, 1, 0);
        backButton.setText("返回");
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize);

        Button okButton = new Button(context);
        okButton.setGravity(Gravity.CENTER);
        okButton.setPadding(1, 0, 1, 0);
        okButton.setText("确定");
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize);
        
        Button cancelButton = new Button(context);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setPadding(1, 0, 1, 0);
        cancelButton.setText("取消");
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize);

        LinearLayout titleLinearLayout = new LinearLayout(context);
        titleLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
        		LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        titleLinearLayout.setBackgroundColor(Color.DKGRAY);
        titleLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Row order is back, spacer, title, confirm, cancel: two slots on each side keep the title
        // centred. The title width is the screen minus four buttons, e.g. 720 - 320 = 400.
        titleLinearLayout.addView(backButton, button_width, button_height);
        titleLinearLayout.addView(new LinearLayout(context), button_width, button_height);
        titleLinearLayout.addView(titleTextView, z012RunTimeEnv.Instance.getRuntimeScreenWidth() - button_width * 4, button_height);
        titleLinearLayout.addView(okButton, button_width, button_height);
        titleLinearLayout.addView(cancelButton, button_width, button_height);
        
        mainLinearLayout.removeAllViews();
        mainLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(
        		LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        mainLinearLayout.setOrientation(LinearLayout.VERTICAL);

        if (z012MyAndoridTools.Instance.getSdkVersion() <= 8) {
            mainLinearLayout.addView(new LinearLayout(context), button_width, statusBarHeight);
        }
        ViewFlipper mainViewFlipper = new ViewFlipper(_mContext);

        mainLinearLayout.addView(titleLinearLayout);
        mainViewFlipper.addView(relativeLayout);
        z012AnimationUtil.setAnimationView(_mContext,mainViewFlipper, "push_r2l",300L);
        mainLinearLayout.addView(mainViewFlipper);
        mainViewFlipper.showNext();

        backButton.setOnClickListener(new OnClickListener(){
            public void onClick(View view) {
            	// Going back rebuilds the folder list, which re-runs the folder query and clears
            	// selMap.
            	createPathListView(context, mainLinearLayout);
            }});
        
        okButton.setOnClickListener(new OnClickListener(){
            public void onClick(View view) {
                try {
                    // If an IOException escapes, it is only printed and the callback is not
                    // invoked, but the popup below still closes.
                    dealSelImages(_isSingle, _width, _height, _quality, _onCallBack);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                popupWindow.dismiss();
            }});
        
        cancelButton.setOnClickListener(new OnClickListener(){
            public void onClick(View view) {
                popupWindow.dismiss();
            }});
    }

    private void dealSelImages(boolean isSingle, int width, int height, int quality,String onCallBack) throws IOException {
        List<String> urlList = new ArrayList<String>();

        int num = 0;
        if(selMap.size() >0){
            Set<String> keyset = selMap.keySet();
            for(String path: keyset){
                z012AlbumImagePath imagePath = selMap.get(path);
                // The running count keeps file names distinct within one call when the timestamp
                // string repeats, e.g. ts_1.png and ts_2.png.
                num++;

                //定义临时文件复制生成的文件路径
                String _fileName = z012MyAndoridTools.Instance.getTimestampStr()+"_"+num+".png";
                String _fileFullName = _scriptEnv.getCurrentApplet().getTempRootPath()+"/"+_fileName;

                // Either dimension at -1 means the source file is copied byte for byte, though the
                // name still ends in .png.
                if (width == -1 || height == -1) {
                    //复制文件到临时目录
                    z012IO.Instance.FileCopy(imagePath.getPath(),_fileFullName);
                } else {
                    //按指定宽高读取图片并压缩为PNG
                    ByteArrayOutputStream photo_data = new ByteArrayOutputStream();
                    try {
                    	// Loads the image at the requested width and height, then encodes it as
                    	// PNG; Android ignores the quality value for this lossless format.
                    	Bitmap bitmap = z012ImageManager.Instance.getImageRealBitmap(_mContext, imagePath.getPath(), width, height);
                        bitmap.compress(CompressFormat.PNG, quality, photo_data);
                    } catch (Exception _err) {
                        // A decode or encode failure is stored in the result with code -1 and
                        // logged, and the loop goes on to the next file.
                        String _code = "-1";
                        _jsonResult.SetExceptionWithCode(_code, _err);
                        z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012AlbumSelectPhoto：dealSelImages\n", _err);
                    }
                    
                    //写入临时文件
                    z012IO.Instance.WriteAllBytes(_fileFullName, photo_data.toByteArray());
                }

                // The URI uses the temp scheme plus the same file name, standing for the file
                // written under the temp root path.
                String uri = "data://temp/"+_fileName;
                urlList.add(uri);
            }
        }

        z012JsonNode _jsonNode = new z012JsonNode();
        // The result node carries all URIs as a text array named url.
        _jsonNode.SetOneTextArray("url", urlList);
        try {
            _jsonResult.SetResultNode(_jsonNode);
            // Runs the script callback named by _onCallBack in the saved script environment,
            // passing the shared result object.
            z012CallBackTask _task = new z012CallBackTask(_scriptEnv, _onCallBack);
            _task.InvokeMethod(_jsonResult);
        } catch (Exception _err) {
            z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012AlbumSelectPhoto：dealSelImages\n", _err);
        }
    }

    protected void showDialog(String msg) {
        // Indeterminate and not cancelable, so the user waits until dismissDialog runs on the UI
        // thread.
        proDialog = ProgressDialog.show(_mContext, "提示：", msg, true, false);
    }
    
    protected void dismissDialog() {
        // The null check covers calls made before any dialog has been shown.
        if (proDialog != null) {
            proDialog.dismiss();
        }
    }
}
