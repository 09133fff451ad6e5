/*
 * Base for Android view wrappers that take unscaled position and size from a view model and place
 * the real View in an AbsoluteLayout after multiplying by the page's zoom factors. The setters
 * only store values; nothing reaches the real View until ReDrawView, which keeps and reuses one
 * LayoutParams object. It also scales font sizes and reports whether touch events have
 * subscribers.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM;

import android.view.View;
import android.widget.AbsoluteLayout;

import z012lib.z012Core.z012Model.z012ModelEventBase;

public abstract class z012ViewControl implements z012IViewBaseView {
    public z012ViewControl(z012ViewBaseModel _model){
        this.currentViewModel=_model;
    }

    private int ViewWidth;

    @Override
    public void SetViewWidth(int _width)
    {
        this.ViewWidth=_width;
    }

    private int ViewHeight;
    @Override
    public void SetViewHeight(int _height)
    {
        this.ViewHeight=_height;
    }

    private int ViewStartX;
    @Override
    public void SetViewPositionX(int _x)
    {
        this.ViewStartX=_x;
    }

    private int ViewStartY;
    @Override
    public void SetViewPositionY(int _y)
    {
        this.ViewStartY=_y;
    }

    @Override
    public void ReDrawView(){
        // Zoom 0 is treated as 1, and the casts truncate; for example width 33 with XZoom 1.5
        // gives 49.5, stored as 49. Top skips the explicit double, but multiplying by the zoom
        // gives the same result.
        double _viewWidth=(double)ViewWidth;
        this.Width=(int)(_viewWidth*(this.currentViewModel.getCurrentPage().getXZoom()==0? 1 : this.currentViewModel.getCurrentPage().getXZoom()));
        double _viewHeight=(double)ViewHeight;
        this.Height=(int)(_viewHeight*(this.currentViewModel.getCurrentPage().getYZoom()==0? 1 : this.currentViewModel.getCurrentPage().getYZoom()));
        double _viewStartX=(double)ViewStartX;
        this.Left=(int)(_viewStartX*(this.currentViewModel.getCurrentPage().getXZoom()==0? 1 : this.currentViewModel.getCurrentPage().getXZoom()));
        this.Top=(int)(ViewStartY*(this.currentViewModel.getCurrentPage().getYZoom()==0? 1 : this.currentViewModel.getCurrentPage().getYZoom()));


        // The first call creates the params; later calls change the same object and set it again,
        // and requestLayout makes the parent measure once more.
        if(params==null)
        {
            params =  new AbsoluteLayout.LayoutParams(this.Width,this.Height,this.Left,this.Top);
        }
        else{
            this.params.x=this.Left;
            this.params.y=this.Top;
            this.params.width=this.Width;
            this.params.height=this.Height;
        }
        GetRealView().setLayoutParams(params);
        GetRealView().requestLayout();
    }
    @Override
    public int GetDeviceFontSize(int _fontSize){
        // Adds 3, then scales by the smaller zoom; for example size 12 with zooms 2 and 1.5 gives
        // 15 times 1.5, which is 22. The result is kept between 1 and Short.MAX_VALUE, and zoom 0
        // is not replaced here, so it gives 1.
        int _convertSize=(int)((_fontSize+3)*Math.min(this.currentViewModel.getCurrentPage().getXZoom(),this.currentViewModel.getCurrentPage().getYZoom()));
        if(_convertSize<=0)_convertSize=1;
        if(_convertSize>Short.MAX_VALUE)_convertSize=Short.MAX_VALUE;
        return _convertSize;
    }
    @Override
    public abstract View GetRealView();

    public int Height;
    public int Width;
    public int Left;
    public int Top;
    public int HScale;
    public int VScale;
    public boolean AutoScroll;

    protected AbsoluteLayout.LayoutParams params;
    protected z012ViewBaseModel currentViewModel;
    @Override
    public  z012ViewBaseModel GetCurrentModel()
    {
        return this.currentViewModel;
    }
    /**
     * True only when the event exists and has at least one callback, so a missing event and one
     * without subscribers are treated alike.
     */
    protected boolean IsOnTouch()
    {
        z012ModelEventBase _eventTouch=this.currentViewModel.dictEvents.get("ontouch");
        if(_eventTouch==null||_eventTouch.GetCallBackCount()==0) return  false;
        return true;
    }

    protected boolean IsOnTouchDown()
    {
        z012ModelEventBase _eventTouch=this.currentViewModel.dictEvents.get("ontouchdown");
        if(_eventTouch==null||_eventTouch.GetCallBackCount()==0) return  false;
        return true;
    }

    protected boolean IsOnTouchUp()
    {
        z012ModelEventBase _eventTouch=this.currentViewModel.dictEvents.get("ontouchup");
        if(_eventTouch==null||_eventTouch.GetCallBackCount()==0) return  false;
        return true;
    }
}
