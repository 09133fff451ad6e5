/*
 * Renders each Article as a row with its title, relative publish time, source and an optional
 * thumbnail. Titles of articles that ReadDao has recorded as read are greyed. The list is held by
 * reference, so its owner changes it and then calls notifyDataSetChanged to refresh the rows.
 */
package com.z012.citynews.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.z012.citynews.bean.Article;
import com.z012.citynews.util.CommonUtils;
import com.z012.citynews.util.UniversalImageLoadTool;
import com.z012.citynews.util.ViewHolder;
import com.z012.citynews.util.db.ReadDao;

import java.util.List;

import z012lib.z012Tools.z012MyAndoridTools;

/**
 * 多文字列表适配器
 */
public class MultiTextListAdapter extends BaseAdapter {
	
	private Context mContext;
	
 	/**
 	 * Shared with the caller rather than copied; getCount and getView read whatever it holds at
 	 * that moment.
 	 */
 	private List<Article> mArticleList;
	
	private ReadDao mReadDao;
	
	public MultiTextListAdapter(Context ctx, List<Article> articleList) {
		this.mContext = ctx;
		this.mArticleList = articleList;
		mReadDao = ReadDao.getInstance(ctx);
	}

	@Override
	public int getCount() {
		return this.mArticleList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mArticleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so a row is inflated only when no old view is passed in.
		if (convertView == null) {
			convertView = View.inflate(mContext, z012MyAndoridTools.getRid(mContext, "citynews_multitext_item", "layout"), null);
		}
		// ViewHolder.get is called on every bind, whether the row is new or recycled.
		ImageView image = ViewHolder.get(convertView, z012MyAndoridTools.getRid(mContext, "image", "id"));
		TextView title = ViewHolder.get(convertView, z012MyAndoridTools.getRid(mContext, "title", "id"));
		TextView time = ViewHolder.get(convertView, z012MyAndoridTools.getRid(mContext, "publishdate", "id"));
		TextView source = ViewHolder.get(convertView, z012MyAndoridTools.getRid(mContext, "source", "id"));
		LinearLayout ll_image = ViewHolder.get(convertView, z012MyAndoridTools.getRid(mContext, "ll_image", "id"));
		
		Article article = mArticleList.get(position);
		title.setText(article.name);
		time.setText(CommonUtils.getDisTime(article.publishdate));
		source.setText(article.source);
		// Each bind asks ReadDao whether the article id was opened: read titles are gray, the rest
		// black. Both branches set the color because a recycled row keeps the color of the article
		// it last showed.
		boolean isInsert = mReadDao.queryArticle(article.id);
		if (isInsert) {
			title.setTextColor(mContext.getResources().getColor(z012MyAndoridTools.getRid(mContext, "c_gray", "color")));
		} else {
			title.setTextColor(mContext.getResources().getColor(z012MyAndoridTools.getRid(mContext, "black", "color")));
		}
		// Visibility is likewise set in both branches, so a recycled row that showed an image does
		// not keep it for an article with no imgUrl.
		if (!AbStrUtil.isEmpty(article.imgUrl)) {
			ll_image.setVisibility(View.VISIBLE);
			UniversalImageLoadTool.disPlay(article.imgUrl, image, z012MyAndoridTools.getRid(mContext, "citynews_loading_small", "drawable"));
		} else {
			ll_image.setVisibility(View.GONE);
		}
		return convertView;
	}

}
