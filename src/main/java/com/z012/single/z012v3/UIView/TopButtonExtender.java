/*
 * A RelativeLayout that serves as a top-bar button, holding one ImageView and one TextView
 * arranged by a named style. setOnClickListener(AppFrameView) stores the frame view and routes
 * clicks on the layout or either child to it, passing the UIMessageObject kept in the layout's
 * tag; when the tag is null or the frame returns false, PageShowOut.ShowOutAction(null) runs
 * instead. init rebuilds the children for a style and reads appFrameView.real_width for the text
 * size, so the AppFrameView overload must be called first. Focus and touch listeners tint
 * backgrounds with color-matrix filters to show the selected and normal states.
 */
package com.z012.single.z012v3.UIView;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.z012.single.z012v3.UIView.UIViewControl.PageShowOut;

import z012.externaladapter.ExternalCommandMgr;
import z012.java.deviceadpater.MyTools;
import z012.java.model.SysEnvironment;
import z012.java.ui.UIMessageObject;

public class TopButtonExtender extends RelativeLayout {
    /**
     * Twenty values read as a 4x5 ColorMatrix, applied on focus gain and on ACTION_DOWN.
     */
    public static final float BT_SELECTED[] = {2, 0, 0, 0, 2, 0, 2, 0, 0, 2, 0, 0, 2, 0, 2,
            0, 0, 0, 1, 0};
    /**
     * Applied on focus loss and on ACTION_UP to return the background to its normal look.
     */
    public static final float BT_NOT_SELECTED[] = {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0,
            0, 0, 0, 0, 1, 0};
    /**
     * Read once when the class loads, so the main activity must already exist before this class is
     * first used.
     */
    private static float Density = ExternalCommandMgr.Instance().getMainActivity().getResources().getDisplayMetrics().density;
    /**
     * Browser width scaled by density into pixels, e.g. 360 * 2.0 = 720.
     */
    public float width = SysEnvironment.Instance().BrowserWidth * Density;
    private ImageView imageView;
    private TextView textView;
    private AppFrameView appFrameView;

    public TopButtonExtender(Context context) {
        super(context);
        // Both children are built once here and reused by every init call, which only re-adds
        // them.
        imageView = new ImageView(ExternalCommandMgr.Instance().getMainActivity());
        textView = new TextView(ExternalCommandMgr.Instance().getMainActivity());
    }

