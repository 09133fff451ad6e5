/*
 * Supplies an Android list or grid with one cell per album path: each cell is a vertical
 * LinearLayout holding a fixed-size framed image above a centered caption made of the path's name
 * and its count. The adapter keeps the path list given to the constructor and mutates that same
 * list in setDataList, which then triggers a refresh. getView builds the cell tree only when no
 * recycled view is supplied. On reuse it finds the image and caption by child index, so both
 * branches must keep the same structure.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012Album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012Tools.z012MyAndoridTools;
import z012lib.z012Tools.z012MyTools;

//获取路径列表的adapter
public class z012AlbumPathGridAdapter extends BaseAdapter {
	//构造函数
	public z012AlbumPathGridAdapter(
			z012BaseActivity ctx, List<z012AlbumImagePath> allPathList,
			int bg_width,
			int bg_height,
			int image_padding,
			int image_width,
			int image_height
			) {
		// The list reference is kept as is, not copied, so setDataList later clears and refills
		// the caller's own list object.
		this._mContext = ctx;
		this._allPathList = allPathList;
		this._bg_width = bg_width;
		this._bg_height = bg_height;
		this._image_padding = image_padding;
		this._image_width = image_width;
		this._image_height = image_height;
	}

	//[函数定义]设置数据,必须执行notifyDataSetChanged
	public void setDataList(List<z012AlbumImagePath> allPathList)
	{
		// When the caller passes the adapter's own list, a copy is taken first, because the clear
		// below would otherwise empty the source as well and addAll would add nothing.
		if (allPathList == this._allPathList)
			allPathList = new ArrayList<z012AlbumImagePath>(allPathList);
		
		//清楚数据
		this._allPathList.clear();
		
		//如果传入一个空值，将替换为空列表
		if (allPathList == null)
			allPathList = new ArrayList<z012AlbumImagePath>();
		
		//添加数据
		this._allPathList.addAll(allPathList);
		
		//刷新视图
		this.notifyDataSetChanged();
	}
	
	//[define]
	private z012BaseActivity _mContext;
	private List<z012AlbumImagePath> _allPathList = null;	//路径列表
	/**
	 * Frame and image dimensions go straight into layout params as pixels. The frame height must
	 * cover the image height plus the top padding, because the bottom padding is derived from
	 * these values.
	 */
	private int _bg_width;
	private int _bg_height;
	private int _image_padding;
	private int _image_width;
	private int _image_height;
	
	@Override
	public int getCount() {
		// The count follows the list size, and getView indexes the list by position, so the list
		// must not shrink without a notifyDataSetChanged.
		return _allPathList.size();
	}

	@Override
	public Integer getItem(int position) {
		// Returns the position itself rather than the path object, so callers needing the path
		// must look it up in the list by this index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout linearLayoutItem = null;
		
		// A null convertView means no recycled cell is available, so the whole tree is built here;
		// otherwise only the image and caption of the reused cell are refreshed.
		if(convertView == null)
		{
			//创建同级对象以便于对象统一
			linearLayoutItem = new LinearLayout(_mContext);
			// The outer item uses AbsListView.LayoutParams because it is placed directly in the
			// adapter view, while its children use LinearLayout.LayoutParams because their parent
			// is a LinearLayout.
			linearLayoutItem.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			linearLayoutItem.setOrientation(LinearLayout.VERTICAL);
				//图片控件
				LinearLayout linearLayoutImageItem = new LinearLayout(_mContext);
				linearLayoutImageItem.setLayoutParams(new LinearLayout.LayoutParams(_bg_width, _bg_height));
				linearLayoutImageItem.setOrientation(LinearLayout.VERTICAL);
				// The bottom padding fills whatever height the image and top padding leave over.
				// With a 200 high frame, a 160 high image and a padding of 10, the bottom padding
				// is 200 - 160 - 10 = 30, so the image sits inside the frame background.
				linearLayoutImageItem.setPadding(_image_padding, _image_padding, _image_padding, _bg_height - _image_height - _image_padding);
				// A fixed embedded Base64 string is decoded into a bitmap that becomes the frame
				// background. An IOException from decoding is only printed, and the frame is then
				// left without this background.
				try {
					//添加背景
					byte[] imageByte = z012MyTools.Instance.Base64Decode("iVBORw0KGgoAAAANSUhEUgAAALQAAADDCAYAAAAr6jtLAAAN6ElEQVR42u3daWwc5R0G8P/s7M7szOzszNrxtU6chNAcxiEH5OBLP8G3FrWg0paqVflAkSracogPlSgSEgiqhlYcjVCrSq0KiBbUqqCqUltB1QqSOCEJJE3IZcd2vBs7Xu/MHrOXd6cfvFtWjo/dtWfwvHl+kmXH3iTK62f+fuadyS5n2zYBsMKHJQAEGgCBBkCgARBouHH55/ukwDWW86JdoQV+fxcRbSCidiLiiahERAUiKlbfz/249uti0a4U8W2BRgic77oM+h34SwYef+KJux7+4Q/u7+7p2c7zvFgqlTL5fN7I5XJmzrJS6XQ6mU6nzWQymZqcmEiOj4+boyOjqdOnThkC5zNr4V4g/LWv5asHQBnfWqjh5tuHbnRCz2Prywd/+a0HH3roxz6fj2/lD6hUKuVCoWAWCgUzZ1lGNps1M5mMaRiGMZ1ImJOTk2ZsPGaePn06eeL4cXP8ypXcPJN+wZ8ARISN91VioZ/wy5nQKxnowNZt2+45dvLErwVBUN1alHK5nK9OfyNnWalsNmuYpmmYpmkmpqZS4+PjycvDl83z586lBo8cMS3LyjXwE6D28Qxit3oPBKcrR/eTT/1kn5thJiLieT6oKEq3oijdDTzcLhQKqXw+b+bzedPKZo10Om2mUikzOT1tTExMmPF43By6NJQ6Ojg4ff7cuewSgZ/7cQVxW4Unha38yBA4X3jjTTetW+0VSxRFTRRFTdO0RupPMZ/PpwqFgmFls0Y2m02l02mjWn9SExMT5sjlkeSnZ8+aJ44fT01OTlpz6s2CBwFOfpdVbR3p0DwRrSeiPiIKEdHNzz7/3Hf7+/t33LA/CkulQs7KZaycZeUsK5vNZLPpdMpKpVLZZDKZnU5MZxOJhDVx9aoVi8Wy1d2fmQXez/34Rpj+NhFliWiUiC4TUdmtytGtqur+N99+68t79+27S1XVaKsngYwRq2/tWIoW0mzb5UwmEx88cuTv3/zafe8ahnGYiK46PaF5WZa/dOb8uaeivb298W0AJ8RjseO7b93xTCKReHfuyfliE7qVErPhrT//6W6EGZzUE43ufv0Pb95NsxfoGtZsoDki6tu7b9+dWHJw2p69e+8konXV3DkWaFlV1SiWG5wWCoV6iEhxMtBERD6fz+fHcoPTOI7jiWgTEW0jorWNbGK0MqEBXPPs88898O8PP3j692+8/ujmLVvuIaItiz0ekxZWtf7+/h179u7dsf+OO+ir995r/urVV38hcL63i3blvwg0eJogCNr3H374yaFLQ4bA+a4R0eRKdGiAz43P5/M/8tij36AFtvMcndATExP4DsB1urq6lvX7o729t9Ls1ViO5twOjAkNnsPzfJBm7yXiUDnA84rFYppmb9hCoMH78vm8UQ00IdDgeZZlGTR7XzkCDQxM6FwuhUADM0zTNGj2f/8g0OB96XS6NqFtBBo8LzE1lcSEBmZMTU2lCLscwIqx0bHahEblAO8bHh7GLgew4+jgIDo0sKFSqRQvXbxoVTs0Kgd4W/Wy94LPOoVAg6fkcrna0y3bCDR4f0LPBrqECQ1MyGQyC172RqDBcxa77I1Ag+ckk0lMaGAo0NPTtZNCBBq8Lx6PY9sO2DF+ZRwdGthx6pNPptGhgRkfHTuWQuUAJpRKpbRhGAUiKhftCioHeFs+n190OiPQ4CnVpy8o0CKvBoxAg3cm9BL3cSDQ4CnpdNpA5QCWAr3oraMINHjK9BKXvRFo8JRrk5OL3piEQIOnXL16NYXKAcy4eOFiEhMamHH2zBlcWAE2VCqV8tHBQZOICgtd9kagwTMKhcKCz2eHQIPn5PP55FJ1A4EG7wR69ln75322JAQaPCeTySy5w4FAg2dks1l0aGCHYRhL3jqKQINnTCcSplOVg8PygtsmJyeXvBcaExo8Y2x0DJUD2HHhwgXHKgeA644ODi75v1UQaPCEmZmZ/PiVKzkimkHlAM9b6mUoEGjwlNxnL1ZvOxFobNuBu4HOWg3dmNRqoDHVwVVWzko7GWgBSwxuMgwj6WTl4LHE4CbTNBu6SogJDZ6QmJpq6KJKK4HmiMiPJQY3xePxFBHlnaocASwxuGnk8ojhZOXAhAZXnT1zBpUD2GDbZB//6KMln48DExo8oVAs5CzLKhBRBR0aPC9nWVaj07nVyoFAg2ssK5ehBi+qtDShOY5D5QA3J3TOyQkt9PT0yFhmcEs6nUo7Gug1HR0SlhlcC3QmY1EDz5jUaqCD3d3dISwzuCVlmllqcA+62UBzRCToER2VA1xjGIajHVqMRCIKlhnckphKOLrLIYTDYQQaXHPt2jXLqcpBRBRQVQQa3BOPxZzt0IqioEODa6anp3Pk4C6HKCsKJjS4aaaZBzfdoWVZwoQGtwNtOxFojoiEoCRhQgMTE9rX0dEhCYFAEGsMLARa2LlrVxjrC6xUDnFbf38E6wsuKzXz4KYmdO/aXkxoYKJycEQUjEajGtYXmJnQeiSCCQ3sdOi2tjZ0aHBbsZkHN1M5hFAohAkNbis7VjkURcGEBrc19PQFLVUOWVFUrC+sZs0EOiCKoo4lA5fZTgR69j6OYBDbdsDEhA7cMjAQ8vl8eJIZYCLQwo6dO1E3gJnKIW66eRPqBrAzoaPRKCY0MBFojojEzs5OXFQBZia02NbejosqwE7lUFUVF1WAmcohqKrahuUCZia0JMvo0PB5sJ0JtCRhlwOYqRyiJEmY0MBGoGVZFgVBQKCBiUALt+/ZE65OagDPB1oc2L4d/RnYmdDr+tbhPg5gItAcEYk9PT0INLBTOdZ0dKByADuVQ9M07HAAU4HGjUnATIcWZFz2BpY6tIzn4wCGAh0IBoOY0MBM5RBxYxKwEmi+d+1aied5vAwFMBFocd/+/ejPwEyghU2bNqE/AzsTel3fOvRnYCLQHBGJXV1duI8D2KkckbY2TGhgp3Louo4JDcxUDkFVVQQa2KkcsiyjcgA7lQPPxwFMVQ5JknBhBZiZ0P5AIIAJDUwEWti3f7/u8/l4LBMwEeit27ZhOgMzgRY33bwJOxzARKA5IhLw9AXA1ITu6OzEhAZ2Ah2JRNChgZ2TQk3TMKGBnQ6tKAo6NLBTOSRZRqCBncqBG5OAqcohiiJOCoGZCe0PBAJ4bULwFP8iXyuXy+X8cp6To6urCysMq2ZCJ+Ox2CksEbAS6LGfH3jh9UqlMoNlAq8H2iaia6+89NJ/Dr7yyjOFQsHEUoHXA10honOP/eiRv+wc2P7gG6+9duDDDz7446lPTh3HssFqxdn29S+lLHC+Wtj9RCQQkUREa4goRERfzM2UfsrzPG78B0fZtl0WffxXiOhvRFSufb5oV/6f09rHjXRou/qHFIkoQ0RXiOgSEV1IpVJXsdzgtEwmc5WIcit1UlirHTPVUOerbyNHDh/+J5YbnHbs6NF/EFFspQJdH+pyXbCHHvj2d96Jx2InseTglHgs9vH99339HSIaq+ZwRQI9X7gLiUTi5I5bBp7+1/vv/y6dTl+x7TlFBqC1zlxJp9Pj77/33m9337rj6UQi8XF1iK7ISeG8j68eBAIRyUS0jog6iEik1l7cnmvg89wCX+MW+Bo3z+Pqvzb383z15Lf+ja/+OwPV9zwR+YPBYKAnGpU7Ozvljs6OkK7rcljTFF3TlVAopMiKLEuSLCuKHApKksz7fH7EdGlDQ0OfPv7Io78hovPVznytOpmtaqAr9VN6sZPCZhe8NqVL1b9siIhG6yY95+C/m2sw9AsFerHAz/d23ePz+Tw/PDTkHx4aClTD7q/bCeLr3vuJKNC3fr00MDCg9/X1hbp7usOdXV1aJNIWDodVVQmFwqqq6sGgpEqyFBYEQeU4jrsRA62EQnEiOkFEp6vZmqm+L80N81JamSC13Y/ae1+T1cUt3DLCzzX5uXkPhtGREf/oyIhQF/5A3Vvt1zwR+QVBEHbfdlv4C5s3a33r+8LRnqjetqY9HNF1NaxpkVAopAUlKSzLcjgYDOp+v5+Z172ZKZUSRGQQUbYa5tp5W1NhbjXQ9ZPadmEyux3+Zg+ARioOt9RBUCwWfYcPHfIfPnSoFnhhzkHgr/u1P9rbK+3ctUvbunWrvnbd2nBnZ6fW1t6u67quhUIhTZZlTQmFdFEUNVEUw75VXH/GxsaGiShJRAX6bL/ZbjbMrXRoaLzjr+TEn++A4OvCLtRVn7lVyE9E/p27dqk7du7UN2zcoEWj0XBnV1dE13VN07SwqqqRoCRpkiSFg8GgLgiCa7cNFwoFY/u2/u9dHh7+K81uCy+5wbCSHRo+mx7zfex2/eEaPBjo5IkTgZMnTghzgj5fBfLrui7u2btX27xli7Zh4wa9u7tba2tv1yKRiK6qqqYoihaUJE2W5YgoihrP80Iri1ipVIovv/jigcvDw59W+7K97EmDCc18/WmlAvFzAl9/AAhz68+GjRvl2/fs0Tdv3qz3ru0Nd3R0aG3t7ZFwOKypqhpWQqFIMBjUJEkKC4KgzczM5GPj4x+/8LMDb7x68OAhIjpT3c0oN7JAi03oZQW6iO3nz53A+Rrd4qQmg7/k1J9zAAgLdP/5ToIrRJQiojgRTVTDPFO0K5Um/+2oHKwp2pWm6s8iB8BKnfw2ciDUdshKddt09kqsh3+Z0wGJYrv/O3XyW9slq23P2URkr0SeMKHB7ZPf+j+vpa25pk8KAbwKnQEQaAAEGgCBBkCgAYEGQKABEGgABBoAgQYEGgCBBkCgARBoAAQaEGgAr/ofI4sQU/NV5p0AAAAASUVORK5CYII=", new byte[0]);
					Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
					linearLayoutImageItem.setBackgroundDrawable(new BitmapDrawable(_mContext.getResources(), bitmap));
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				
				//图片路径
				z012AlbumImagePath imagePath = _allPathList.get(position);
				
				//添加相关控件
				ImageView imageViewItem = new ImageView(_mContext);
				// The image view takes the exact image size, so it fills the inner area the
				// frame's padding leaves.
				imageViewItem.setLayoutParams(new LinearLayout.LayoutParams(_image_width, _image_height));
				// The path loads its image into the view at the configured size. The same call is
				// repeated in the reuse branch so that a recycled cell shows its new path rather
				// than the old one.
				imagePath.showImage(_mContext, imageViewItem, _image_width, _image_height, false);
				linearLayoutImageItem.addView(imageViewItem);
				
				//添加图片控件
				linearLayoutItem.addView(linearLayoutImageItem);
				//---------------------------------
				TextView textView = new TextView(_mContext);
				//组合显示的名称
				String showName = z012MyTools.Instance.fTruncateChars(imagePath.getName(), 8);	//预先移除String中指定的字符数
				// The count is colored red by character offsets. For the name Camera and a count
				// of 12, the text is Camera(12), istart is 7 and iend is 9, so the span covers
				// exactly the two digits and leaves the parentheses uncolored.
				int istart = (showName + "(").length();
				int iend = (showName + "(" + imagePath.getCount()).length();
				textView.setText(z012MyAndoridTools.Instance.spannedColorSpan(showName + "(" + imagePath.getCount() + ")", Color.RED, istart, iend));
				textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				textView.setGravity(Gravity.CENTER);
				// The size is given in pixels, two less than the album screen's default font size.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, z012AlbumSelectPhoto.defaultFontSize - 2);
				//---------------------------------
			    //添加内容
				linearLayoutItem.addView(textView);
		} else {
			//复用元素
			linearLayoutItem = (LinearLayout)convertView; 
			
			//获取图片
			ImageView imageViewItem = (ImageView)((LinearLayout)linearLayoutItem.getChildAt(0)).getChildAt(0);
			//图片路径
			z012AlbumImagePath imagePath = _allPathList.get(position);
			//显示图片
			imagePath.showImage(_mContext, imageViewItem, _image_width, _image_height, false);
			
			//获取文本显示框
			TextView textView = (TextView)linearLayoutItem.getChildAt(1);
			//组合显示的名称
			String showName = z012MyTools.Instance.fTruncateChars(imagePath.getName(), 8);	//预先移除String中指定的字符数
			// The offsets are computed exactly as in the build branch, so the red span again
			// covers only the count digits of the new path.
			int istart = (showName + "(").length();
			int iend = (showName + "(" + imagePath.getCount()).length();
			textView.setText(z012MyAndoridTools.Instance.spannedColorSpan(showName + "(" + imagePath.getCount() + ")", Color.RED, istart, iend));
		}
		
		// Both branches return the outer layout, which the adapter view may later pass back as
		// convertView; that is why the reuse branch can rely on its child order.
		return linearLayoutItem;
	}

}
