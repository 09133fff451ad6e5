/*
 * Shows one article's full detail. load reads the Article and the channel path that
 * BaseFragment.showNewsDetail put in the intent extras and requests the detail with them. updateUI
 * then fills the title, source, time, summary, body and image from the parsed reply. Layouts and
 * view ids are looked up by name at runtime through getRid. Whenever the screen pauses or resumes,
 * it passes an analytics label built from the article to the agent.
 */
package com.z012.citynews.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.util.AbStrUtil;
import com.z012.citynews.bean.Article;
import com.z012.citynews.bean.ArticleDetail;
import com.z012.citynews.util.CommonUtils;
import com.z012.citynews.util.Constants;
import com.z012.citynews.util.UniversalImageLoadTool;
import com.z012.citynews.util.json.JsonUtil;
import com.z012.citynews.util.net.HttpUtil;
import com.z012.citynews.util.net.LoadingHttpListener;
import com.z012.single.cobub.UmsAgent;
import com.z012.single.cobub.common.CommonUtil;

import z012lib.z012Tools.z012MyAndoridTools;

/**
 * 新闻详细页面
 */
public class NewsDetailActivity extends BaseActivity {
	
	/**
	 * Extras key for the channel path; the article itself travels under this class's simple name.
	 */
	public static final String PATH = "path";

	private TextView mTvSource;
	
	private TextView mTvTime;
	
	private TextView mTvTitle;
	
	private TextView mTvSummary;
	
	private TextView mTvContent;
	
	private ImageView mImage;

	private HttpUtil mHttpUtil;
	
	private String mPath;
	
	private Article mArticle;
	
	@Override
	protected int setLayoutResID() {
		return z012MyAndoridTools.getRid(this, "citynews_news_detail", "layout");
	}

	@Override
	protected void findView() {
		mTvSource = (TextView) findViewById(z012MyAndoridTools.getRid(this, "tv_source", "id"));
		mTvTime = (TextView) findViewById(z012MyAndoridTools.getRid(this, "tv_time", "id"));
		mTvTitle = (TextView) findViewById(z012MyAndoridTools.getRid(this, "tv_title", "id"));
		mTvSummary = (TextView) findViewById(z012MyAndoridTools.getRid(this, "tv_summary", "id"));
		mTvContent = (TextView) findViewById(z012MyAndoridTools.getRid(this, "tv_content", "id"));
		mImage = (ImageView) findViewById(z012MyAndoridTools.getRid(this, "iv", "id"));
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void load() {
		setTopText("");
		Bundle bundle = getIntent().getExtras();
		// This key matches the one BaseFragment.showNewsDetail writes with, so the two must change
		// together.
		mArticle = (Article) bundle.getSerializable(NewsDetailActivity.class.getSimpleName());
		mPath = bundle.getString(PATH);
		mHttpUtil = HttpUtil.getInstance(this);
		// Without an article there is no id to send, so no request is made and the views keep
		// their layout defaults.
		if (mArticle != null) {
			 requestNewsDetail();
		}
	}
	
	/**
	 * 请求新闻详情
	 */
	private void requestNewsDetail() {
		AbRequestParams params = new AbRequestParams();
		params.put("articleId", mArticle.id);
		params.put("channelName", mPath);
		params.put("userId", "");
		// The reply goes to a LoadingHttpListener tied to this activity; updateUI runs only from
		// its onSuccess.
		mHttpUtil.post("CW2006", params, new LoadingHttpListener(NewsDetailActivity.this) {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// The payload sits under the reply's "body" node and is parsed into an
				// ArticleDetail before any view is touched.
				String body = JsonUtil.getJsonByNode(content, "body");
				ArticleDetail articleDetail = JsonUtil.fromJson(body, ArticleDetail.class);
				updateUI(articleDetail);
			}
		});
	}
	
	/**
	 * 填充、更新当前界面
	 */
	private void updateUI(ArticleDetail articleDetail) {
		mTvSource.setText(articleDetail.source);
		mTvTime.setText(CommonUtils.getDisTime(articleDetail.publishdate));
		mTvTitle.setText(articleDetail.name);
		// With no summary, the summary text and the two divider lines around it are hidden
		// together, so no empty framed block remains.
		if (!AbStrUtil.isEmpty(articleDetail.summary)) {
			mTvSummary.setText("摘要：" + articleDetail.summary);
		} else {
			findViewById(z012MyAndoridTools.getRid(this, "line_top", "id")).setVisibility(View.GONE);
			findViewById(z012MyAndoridTools.getRid(this, "line_bottom", "id")).setVisibility(View.GONE);
			mTvSummary.setVisibility(View.GONE);
		}
		mTvContent.setText(articleDetail.content);
		if (!AbStrUtil.isEmpty(articleDetail.imgUrl)) {
			// The image view is resized for the picture first, and then the picture loads with the
			// large loading drawable as a placeholder; with no URL the view is hidden instead.
			UniversalImageLoadTool.reloadImageViewWH(NewsDetailActivity.this, mImage, articleDetail.imgUrl, new Handler());
			UniversalImageLoadTool.disPlay(articleDetail.imgUrl, mImage, z012MyAndoridTools.getRid(this, "citynews_loading_large", "drawable"));
		} else {
			mImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 统计
	 */
	private void addUmsAgent() {
		// Builds a comma-separated label of article name, the fixed tag "citynews", the user id
		// and the device id, for example "Title,citynews,<user>,<device>".
		StringBuilder sbums = new StringBuilder();
		sbums.append(mArticle.name).append(",");
		sbums.append("citynews").append(",");
		sbums.append(Constants.userId).append(",");
		sbums.append(CommonUtils.getLocaldeviceId(this));
		CommonUtil.setActivityName(sbums.toString());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The label is set right before each UmsAgent call, so the pause and resume records carry
		// this article.
		addUmsAgent();
		UmsAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		addUmsAgent();
		UmsAgent.onResume(this);
	}
}