    public void setOnClickListener(AppFrameView _appFrameView) {
        appFrameView = _appFrameView;
        OnClickListener selectListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolves the clicked view to its owning button, whether the click hit the layout
                // itself or one of its children.
                TopButtonExtender parent = null;
                if (v instanceof TopButtonExtender) {
                    parent = (TopButtonExtender) v;
                } else if (v.getParent() instanceof TopButtonExtender) {
                    parent = (TopButtonExtender) v.getParent();
                }
                UIMessageObject _topButtonModel = (UIMessageObject) parent.getTag();
                if (_topButtonModel != null) {
                    // A false result means the frame did not handle the model, so the fallback
                    // action runs.
                    boolean exeFlag = appFrameView.InvokeTouchEvent(_topButtonModel);
                    if (exeFlag == false) {
                        PageShowOut.ShowOutAction(null);
                    }
                } else {
                    PageShowOut.ShowOutAction(null);
                }

            }
        };

        setListener(selectListener);
    }

    public void setListener(OnClickListener _listener) {
        imageView.setOnClickListener(_listener);
        setClickable(true);
        setOnClickListener(_listener);
        textView.setOnClickListener(_listener);
    }

    public void init(String style, String _size) {
        // Clears the old children first, because adding a view that already has a parent throws
        // IllegalStateException.
        removeAllViews();
        LayoutParams p;
        // -1 marks "no size given" and becomes MATCH_PARENT in the ImageOnly and TextInImage
        // layouts.
        int w = -1;
        int h = -1;
        if (_size != null && _size.length() > 0) {
            // Expects "w,h", e.g. "40,30" gives w=40, h=30; any other number of parts leaves both
            // at -1, and -1 is also the fallback passed to strToInt.
            String sizes[] = _size.split(",");
            if (sizes.length == 2) {
                w = MyTools.Instance().strToInt(sizes[0], -1);
                h = MyTools.Instance().strToInt(sizes[1], -1);
            }
            // Only widens the button itself; because MATCH_PARENT and WRAP_CONTENT are negative,
            // any positive w exceeds them. Layout params must already be set and be RelativeLayout
            // params for the cast.
            if (w > getLayoutParams().width) {
                LayoutParams _p = (LayoutParams) getLayoutParams();
                _p.width = w;
                setLayoutParams(_p);
            }

        }
        // Styles are matched exactly; an unknown style adds no children, but the text styling
        // below still runs.
        if (style.equals("ImageOnly")) {
            p = new LayoutParams(w == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : w, h == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : h);
            p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            addView(imageView, p);
        }
        // Text is stacked over the image, both centered and given the same size.
        if (style.equals("TextInImage")) {
            p = new LayoutParams(w == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : w, h == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : h);
            p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            addView(imageView, p);

            LayoutParams tp = new LayoutParams(w == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : w, h == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : h);
            tp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            addView(textView, tp);
        }
        // Text sits at the left and the image is placed to its right, 1 pixel apart.
        if (style.equals("TextLeftImage")) {
            p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            addView(textView, p);

            // The id lets the RIGHT_OF rule below refer to the text view.
            textView.setId(1);
            LayoutParams tp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tp.addRule(RelativeLayout.RIGHT_OF, 1);
            tp.leftMargin = 1;
            tp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            addView(imageView, tp);
        }
        // Image first at the left, with the text placed to its right through the id set next.
        if (style.equals("TextRightImage")) {
            p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            addView(imageView, p);

            imageView.setId(1);
            LayoutParams tp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tp.addRule(RelativeLayout.RIGHT_OF, 1);
            tp.leftMargin = 1;
            tp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            addView(textView, tp);
        }
        if (style.equals("TextOnly")) {
            p = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            addView(textView, p);
        }
        if (textView != null) {
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xffffffff);
            // Both arguments are two-thirds of real_width, e.g. real_width 90 passes 60 and 60.
            textView.setTextSize(AppFrameView.adjustFontSize((int) (appFrameView.real_width * 2.f / 3), (int) (appFrameView.real_width * 2.f / 3)));
        }
    }

    /**
     * Resolves the owning button the same way as the click listener, then gives it the touch and
     * the shared focus listeners.
     */
    public void setButtonFocusChanged(View inView) {
        TopButtonExtender parent = null;
        if (inView instanceof TopButtonExtender) {
            parent = (TopButtonExtender) inView;
        } else if (inView.getParent() instanceof TopButtonExtender) {
            parent = (TopButtonExtender) inView.getParent();
        }

        parent.setOnTouchListener(new touchActionListener());
        parent.setOnFocusChangeListener(buttonOnFocusChangeListener);
    }

    public void setText(String string) {
        if (textView != null)
            textView.setText(string);
    }

    public void setImageBackgroundDrawable(BitmapDrawable drawable) {
        if (imageView != null)
            imageView.setBackgroundDrawable(drawable);
    }

    public float getTextSize() {
        if (textView != null) {
            textView.getTextSize();
        }
        // Returns the size computed the same way as in init, from appFrameView.real_width.
        return AppFrameView.adjustFontSize((int) (appFrameView.real_width * 2.f / 3), (int) (appFrameView.real_width * 2.f / 3));
    }

    public void setTypeface(Typeface font) {
        if (textView != null) {
            textView.setTypeface(font);
        }
    }

    public void setTextSize(float size) {
        if (textView != null) {
            textView.setTextSize(size);
        }
    }

    public void setTextColor(int _color) {
        if (textView != null) {
            textView.setTextColor(_color);
        }
    }

    /**
     * Shared by every button: whether focus lands on the button, its image child or its text
     * child, the image child's background is tinted. Setting the same drawable again makes the
     * view redraw with the filter. The image background must be non-null.
     */
    public static final OnFocusChangeListener buttonOnFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof TopButtonExtender) {
                if (hasFocus) {
                    ((TopButtonExtender) v).imageView.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
                    ((TopButtonExtender) v).imageView.setBackgroundDrawable(((TopButtonExtender) v).imageView.getBackground());
                } else {
                    ((TopButtonExtender) v).imageView.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
                    ((TopButtonExtender) v).imageView.setBackgroundDrawable(((TopButtonExtender) v).imageView.getBackground());
                }
            } else if (v instanceof ImageView && v.getParent() instanceof TopButtonExtender) {
                if (hasFocus) {
                    v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
                    v.setBackgroundDrawable(v.getBackground());
                } else {
                    v.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
                    v.setBackgroundDrawable(v.getBackground());
                }
            } else if (v instanceof TextView && v.getParent() instanceof TopButtonExtender) {
                if (hasFocus) {
                    ((TopButtonExtender) v.getParent()).imageView.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
                    ((TopButtonExtender) v.getParent()).imageView.setBackgroundDrawable(((TopButtonExtender) v.getParent()).imageView.getBackground());
                } else {
                    ((TopButtonExtender) v.getParent()).imageView.getBackground().setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
                    ((TopButtonExtender) v.getParent()).imageView.setBackgroundDrawable(((TopButtonExtender) v.getParent()).imageView.getBackground());
                }
            }
        }
    };

    /**
     * Tints the layout's own background, not the image's, and only when that background exists;
     * touches on either child are first resolved to their button.
     */
    class touchActionListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v instanceof ImageView && v.getParent() instanceof TopButtonExtender) {
                v = (View) v.getParent();
            } else if (v instanceof TextView && v.getParent() instanceof TopButtonExtender) {
                v = (View) v.getParent();
            }

            if (v instanceof TopButtonExtender) {
                if (((TopButtonExtender) v).getBackground() != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ((TopButtonExtender) v).getBackground().setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((TopButtonExtender) v).getBackground().setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
                    }
                }
            }


            // Leaving the event unconsumed lets the click listener still fire.
            return false;
        }

    }
}
