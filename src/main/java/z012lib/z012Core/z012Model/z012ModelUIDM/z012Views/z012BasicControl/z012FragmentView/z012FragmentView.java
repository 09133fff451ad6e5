/*
 * Horizontal slide-panel control. A FrameLayout (FragmentView) holds a left page, a right page
 * and, on top, the main page, which slides by changing its left margin to uncover one side page.
 * FragmentView.onInterceptTouchEvent spots a mostly horizontal drag and sets
 * isInterceptTouchEvent, then onTouchEvent forwards events to onTouch. onTouch picks the
 * direction, drags the main page through setFragmentLayoutX and, on release, starts a ScrollTask.
 * The task steps the margin by 30 px in the background and applies each step through
 * finishFragment on the UI thread. isRightMove and isLeftMove name the main page's direction:
 * right uncovers the left page within margins 0 to leftFragmentWidth, and left uncovers the right
 * page within rightFragmentWidth (negative) to 0.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012FragmentView;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import z012lib.z012Core.z012App.z012AppFile;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012IViewBaseView;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012Page;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;

/**
 * 拖动分页组件实现类
 */
public class z012FragmentView extends z012ViewControl implements View.OnTouchListener {
    //leftFagmentView、mainFragmentView、 rightFragmentView中view的父类view
    protected FragmentView _fragmentView_control;
    //移动时左侧异常页面文件地址
    private String leftFragmentPagePath;
    //移动时右侧异常页面文件地址
    private String rightFragmentPagePath;

    // 页面根视图重画时只在FrameLayout中换用FrameLayout的布局参数（z012LayoutControl），所以承载页面的容器用FrameLayout
    private FrameLayout leftFragmentView;//异常页面容器
    private LinearLayout mainFragmentView;//fragmentview的主界面容器
    private FrameLayout rightFragmentView;//异常页面容器

    private FrameLayout.LayoutParams mainParams;//mainFragmentView的Params

    private int leftFragmentWidth;//左侧异常页面初始宽度
    private int rightFragmentWidth;//右侧异常页面初始宽度（取负值）

    private float xDown;//手指down,move时的x轴坐标
    private float xUp;//手指抬起来的x轴坐标

    private VelocityTracker mVelocityTracker;//计算手指在屏幕上滑动速度的虚拟物

    private int mLastMotionX, mLastMotionY;//按住控件移动的x轴y轴坐标

    private z012FragmentViewModel _model;//fragmentview控件的model

    private final int mainEdge = 0;//fragmentview主页距左侧的x轴间距
    /**
     * Start point for every ScrollTask. It is written only in onPostExecute, so the animation
     * starts from the last settled margin, not from the position reached by dragging.
     */
    private int beforeLeftMargin;//fragmentview主页上次滚动结束时的左边距

    private boolean isLeftFragmentVisible = false;//左侧页面是否已显示
    private boolean isRightFragmentVisible = false; //右侧页面是否已显示
    /**
     * Once set, the direction chosen for the gesture stays fixed until a ScrollTask finishes.
     */
    private boolean isLockMove = false;//是否锁定移动
    protected boolean isLeftMove = false;//主页是否向左移动
    protected boolean isRightMove = false;//主页是否向右移动
    private boolean isTransViewVisiable = false;//主页透明遮罩层是否显示

    //定义一个变量用来判断是否拦截子控件的事件，刚开始默认为不拦截，当被滑动时置为true
    protected boolean isInterceptTouchEvent = false;

    /**
     * 创建新的fragmentView控件
     */
    public z012FragmentView(z012ViewBaseModel _model) {
        super(_model);
        // The model must be a z012FragmentViewModel, or this cast throws.
        this._model = (z012FragmentViewModel) _model;
        InitializeComponent();
    }

