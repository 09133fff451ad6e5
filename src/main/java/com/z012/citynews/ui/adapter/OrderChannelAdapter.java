/*
 * Lists channels by title. A channel with a non-empty serialId gets blue text on a blue
 * background, and every other channel gets black text on gray. The list is held by reference and
 * read on each getView call, so changes to it appear after the adapter is notified.
 */
package com.z012.citynews.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.z012.citynews.bean.Channel;
import com.z012.citynews.util.ViewHolder;

import java.util.List;

import z012lib.z012Tools.z012MyAndoridTools;

/**
 * 频道适配器
 */
public class OrderChannelAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private List<Channel> mChannels;
	
	public OrderChannelAdapter(Context ctx, List<Channel> channels) {
		this.mContext = ctx;
		this.mChannels = channels;
	}

	@Override
	public int getCount() {
		return this.mChannels.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mChannels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed in.
		if (convertView == null) {
			convertView = View.inflate(mContext, z012MyAndoridTools.getRid(mContext, "citynews_order_channel", "layout"), null);
		}
		TextView tvChannel = ViewHolder.get(convertView, z012MyAndoridTools.getRid(mContext, "tv_channel", "id"));
		Channel channel = mChannels.get(position);
		tvChannel.setText(channel.title);
		// A non-empty serialId picks the blue style. Both branches set text color and background,
		// so a recycled row never keeps the other style.
		if (!AbStrUtil.isEmpty(channel.serialId)) {
			tvChannel.setTextColor(mContext.getResources().getColor(z012MyAndoridTools.getRid(mContext, "tab_blue", "color")));
			tvChannel.setBackgroundResource(z012MyAndoridTools.getRid(mContext, "citynews_order_channel_blue", "drawable"));
		} else {
			tvChannel.setTextColor(mContext.getResources().getColor(z012MyAndoridTools.getRid(mContext, "black", "color")));
			tvChannel.setBackgroundResource(z012MyAndoridTools.getRid(mContext, "citynews_order_channel_gray", "drawable"));
		}
		return convertView;
	}

}
