/*
 * Shows a horizontally scrolling list whose items are built from a JSON view template and filled
 * from JSON data rows, and plays a zoom animation when an item is swiped upward. The adapter
 * parses the template into a child view model for each new row, copies the row's values into that
 * model's binding properties, and returns its layout view. The scroll listener and the touch
 * listener share one timestamp, so all three gestures together fire at most once per 500 ms. A
 * snapshot of the item is animated on an overlay layer, and then the owning model's event methods
 * are called.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012ZoomPageView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z012lib.z012Core.z012ConfigData.z012JsonNode;
import z012lib.z012Core.z012ConfigData.z012JsonValue;
import z012lib.z012Core.z012Model.z012InvokeResult;
import z012lib.z012Core.z012Model.z012ModelPropertyBase;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012IViewBaseView;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewContainer;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012Layout.z012LayoutControl;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012MyAndoridTools;
import z012lib.z012Tools.z012MyTools;

public class z012ZoomPageView extends z012ViewControl {

    protected MyAdapter myAdapter;
    private HorizontalListView listview;
    private String _viewTemplate;
    private String templateContent;
    /**
     * Last accepted gesture time, shared by both rebound callbacks and the upward-swipe zoom. For
     * example, an action accepted at t=1000 makes one at t=1400 ignored (400 ≤ 500), while one at
     * t=1600 passes.
     */
    private long operateTime = System.currentTimeMillis(); //操作时间
    private float mCurrentPosX, mCurrentPosY;   //当当前手指位置;
    private float mPosX, mPosY;                 //按下时的位置

    private static final int OPERATEINTERVALTIME = 500;
    /**
     * Set when a zoom animation starts and cleared in its end listener, so a second upward swipe
     * cannot start another animation over the first.
     */
    private boolean bAnim = false; //标记动画是否进行中

    /**
     * Overlay attached to the window's decor view in InitializeComponent. It holds only the
     * animated snapshot, because createAnimatorView empties it before adding one.
     */
    private RelativeLayout relativeLayout;
    /**
     * Runs on the thread that created the view. Message 1 is sent 300 ms after the zoom animation
     * ends and removes the snapshot from the overlay.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if ((relativeLayout != null) &&   (relativeLayout.getChildCount() > 0)) {
                        relativeLayout.removeAllViews();
                    }
                    break;
            }
        }
    };


    public z012ZoomPageView(z012ViewBaseModel _model) {
        super(_model);
        InitializeComponent();
    }

    /**
     * Builds the list with this class's adapter and wires the edge-scroll callbacks through the
     * 500 ms throttle to the rebound handlers. It needs the page's activity to exist, since both
     * the list and the overlay are created on it.
     */
    private void InitializeComponent() {
        Activity _context = currentViewModel.currentPage.getCurrentActivity();

        listview = new HorizontalListView(_context);
        listview.setLayoutParams(
            new android.widget.AbsoluteLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT , 0, 0));

        myAdapter = new MyAdapter(null);
        listview.setAdapter(myAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        listview.setOnScrollListener(new HorizontalListView.OnMyScrollListener() {
            public void onScrollNextListener() {
                long nowTime = System.currentTimeMillis();
                if ((nowTime - operateTime) > OPERATEINTERVALTIME) {
                    operateTime = nowTime;
                    OnRightRebound();
                }
            }

            public void onScrollPreListener() {
                long nowTime = System.currentTimeMillis();
                if ((nowTime - operateTime) > OPERATEINTERVALTIME) {
                    operateTime = nowTime;
                    OnLeftRebound();
                }
            }
        });

        relativeLayout = new RelativeLayout(_context);
        ((ViewGroup) _context.getWindow().getDecorView()).addView(relativeLayout);
    }

    /**
     *   @param viewTemplate：模版名称
     *   修改成员变量
     */
    public void setViewTemplate(String viewTemplate) throws Exception {
        _viewTemplate = viewTemplate;
        // Resolves the template name to its content once; getView later parses this content for
        // every row that has no reusable view, so the template must be set before data is bound.
        templateContent = z012ModelPropertyBase.GetTemplateContent(_viewTemplate, currentViewModel.currentPage);
    }

    public void ReDrawView() {
        super.ReDrawView();

    }

    public void OnLeftRebound() {
        try {
            // The cast holds when this view was created by z012ZoomPageViewModel.OnInstanceInit;
            // any failure, including the model's event dispatch, is logged rather than thrown into
            // the scroll callback.
            z012ZoomPageViewModel model = (z012ZoomPageViewModel) currentViewModel;
            model.OnLeftRebound();
        } catch (Exception e) {
            z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ZoomPageView : OnLeftRebound\n",e);
        }
    }

    public void OnRightRebound() {
        try {
            z012ZoomPageViewModel model = (z012ZoomPageViewModel) currentViewModel;
            model.OnRightRebound();
        } catch (Exception e) {
            z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ZoomPageView : OnRightRebound\n",e);
        }
    }

    /**
     * Wraps the tapped position as {"index": n} in an invoke result so the script's onzoom handler
     * receives which item was zoomed.
     */
    public void OnZoom(int index) {
        try {
            z012InvokeResult _result  = new z012InvokeResult();
            z012JsonNode node = new z012JsonNode();
            node.SetOneInteger("index", index);
            _result.SetResultNode(node);

            z012ZoomPageViewModel model = (z012ZoomPageViewModel) currentViewModel;
            model.OnZoom(_result);
        } catch (Exception e) {
            z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ZoomPageView : OnZoom\n",e);
        }
    }

    @Override
    public View GetRealView() {
        return listview;
    }


    /**
     * 　适配器：按模版为每项数据生成视图
     * */
    public class MyAdapter extends BaseAdapter {
        private List<z012JsonValue> data;

        public MyAdapter(List<z012JsonValue> data) {
            this.data = data == null ? new ArrayList<z012JsonValue>() : data;
        }

        /**
         * Replaces all rows with the new list; null is treated as empty, so binding null clears
         * the list.
         */
        public void refreshDate(List<z012JsonValue> newData) {
            this.data.clear();
            if (newData == null) newData = new ArrayList<z012JsonValue>();
            data.addAll(newData);
            notifyDataSetChanged();
        }

        /**
         * Appends rows after the existing ones. newData must be non-null, which the adddata method
         * checks before calling.
         */
        public void loadDate(List<z012JsonValue> newData) {
            this.data.addAll(newData);
            notifyDataSetChanged();
        }


        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row's view model when convertView is a framework view, otherwise parses a
         * fresh one from templateContent. It then binds the row's values and returns the layout's
         * real view. It returns null when no model could be obtained or any step throws.
         */
        public View getView(int position, View convertView, final ViewGroup parent) {
            z012JsonValue childData = data.get(position);
            try {
                z012ViewBaseModel _childViewModel = null;
                // The row is flattened to a string-to-string map; a binding name missing from the
                // row gets null through HashMap.get.
                HashMap<String, String> dataMap = z012MyAndoridTools.Instance.convertJsonToMap(childData.ExportToText(false));
                if (convertView == null) {
                    z012JsonValue _rowJsonValue = new z012JsonValue();
                    _rowJsonValue.LoadDataFromText(templateContent);
                    z012JsonNode _layoutChildNode = _rowJsonValue.GetNode();
                    if (_layoutChildNode != null) {
                        _childViewModel =
                            z012ViewContainer.Instance.ParseView(currentViewModel.getCurrentPage(), _layoutChildNode, currentViewModel);
                    }
                } else if (convertView != null && convertView instanceof z012IViewBaseView) {
                    _childViewModel = ((z012IViewBaseView) convertView).GetCurrentModel();
                }

                if (_childViewModel != null) {
                    List<z012ModelPropertyBase> _listBindingPropertites = _childViewModel.GetChildrenBindingProperties();
                    for (z012ModelPropertyBase temp : _listBindingPropertites) {
                        String key = temp.getBindingName();
                        String value = dataMap.get(key);
                        temp.SetPropertyValue(value);
                    }
                    // Sizes are recomputed after binding because the bound values can change what
                    // the layout measures.
                    _childViewModel.ComputeViewSize();
                    _childViewModel.ReDrawView();
                    z012LayoutControl _layoutContrl = (z012LayoutControl) _childViewModel.GetView();
                    ViewGroup group = (ViewGroup) _layoutContrl.GetRealView();
                    // Keeps child controls from taking focus, so the row view itself gets the
                    // gestures.
                    group.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    // AbsListView parameters use the template layout's computed width and height
                    // for the row's size.
                    group.setLayoutParams(new AbsListView.LayoutParams(_layoutContrl.Width, _layoutContrl.Height));

                    // The position is stored as a string tag and read back in onTouch with
                    // StrToInt, where a missing or bad tag gives 0.
                    group.setTag(String.valueOf(position));
                    group.setOnTouchListener(myOnTouchListener);
                    return group;
                }
            } catch (Exception e) {
                z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ListViewView : getView\n",e);
                return null;
            }
            return null;
        }
    }

    private Animation scaleAnimation = null;
    private Animation translateAnimation = null;
    MyOnTouchListener myOnTouchListener = new MyOnTouchListener();

    class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The down point is stored and each move is compared with it. Only the fourth branch
            // acts: an upward move whose horizontal drift is under 10 px. For example, down at
            // (50,300) and move to (55,280) gives dx=5 and dy=-20. The first branch fails because
            // |dy| is 20, the next two fail on sign, and the fourth starts the zoom.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: // 按下
                    mPosX = event.getX();
                    mPosY = event.getY();
                    break;
                case MotionEvent.ACTION_UP: // 抬起
                    break;
                case MotionEvent.ACTION_MOVE: // 滑动
                    mCurrentPosX = event.getX();
                    mCurrentPosY = event.getY();

                    if (mCurrentPosX - mPosX > 0 && (Math.abs(mCurrentPosY - mPosY) < 10)) {
                    } else if (mCurrentPosX - mPosX < 0 && (Math.abs(mCurrentPosY - mPosY) < 10)) {
                    } else if (mCurrentPosY - mPosY > 0 && (Math.abs(mCurrentPosX - mPosX) < 10)) {
                    } else if (mCurrentPosY - mPosY < 0 && (Math.abs(mCurrentPosX - mPosX) < 10)) {
                        //向上滑动
                        long nowTime = System.currentTimeMillis();
                        if ((nowTime - operateTime) > OPERATEINTERVALTIME) {
                            operateTime = nowTime;
                            if (!bAnim) {
                                bAnim = true;
                                String sposition = (String) v.getTag();
                                createAnim(v, z012MyTools.Instance.StrToInt(sposition, 0));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning true consumes ACTION_DOWN, which Android requires for the rest of the
            // gesture's moves to reach this listener.
            return true;
        }
    }

    private void createAnim(final View v, final int position) {
        // 复制 view 的截图到动画层，放大并平移，动画结束后清空动画层并触发 onzoom

        DisplayMetrics dm = new DisplayMetrics();
        // Screen size in pixels sets where the snapshot travels to.
        currentViewModel.currentPage.getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        int[] location = new int[2];
        v.getLocationOnScreen(location); //获取某个组件（View）在整个屏幕中的位置
        final int x = location[0];
        final int y = location[1];
        boolean isForward = true;
        if (isForward) {
            // TranslateAnimation takes (fromX, toX, fromY, toY) in absolute pixels. For a view at
            // (100,400) on a 1080x1920 screen, the offset runs from (100,400) to (-540,-960).
            translateAnimation = new TranslateAnimation(x, -dm.widthPixels / 2, y, -dm.heightPixels / 2);
            // Scale runs from 1x to 4x wide and 12x tall about the snapshot's top-left corner.
            scaleAnimation = new ScaleAnimation(1.0f, 4f, 1.0f, 12f);
        } else {
            translateAnimation = new TranslateAnimation(-dm.widthPixels / 2, x, -dm.heightPixels / 2, y);
            scaleAnimation = new ScaleAnimation(4f, 1.0f, 12f, 1.0f);
        }
        translateAnimation = new TranslateAnimation(x, -dm.widthPixels / 2, y, -dm.heightPixels / 2);
        // true makes both animations share the set's accelerate interpolator and 200 ms duration.
        // fillAfter keeps the enlarged last frame on screen until the handler clears the overlay.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        set.setDuration(200);
        set.setFillAfter(true);
        set.setInterpolator(new AccelerateInterpolator());
        set.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // bAnim is cleared first so another zoom may start. The snapshot stays for 300 ms
            // more, then the onzoom event fires with the row position taken from the tag.
            public void onAnimationEnd(Animation animation) {
                 bAnim = false;

                Message message = new Message();
                message.what = 1;
                handler.sendMessageDelayed(message, 300);

                OnZoom(position);
            }
        });

        ImageView imageView = createAnimatorView(v, position);
        imageView.startAnimation(set);
    }


    /**
     * 这是动画层的实质实现
     */
    private ImageView createAnimatorView(View view, int position) {
        Activity activity = currentViewModel.currentPage.getCurrentActivity();

        ImageView imageView = new ImageView(activity);
        //动画起始时的 LayoutParams
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(view.getWidth(), view.getHeight());
        imageView.setLayoutParams(mParams);
        Bitmap bitmap = getViewBitmap(view);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        imageView.setBackground(drawable);

        int[] location = new int[2];
        view.getLocationOnScreen(location); //获取某个组件（View）在整个屏幕中的位置
        relativeLayout.removeAllViews();
        relativeLayout.addView(imageView);

        return imageView;
    }

    /**
     * 获得 view 的截图
     */
    private Bitmap getViewBitmap(View view) {
        // The drawing cache is enabled only to capture the current frame. The finally block turns
        // it off and destroys it whether or not the capture succeeded.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = null;
        try {
            // The result is null when the view has no cache, for example before it is laid out, or
            // when scaling runs out of memory.
            if (view.getDrawingCache() != null)
                bitmap = Bitmap.createScaledBitmap(view.getDrawingCache(), view.getWidth(), view.getHeight(), false);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
        }
        return bitmap;
    }

}