    /**
     * 设置左侧非空页面宽度，如果为空，滑动效果不可用
     *
     * @param leftFragmentWidth 左侧页面宽度，像素
     */
    public void setLeftFragmentWidth(int leftFragmentWidth) {
        // Scales by the page's x zoom, with zero treated as 1. For example, 200 at zoom 1.5 stores
        // 300.
        double xZoom = currentViewModel.getCurrentPage().getXZoom();
        if (xZoom == 0) {
            xZoom = 1;
        }
        this.leftFragmentWidth = (int) (leftFragmentWidth * xZoom);
    }

    /**
     * 设置右侧非空页面宽度，如果为空，滑动效果不可用
     *
     * @param rightFragmentWidth 右侧页面宽度，像素
     */
    public void setRightFragmentWidth(int rightFragmentWidth) {
        double xZoom = currentViewModel.getCurrentPage().getXZoom();
        if (xZoom == 0) {
            xZoom = 1;
        }
        // Stored negative because it is the lowest left margin, when the main page is pushed left.
        // For example, 200 at zoom 1.5 stores -300.
        this.rightFragmentWidth = -(int) (rightFragmentWidth * xZoom);
    }

    /**
     * 左侧异常页面
     *
     * @param leftFragmentPagePath 文件路径
     */
    public void setLeftFragmentView(String leftFragmentPagePath) {
        this.leftFragmentPagePath = leftFragmentPagePath;
        try {

            // Loads the page file, adds its root view to the left container and reports the page
            // loaded. On failure the path is reset to null, so isExsitLeftFragmentPage returns
            // false and that side stays disabled.
            z012AppFile _appFile = currentViewModel.currentPage.getUIDesignAppFile().GetAppFile(leftFragmentPagePath);
            z012Page _z012Page = currentViewModel.currentPage.getCurrentActivity().getModel().GetPageInstance(_appFile, "");

            leftFragmentView.addView(_z012Page.RootView.GetView().GetRealView());
            _z012Page.OnPageLoaded();
        } catch (Exception e) {
            this.leftFragmentPagePath = null;
            e.printStackTrace();
        }
    }

    /**
     * 右侧异常页面
     *
     * @param rightFragmentPagePath 文件路径
     */
    public void setRightFragmentView(String rightFragmentPagePath) {
        this.rightFragmentPagePath = rightFragmentPagePath;
        try {
            z012AppFile _appFile = currentViewModel.currentPage.getUIDesignAppFile().GetAppFile(rightFragmentPagePath);
            z012Page _z012Page = currentViewModel.currentPage.getCurrentActivity().getModel().GetPageInstance(_appFile, "");

            rightFragmentView.addView(_z012Page.RootView.GetView().GetRealView());
            _z012Page.OnPageLoaded();
        } catch (Exception e) {
            this.rightFragmentPagePath = null;
            e.printStackTrace();
        }
    }

