/*
 * Shows a grid of album images, each cell with a checkbox icon, and records the picks in a map
 * shared with the caller. getView builds a cell's views once and, when a cell is reused, rebinds
 * them to the item at the new position. Each checkbox click goes to selectImage, which adds or
 * removes the item in the selection map (keyed by its path) and swaps the icon. setDataList
 * refills the backing list in place and asks the grid to redraw.
 */
package z012lib.z012Core.z012Model.z012ModelDefine.z012Album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import z012lib.z012RunTime.z012BaseActivity;
import z012lib.z012Tools.z012MyAndoridTools;

public class z012AlbumImageGridAdapter extends BaseAdapter {
	private List<z012AlbumImagePath> _allPathList;
	private boolean		  _isSingle;
	private z012BaseActivity 				 _mContext;
	/**
	 * Selected images keyed by getPath(); the caller's map is changed in place, and its entries
	 * decide which cells are drawn checked.
	 */
	private Map<String, z012AlbumImagePath>  _selMap;
	private int _bg_width; 
	private int _bg_height;
	private int _image_padding;
	private int _image_width; 
	private int _image_height;
	private int _sel_image_width; 
	private int _sel_image_height;
	
	/**
	 * Upper bound on selections when not in single mode; it is static, so changing it affects
	 * every adapter instance.
	 */
	public static int MAX_SELECT_ITEM_NUM = 9;

