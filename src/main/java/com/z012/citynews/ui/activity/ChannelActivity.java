/*
 * Channel selection screen: it loads the region's channel list for this device, shows it in a grid
 * and lets the user toggle each channel. A channel counts as chosen when its serialId is
 * non-empty. A tap flips that marker, recolors the cell and mirrors the change into MainActivity's
 * static channel list. The top-right button posts the chosen ids, then sets result 100 and closes,
 * which makes MainActivity rebuild its tabs.
 */
package com.z012.citynews.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.util.AbStrUtil;
import com.google.gson.reflect.TypeToken;
import com.z012.citynews.bean.Channel;
import com.z012.citynews.ui.adapter.OrderChannelAdapter;
import com.z012.citynews.util.CommonUtils;
import com.z012.citynews.util.Constants;
import com.z012.citynews.util.json.JsonUtil;
import com.z012.citynews.util.net.HttpUtil;
import com.z012.citynews.util.net.LoadingHttpListener;

import java.util.List;

import z012lib.z012Tools.z012MyAndoridTools;

public class ChannelActivity extends BaseActivity {

	private GridView mGridView;
	private ImageView mIvHide;
	private HttpUtil mHttpUtil;
	private OrderChannelAdapter mAdapter;
	private List<Channel> mChannelList;
	public static final String NEW_ORDER_CHANNEL = "new_order_channel";
	
	@Override
	protected int setLayoutResID() {
		return z012MyAndoridTools.getRid(this, "citynews_channel_order", "layout");
	}

	@Override
	protected void findView() {
		mGridView = (GridView)findViewById(z012MyAndoridTools.getRid(this, "gridview", "id"));
		mGridView.setEmptyView(findViewById(z012MyAndoridTools.getRid(this, "iv_empty_channel", "id")));//EmptyView
		mIvHide = (ImageView)findViewById(z012MyAndoridTools.getRid(this, "iv_hide", "id"));
	}

	@Override
	protected void setListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Channel channel = mChannelList.get(position);
				
				// An empty serialId means not chosen: the tap marks the channel chosen by storing
				// the device id and paints the cell blue; otherwise it clears serialId and paints
				// the cell gray.
				if(AbStrUtil.isEmpty(channel.serialId)){
					channel.serialId = CommonUtils.getLocaldeviceId(ChannelActivity.this);
					TextView tv = (TextView) view.findViewById(z012MyAndoridTools.getRid(ChannelActivity.this, "tv_channel", "id"));
					tv.setTextColor(getResources().getColor(z012MyAndoridTools.getRid(ChannelActivity.this, "tab_blue", "color")));
					tv.setBackgroundResource(z012MyAndoridTools.getRid(ChannelActivity.this, "citynews_order_channel_blue", "drawable"));
				}else{
					channel.serialId = null;
					TextView tv = (TextView) view.findViewById(z012MyAndoridTools.getRid(ChannelActivity.this, "tv_channel", "id"));
					tv.setTextColor(getResources().getColor(z012MyAndoridTools.getRid(ChannelActivity.this, "black", "color")));
					tv.setBackgroundResource(z012MyAndoridTools.getRid(ChannelActivity.this, "citynews_order_channel_gray", "drawable"));
				}
				changeOrderStatus(channel);
			}
		});
		
		setTopBarRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no list was parsed there is nothing to send, so the button just closes the
				// screen without setting a result.
				if (mChannelList != null) {
					requestAddOrderChannels();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	protected void load() {
		setTopText(z012MyAndoridTools.getRid(this, "channel_order", "string"));
		setRightBtnBg(z012MyAndoridTools.getRid(this, "citynews_selector_complete", "drawable"));
		mHttpUtil = HttpUtil.getInstance(this);
		requestOrderChannels();
	}
	
	private void changeOrderStatus(Channel channel){
		// This works directly on the list MainActivity shares; once that screen is destroyed the
		// list is null, and a tap changes only this screen.
		if (MainActivity.mChannelList == null) return;
		if(!AbStrUtil.isEmpty(channel.serialId))
		{
			// A channel is added only when no entry has the same id, so choosing it again cannot
			// create a duplicate tab.
			boolean isAdd =true;
			for(int i=0;i<MainActivity.mChannelList.size();i++){
				if(channel.id.equals(MainActivity.mChannelList.get(i).id)){
					isAdd =false;
				}
			}
			if(isAdd)
				MainActivity.mChannelList.add(channel);
		}else{
			// Keeps the last entry whose id matches, because the loop does not stop at the first
			// match.
			Channel removeChannel =null;
			for(int i=0;i<MainActivity.mChannelList.size();i++){
				if(channel.id.equals(MainActivity.mChannelList.get(i).id)){
					removeChannel = MainActivity.mChannelList.get(i);
				}
			}
			MainActivity.mChannelList.remove(removeChannel);
		}
		
	}

	private void requestOrderChannels(){
		AbRequestParams params = new AbRequestParams();
		params.put("regionCode", Constants.regionCode);
		String serialId = CommonUtils.getLocaldeviceId(this);
		params.put("serialId", serialId);
		mHttpUtil.post("CW2002", params, new LoadingHttpListener(this){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				String body = JsonUtil.getJsonByNode(content, "body");
				mChannelList = JsonUtil.fromJson(body, new TypeToken<List<Channel>>(){});
				// A null or empty result skips updateUI, so the grid has no adapter and shows its
				// empty view, iv_empty_channel.
				if(mChannelList!=null && mChannelList.size()>0){
					updateUI();
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// When no channels were parsed, iv_hide is hidden.
				if(mChannelList==null || mChannelList.size()==0)
					mIvHide.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 覆盖原来的频道
	 */
	private void requestAddOrderChannels(){
		AbRequestParams params = new AbRequestParams();
		params.put("channelIds", getOrderChannelStr());
		String serialId = CommonUtils.getLocaldeviceId(this);
		params.put("serialId", serialId);
		mHttpUtil.post("CW2003", params, new LoadingHttpListener(this){
			@Override
			public void onFinish() {
				super.onFinish();
				// MainActivity.onActivityResult checks for result code 100. It is set in onFinish,
				// not in onSuccess.
				setResult(100);
				finish();
			}
		});
	}

	private void updateUI(){
		mAdapter = new OrderChannelAdapter(this,mChannelList);
		mGridView.setAdapter(mAdapter);
	}
	
	/**
	 * Joins the ids of chosen channels with commas, in list order; for example, chosen ids 3 and 7
	 * give "3,7", and no chosen channel gives an empty string.
	 */
	private String getOrderChannelStr(){
		StringBuffer sb = new StringBuffer();
		int size = mChannelList.size();
		for(int i=0;i<size;i++){
			if(!AbStrUtil.isEmpty(mChannelList.get(i).serialId)){
				if(sb.length()>0){
					sb.append(",");
				}
				sb.append(mChannelList.get(i).id);
			}
		}
		return sb.toString();
	}
}