    /**
     * 主Fragment显示的页面
     *
     * @param mainFragmentPagePath 文件路径
     */
    public void setMainFragmentView(String mainFragmentPagePath) {
        try {
            // Each call replaces the main content, because the container is emptied below before
            // the new page is added.
            ReDrawView();
            z012AppFile _appFile = currentViewModel.currentPage.getUIDesignAppFile().GetAppFile(mainFragmentPagePath);
            z012Page _z012Page = currentViewModel.currentPage.getCurrentActivity().getModel().GetPageInstance(_appFile, "");

            mainFragmentView.removeAllViews();

            //创建一个父容器，承载页面视图和透明拦截层
            FrameLayout mainLayout = new FrameLayout(currentViewModel.currentPage.getCurrentActivity());

            z012IViewBaseView child_view = _z012Page.RootView.GetView();
            FrameLayout.LayoutParams rlParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mainLayout.addView(child_view.GetRealView(), rlParams);

            //添加主Fragment透明拦截层
            TextView transView = new TextView(currentViewModel.currentPage.getCurrentActivity());
            // Keeps the overlay's current state, so a page swapped in while a side page is open is
            // still covered.
            transView.setVisibility(isTransViewVisiable ? View.VISIBLE : View.GONE);
            transView.setTag("mainTransView");
            transView.setBackgroundColor(Color.TRANSPARENT);
            // Touches on the overlay go to onTouch, so a tap or drag on the covered main page
            // moves it back.
            transView.setOnTouchListener(this);
            FrameLayout.LayoutParams flayoutParams = new FrameLayout.LayoutParams(Width, Height);
            mainLayout.addView(transView, flayoutParams);


            mainFragmentView.addView(mainLayout);

            _z012Page.OnPageLoaded();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重画视图
     */
    @Override
    public void ReDrawView() {
        super.ReDrawView();
    }

    /**
     * 初始化控件
     */
    private void InitializeComponent() {
        _fragmentView_control = new FragmentView(currentViewModel.currentPage.getCurrentActivity());
        initFragmentPageView();
    }

    /**
     * 初始化
     */
    private void initFragmentPageView() {
        //获得窗口服务，用来获取宽度
        WindowManager window = (WindowManager) currentViewModel.currentPage.getCurrentActivity().getSystemService(Context.WINDOW_SERVICE);

        //左侧异常页面
        leftFragmentView = new FrameLayout(currentViewModel.currentPage.getCurrentActivity());
        // Side containers start hidden and are shown one at a time by showLeftFragmentView and
        // showRightFragmentView.
        leftFragmentView.setVisibility(View.GONE);
        //右侧异常页面
        rightFragmentView = new FrameLayout(currentViewModel.currentPage.getCurrentActivity());
        rightFragmentView.setVisibility(View.GONE);
        //主Fragment显示的页面
        mainFragmentView = new LinearLayout(currentViewModel.currentPage.getCurrentActivity());

        _fragmentView_control.addView(leftFragmentView);
        _fragmentView_control.addView(rightFragmentView);
        // Added last, so the main container is drawn above both side containers.
        _fragmentView_control.addView(mainFragmentView);

        //通过window服务获得屏幕宽度，设置mainFragmentView宽度为屏幕宽度
        mainFragmentView.getLayoutParams().width = window.getDefaultDisplay().getWidth();

        // After addView gives the main container layout params and its width is set to the screen
        // width, the params are copied into a FrameLayout.LayoutParams. This single object is then
        // reused for every margin change.
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(mainFragmentView.getLayoutParams());
        mainParams = new FrameLayout.LayoutParams(margin);

        mainFragmentView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event is fed to the tracker, so the release velocity covers the whole gesture.
        createVelocityTracker(event);
        boolean isExsitLeftFragment = isExsitLeftFragmentPage();
        boolean isExsitRightFragment = isExsitRightFragmentPage();

        // While a side page is open, the direction is forced to the one that closes it and locked.
        // For example, an open left page sets isRightMove, so dragging works within 0 to
        // leftFragmentWidth.
        if (isLeftFragmentVisible) {
            isRightMove = true;
            isLockMove = true;
        } else if (isRightFragmentVisible) {
            isLeftMove = true;
            isLockMove = true;
        } else if (!isRightMove && !isLeftMove) {
            isLockMove = false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                float xMove = event.getRawX();
                //滑动距离
                int distanceX = (int) (xMove - xDown);
                // On the first move, the sign of the drag picks the direction, but only toward a
                // side that exists. The lock is set either way, so a drag toward a missing side
                // moves nothing for the rest of the gesture.
                if (!isLockMove) {
                    if (distanceX > 0 && isExsitLeftFragment) {
                        isRightMove = true;
                    }
                    if (distanceX < 0 && isExsitRightFragment) {
                        isLeftMove = true;
                    }
                    isLockMove = true;
                }
                if (isRightMove && isLockMove) {
                    showLeftFragmentView();
                    // With the left page already open, the offset counts from its width. For
                    // example, width 300 and a drag of -100 gives 200, then setFragmentLayoutX
                    // clamps it.
                    setFragmentLayoutX(isLeftFragmentVisible ? leftFragmentWidth + distanceX : distanceX);
                }
                if (isLeftMove && isLockMove) {
                    showRightFragmentView();
                    setFragmentLayoutX(isRightFragmentVisible ? rightFragmentWidth + distanceX : distanceX);
                }
                break;
            case MotionEvent.ACTION_UP:
                //手抬起来的时候 根据距离判断是应该关闭还是打开左侧菜单  并设置动画
                xUp = event.getRawX();
                // A release past half the panel width, or faster than 200 px/s, toggles the panel.
                // A shorter drag of more than 10 px snaps back toward the state the panel had
                // before. A tap of 10 px or less closes it: -30 returns the left page and +30
                // returns the right page to margin 0.
                if (shouldScrollToFargmeng()) {
                    if (isRightMove)//显示左侧菜单
                        toggleScrollToLeftFragment();
                    if (isLeftMove)//显示右侧菜单
                        toggleScrollToRightFragment();
                } else {
                    if (Math.abs(xUp - xDown) > 10) {//有效滑动
                        if (isRightMove)
                            new ScrollTask().execute(isLeftFragmentVisible ? 30 : -30);
                        if (isLeftMove)
                            new ScrollTask().execute(isRightFragmentVisible ? -30 : 30);
                    } else {
                        if (isRightMove)
                            new ScrollTask().execute(-30);
                        if (isLeftMove)
                            new ScrollTask().execute(30);
                    }

                }
                break;
        }
        // The tracker is dropped after each gesture, and createVelocityTracker obtains a new one
        // on the next event.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            recycleVelocityTracker();
        }
        // Consumes every event it is given.
        return true;
    }

    private void isVisiableMainTransView(boolean isMoveing) {
        // The overlay exists only after setMainFragmentView has added it with this tag; without it
        // there is nothing to show or hide.
        TextView transView = (TextView) mainFragmentView.findViewWithTag("mainTransView");
        if (transView == null) {
            return;
        }
        // The flag mirrors the overlay's visibility so that setMainFragmentView can rebuild the
        // overlay in the same state.
        if (transView.getVisibility() == View.VISIBLE && isMoveing) {

        } else if (transView.getVisibility() == View.GONE && isMoveing) {
            isTransViewVisiable = true;
            transView.setVisibility(View.VISIBLE);

        } else if (transView.getVisibility() == View.VISIBLE && !isMoveing) {
            isTransViewVisiable = false;
            transView.setVisibility(View.GONE);
        }

    }

    /**
     * 是否存在左侧页面
     *
     * @return true 或 false
     */
    public boolean isExsitLeftFragmentPage() {
        // A side is usable only after both its page has loaded and its width has been set to a
        // non-zero value.
        return leftFragmentPagePath != null && leftFragmentWidth != 0;
    }

    /**
     * 是否存在右侧页面
     *
     * @return true 或 false
     */
    public boolean isExsitRightFragmentPage() {
        return rightFragmentPagePath != null && rightFragmentWidth != 0;
    }

    /**
     * 设置 FragmentView左边缘的X轴坐标
     *
     * @param leftMargin X轴坐标
     */
    private void setFragmentLayoutX(int leftMargin) {
        // Clamps to the active direction's range. With a left width of 300, 350 becomes 300 and
        // -20 becomes 0.
        if (isRightMove) {
            if (leftMargin > leftFragmentWidth) {
                leftMargin = leftFragmentWidth;
            } else if (leftMargin < mainEdge) {
                leftMargin = mainEdge;
            }
        } else if (isLeftMove) {
            if (leftMargin < rightFragmentWidth) {
                leftMargin = rightFragmentWidth;
            } else if (leftMargin > mainEdge) {
                leftMargin = mainEdge;
            }
        }
        mainParams.setMargins(leftMargin, mainParams.topMargin, mainParams.width
                + leftMargin, mainParams.bottomMargin);
        mainParams.gravity = 0x77;//Gravity.FILL = 119 = 0x77
        mainFragmentView.setLayoutParams(mainParams);
        mainFragmentView.requestLayout();
    }

    /**
     * Called for every animation step and for the final margin. A margin away from 0 marks the
     * side page open and shows the overlay. A margin of exactly 0 marks it closed, hides the
     * overlay and clears the direction flag.
     */
    private void finishFragment(int leftMargin) {
        if (isRightMove) {
            if (leftMargin > mainEdge) {
                leftFragmentView.requestFocus();
                isLeftFragmentVisible = true;
                isVisiableMainTransView(true);
            } else {
                isLeftFragmentVisible = false;
                isVisiableMainTransView(false);
                isRightMove = false;
            }
        } else if (isLeftMove) {
            if (leftMargin < mainEdge) {
                rightFragmentView.requestFocus();
                isRightFragmentVisible = true;
                isVisiableMainTransView(true);
            } else {
                isRightFragmentVisible = false;
                isVisiableMainTransView(false);
                isLeftMove = false;
            }
        }
        // Stops FragmentView.onTouchEvent from forwarding events until a new horizontal drag is
        // detected.
        isInterceptTouchEvent = false;
        mainParams.setMargins(leftMargin, mainParams.topMargin, mainParams.width
                + leftMargin, mainParams.bottomMargin);
        mainParams.gravity = 0x77;// Gravity.FILL = 119 = 0x77
        mainFragmentView.setLayoutParams(mainParams);
        mainFragmentView.requestLayout();
        _fragmentView_control.invalidate();
    }

    /**
     * 判断拖动距离是否滚动到另一个面板
     *
     * @return true or false
     */
    private boolean shouldScrollToFargmeng() {
        // Picks the width of the side being uncovered. abs is needed because the right width is
        // negative; for example, a width of 300 needs a drag over 150 px.
        int fragmentWidth = 0;
        if (isRightMove) {
            fragmentWidth = leftFragmentWidth;
        } else {
            fragmentWidth = rightFragmentWidth;
        }
        return Math.abs(xUp - xDown) > (Math.abs(fragmentWidth) / 2)
                || getScrollVelocity() > 200;
    }

    /**
     * 显示左侧非空页面
     */
    private void showLeftFragmentView() {
        if (leftFragmentView.getVisibility() == View.GONE) {
            // Hides the other side page, so only one lies under the main page.
            rightFragmentView.setVisibility(View.GONE);
            leftFragmentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示右侧非空页面
     */
    private void showRightFragmentView() {
        if (rightFragmentView.getVisibility() == View.GONE) {
            leftFragmentView.setVisibility(View.GONE);
            rightFragmentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开左侧非空页面
     */
    public void toggleScrollToLeftFragment() {
        showLeftFragmentView();
        isRightMove = true;
        // An open page gets -30, which slides the main page back to 0; a closed one gets +30,
        // which slides it out to leftFragmentWidth.
        new ScrollTask().execute(isLeftFragmentVisible ? -30 : 30);
    }

    /**
     * 打开右侧非空页面
     */
    public void toggleScrollToRightFragment() {
        showRightFragmentView();
        isLeftMove = true;
        // The signs are the reverse of the left case, because the right page is uncovered at
        // negative margins.
        new ScrollTask().execute(isRightFragmentVisible ? 30 : -30);
    }

    /**
     * 创建速度获取
     *
     * @param event
     */
    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * 获取速度
     *
     * @return
     */
    private int getScrollVelocity() {
        if (mVelocityTracker == null) {
            return 0;
        }
        // The 1000 ms unit gives the velocity in pixels per second, which shouldScrollToFargmeng
        // compares with 200.
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getXVelocity();
        return Math.abs(velocity);
    }


    private void recycleVelocityTracker() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    @Override
    public View GetRealView() {
        return _fragmentView_control;
    }

    /**
     * Adds the speed to beforeLeftMargin step by step until the active range's bound is passed,
     * publishing each in-range value to the UI thread. For example, from 0 with a left width of
     * 100 and speed 30, it publishes 30, 60 and 90, then clamps 120 to 100 and returns it.
     */
    class ScrollTask extends AsyncTask<Integer, Integer, Integer> {
        //后台执行动画效果
        @Override
        protected Integer doInBackground(Integer... speed) {
            int leftMargin = beforeLeftMargin;
            while (true) {
                leftMargin = leftMargin + speed[0];
                if (isRightMove) {
                    if (leftMargin > leftFragmentWidth) {
                        leftMargin = leftFragmentWidth;
                        break;
                    } else if (leftMargin < mainEdge) {
                        leftMargin = mainEdge;
                        break;
                    }
                } else if (isLeftMove) {
                    if (leftMargin < rightFragmentWidth) {
                        leftMargin = rightFragmentWidth;
                        break;
                    } else if (leftMargin > mainEdge) {
                        leftMargin = mainEdge;
                        break;
                    }
                } else {
                    // With no direction set, the main page goes straight back to 0.
                    leftMargin = mainEdge;
                    break;
                }
                publishProgress(leftMargin);
            }
            return leftMargin;
        }

        @Override
        protected void onProgressUpdate(Integer... leftMargin) {
            //UI线程执行   异步任务中间准备过程
            finishFragment(leftMargin[0]);
        }

        /**
         * Saves the settled margin as the next task's start point, applies it and unlocks the
         * direction.
         */
        @Override
        protected void onPostExecute(Integer leftMargin) {
            //UI线程执行   异步任务执行后UI线程要做的事情
            beforeLeftMargin = leftMargin;
            finishFragment(leftMargin);
            isLockMove = false;
        }
    }

    /**
     * 当Fragment横向滑动时，拦截子控件的触摸事件
     */
    class FragmentView extends FrameLayout {
        public FragmentView(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // Uses raw screen coordinates, as onTouch does, so both measure the drag the same way.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            boolean interceptHorizonal = false;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // xDown is also recorded here, because onTouch only gets events after
                    // interception and would otherwise miss the touch-down.
                    mLastMotionX = x;
                    mLastMotionY = y;
                    xDown = event.getRawX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // No interception while a side page is open; the overlay and onTouch take
                    // those touches.
                    if (isLeftFragmentVisible || isRightFragmentVisible)
                        break;
                    //偏移量
                    int deltaX = x - mLastMotionX;
                    int deltaY = y - mLastMotionY;
                    //绝对值
                    int absDeltaX = Math.abs(deltaX);
                    //是横向滑动还是纵向滑动
                    if (absDeltaX >= 5) {
                        //滑动角度（弧度）*100作为阈值
                        int targectNum = (int) (Math.atan2(Math.abs(deltaY), absDeltaX) * 100);
                        Boolean slideSwitch = _model.isSlideSwitch();
                        // The angle from horizontal, in radians times 100, must be under 60 (about
                        // 34 degrees). For example, deltaX 50 and deltaY 20 give 38, so the drag
                        // is intercepted. A null slide switch counts as enabled.
                        if (targectNum < 60 && (slideSwitch == null || slideSwitch == true)) {
                            // Shows the overlay so the main page's own children stop receiving
                            // touches during the slide.
                            isVisiableMainTransView(true);
                            isInterceptTouchEvent = true;
                            interceptHorizonal = true;
                        }
                    }

                    break;
            }
            return interceptHorizonal;
        }


        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Sends intercepted events to onTouch as if they came from the main container.
            if (isInterceptTouchEvent)
                return onTouch(mainFragmentView, event);
            return super.onTouchEvent(event);
        }
    }
}