	public z012AlbumImageGridAdapter(z012BaseActivity ctx, 
			List<z012AlbumImagePath> allPathList, Map<String, z012AlbumImagePath> selMap,
			boolean isSingle, 
			int bg_width, int bg_height, int image_padding, int image_width, int image_height, int sel_image_width, int sel_image_height) {
		this._mContext = ctx;
		this._selMap = selMap;
		this._allPathList = allPathList;
		this._isSingle = isSingle;
		this._bg_width = bg_width;
		this._bg_height = bg_height;
		this._image_padding = image_padding;
		this._image_width = image_width;
		this._image_height = image_height;
		this._sel_image_width = sel_image_width;
		this._sel_image_height = sel_image_height;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	// / <summary>
	// / 改变数据源
	// / </summary>
	// / //////////////////////////////////////////////////////////////////////////////////////////////////////
	public void setDataList(List<z012AlbumImagePath> allPathList) {
		// When the caller passes the adapter's own list, it is copied first, because the clear on
		// the next line would otherwise empty the source before addAll reads it. A null argument
		// leaves the grid empty.
		List<z012AlbumImagePath> list = (allPathList == this._allPathList) ? new ArrayList<z012AlbumImagePath>(allPathList) : allPathList;
		this._allPathList.clear();
		if (list == null) {
			list = new ArrayList<z012AlbumImagePath>();
		}
		this._allPathList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _allPathList.size();
	}

	public Integer getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout linearLayoutItem = null;
		if (convertView == null) {
			linearLayoutItem = new LinearLayout(_mContext);
			AbsListView.LayoutParams linear_item_layoutPara = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			linearLayoutItem.setLayoutParams(linear_item_layoutPara);
			// 1 is LinearLayout.VERTICAL.
			linearLayoutItem.setOrientation(1);

			RelativeLayout relativeLayoutImageItem = new RelativeLayout(_mContext);
			LinearLayout.LayoutParams rl_para = new LinearLayout.LayoutParams(_bg_width, _bg_height);
			relativeLayoutImageItem.setLayoutParams(rl_para);
			// Bottom padding fills the frame below the image: with bg height 120, image height 100
			// and padding 5, it is 120 - 100 - 5 = 15, so the image sits in a 100-high slot at the
			// top.
			relativeLayoutImageItem.setPadding(_image_padding, _image_padding,
					_image_padding, _bg_height - _image_height - _image_padding);
			final z012AlbumImagePath imagePath = this._allPathList.get(position);

			ImageView imageViewItem = new ImageView(_mContext);
			RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(_image_width, _image_height);
			imageViewItem.setLayoutParams(para);
			imageViewItem.setBackgroundColor(0x88000000);
			imagePath.showImage(_mContext, imageViewItem, _image_width, _image_height, false);
			// 图片选择绑定事件
			ImageView checkimageViewItem = new ImageView(_mContext);
			RelativeLayout.LayoutParams para2 = new RelativeLayout.LayoutParams(_sel_image_width, _sel_image_height);
			checkimageViewItem.setLayoutParams(para2);
			// Icon state is read from the selection map rather than kept in the view, so a cell
			// shows the right mark when scrolled away and back.
			if (_selMap.get(imagePath.getPath()) == null) {
				checkimageViewItem.setImageResource(android.R.drawable.checkbox_off_background);
			} else {
				checkimageViewItem.setImageResource(android.R.drawable.checkbox_on_background);
			}

			checkimageViewItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final ImageView currView = (ImageView) v;
					selectImage(imagePath, currView);
				}
			});
			// The image must be child 0 and the checkbox child 1, because the reuse branch below
			// finds them by those indexes.
			relativeLayoutImageItem.addView(imageViewItem);
			relativeLayoutImageItem.addView(checkimageViewItem);

			linearLayoutItem.addView(relativeLayoutImageItem);
		} else {
			// A reused cell still shows an earlier position, so the image, the check state and the
			// click listener are all reset; the new listener replaces the one that captured the
			// old imagePath.
			linearLayoutItem = (LinearLayout)convertView;
			RelativeLayout relativeLayoutImageItem = (RelativeLayout)linearLayoutItem.getChildAt(0);

			// 缩略图
			final z012AlbumImagePath imagePath = this._allPathList.get(position);
			ImageView imageViewItem = (ImageView) relativeLayoutImageItem.getChildAt(0);
			imagePath.showImage(_mContext, imageViewItem, _image_width, _image_height, false);

			// 图片选择绑定事件
			ImageView checkimageViewItem = (ImageView) relativeLayoutImageItem.getChildAt(1);
			if (_selMap.get(imagePath.getPath()) == null) {
				checkimageViewItem.setImageResource(android.R.drawable.checkbox_off_background);
			} else {
				checkimageViewItem.setImageResource(android.R.drawable.checkbox_on_background);
			}
			// 图片选择绑定事件
			checkimageViewItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final ImageView currView = (ImageView) v;
					selectImage(imagePath, currView);
				}
			});
		}
		return linearLayoutItem;
	}
	
	/**
	 * A selected path is removed and its icon cleared. An unselected path is added only while the
	 * map holds fewer than the limit (1 in single mode, MAX_SELECT_ITEM_NUM otherwise); past the
	 * limit a dialog is shown and nothing changes. With the limit at 9 and 9 picked, a tenth tap
	 * only shows the message.
	 */
	private void selectImage(z012AlbumImagePath imagePath, ImageView currView) {
		if (_selMap.get(imagePath.getPath()) == null) {
			if (_isSingle) {
				if (_selMap.size() < 1) {
					_selMap.put(imagePath.getPath(), imagePath);
					currView.setImageResource(android.R.drawable.checkbox_on_background);
				} else {
					z012MyAndoridTools.Instance.showDialogMsg(_mContext, "只能选择1个图片");
				}
			} else {
				if (_selMap.size() < MAX_SELECT_ITEM_NUM) {
					_selMap.put(imagePath.getPath(), imagePath);
					currView.setImageResource(android.R.drawable.checkbox_on_background);
				} else {
					z012MyAndoridTools.Instance.showDialogMsg(_mContext, "最多只能选择" + MAX_SELECT_ITEM_NUM + "个图片");
				}
			}
		} else {
			_selMap.remove(imagePath.getPath());
			currView.setImageResource(android.R.drawable.checkbox_off_background);
		}
	}
}
