/*
 * Shows a full-screen, swipeable gallery of images whose sources arrive as a string list in the
 * launching intent, with a row of indicator dots drawn over the pager. onCreate reads the extras,
 * stacks the pager and the dot row in one FrameLayout, and keeps the selected dot in step with the
 * page through a page listener. Each page's image comes from an http(s) URL, a base64 string or a
 * local file. Every decoded bitmap is held by soft reference in one shared map keyed by URL, path
 * or MD5 of the data, and onDestroy recycles and clears the whole map. HTTP images can also be
 * written to an MD5-named file on disk and decoded from that file on later visits.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012PictureView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import z012lib.z012Core.z012Model.z012ModelDefine.z012Algorithm.z012MD5Utils;
import z012lib.z012Core.z012Model.z012ModelDefine.z012Application;
import z012lib.z012Core.z012Model.z012ModelDefine.z012PictureView.custom.HackyViewPager;
import z012lib.z012Core.z012Model.z012ModelDefine.z012PictureView.custom.PhotoView;
import z012lib.z012Core.z012Model.z012ModelDefine.z012PictureView.custom.PhotoViewAttacher;
import z012lib.z012RunTime.z012RunTimeEnv;
import z012lib.z012Tools.z012AndroidConstantValue;
import z012lib.z012Tools.z012AnimationUtil;
import z012lib.z012Tools.z012IO;
import z012lib.z012Tools.z012ImageUtil;
import z012lib.z012Tools.z012MyAndoridTools;

/**
 * Tapping any page finishes the activity. All of its image loading, caching and recycling runs
 * through the instance map imageCache, so bitmaps built for one page can be reused by another page
 * in the same activity.
 */
public class z012ShowPictureViewActivity extends Activity {
	private ViewPager mViewPager = null;
	private FrameLayout _frameLayout = null;
	/**
	 * One dot ImageView per entry in source, in page order; setCurDot indexes this array by page
	 * position.
	 */
	private ImageView[] points;
	private Activity mContext;
	
	/**
	 * Page whose dot is highlighted. It is first set from the "index" extra, which initPoint
	 * reads, and setCurDot updates it on every page change.
	 */
	private int currentIndex = 0;
	/**
	 * Image sources, one per page. onCreate replaces this list with the extra's list, and the
	 * adapter keeps a reference to that same list.
	 */
	private ArrayList<String> source = new ArrayList<String>();
	/**
	 * Highlighted and plain dot bitmaps. Both are also stored in imageCache under fixed keys, and
	 * onDestroy recycles them directly.
	 */
	private Bitmap guideOnlineBitmap;
	private Bitmap guideInvisBitmap;
	
	/**
	 * Soft references let the runtime drop bitmaps under memory pressure. getImageCacheBitmap
	 * treats a cleared or recycled entry as a miss, so callers rebuild the bitmap and overwrite
	 * the entry.
	 */
	private Map<String,SoftReference<Bitmap>> imageCache = new HashMap<String,SoftReference<Bitmap>>();
	/**
	 * Disk folder for downloaded HTTP images. Files are named md5(url) + ".cache", and both
	 * getHttpImageBitmap and sendHttpGet build the name the same way so they refer to the same
	 * file.
	 */
	private String HTTP_IMG_CACHE_PATH = z012Application.Instance.getDataRootPath() + "/main/app/data/sys/imagecache/";
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        // Builds the view tree before the adapter is attached. initPoint needs _frameLayout and
        // source to exist, and setCurDot needs the points array that initPoint creates.
        super.onCreate(savedInstanceState);
        
        // ViewPager对象
		mViewPager = new HackyViewPager(this);
		mContext = this;
		// Used only when there are no extras. With extras, getString falls back to "" rather than
		// null, so the adapter receives a non-null default path.
		String defaultimage = "";
		
		//读取传递参数
		Intent _intent = this.getIntent();
		// Defaults for dot size and dot padding. They apply only when the intent has no extras at
		// all.
		int pSize = 10;
		int bottomMargin = 40;
		
		if(_intent != null)
		{
			Bundle _mExtras = _intent.getExtras();
			if(_mExtras != null)
			{
				defaultimage = _mExtras.getString("defaultimage","");
				// If extras exist but carry no "source" list, this becomes null, and initPoint
				// then fails on source.size(). A launcher must always pass the list.
				source = _mExtras.getStringArrayList("source");
				// getInt returns 0 for a missing key, so once extras exist, an absent "pSize",
				// "bottomMargin" or "index" becomes 0 instead of the defaults above.
				pSize = _mExtras.getInt("pSize");
				bottomMargin = _mExtras.getInt("bottomMargin");
				currentIndex = _mExtras.getInt("index");
			}
		}
		
		//显示Activtiy背景图层
		_frameLayout = new FrameLayout(this);
		// Fills the whole window, so the pager and the dot row both span the screen.
		_frameLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		
		//将图层添加到Activtiy和ViewPager
        _frameLayout.addView(mViewPager);

        // The pager is added first, so the dot row that initPoint adds later is drawn on top of
        // it.
        setContentView(_frameLayout);
        
