/*
 * Builds the header and footer views of a pull-to-refresh list in code, with every size given in
 * dp and turned into pixels by px2dip. getPullToRefreshHeaderView calls private helpers that each
 * create one child and store it in a public static field, then adds those children to a
 * RelativeLayout. getPullToRefreshViewFoot builds its three children inline in a horizontal
 * LinearLayout. The static fields are shared state: each build replaces them, so they point at the
 * most recently built header or footer, and other code reaches the arrow, spinner and texts
 * through them.
 */
package z012lib.z012Tools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import z012lib.z012RunTime.z012BaseActivity;

public class z012PullToRefreshTools {

	/**
	 * Header widgets, replaced on every header build; the spinner and update-time text start
	 * hidden, the arrow visible.
	 */
	public static ImageView iv;
	public static TextView tv;
	public static TextView tv_time;
	public static ProgressBar progressBar;
	
	/**
	 * Footer widgets, replaced on every footer build; the spinner starts hidden and the arrow
	 * visible.
	 */
	public static ProgressBar foot_ProgressBar;
	public static ImageView foot_ImageView;
	public static TextView foot_TextView;
	
	/**
	 * Returns a new header each call, but the static fields now point at its children. It casts
	 * ctx to z012BaseActivity for the arrow image, so any other Context type throws
	 * ClassCastException.
	 */
	public static RelativeLayout getPullToRefreshHeaderView(Context ctx) {
		
		RelativeLayout headerView=new RelativeLayout(ctx);
	    // The padding is 10 dp on top and 15 dp below; at density 2.0, px2dip turns these into 20
	    // and 30 pixels.
	    RelativeLayout.LayoutParams header_lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    //setPadding():设置内边距
	    headerView.setPadding(0, px2dip(ctx,10), 0, px2dip(ctx,15));
        headerView.setLayoutParams(header_lp);
        
        RelativeLayout tv_layout=new RelativeLayout(ctx);  //文本
	    RelativeLayout.LayoutParams tv_layout_lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    tv_layout.setGravity(Gravity.CENTER_HORIZONTAL);
	    tv_layout.setLayoutParams(tv_layout_lp);
	    
	    // This must run before tv is added below, because it is what assigns tv for this header.
	    getPull_to_refresh_text(ctx);
	    
	    tv_layout.addView(tv);  //添加到布局中
	    
        RelativeLayout tv_time_layout=new RelativeLayout(ctx);  //文本时间
        RelativeLayout.LayoutParams tv_time_layout_lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    tv_time_layout.setGravity(Gravity.CENTER_HORIZONTAL);
	    // No RelativeLayout rules are set, so every child sits at the top-left of the header; this
	    // 20 dp top margin is what moves the time row down from the text row.
	    tv_time_layout_lp.setMargins(0, px2dip(ctx,20), 0, 0);
	    tv_time_layout.setLayoutParams(tv_time_layout_lp);
	    
	    getPull_to_refresh_updated_at(ctx);
	    
	    tv_time_layout.addView(tv_time);//添加到布局中
	    
	    //添加进度
	    getPull_to_refresh_progress(ctx);
	    // The spinner and the arrow both use a 30 dp left margin, so they sit at nearly the same
	    // spot; switching which one is visible swaps them.
	    headerView.addView(progressBar);

	    //添加箭头
	    getPull_to_refresh_image((z012BaseActivity) ctx);
	    headerView.addView(iv);
	    
	    //添加文本
	    headerView.addView(tv_layout);
	    
	    //添加时间文本
	    headerView.addView(tv_time_layout);
	    
	    return headerView;
	}
	
	
	/**
	 * Creates a small indeterminate spinner that starts hidden and is shown only by code that uses
	 * the progressBar field.
	 */
	private static void getPull_to_refresh_progress(Context ctx){  //圆圈
	    progressBar= new ProgressBar(ctx, null, android.R.attr.progressBarStyleSmall);  //动画
	    RelativeLayout.LayoutParams progressBar_lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBar_lp.setMargins(px2dip(ctx,30), px2dip(ctx,10), px2dip(ctx,20), 0);//图像相对于边界的距离
        progressBar.setIndeterminate(true);
        progressBar.setLayoutParams(progressBar_lp);
        progressBar.setVisibility(View.GONE);//默认隐藏
        
	}
	