        //初始化小圆点
		initPoint(pSize,bottomMargin);
		// The adapter shares the activity's source list, so the page count matches the number of
		// dots.
		mViewPager.setAdapter(new SamplePagerAdapter(source,defaultimage));
		// The listener moves the highlighted dot whenever the user swipes to a new page.
		mViewPager.setOnPageChangeListener(new pageListener());
		// The dot is set directly because the pager already sits at page 0. For an index of 0,
		// setCurrentItem changes nothing, and the listener would never fire to mark the dot.
		setCurDot(currentIndex);
		// Jumps to the requested starting page. An out-of-range index is ignored and the pager
		// stays on page 0.
		setCurView(currentIndex);
	}
	
	/**
	 * Creates the dot bitmaps and the dot row and adds the row over the pager. The row is hidden
	 * when the gallery has one image or fewer, or more than ten.
	 */
	private void initPoint(int pSize,int bottomMargin)
	{
		//读取圆点图片
		Drawable drawOnlinePoint = getResources().getDrawable(android.R.drawable.presence_online);
		Drawable drawInvisiblePoint = getResources().getDrawable(android.R.drawable.presence_invisible);
		
		//构造圆点
		guideOnlineBitmap = getImageBitmap(drawOnlinePoint,pSize,pSize,"z012_guide_online_img");
		guideInvisBitmap = getImageBitmap(drawInvisiblePoint,pSize,pSize,"z012_guide_invis_img");
		
		LinearLayout linearLayout = new LinearLayout(mContext);
		// -1 is MATCH_PARENT in both directions. Together with bottom and center gravity, this
		// puts the dots at the bottom centre of the screen.
		LinearLayout.LayoutParams layoutParams_point = new LinearLayout.LayoutParams(-1, -1);// 创建一个显示滚动点的线性布局
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setLayoutParams(layoutParams_point);
		linearLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		
		// One dot per source entry. An empty list gives an empty array, so no dots are created.
		points = new ImageView[source.size()];

		//循环取得小点图片
		for (int i = 0; points != null & i < points.length; i++) 
		{	
			ImageView point = new ImageView(mContext);// 定义一个ImageView
			// bottomMargin is applied as right and bottom padding. It sets both the gap between
			// neighbouring dots and the distance from the bottom edge; with 40, each dot has 40 px
			// on its right and below it.
			point.setPadding(0, 0, bottomMargin, bottomMargin);// 设置内边距
			// currentIndex already holds the "index" extra here, so the starting page's dot begins
			// highlighted.
			point.setImageBitmap((i == currentIndex) ? guideOnlineBitmap: guideInvisBitmap);// 当前页的点显示为选中状态
			points[i] = point;// 装载这个点
			linearLayout.addView(point);// 添加一个组件（新的点）到线性布局里边
		}
		
		_frameLayout.addView(linearLayout);
		
		// A single image needs no indicator. INVISIBLE keeps the row in the layout but stops it
		// drawing.
		if(source != null && source.size() <= 1)
		{
			linearLayout.setVisibility(View.INVISIBLE);
		}
		
		// Above ten images the dots are also hidden. For example, 11 sources still give 11 pages
		// but no visible indicator.
		if(source != null && source.size() > 10)
		{
			linearLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Moves the pager to a page, ignoring positions outside 0..size-1. For example, with 3
	 * sources, position 5 is dropped.
	 */
	private void setCurView(int position)
	{
		if (position < 0 || position >= source.size())
		{
			return;
		}
		mViewPager.setCurrentItem(position);
	}

	/**
	 * Highlights the dot for position and records it in currentIndex. The bound check matches
	 * setCurView's; with an empty list, size()-1 is -1, so every position returns early.
	 */
	private void setCurDot(int position) {
		if (position < 0 || position > source.size() - 1)
		{
			return;
		}
			
		//所有未被选择的小点图片
		for (ImageView iv : points) 
		{
			// Every dot is reset first, so exactly one dot is highlighted after the call no matter
			// which one was lit before.
			iv.setImageBitmap(guideInvisBitmap);
		}
		//将被选择的小点设置为选择图片
		currentIndex = position;
		points[currentIndex].setImageBitmap(guideOnlineBitmap);
	}
	
	/**
	 * Only page selection matters here; scroll progress and scroll state changes are ignored.
	 */
	private class pageListener implements ViewPager.OnPageChangeListener 
	{
		@Override
		public void onPageScrollStateChanged(int state) {

		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
		{

		}
		@Override
		public void onPageSelected(int position) 
		{
			// Runs after each completed swipe and keeps the dot row in step with the visible page.
			setCurDot(position);
		}
	}
	
	/**
	 * Supplies one zoomable PhotoView per image source. Views are created when the pager asks for
	 * a page and removed when the page leaves the pager's kept range.
	 */
	class SamplePagerAdapter extends PagerAdapter 
	{
        /**
         * Same list object as the activity's source field, so getCount and the dot count stay
         * equal.
         */
        private ArrayList<String> imagePaths = null;
        private String defaultImage = null;
        
        public SamplePagerAdapter(ArrayList<String> imagePaths,String defaultImagePath)
        {
        	this.imagePaths = imagePaths;
        	// A null path leaves defaultImage null, which makes HTTP loads fall back to the
        	// built-in placeholder in onPreExecute.
        	if(defaultImagePath != null)
        	{
        		defaultImage = defaultImagePath;
        	}
        }

        
        public void setDefaultImage(String defaultImagePath)
        {
        	defaultImage = defaultImagePath;
        	// PagerAdapter's default getItemPosition keeps existing pages in place, so pages
        	// already on screen keep their image until they are created again.
        	notifyDataSetChanged();
        }
        
        @Override
        public int getCount() 
        {
            // Page count equals the number of sources; a null list throws here.
            return imagePaths.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) 
        {
            PhotoView photoView = new PhotoView(container.getContext());
            // A single tap anywhere on the photo closes the gallery with the slide-out animation.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() 
            {
	
				@Override
				public void onPhotoTap(View view, float x, float y) 
				{
					mContext.finish();
					// Runs after finish(), so the closing transition replaces the default one for
					// this activity.
					z012AnimationUtil.setActivityAnimation(mContext, "close_slide_r2l", false);
				}
            });
            
            // A failed load is logged, and the page is still added with an empty PhotoView, so the
            // pager's page count never drops.
            try
            {
	            String imagePath = imagePaths.get(position);
	            // true turns on the disk cache for HTTP sources, so every remote image in this
	            // gallery is saved to and later read from HTTP_IMG_CACHE_PATH.
	            setImage(photoView,imagePath,defaultImage,true);
            } 
            catch (Exception ex)
            {
                z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012PictureView SamplePagerAdapter.instantiateItem():", ex);
            }

            // The pager requires the returned object to be added to the container here;
            // isViewFromObject then matches it by identity.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) 
        {
            // Only the view is removed. Its bitmap stays in imageCache until onDestroy or until
            // the soft reference is cleared.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) 
        {
            // The object returned by instantiateItem is the view itself, so identity comparison is
            // enough.
            return view == object;
        }
    }
	
	/*===================================================以下代码为页面图片缓存处理===================================================*/
	@Override
	protected void onDestroy() 
	{
		// Releases the native memory of every bitmap this activity decoded.
		super.onDestroy();
		
		// The dot bitmaps are also in imageCache under their fixed keys. Recycling them here means
		// the isRecycled check in the loop below skips them.
		if(guideOnlineBitmap != null && !guideOnlineBitmap.isRecycled())
		{
			guideOnlineBitmap.recycle();
			guideOnlineBitmap = null;
		}
		
		if(guideInvisBitmap != null && !guideInvisBitmap.isRecycled())
		{
			guideInvisBitmap.recycle();
			guideInvisBitmap = null;
		}
		
		final int cacheSize = imageCache.size();
		if(imageCache != null && cacheSize> 0)
		{
			//遍历图片缓存列表
			for(Map.Entry<String,SoftReference<Bitmap>> entry : imageCache.entrySet())
			{
				// Each key's bitmap is recycled while the map is iterated; entries are removed
				// only by the clear that follows, after the loop.
				recycleImageBitmap(entry.getKey());
			}
			
			// Emptying the map drops the soft references so nothing later reads a recycled bitmap
			// from it.
			imageCache.clear();
		}
	}
	
	/**
	 * Recycles the live bitmap stored under url, if any, then asks the runtime to collect garbage
	 * once per call.
	 */
	private void recycleImageBitmap(final String url)
	{
		if(url != null)
		{
			final SoftReference<Bitmap> bitmap = imageCache.get(url);
			final Bitmap result = bitmap.get();
			if(bitmap != null && result != null && !result.isRecycled())
			{
				result.recycle();
			}
			
			// This runs once for each cached entry, so a cache of 20 entries makes 20 requests.
			System.gc();
		}
	}
	/*===================================================以上代码为页面图片缓存处理===================================================*/
	
	/*===================================================以下代码为加载图片部件===================================================*/
	private void setImage(ImageView _iv,String _imagePath,String defaultImagePath,boolean isHttpLocalCache) throws Exception
	{
		if(_imagePath.toLowerCase().startsWith("http://") || _imagePath.toLowerCase().startsWith("https://"))
		{
			getHttpImageBitmap(_imagePath, _iv, defaultImagePath,isHttpLocalCache);
		}
		else
		{
    		// Non-HTTP sources are loaded synchronously on the UI thread: a base64 string or a
    		// local file path.
    		final Bitmap bm = getLocalImage(_imagePath);
    		if(bm!=null)
	    	{
	    		_iv.setImageBitmap(bm);
	    	}
	    	else
	    	{
	    		// When the source cannot be loaded, the default path is tried the same way. If
	    		// that also yields null, the view is given a null bitmap and shows nothing.
	    		_iv.setImageBitmap(getLocalImage(defaultImagePath));
	    	}
		}
	}
	
	/**
	 * Returns the bitmap cached under cacheKey, or converts the drawable to a width by height
	 * bitmap and caches it. initPoint uses this for the dots.
	 */
	private Bitmap getImageBitmap(Drawable drawable,int width,int height,String cacheKey)
	{
		Bitmap bitmap = getImageCacheBitmap(cacheKey);
		if(bitmap == null)
		{
			bitmap = z012ImageUtil.drawableToBitmap(drawable, width,height);
			SoftReference<Bitmap> draw_bitmap = new SoftReference<Bitmap>(bitmap);
			imageCache.put(cacheKey, draw_bitmap);
			// Reading back through the reference still returns the new bitmap, because the local
			// variable holds it strongly until return.
			bitmap = draw_bitmap.get();
		}
		
		return bitmap;
	}
	
	/**
	 * Loads a remote image in three tiers. First it checks the memory cache under the URL. If that
	 * misses and disk caching is on, it decodes the saved file. Otherwise it downloads the image
	 * on a background task while a placeholder is shown.
	 */
	private void getHttpImageBitmap(final String url, final ImageView iv,final String defaultImagePath,final boolean isHttpLocalCache) throws IOException 
	{
		final Bitmap cacheBitmap = getImageCacheBitmap(url);
		if(cacheBitmap != null)
		{
			iv.setImageBitmap(cacheBitmap);
		}
		else
		{
			if(isHttpLocalCache)
			{
				String imageCachePath = HTTP_IMG_CACHE_PATH + z012MD5Utils.md5(url) + ".cache";
				if(z012IO.Instance.ExistFile(imageCachePath))
				{
					// The file's bitmap is cached under the file path, not under the URL, so later
					// requests for this URL skip the memory lookup and find it here.
					iv.setImageBitmap(getImageBitmap(imageCachePath));
					// Returns early so no download is started for an image already on disk.
					return;
				}
			}
			
			// Each call starts its own task; onPreExecute and onPostExecute run on the UI thread
			// and doInBackground on a worker thread.
			new AsyncTask<Object,Void,Bitmap>()
			{
				protected void onPreExecute() 
				{
					// With no default path, the built-in embedded image is shown, cached under the
					// MD5 of its own base64 text.
					if(defaultImagePath == null)
					{
						iv.setImageBitmap(getImageBitmap(z012MD5Utils.md5("iVBORw0KGgoAAAANSUhEUgAAAJsAAACZCAIAAAC3y9/QAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNiAoV2luZG93cykiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6RUMyNDU5QURGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6RUMyNDU5QUVGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDpFQzI0NTlBQkY1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDpFQzI0NTlBQ0Y1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PjcRKOsAAAlbSURBVHja7J3pTxNdFIcLFEVAlgqCoiAEQWMUBXGJCCpKkL/Of8UPRgyoRI0YURRUIlgBWcsiq2xu7/tkbpw0IKWVAjPl93yYlNKhkz5zzj3n9s4Qd+fOHY+IIeL1EciokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYwKGZVRIaNCRoWMChmVUSGjQkaFjAoZ3RV4nXMoCQkJXq+X7R6LvXv37tu3j639I1vzArbx8fE8iLNg3/8sfv/+/fMPKysrS0tLy8vLi4uL3759W1hY4DFPyuiWc+LEiYyMjKSkpNTU1L0WPGabmJhobG2eX79+4XXO4uvXr5OTk2zRLKNbQllZWW5u7lZH/36LvLw8fvzx4wc6A4FAX1/fly9fvn//HktGE+rr63f2CDIzMw8fPrzN6Z18np2dXVxcfOzYMRL4zMwMcSyj0YHRsaSkZEfemqyekpKCVGKXgRavMhoFqGiIFbzu4DGQkIuKiki/Y2Nj6l42C0MadcqOHwanVE1NTWlpqYxuFuqUiYkJR3wW8fGUaZTZMrpZxsfHaSWdcCQHLdS9bBay7tLSEkVKtP7gbwvKVzPtwNbUQfEWCRbrlcG0UoODgzK6KWZnZ6kz/9no0h8Ykufm5tiaCSMqHVI6XpFqdCIsMTGR1iU5OZlqiCp3bUSmpaUpRjfLz58/Sbym/Q8HJHESTE1NEdxssbi4uIhC/EX0vu/evWtoaDh06FDwkyiX0SiwYduALczxskAggP75+XkCcZPTAkRzV1fXKqOcXjIaneIIQ6vqTMY/MxM7PDw8OjrKgw1n7Gg/0Oz3+8N834WFBd4leALZ7fO9TjFqsqgdLsgbGRkZGhqisZmeng7zjzAuXr9+HUP8tTA7IsbUYJ3sOzk5KaPRqU5Jp+np6YRXf38/2ZWhMaK/cOTIkbq6OhPltbW19+7dIzNvuFdWVtaqPOyQ5tj1RuGNRTga1kLLgU4CzvyYk5NTXV3d2NgYeqBFP+dB8DNkBfK8Zhiiw7zFP+xInKGTbiT4yeLi4kuXLoXeMT8/3+fzBZfQPT09pnmV0R2DRI3OzMzMtb+qqKg4derUejvSm548eTJ4qoEAHRgYcPsH4m6jpNlbt25lZ2f/9beUPFeuXDl69Ohff1tQUEAlFRygbW1tDpmM3KVG0Ul0hp6X4DU3btzIyMhYO4JWVlYGV7kdHR30SB7341ajZMtr164FB9l6oBOpqzrdVUth6IZfv37tiQlcaTQ+Pr6mpib8lQ8k3qqqKjsi6XrPnTtn/3ZlZeXJkyeRNksyGjUQQxF7+vTpiPaiRLpw4QL7er3ey5cvJyUl2VMKz58/j41861ajhNf58+f/4TwoKioiV5eXlwfXSu3t7Z2dnZ4Ywuuuw6XfCM6f4dPb2/v48WMa0IsXL9pPdnV1tba2emILNxktLCxk+IxUJw0JgfjixYvU1FSKKcZg8/ynT58YPmNmUaf7jFKa3rx5M9JFQMvLy8+ePfvw4QM71tbW2vNKfr//0aNHMXnRhDuMpqenozM5OTmivaanp8m0ZonJ1atX7eGzu7sbnTG2lN5NRhFZV1d34MCBiPYaGBhoaWkx38RR5drTge/fv3/69Gms6nSB0cTERAa/SC+joOQh2S4tLXmsK6UwahqVtra2ly9fxt7Y6SajlZWVx48fj2gXtFEHmRlailtOCJoWgpK+s6OjwxPrONpoSUlJRUVF+K9fpS0nJ8cUU/Pz8wyc/f39nl2Ac436fD7KGbvZ2JDFxUUGTnoS82NmZmZ9fT3F7dDQEM874UKMXW3U6/Wikw4yzNfPzc09fPjQ/nYTkbdv387IyCBeW1tbd8Ol3U43SmkazvcqhqmpqaampkAgYNfGDQ0NSG1ubqYTdeb56tmyZaRONErCDH/mdmJi4sGDB3ZSJayJTsrau3fv2o6dQFxcXIYF1Ts5Y+tuG+BEo+Xl5WHmW5zdv3/fXuuVlpZWXV09OTlJfeSETEssojA7O/vgwYMpKSkUbpx/HDMHvLy8vFuybm5uLh1kOK8cGxsjOm2dnARnzpzx+/0fP37cqYOnjiPnc2JhkUobkUlJSRzh6OhoZ2fn+Pj4NsxsOMsoqamsrMwMM6EhENFpX2dPx0muZtQMf7l2dAMRsrKyDliYZWz4+2IxMjKynVdeOMsoH0pBQcGGL0NbY2NjsDwGTj64bZsMosdFW/YfCEp7znl2dra9vZ3elwS7danVNUYLCwvtVdQh+k6K2FX95Vav4duzZw8HhkXOOXIpWywGrwxF5ODgYF9f3/Dw8M4O4Q4yyqeWn58f+jWkr5aWFsJxG46HgRltxiK5lLy6apE3kPYZI0mtiHTIJVAOMpqenr7eylubV69e2bNCW1HX4Mz440hwSYFqr0gKhnQ6MDBAakWn0+6Z4yCjfJSh74HT29uL0agnBoZA/OXl5ZFOCUTGyPWmHhFJvcNh4HJ+ft6Zy7UdZHTtOulVw2dra2tUah/CjnTK25n7aHAmhR68zd1cTFA6/4ZHDjIaeonC27dv//nKTkoYBkWyqOn3fT4f2TWc2z7wjlhkmMSoWyaHnXU31vV+Ze59gnI6dHMHlPUGQnP7DDKnuXeGsciWxzwZTqfrsS78xqLf72eY3JEOJEaMhmjD8VRVVXX27NmpqSk+bjIwH7S5j4ZRaG7Aa27jmmzB4xCnyHqJnaRKB2KGSY87cZBRVG3YToT//Vr4EPHEIiJpKMmubr88zUFGt/9yeQIRkZ8/fyY0Y+Y7VAcZ5WOdnp7+67W90QV5vBfDJDpj707Yzsq6PT09wVcxbMVb+C1Is7G6ItBZ87pv3ryhQSwsLNyKoGSYJMFu/5czu9ooH31zczNlbWlpafhrxv6KuU3g+Ph4IBAYGRmZmZmJgSvy3WfUtBBNTU20g0jNy8sL/97YZFHz3yKIQnO/QHBdNxmDRk070d3dTYb0+Xy5ublZWVn79++nxcSuaTGRR/O6bMEZQMlKOBKF5p+6RHq/RxndvgmHcQuPiAT9ly0ZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRIaMyKmRUyKiQUSGjMipkVMiokFEho7uD/wUYAHqHwoszSVpZAAAAAElFTkSuQmCC"),
								"iVBORw0KGgoAAAANSUhEUgAAAJsAAACZCAIAAAC3y9/QAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNiAoV2luZG93cykiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6RUMyNDU5QURGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6RUMyNDU5QUVGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDpFQzI0NTlBQkY1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDpFQzI0NTlBQ0Y1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PjcRKOsAAAlbSURBVHja7J3pTxNdFIcLFEVAlgqCoiAEQWMUBXGJCCpKkL/Of8UPRgyoRI0YURRUIlgBWcsiq2xu7/tkbpw0IKWVAjPl93yYlNKhkz5zzj3n9s4Qd+fOHY+IIeL1EciokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYwKGZVRIaNCRoWMChmVUSGjQkaFjAoZ3RV4nXMoCQkJXq+X7R6LvXv37tu3j639I1vzArbx8fE8iLNg3/8sfv/+/fMPKysrS0tLy8vLi4uL3759W1hY4DFPyuiWc+LEiYyMjKSkpNTU1L0WPGabmJhobG2eX79+4XXO4uvXr5OTk2zRLKNbQllZWW5u7lZH/36LvLw8fvzx4wc6A4FAX1/fly9fvn//HktGE+rr63f2CDIzMw8fPrzN6Z18np2dXVxcfOzYMRL4zMwMcSyj0YHRsaSkZEfemqyekpKCVGKXgRavMhoFqGiIFbzu4DGQkIuKiki/Y2Nj6l42C0MadcqOHwanVE1NTWlpqYxuFuqUiYkJR3wW8fGUaZTZMrpZxsfHaSWdcCQHLdS9bBay7tLSEkVKtP7gbwvKVzPtwNbUQfEWCRbrlcG0UoODgzK6KWZnZ6kz/9no0h8Ykufm5tiaCSMqHVI6XpFqdCIsMTGR1iU5OZlqiCp3bUSmpaUpRjfLz58/Sbym/Q8HJHESTE1NEdxssbi4uIhC/EX0vu/evWtoaDh06FDwkyiX0SiwYduALczxskAggP75+XkCcZPTAkRzV1fXKqOcXjIaneIIQ6vqTMY/MxM7PDw8OjrKgw1n7Gg/0Oz3+8N834WFBd4leALZ7fO9TjFqsqgdLsgbGRkZGhqisZmeng7zjzAuXr9+HUP8tTA7IsbUYJ3sOzk5KaPRqU5Jp+np6YRXf38/2ZWhMaK/cOTIkbq6OhPltbW19+7dIzNvuFdWVtaqPOyQ5tj1RuGNRTga1kLLgU4CzvyYk5NTXV3d2NgYeqBFP+dB8DNkBfK8Zhiiw7zFP+xInKGTbiT4yeLi4kuXLoXeMT8/3+fzBZfQPT09pnmV0R2DRI3OzMzMtb+qqKg4derUejvSm548eTJ4qoEAHRgYcPsH4m6jpNlbt25lZ2f/9beUPFeuXDl69Ohff1tQUEAlFRygbW1tDpmM3KVG0Ul0hp6X4DU3btzIyMhYO4JWVlYGV7kdHR30SB7341ajZMtr164FB9l6oBOpqzrdVUth6IZfv37tiQlcaTQ+Pr6mpib8lQ8k3qqqKjsi6XrPnTtn/3ZlZeXJkyeRNksyGjUQQxF7+vTpiPaiRLpw4QL7er3ey5cvJyUl2VMKz58/j41861ajhNf58+f/4TwoKioiV5eXlwfXSu3t7Z2dnZ4Ywuuuw6XfCM6f4dPb2/v48WMa0IsXL9pPdnV1tba2emILNxktLCxk+IxUJw0JgfjixYvU1FSKKcZg8/ynT58YPmNmUaf7jFKa3rx5M9JFQMvLy8+ePfvw4QM71tbW2vNKfr//0aNHMXnRhDuMpqenozM5OTmivaanp8m0ZonJ1atX7eGzu7sbnTG2lN5NRhFZV1d34MCBiPYaGBhoaWkx38RR5drTge/fv3/69Gms6nSB0cTERAa/SC+joOQh2S4tLXmsK6UwahqVtra2ly9fxt7Y6SajlZWVx48fj2gXtFEHmRlailtOCJoWgpK+s6OjwxPrONpoSUlJRUVF+K9fpS0nJ8cUU/Pz8wyc/f39nl2Ac436fD7KGbvZ2JDFxUUGTnoS82NmZmZ9fT3F7dDQEM874UKMXW3U6/Wikw4yzNfPzc09fPjQ/nYTkbdv387IyCBeW1tbd8Ol3U43SmkazvcqhqmpqaampkAgYNfGDQ0NSG1ubqYTdeb56tmyZaRONErCDH/mdmJi4sGDB3ZSJayJTsrau3fv2o6dQFxcXIYF1Ts5Y+tuG+BEo+Xl5WHmW5zdv3/fXuuVlpZWXV09OTlJfeSETEssojA7O/vgwYMpKSkUbpx/HDMHvLy8vFuybm5uLh1kOK8cGxsjOm2dnARnzpzx+/0fP37cqYOnjiPnc2JhkUobkUlJSRzh6OhoZ2fn+Pj4NsxsOMsoqamsrMwMM6EhENFpX2dPx0muZtQMf7l2dAMRsrKyDliYZWz4+2IxMjKynVdeOMsoH0pBQcGGL0NbY2NjsDwGTj64bZsMosdFW/YfCEp7znl2dra9vZ3elwS7danVNUYLCwvtVdQh+k6K2FX95Vav4duzZw8HhkXOOXIpWywGrwxF5ODgYF9f3/Dw8M4O4Q4yyqeWn58f+jWkr5aWFsJxG46HgRltxiK5lLy6apE3kPYZI0mtiHTIJVAOMpqenr7eylubV69e2bNCW1HX4Mz440hwSYFqr0gKhnQ6MDBAakWn0+6Z4yCjfJSh74HT29uL0agnBoZA/OXl5ZFOCUTGyPWmHhFJvcNh4HJ+ft6Zy7UdZHTtOulVw2dra2tUah/CjnTK25n7aHAmhR68zd1cTFA6/4ZHDjIaeonC27dv//nKTkoYBkWyqOn3fT4f2TWc2z7wjlhkmMSoWyaHnXU31vV+Ze59gnI6dHMHlPUGQnP7DDKnuXeGsciWxzwZTqfrsS78xqLf72eY3JEOJEaMhmjD8VRVVXX27NmpqSk+bjIwH7S5j4ZRaG7Aa27jmmzB4xCnyHqJnaRKB2KGSY87cZBRVG3YToT//Vr4EPHEIiJpKMmubr88zUFGt/9yeQIRkZ8/fyY0Y+Y7VAcZ5WOdnp7+67W90QV5vBfDJDpj707Yzsq6PT09wVcxbMVb+C1Is7G6ItBZ87pv3ryhQSwsLNyKoGSYJMFu/5czu9ooH31zczNlbWlpafhrxv6KuU3g+Ph4IBAYGRmZmZmJgSvy3WfUtBBNTU20g0jNy8sL/97YZFHz3yKIQnO/QHBdNxmDRk070d3dTYb0+Xy5ublZWVn79++nxcSuaTGRR/O6bMEZQMlKOBKF5p+6RHq/RxndvgmHcQuPiAT9ly0ZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRIaMyKmRUyKiQUSGjMipkVMiokFEho7uD/wUYAHqHwoszSVpZAAAAAElFTkSuQmCC"));
					}
					else
					{
						// A default path given as a file path is decoded synchronously here and
						// cached under that path.
						iv.setImageBitmap(getImageBitmap(defaultImagePath));
					}
				};
				
				@Override
				protected Bitmap doInBackground(Object... params) 
				{
					// Runs off the UI thread. A null reference means a non-200 status or an error,
					// and a reference holding null means the bytes did not decode.
					SoftReference<Bitmap> softRefBitmap = sendHttpGet(url,isHttpLocalCache);
					return softRefBitmap == null ? null : softRefBitmap.get();
				}
				
				protected void onPostExecute(Bitmap result) 
				{
					// On failure the placeholder set in onPreExecute stays on the page.
					if(result != null)
					{
						iv.setImageBitmap(result);
						
						// With disk caching on, the bitmap is not put in memory under the URL; the
						// next request finds the saved file instead.
						if(!isHttpLocalCache)
						{
							imageCache.put(url, new SoftReference<Bitmap>(result));
						}
					}
				};
			}.execute();
		}
	}
	
	/**
	 * Runs on the worker thread. Only status 200 yields an image; any other status returns null,
	 * and an exception is logged and also returns null. With isHttpLocalCache the raw bytes are
	 * written only when they decode as an image; otherwise the returned reference holds null.
	 */
	private SoftReference<Bitmap> sendHttpGet(final String imageURL,boolean isHttpLocalCache) 
	{
		SoftReference<Bitmap> result = null;
		
		try 
		{
			HttpClient httpClient = z012MyAndoridTools.Instance.getHttpClient(120000);
			HttpGet get = new HttpGet(imageURL);

			HttpResponse response = httpClient.execute(get);
			// Only status 200 is read; redirects and errors leave result null.
			if (response.getStatusLine().getStatusCode() == 200)
			{
				// The whole response body is read into memory before decoding.
				byte[] imagedatas = EntityUtils.toByteArray(response.getEntity());
				Bitmap decoded = BitmapFactory.decodeByteArray(imagedatas, 0, imagedatas.length);
				if(isHttpLocalCache && decoded != null)//能解码为图片时才保存到本地
				{
					// Only bytes that decoded to an image are saved, so a file found on disk later
					// holds a decodable image.
					z012IO.Instance.WriteAllBytes(HTTP_IMG_CACHE_PATH + z012MD5Utils.md5(imageURL) + ".cache", imagedatas);
				}
				
				result = new SoftReference<Bitmap>(decoded);
			}
		} 
		catch (Exception e) 
		{
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ImageManager : sendHttpGet\n",e);
		}
		
		return result;
	}
	
	/**
	 * Returns the cached bitmap for cacheKey only while its soft reference is uncleared and it has
	 * not been recycled. Otherwise it returns null, and the caller rebuilds the bitmap and
	 * overwrites the entry.
	 */
	private Bitmap getImageCacheBitmap(String cacheKey)
	{
		if(imageCache.containsKey(cacheKey))
		{
			SoftReference<Bitmap> softReference = imageCache.get(cacheKey);
			Bitmap bitmap = softReference.get();
			
			// A recycled bitmap counts as a miss; for example, bitmaps recycled in onDestroy are
			// never handed out again.
			if(softReference.get() != null && !bitmap.isRecycled())
			{
				return bitmap;
			}
		}

		return null;
	}
	
	private Bitmap getLocalImage(String _imagePath) throws Exception
	{
    	Bitmap bitmap = null;
    	if(_imagePath!=null)
		{
    		if(_imagePath.toLowerCase().startsWith(z012AndroidConstantValue.BASE64_FLAG))
    		{
    			// The key is the MD5 of the whole source string, so the same base64 text decodes
    			// only once while it stays cached.
    			bitmap = getImageBitmap(z012MD5Utils.md5(_imagePath),_imagePath.substring(z012AndroidConstantValue.BASE64_FLAG.length()));
    		}
    		else
    		{
    			if(_imagePath != null && _imagePath.toLowerCase().startsWith("file://"))
    			{
    				_imagePath = _imagePath.substring(7);
    			}
    			
    			// Decoding is tried only when the file exists, so a wrong path returns null and
    			// lets setImage fall back to the default.
    			if(z012IO.Instance.ExistFile(_imagePath))
    			{
    				bitmap = getImageBitmap(_imagePath);
    			}
    		}
		}
    	
    	return bitmap;
	}
	
	/**
	 * Returns the bitmap cached under the file path, or decodes the file and caches the result
	 * under that same path.
	 */
	private Bitmap getImageBitmap(String decodeFile)
	{
		Bitmap bitmap = getImageCacheBitmap(decodeFile);
		if(bitmap == null)
		{
			// The 0, 0 sizes are passed straight to z012ImageUtil.resizeScaleImage through
			// createScaleBitmapByDecodeFile.
			SoftReference<Bitmap> soft_bitmap = createScaleBitmapByDecodeFile(decodeFile,0,0);
			// The entry is stored even when its reference holds null; getImageCacheBitmap then
			// treats it as a miss and decodes again next time.
			imageCache.put(decodeFile, soft_bitmap);
			bitmap = soft_bitmap.get();
		}
		
		return bitmap;
	}
	
	/**
	 * Decodes a file through z012ImageUtil.resizeScaleImage. If that throws, the built-in embedded
	 * image is used instead, so an unreadable file still produces a bitmap.
	 */
	private SoftReference<Bitmap> createScaleBitmapByDecodeFile(String imageSourcePath,int width,int height)
	{
		Bitmap bitmap = null;
		
		//创建缩放后的图像
		try 
		{
			bitmap = z012ImageUtil.resizeScaleImage(imageSourcePath,width,height);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			// The fallback goes through the base64 cache under the MD5 of the embedded text, so
			// every failed file shares one decoded copy.
			bitmap = getImageBitmap(z012MD5Utils.md5("iVBORw0KGgoAAAANSUhEUgAAAJsAAACZCAIAAAC3y9/QAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNiAoV2luZG93cykiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6RUMyNDU5QURGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6RUMyNDU5QUVGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDpFQzI0NTlBQkY1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDpFQzI0NTlBQ0Y1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PjcRKOsAAAlbSURBVHja7J3pTxNdFIcLFEVAlgqCoiAEQWMUBXGJCCpKkL/Of8UPRgyoRI0YURRUIlgBWcsiq2xu7/tkbpw0IKWVAjPl93yYlNKhkz5zzj3n9s4Qd+fOHY+IIeL1EciokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYwKGZVRIaNCRoWMChmVUSGjQkaFjAoZ3RV4nXMoCQkJXq+X7R6LvXv37tu3j639I1vzArbx8fE8iLNg3/8sfv/+/fMPKysrS0tLy8vLi4uL3759W1hY4DFPyuiWc+LEiYyMjKSkpNTU1L0WPGabmJhobG2eX79+4XXO4uvXr5OTk2zRLKNbQllZWW5u7lZH/36LvLw8fvzx4wc6A4FAX1/fly9fvn//HktGE+rr63f2CDIzMw8fPrzN6Z18np2dXVxcfOzYMRL4zMwMcSyj0YHRsaSkZEfemqyekpKCVGKXgRavMhoFqGiIFbzu4DGQkIuKiki/Y2Nj6l42C0MadcqOHwanVE1NTWlpqYxuFuqUiYkJR3wW8fGUaZTZMrpZxsfHaSWdcCQHLdS9bBay7tLSEkVKtP7gbwvKVzPtwNbUQfEWCRbrlcG0UoODgzK6KWZnZ6kz/9no0h8Ykufm5tiaCSMqHVI6XpFqdCIsMTGR1iU5OZlqiCp3bUSmpaUpRjfLz58/Sbym/Q8HJHESTE1NEdxssbi4uIhC/EX0vu/evWtoaDh06FDwkyiX0SiwYduALczxskAggP75+XkCcZPTAkRzV1fXKqOcXjIaneIIQ6vqTMY/MxM7PDw8OjrKgw1n7Gg/0Oz3+8N834WFBd4leALZ7fO9TjFqsqgdLsgbGRkZGhqisZmeng7zjzAuXr9+HUP8tTA7IsbUYJ3sOzk5KaPRqU5Jp+np6YRXf38/2ZWhMaK/cOTIkbq6OhPltbW19+7dIzNvuFdWVtaqPOyQ5tj1RuGNRTga1kLLgU4CzvyYk5NTXV3d2NgYeqBFP+dB8DNkBfK8Zhiiw7zFP+xInKGTbiT4yeLi4kuXLoXeMT8/3+fzBZfQPT09pnmV0R2DRI3OzMzMtb+qqKg4derUejvSm548eTJ4qoEAHRgYcPsH4m6jpNlbt25lZ2f/9beUPFeuXDl69Ohff1tQUEAlFRygbW1tDpmM3KVG0Ul0hp6X4DU3btzIyMhYO4JWVlYGV7kdHR30SB7341ajZMtr164FB9l6oBOpqzrdVUth6IZfv37tiQlcaTQ+Pr6mpib8lQ8k3qqqKjsi6XrPnTtn/3ZlZeXJkyeRNksyGjUQQxF7+vTpiPaiRLpw4QL7er3ey5cvJyUl2VMKz58/j41861ajhNf58+f/4TwoKioiV5eXlwfXSu3t7Z2dnZ4Ywuuuw6XfCM6f4dPb2/v48WMa0IsXL9pPdnV1tba2emILNxktLCxk+IxUJw0JgfjixYvU1FSKKcZg8/ynT58YPmNmUaf7jFKa3rx5M9JFQMvLy8+ePfvw4QM71tbW2vNKfr//0aNHMXnRhDuMpqenozM5OTmivaanp8m0ZonJ1atX7eGzu7sbnTG2lN5NRhFZV1d34MCBiPYaGBhoaWkx38RR5drTge/fv3/69Gms6nSB0cTERAa/SC+joOQh2S4tLXmsK6UwahqVtra2ly9fxt7Y6SajlZWVx48fj2gXtFEHmRlailtOCJoWgpK+s6OjwxPrONpoSUlJRUVF+K9fpS0nJ8cUU/Pz8wyc/f39nl2Ac436fD7KGbvZ2JDFxUUGTnoS82NmZmZ9fT3F7dDQEM874UKMXW3U6/Wikw4yzNfPzc09fPjQ/nYTkbdv387IyCBeW1tbd8Ol3U43SmkazvcqhqmpqaampkAgYNfGDQ0NSG1ubqYTdeb56tmyZaRONErCDH/mdmJi4sGDB3ZSJayJTsrau3fv2o6dQFxcXIYF1Ts5Y+tuG+BEo+Xl5WHmW5zdv3/fXuuVlpZWXV09OTlJfeSETEssojA7O/vgwYMpKSkUbpx/HDMHvLy8vFuybm5uLh1kOK8cGxsjOm2dnARnzpzx+/0fP37cqYOnjiPnc2JhkUobkUlJSRzh6OhoZ2fn+Pj4NsxsOMsoqamsrMwMM6EhENFpX2dPx0muZtQMf7l2dAMRsrKyDliYZWz4+2IxMjKynVdeOMsoH0pBQcGGL0NbY2NjsDwGTj64bZsMosdFW/YfCEp7znl2dra9vZ3elwS7danVNUYLCwvtVdQh+k6K2FX95Vav4duzZw8HhkXOOXIpWywGrwxF5ODgYF9f3/Dw8M4O4Q4yyqeWn58f+jWkr5aWFsJxG46HgRltxiK5lLy6apE3kPYZI0mtiHTIJVAOMpqenr7eylubV69e2bNCW1HX4Mz440hwSYFqr0gKhnQ6MDBAakWn0+6Z4yCjfJSh74HT29uL0agnBoZA/OXl5ZFOCUTGyPWmHhFJvcNh4HJ+ft6Zy7UdZHTtOulVw2dra2tUah/CjnTK25n7aHAmhR68zd1cTFA6/4ZHDjIaeonC27dv//nKTkoYBkWyqOn3fT4f2TWc2z7wjlhkmMSoWyaHnXU31vV+Ze59gnI6dHMHlPUGQnP7DDKnuXeGsciWxzwZTqfrsS78xqLf72eY3JEOJEaMhmjD8VRVVXX27NmpqSk+bjIwH7S5j4ZRaG7Aa27jmmzB4xCnyHqJnaRKB2KGSY87cZBRVG3YToT//Vr4EPHEIiJpKMmubr88zUFGt/9yeQIRkZ8/fyY0Y+Y7VAcZ5WOdnp7+67W90QV5vBfDJDpj707Yzsq6PT09wVcxbMVb+C1Is7G6ItBZ87pv3ryhQSwsLNyKoGSYJMFu/5czu9ooH31zczNlbWlpafhrxv6KuU3g+Ph4IBAYGRmZmZmJgSvy3WfUtBBNTU20g0jNy8sL/97YZFHz3yKIQnO/QHBdNxmDRk070d3dTYb0+Xy5ublZWVn79++nxcSuaTGRR/O6bMEZQMlKOBKF5p+6RHq/RxndvgmHcQuPiAT9ly0ZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRIaMyKmRUyKiQUSGjMipkVMiokFEho7uD/wUYAHqHwoszSVpZAAAAAElFTkSuQmCC"),
					"iVBORw0KGgoAAAANSUhEUgAAAJsAAACZCAIAAAC3y9/QAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNiAoV2luZG93cykiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6RUMyNDU5QURGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6RUMyNDU5QUVGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDpFQzI0NTlBQkY1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDpFQzI0NTlBQ0Y1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PjcRKOsAAAlbSURBVHja7J3pTxNdFIcLFEVAlgqCoiAEQWMUBXGJCCpKkL/Of8UPRgyoRI0YURRUIlgBWcsiq2xu7/tkbpw0IKWVAjPl93yYlNKhkz5zzj3n9s4Qd+fOHY+IIeL1EciokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYwKGZVRIaNCRoWMChmVUSGjQkaFjAoZ3RV4nXMoCQkJXq+X7R6LvXv37tu3j639I1vzArbx8fE8iLNg3/8sfv/+/fMPKysrS0tLy8vLi4uL3759W1hY4DFPyuiWc+LEiYyMjKSkpNTU1L0WPGabmJhobG2eX79+4XXO4uvXr5OTk2zRLKNbQllZWW5u7lZH/36LvLw8fvzx4wc6A4FAX1/fly9fvn//HktGE+rr63f2CDIzMw8fPrzN6Z18np2dXVxcfOzYMRL4zMwMcSyj0YHRsaSkZEfemqyekpKCVGKXgRavMhoFqGiIFbzu4DGQkIuKiki/Y2Nj6l42C0MadcqOHwanVE1NTWlpqYxuFuqUiYkJR3wW8fGUaZTZMrpZxsfHaSWdcCQHLdS9bBay7tLSEkVKtP7gbwvKVzPtwNbUQfEWCRbrlcG0UoODgzK6KWZnZ6kz/9no0h8Ykufm5tiaCSMqHVI6XpFqdCIsMTGR1iU5OZlqiCp3bUSmpaUpRjfLz58/Sbym/Q8HJHESTE1NEdxssbi4uIhC/EX0vu/evWtoaDh06FDwkyiX0SiwYduALczxskAggP75+XkCcZPTAkRzV1fXKqOcXjIaneIIQ6vqTMY/MxM7PDw8OjrKgw1n7Gg/0Oz3+8N834WFBd4leALZ7fO9TjFqsqgdLsgbGRkZGhqisZmeng7zjzAuXr9+HUP8tTA7IsbUYJ3sOzk5KaPRqU5Jp+np6YRXf38/2ZWhMaK/cOTIkbq6OhPltbW19+7dIzNvuFdWVtaqPOyQ5tj1RuGNRTga1kLLgU4CzvyYk5NTXV3d2NgYeqBFP+dB8DNkBfK8Zhiiw7zFP+xInKGTbiT4yeLi4kuXLoXeMT8/3+fzBZfQPT09pnmV0R2DRI3OzMzMtb+qqKg4derUejvSm548eTJ4qoEAHRgYcPsH4m6jpNlbt25lZ2f/9beUPFeuXDl69Ohff1tQUEAlFRygbW1tDpmM3KVG0Ul0hp6X4DU3btzIyMhYO4JWVlYGV7kdHR30SB7341ajZMtr164FB9l6oBOpqzrdVUth6IZfv37tiQlcaTQ+Pr6mpib8lQ8k3qqqKjsi6XrPnTtn/3ZlZeXJkyeRNksyGjUQQxF7+vTpiPaiRLpw4QL7er3ey5cvJyUl2VMKz58/j41861ajhNf58+f/4TwoKioiV5eXlwfXSu3t7Z2dnZ4Ywuuuw6XfCM6f4dPb2/v48WMa0IsXL9pPdnV1tba2emILNxktLCxk+IxUJw0JgfjixYvU1FSKKcZg8/ynT58YPmNmUaf7jFKa3rx5M9JFQMvLy8+ePfvw4QM71tbW2vNKfr//0aNHMXnRhDuMpqenozM5OTmivaanp8m0ZonJ1atX7eGzu7sbnTG2lN5NRhFZV1d34MCBiPYaGBhoaWkx38RR5drTge/fv3/69Gms6nSB0cTERAa/SC+joOQh2S4tLXmsK6UwahqVtra2ly9fxt7Y6SajlZWVx48fj2gXtFEHmRlailtOCJoWgpK+s6OjwxPrONpoSUlJRUVF+K9fpS0nJ8cUU/Pz8wyc/f39nl2Ac436fD7KGbvZ2JDFxUUGTnoS82NmZmZ9fT3F7dDQEM874UKMXW3U6/Wikw4yzNfPzc09fPjQ/nYTkbdv387IyCBeW1tbd8Ol3U43SmkazvcqhqmpqaampkAgYNfGDQ0NSG1ubqYTdeb56tmyZaRONErCDH/mdmJi4sGDB3ZSJayJTsrau3fv2o6dQFxcXIYF1Ts5Y+tuG+BEo+Xl5WHmW5zdv3/fXuuVlpZWXV09OTlJfeSETEssojA7O/vgwYMpKSkUbpx/HDMHvLy8vFuybm5uLh1kOK8cGxsjOm2dnARnzpzx+/0fP37cqYOnjiPnc2JhkUobkUlJSRzh6OhoZ2fn+Pj4NsxsOMsoqamsrMwMM6EhENFpX2dPx0muZtQMf7l2dAMRsrKyDliYZWz4+2IxMjKynVdeOMsoH0pBQcGGL0NbY2NjsDwGTj64bZsMosdFW/YfCEp7znl2dra9vZ3elwS7danVNUYLCwvtVdQh+k6K2FX95Vav4duzZw8HhkXOOXIpWywGrwxF5ODgYF9f3/Dw8M4O4Q4yyqeWn58f+jWkr5aWFsJxG46HgRltxiK5lLy6apE3kPYZI0mtiHTIJVAOMpqenr7eylubV69e2bNCW1HX4Mz440hwSYFqr0gKhnQ6MDBAakWn0+6Z4yCjfJSh74HT29uL0agnBoZA/OXl5ZFOCUTGyPWmHhFJvcNh4HJ+ft6Zy7UdZHTtOulVw2dra2tUah/CjnTK25n7aHAmhR68zd1cTFA6/4ZHDjIaeonC27dv//nKTkoYBkWyqOn3fT4f2TWc2z7wjlhkmMSoWyaHnXU31vV+Ze59gnI6dHMHlPUGQnP7DDKnuXeGsciWxzwZTqfrsS78xqLf72eY3JEOJEaMhmjD8VRVVXX27NmpqSk+bjIwH7S5j4ZRaG7Aa27jmmzB4xCnyHqJnaRKB2KGSY87cZBRVG3YToT//Vr4EPHEIiJpKMmubr88zUFGt/9yeQIRkZ8/fyY0Y+Y7VAcZ5WOdnp7+67W90QV5vBfDJDpj707Yzsq6PT09wVcxbMVb+C1Is7G6ItBZ87pv3ryhQSwsLNyKoGSYJMFu/5czu9ooH31zczNlbWlpafhrxv6KuU3g+Ph4IBAYGRmZmZmJgSvy3WfUtBBNTU20g0jNy8sL/97YZFHz3yKIQnO/QHBdNxmDRk070d3dTYb0+Xy5ublZWVn79++nxcSuaTGRR/O6bMEZQMlKOBKF5p+6RHq/RxndvgmHcQuPiAT9ly0ZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRIaMyKmRUyKiQUSGjMipkVMiokFEho7uD/wUYAHqHwoszSVpZAAAAAElFTkSuQmCC");
		}
		
		// This new reference is the one getImageBitmap stores in imageCache under the file path.
		return new SoftReference<Bitmap>(bitmap);
	}
	
	/**
	 * Returns the bitmap cached under the given key, or decodes imageBase64Str and caches the
	 * result under that key.
	 */
	private Bitmap getImageBitmap(String url,String imageBase64Str)
	{
		Bitmap bitmap = getImageCacheBitmap(url);
		if(bitmap == null)
		{
			SoftReference<Bitmap> soft_bitmap = createBitmapByBase64(imageBase64Str);
			// A null decode result is still stored; it reads as a miss, so the next request
			// decodes again.
			imageCache.put(url, soft_bitmap);
			bitmap = soft_bitmap.get();
		}
		
		return bitmap;
	}
	
	/**
	 * Decodes base64 text into a bitmap. Text that the decoder rejects throws and falls back to
	 * the embedded image, while bytes that decode as base64 but are not an image leave the
	 * reference holding null.
	 */
	private SoftReference<Bitmap> createBitmapByBase64(String imageBase64Str)
	{
		SoftReference<Bitmap> reference;
    	try
    	{
    		byte[] bitmapArray;
    		// DEFAULT accepts the standard alphabet and tolerates line breaks in the text.
    		bitmapArray = Base64.decode(imageBase64Str,Base64.DEFAULT);
			reference = new SoftReference<Bitmap>(BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length));
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		// The fallback image is cached under the MD5 of its own text, so it is decoded at most
    		// once while that cache entry survives.
    		reference = new SoftReference<Bitmap>(getImageBitmap(z012MD5Utils.md5("iVBORw0KGgoAAAANSUhEUgAAAJsAAACZCAIAAAC3y9/QAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNiAoV2luZG93cykiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6RUMyNDU5QURGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6RUMyNDU5QUVGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDpFQzI0NTlBQkY1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDpFQzI0NTlBQ0Y1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PjcRKOsAAAlbSURBVHja7J3pTxNdFIcLFEVAlgqCoiAEQWMUBXGJCCpKkL/Of8UPRgyoRI0YURRUIlgBWcsiq2xu7/tkbpw0IKWVAjPl93yYlNKhkz5zzj3n9s4Qd+fOHY+IIeL1EciokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYwKGZVRIaNCRoWMChmVUSGjQkaFjAoZ3RV4nXMoCQkJXq+X7R6LvXv37tu3j639I1vzArbx8fE8iLNg3/8sfv/+/fMPKysrS0tLy8vLi4uL3759W1hY4DFPyuiWc+LEiYyMjKSkpNTU1L0WPGabmJhobG2eX79+4XXO4uvXr5OTk2zRLKNbQllZWW5u7lZH/36LvLw8fvzx4wc6A4FAX1/fly9fvn//HktGE+rr63f2CDIzMw8fPrzN6Z18np2dXVxcfOzYMRL4zMwMcSyj0YHRsaSkZEfemqyekpKCVGKXgRavMhoFqGiIFbzu4DGQkIuKiki/Y2Nj6l42C0MadcqOHwanVE1NTWlpqYxuFuqUiYkJR3wW8fGUaZTZMrpZxsfHaSWdcCQHLdS9bBay7tLSEkVKtP7gbwvKVzPtwNbUQfEWCRbrlcG0UoODgzK6KWZnZ6kz/9no0h8Ykufm5tiaCSMqHVI6XpFqdCIsMTGR1iU5OZlqiCp3bUSmpaUpRjfLz58/Sbym/Q8HJHESTE1NEdxssbi4uIhC/EX0vu/evWtoaDh06FDwkyiX0SiwYduALczxskAggP75+XkCcZPTAkRzV1fXKqOcXjIaneIIQ6vqTMY/MxM7PDw8OjrKgw1n7Gg/0Oz3+8N834WFBd4leALZ7fO9TjFqsqgdLsgbGRkZGhqisZmeng7zjzAuXr9+HUP8tTA7IsbUYJ3sOzk5KaPRqU5Jp+np6YRXf38/2ZWhMaK/cOTIkbq6OhPltbW19+7dIzNvuFdWVtaqPOyQ5tj1RuGNRTga1kLLgU4CzvyYk5NTXV3d2NgYeqBFP+dB8DNkBfK8Zhiiw7zFP+xInKGTbiT4yeLi4kuXLoXeMT8/3+fzBZfQPT09pnmV0R2DRI3OzMzMtb+qqKg4derUejvSm548eTJ4qoEAHRgYcPsH4m6jpNlbt25lZ2f/9beUPFeuXDl69Ohff1tQUEAlFRygbW1tDpmM3KVG0Ul0hp6X4DU3btzIyMhYO4JWVlYGV7kdHR30SB7341ajZMtr164FB9l6oBOpqzrdVUth6IZfv37tiQlcaTQ+Pr6mpib8lQ8k3qqqKjsi6XrPnTtn/3ZlZeXJkyeRNksyGjUQQxF7+vTpiPaiRLpw4QL7er3ey5cvJyUl2VMKz58/j41861ajhNf58+f/4TwoKioiV5eXlwfXSu3t7Z2dnZ4Ywuuuw6XfCM6f4dPb2/v48WMa0IsXL9pPdnV1tba2emILNxktLCxk+IxUJw0JgfjixYvU1FSKKcZg8/ynT58YPmNmUaf7jFKa3rx5M9JFQMvLy8+ePfvw4QM71tbW2vNKfr//0aNHMXnRhDuMpqenozM5OTmivaanp8m0ZonJ1atX7eGzu7sbnTG2lN5NRhFZV1d34MCBiPYaGBhoaWkx38RR5drTge/fv3/69Gms6nSB0cTERAa/SC+joOQh2S4tLXmsK6UwahqVtra2ly9fxt7Y6SajlZWVx48fj2gXtFEHmRlailtOCJoWgpK+s6OjwxPrONpoSUlJRUVF+K9fpS0nJ8cUU/Pz8wyc/f39nl2Ac436fD7KGbvZ2JDFxUUGTnoS82NmZmZ9fT3F7dDQEM874UKMXW3U6/Wikw4yzNfPzc09fPjQ/nYTkbdv387IyCBeW1tbd8Ol3U43SmkazvcqhqmpqaampkAgYNfGDQ0NSG1ubqYTdeb56tmyZaRONErCDH/mdmJi4sGDB3ZSJayJTsrau3fv2o6dQFxcXIYF1Ts5Y+tuG+BEo+Xl5WHmW5zdv3/fXuuVlpZWXV09OTlJfeSETEssojA7O/vgwYMpKSkUbpx/HDMHvLy8vFuybm5uLh1kOK8cGxsjOm2dnARnzpzx+/0fP37cqYOnjiPnc2JhkUobkUlJSRzh6OhoZ2fn+Pj4NsxsOMsoqamsrMwMM6EhENFpX2dPx0muZtQMf7l2dAMRsrKyDliYZWz4+2IxMjKynVdeOMsoH0pBQcGGL0NbY2NjsDwGTj64bZsMosdFW/YfCEp7znl2dra9vZ3elwS7danVNUYLCwvtVdQh+k6K2FX95Vav4duzZw8HhkXOOXIpWywGrwxF5ODgYF9f3/Dw8M4O4Q4yyqeWn58f+jWkr5aWFsJxG46HgRltxiK5lLy6apE3kPYZI0mtiHTIJVAOMpqenr7eylubV69e2bNCW1HX4Mz440hwSYFqr0gKhnQ6MDBAakWn0+6Z4yCjfJSh74HT29uL0agnBoZA/OXl5ZFOCUTGyPWmHhFJvcNh4HJ+ft6Zy7UdZHTtOulVw2dra2tUah/CjnTK25n7aHAmhR68zd1cTFA6/4ZHDjIaeonC27dv//nKTkoYBkWyqOn3fT4f2TWc2z7wjlhkmMSoWyaHnXU31vV+Ze59gnI6dHMHlPUGQnP7DDKnuXeGsciWxzwZTqfrsS78xqLf72eY3JEOJEaMhmjD8VRVVXX27NmpqSk+bjIwH7S5j4ZRaG7Aa27jmmzB4xCnyHqJnaRKB2KGSY87cZBRVG3YToT//Vr4EPHEIiJpKMmubr88zUFGt/9yeQIRkZ8/fyY0Y+Y7VAcZ5WOdnp7+67W90QV5vBfDJDpj707Yzsq6PT09wVcxbMVb+C1Is7G6ItBZ87pv3ryhQSwsLNyKoGSYJMFu/5czu9ooH31zczNlbWlpafhrxv6KuU3g+Ph4IBAYGRmZmZmJgSvy3WfUtBBNTU20g0jNy8sL/97YZFHz3yKIQnO/QHBdNxmDRk070d3dTYb0+Xy5ublZWVn79++nxcSuaTGRR/O6bMEZQMlKOBKF5p+6RHq/RxndvgmHcQuPiAT9ly0ZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRIaMyKmRUyKiQUSGjMipkVMiokFEho7uD/wUYAHqHwoszSVpZAAAAAElFTkSuQmCC"),
    				"iVBORw0KGgoAAAANSUhEUgAAAJsAAACZCAIAAAC3y9/QAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNiAoV2luZG93cykiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6RUMyNDU5QURGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6RUMyNDU5QUVGNUJEMTFFMzgwMzVEOUZGOTQ0RDlCQkEiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDpFQzI0NTlBQkY1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDpFQzI0NTlBQ0Y1QkQxMUUzODAzNUQ5RkY5NDREOUJCQSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PjcRKOsAAAlbSURBVHja7J3pTxNdFIcLFEVAlgqCoiAEQWMUBXGJCCpKkL/Of8UPRgyoRI0YURRUIlgBWcsiq2xu7/tkbpw0IKWVAjPl93yYlNKhkz5zzj3n9s4Qd+fOHY+IIeL1EciokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYzKqJBRIaNCRoWMyqiQUSGjQkaFjMqokFEho0JGhYwKGZVRIaNCRoWMChmVUSGjQkaFjAoZ3RV4nXMoCQkJXq+X7R6LvXv37tu3j639I1vzArbx8fE8iLNg3/8sfv/+/fMPKysrS0tLy8vLi4uL3759W1hY4DFPyuiWc+LEiYyMjKSkpNTU1L0WPGabmJhobG2eX79+4XXO4uvXr5OTk2zRLKNbQllZWW5u7lZH/36LvLw8fvzx4wc6A4FAX1/fly9fvn//HktGE+rr63f2CDIzMw8fPrzN6Z18np2dXVxcfOzYMRL4zMwMcSyj0YHRsaSkZEfemqyekpKCVGKXgRavMhoFqGiIFbzu4DGQkIuKiki/Y2Nj6l42C0MadcqOHwanVE1NTWlpqYxuFuqUiYkJR3wW8fGUaZTZMrpZxsfHaSWdcCQHLdS9bBay7tLSEkVKtP7gbwvKVzPtwNbUQfEWCRbrlcG0UoODgzK6KWZnZ6kz/9no0h8Ykufm5tiaCSMqHVI6XpFqdCIsMTGR1iU5OZlqiCp3bUSmpaUpRjfLz58/Sbym/Q8HJHESTE1NEdxssbi4uIhC/EX0vu/evWtoaDh06FDwkyiX0SiwYduALczxskAggP75+XkCcZPTAkRzV1fXKqOcXjIaneIIQ6vqTMY/MxM7PDw8OjrKgw1n7Gg/0Oz3+8N834WFBd4leALZ7fO9TjFqsqgdLsgbGRkZGhqisZmeng7zjzAuXr9+HUP8tTA7IsbUYJ3sOzk5KaPRqU5Jp+np6YRXf38/2ZWhMaK/cOTIkbq6OhPltbW19+7dIzNvuFdWVtaqPOyQ5tj1RuGNRTga1kLLgU4CzvyYk5NTXV3d2NgYeqBFP+dB8DNkBfK8Zhiiw7zFP+xInKGTbiT4yeLi4kuXLoXeMT8/3+fzBZfQPT09pnmV0R2DRI3OzMzMtb+qqKg4derUejvSm548eTJ4qoEAHRgYcPsH4m6jpNlbt25lZ2f/9beUPFeuXDl69Ohff1tQUEAlFRygbW1tDpmM3KVG0Ul0hp6X4DU3btzIyMhYO4JWVlYGV7kdHR30SB7341ajZMtr164FB9l6oBOpqzrdVUth6IZfv37tiQlcaTQ+Pr6mpib8lQ8k3qqqKjsi6XrPnTtn/3ZlZeXJkyeRNksyGjUQQxF7+vTpiPaiRLpw4QL7er3ey5cvJyUl2VMKz58/j41861ajhNf58+f/4TwoKioiV5eXlwfXSu3t7Z2dnZ4Ywuuuw6XfCM6f4dPb2/v48WMa0IsXL9pPdnV1tba2emILNxktLCxk+IxUJw0JgfjixYvU1FSKKcZg8/ynT58YPmNmUaf7jFKa3rx5M9JFQMvLy8+ePfvw4QM71tbW2vNKfr//0aNHMXnRhDuMpqenozM5OTmivaanp8m0ZonJ1atX7eGzu7sbnTG2lN5NRhFZV1d34MCBiPYaGBhoaWkx38RR5drTge/fv3/69Gms6nSB0cTERAa/SC+joOQh2S4tLXmsK6UwahqVtra2ly9fxt7Y6SajlZWVx48fj2gXtFEHmRlailtOCJoWgpK+s6OjwxPrONpoSUlJRUVF+K9fpS0nJ8cUU/Pz8wyc/f39nl2Ac436fD7KGbvZ2JDFxUUGTnoS82NmZmZ9fT3F7dDQEM874UKMXW3U6/Wikw4yzNfPzc09fPjQ/nYTkbdv387IyCBeW1tbd8Ol3U43SmkazvcqhqmpqaampkAgYNfGDQ0NSG1ubqYTdeb56tmyZaRONErCDH/mdmJi4sGDB3ZSJayJTsrau3fv2o6dQFxcXIYF1Ts5Y+tuG+BEo+Xl5WHmW5zdv3/fXuuVlpZWXV09OTlJfeSETEssojA7O/vgwYMpKSkUbpx/HDMHvLy8vFuybm5uLh1kOK8cGxsjOm2dnARnzpzx+/0fP37cqYOnjiPnc2JhkUobkUlJSRzh6OhoZ2fn+Pj4NsxsOMsoqamsrMwMM6EhENFpX2dPx0muZtQMf7l2dAMRsrKyDliYZWz4+2IxMjKynVdeOMsoH0pBQcGGL0NbY2NjsDwGTj64bZsMosdFW/YfCEp7znl2dra9vZ3elwS7danVNUYLCwvtVdQh+k6K2FX95Vav4duzZw8HhkXOOXIpWywGrwxF5ODgYF9f3/Dw8M4O4Q4yyqeWn58f+jWkr5aWFsJxG46HgRltxiK5lLy6apE3kPYZI0mtiHTIJVAOMpqenr7eylubV69e2bNCW1HX4Mz440hwSYFqr0gKhnQ6MDBAakWn0+6Z4yCjfJSh74HT29uL0agnBoZA/OXl5ZFOCUTGyPWmHhFJvcNh4HJ+ft6Zy7UdZHTtOulVw2dra2tUah/CjnTK25n7aHAmhR68zd1cTFA6/4ZHDjIaeonC27dv//nKTkoYBkWyqOn3fT4f2TWc2z7wjlhkmMSoWyaHnXU31vV+Ze59gnI6dHMHlPUGQnP7DDKnuXeGsciWxzwZTqfrsS78xqLf72eY3JEOJEaMhmjD8VRVVXX27NmpqSk+bjIwH7S5j4ZRaG7Aa27jmmzB4xCnyHqJnaRKB2KGSY87cZBRVG3YToT//Vr4EPHEIiJpKMmubr88zUFGt/9yeQIRkZ8/fyY0Y+Y7VAcZ5WOdnp7+67W90QV5vBfDJDpj707Yzsq6PT09wVcxbMVb+C1Is7G6ItBZ87pv3ryhQSwsLNyKoGSYJMFu/5czu9ooH31zczNlbWlpafhrxv6KuU3g+Ph4IBAYGRmZmZmJgSvy3WfUtBBNTU20g0jNy8sL/97YZFHz3yKIQnO/QHBdNxmDRk070d3dTYb0+Xy5ublZWVn79++nxcSuaTGRR/O6bMEZQMlKOBKF5p+6RHq/RxndvgmHcQuPiAT9ly0ZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRGRUyKmRUyKiQURkVMipkVMiokFEZFTIqZFTIqJBRIaMyKmRUyKiQUSGjMipkVMiokFEho7uD/wUYAHqHwoszSVpZAAAAAElFTkSuQmCC"));
    	}
    	
    	return reference;
	}
	/*===================================================以上代码为加载图片部件===================================================*/
}