	private static void getPull_to_refresh_text(Context ctx){//文本
	    tv=new TextView(ctx);
  
	    // The text has a fixed height of 38 dp, so the label row does not grow with its content.
	    RelativeLayout.LayoutParams tv_lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, px2dip(ctx,38));
        tv.setTextColor(Color.BLACK);
        tv.setText("下拉刷新");
        tv.setTextAppearance(ctx,android.R.attr.textAppearanceMedium);
        tv.setTextSize(16);
        tv.getPaint().setFakeBoldText(true);//文字加粗
        tv.setLayoutParams(tv_lp);
	}
	
	private static void getPull_to_refresh_updated_at(Context ctx){//文本时间
	    // The time text starts hidden with no text and is capped at 30 dp high; callers must fill
	    // it in and show it.
	    tv_time=new TextView(ctx);
        RelativeLayout.LayoutParams tv_time_lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tv_time.setTextColor(Color.BLACK);
        tv_time.setTextAppearance(ctx,android.R.attr.textAppearanceSmall);
        tv_time.setTextSize(14);
        //设置最大高度
        tv_time.setMaxHeight(px2dip(ctx,30));  
        tv_time.setLayoutParams(tv_time_lp);
        tv_time.setVisibility(View.GONE);//默认隐藏
	}
	
	/**
	 * Builds the arrow that stays visible at first; its margins match the spinner's horizontal
	 * margins so the two line up.
	 */
	private static void getPull_to_refresh_image(Context ctx){  //箭头
      iv=new ImageView(ctx);

        
        RelativeLayout.LayoutParams iv_lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		iv_lp.setMargins(px2dip(ctx,30), 0, px2dip(ctx,20), 0);
		
		// The bitmap comes from z012ImageManager.Instance using a name and an embedded string, and
		// ctx is cast again, so it must be a z012BaseActivity.
		iv.setImageBitmap(z012ImageManager.Instance.getImageBitmap(  //设置图标
				(z012BaseActivity) ctx,
				"ic_pulltorefresh_arrow",
				"iVBORw0KGgoAAAANSUhEUgAAABoAAAA/CAYAAAD+K9hLAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsMAAA7DAcdvqGQAAAAZdEVYdFNvZnR3YXJlAEFkb2JlIEltYWdlUmVhZHlxyWU8AAAB3ElEQVRYR+2YPU7DQBCFCeK34BrUgA8AHCE9jTva3IDcICVlCg7gG+ADWGBaKo6AxAHMPMtBxux69g2L5ciMNFKkzM63M3473mRWVdXOELY7BASMwUCzJEn6ijphKi6K4sMXr1W0JwsZ9+5rNKB92SLj5ooYCGK9polB1YIIQI0ZlbwvgrbbBEl1T1Z5H8pCxs1iYCCINYOOZCXjZlC0iqYn71tS3vdWeTNCQKxZDMeykvHxg6K1bnryfiDlfTN6eUcTg3YL2j7Q9OT9Ssr71CrvaG9YTXUHskPGzdObgSDWDNq+u7d2ji4Z1Unsi1yL311rNBD7k/1aQLkLpKmOLMguhn+Q+RxFax1Ud9WT7ZEkLSS+9Mn7Wb44IxOy4SXknYo7DxmbzROP3ClAKHUZKakrzVIOcV0RbCWe/QEsEwhyf/sbDS18iwhDLuSsrT2C6l5GBKXtAduddXmk54Xnglxf5pvev5F8KZDzbmd803sugWgla1iDtT/MB8KDxClnDc8Fa4NBCFw3HgpbCyTzBWsvPlTl3GEnodoBDeTteQc0990VNnEaCHGleN+IWmDEaP0NASHHnXjuSJZvRkwsEPJ0JR/a1noPoRUhFonbI4p6vTAgwDLxVeP4HGyfCo1/boHwk9oAAAAASUVORK5CYII="
		));
		
		iv.setLayoutParams(iv_lp);
		iv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns a new footer each call, placing the spinner, arrow and label in that order left to
	 * right in the LinearLayout's default horizontal row.
	 */
	public static LinearLayout getPullToRefreshViewFoot(Context ctx) {
		
	    LinearLayout rl_pullToRefreshView_foot=new LinearLayout(ctx);
	    
	    LinearLayout.LayoutParams rl_foot_lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    rl_pullToRefreshView_foot.setGravity(Gravity.CENTER);
	    rl_pullToRefreshView_foot.setPadding(0, px2dip(ctx,10), 0, px2dip(ctx,10));
	    rl_pullToRefreshView_foot.setLayoutParams(rl_foot_lp);
	    
	    //圆圈
	    foot_ProgressBar= new ProgressBar(ctx, null, android.R.attr.progressBarStyleSmall);  //动画
        LinearLayout.LayoutParams rl_foot_ProgressBar_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // The spinner gets 10 dp above and below, unlike the arrow, so showing it makes the row
        // taller than the arrow alone.
        rl_foot_ProgressBar_lp.setMargins(px2dip(ctx,30), px2dip(ctx,10), px2dip(ctx,20), px2dip(ctx,10));
        
        foot_ProgressBar.setVisibility(View.GONE);
        
        foot_ProgressBar.setIndeterminate(true);
        foot_ProgressBar.setLayoutParams(rl_foot_ProgressBar_lp);
        
        //箭头
        foot_ImageView=new ImageView(ctx);
        LinearLayout.LayoutParams rl_foot_ImageView_lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        foot_ImageView.setLayoutParams(rl_foot_ImageView_lp);

		// The margins still take effect because this changes the same params object already given
		// to the view; it is set once more below.
		rl_foot_ImageView_lp.setMargins(px2dip(ctx,30), 0, px2dip(ctx,20), 0);
		
		foot_ImageView.setImageBitmap(z012ImageManager.Instance.getImageBitmap(
				(z012BaseActivity) ctx,
				"ic_pulltorefresh_arrow_up",
				"iVBORw0KGgoAAAANSUhEUgAAABoAAAA/CAYAAAD+K9hLAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsMAAA7DAcdvqGQAAAAZdEVYdFNvZnR3YXJlAEFkb2JlIEltYWdlUmVhZHlxyWU8AAACA0lEQVRYR+1Wy03DQBSMKQClA9IBRvaRg1MBboEOwoVzzlwoIXSAqACQcocSoAPEha9k3sDacuz9zdqYSGalVZz1vJl9743XjoqimPiMNE1L2Lm6OPGJKzE7DFiwucyFmrj2HozQVFhXNWZcY81rMEKXDWKIYM1reAlJf1CuTMOItaWPUuQyg4jEQnTnIDuQ+/c2jDUjEfEtT7OsLU1X6WDlmUdpgCltr4UbSyfZ5EyzFfux/F7olLRCIoIdoi8oHTOeBIx+PTSDTKVz1tygbuxpS0iyWQpJzKTRwCIWHBtjo3Qiksnd6w4i9dC5/LkpFyohZWX0ZdaTEPqEfqFvk3rpcHb1JQJucFVn47eQOmLynjKp04BzgYUoSZJY9WX6C0KgROnmyIg67gM2gwRWyCgzBCNT67GiiYPTtMN2BGEDrNUjk5DrUA2olD7kXyi4lIOVzuY6+H+fTOGWtnczoPalSmr/wK1fQUL+TLLuhj5HHxLITOO+XGZ4l0hmbr/Qm2yRmcaMnJ/EZWRX17l6RJrODHfZe00qHYba+1UCmRnsOkYE2BEJjc/eZ6S9T7fe3i+yQ2YG25sRATZYqLcHdnz2PiLtfRVqb+btCuzfm8H1hh0so96ExmfvPdLej6H2Zr67gQ2292BCn7JFZgZnxIgAaxze9iZN0YK7Toau/FX8YEJfmMRYwLQEkMgAAAAASUVORK5CYII="
		));
		
		foot_ImageView.setVisibility(View.VISIBLE);
		foot_ImageView.setLayoutParams(rl_foot_ImageView_lp);
		
		//文本
		foot_TextView=new TextView(ctx);
	    
	    // Filling the width lets the label take all the row space left after the spinner and
	    // arrow, and centred gravity keeps the words centred in that space.
	    LinearLayout.LayoutParams rl_foot_TextView_lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	    foot_TextView.setTextColor(Color.BLACK);
	    foot_TextView.setTextAppearance(ctx,android.R.attr.textAppearanceMedium);
	    foot_TextView.setText("上拉加载更多");
	    foot_TextView.setTextSize(16);
	    foot_TextView.setGravity(Gravity.CENTER);
	    foot_TextView.getPaint().setFakeBoldText(true);//文字加粗
	    foot_TextView.setLayoutParams(rl_foot_TextView_lp);
	    
	    // The order of these calls fixes the left-to-right order of the row.
	    rl_pullToRefreshView_foot.addView(foot_ProgressBar);
	    rl_pullToRefreshView_foot.addView(foot_ImageView);
	    rl_pullToRefreshView_foot.addView(foot_TextView);
	    
	    return rl_pullToRefreshView_foot;
	}
	
	
	// 将dp值按屏幕密度换算为像素
	private static int px2dip(Context ctx, float dpValue) {
	    // Multiplies by density and adds 0.5 before the cast truncates, which rounds to the
	    // nearest pixel; at density 1.5, 15 dp gives 22.5 + 0.5 = 23 pixels.
	    final float scale = ctx.getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}
	
	
}
