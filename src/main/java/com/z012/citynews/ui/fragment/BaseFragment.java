/*
 * Shows one channel's news as a swipeable banner of featured articles, used as a list header,
 * above a paged article list with pull-down refresh and pull-up loading. A full load has two
 * steps: requestPointNews fetches up to five banner articles, and its onFinish starts
 * requestDataList for the next list page. The page counter, article list and adapter are shared by
 * those callbacks and the pull listeners. Tapping a banner page or a row goes through
 * showNewsDetail, which marks the article read and opens NewsDetailActivity.
 */
package com.z012.citynews.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbRequestParams;
import com.ab.view.listener.AbOnItemClickListener;
import com.ab.view.sliding.AbSlidingPlayView;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.z012.citynews.bean.Article;
import com.z012.citynews.bean.Channel;
import com.z012.citynews.ui.activity.NewsDetailActivity;
import com.z012.citynews.ui.adapter.MultiTextListAdapter;
import com.z012.citynews.ui.view.LoadPager;
import com.z012.citynews.util.CommonUtils;
import com.z012.citynews.util.Constants;
import com.z012.citynews.util.UniversalImageLoadTool;
import com.z012.citynews.util.db.ReadDao;
import com.z012.citynews.util.json.JsonUtil;
import com.z012.citynews.util.log.Logs;
import com.z012.citynews.util.net.HttpUtil;
import com.z012.citynews.util.net.LoadingHttpListener;

import java.util.ArrayList;
import java.util.List;

import z012lib.z012Tools.z012MyAndoridTools;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {
	
	private final String TAG = "BaseFragment";

	private PullToRefreshListView mPullRefreshListView;
	
	private AbSlidingPlayView mSlidingPlayView;
	
	private ListView mListView;
	
	private LoadPager mLoadPager;
	
	private Channel mChannel;
	
	private HttpUtil mHttpUtil;
	
	private List<Article> mArticleList;
	
	private MultiTextListAdapter mAdapter;
	
	/**
	 * Count of list pages received so far, also sent as the next pageIndex; pull-down refresh
	 * resets it to 0.
	 */
	private int mPageIndex;
	
	/**
	 * Articles per list page; the banner request asks for 5 on its own.
	 */
	private int mPageSize = 10;
	
	private View mRootView;
	
	private ReadDao mReadDao;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(z012MyAndoridTools.getRid(getActivity(), "citynews_fg_base", "layout"), null);
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run first, because findView attaches the banner and adapter it creates, and
		// setListener needs the LoadPager that findView creates.
		init();
		findView();
		setListener();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		mPageIndex = 0;
		mReadDao = ReadDao.getInstance(getActivity());
		// Requires the Channel argument that FragmentFactory.createFragment stores under the
		// Channel simple name.
		mChannel = (Channel) getArguments().getSerializable(Channel.class.getSimpleName());
		mHttpUtil = HttpUtil.getInstance(getActivity());
		mSlidingPlayView = new AbSlidingPlayView(getActivity());
		mArticleList = new ArrayList<Article>();
		mAdapter = new MultiTextListAdapter(getActivity(), mArticleList);
		requestPointNews();
	}
	
	/**
	 * 查找控件
	 */
	private void findView() {
		mPullRefreshListView = (PullToRefreshListView) mRootView.findViewById(z012MyAndoridTools.getRid(getActivity(), "listview", "id"));
		mListView = mPullRefreshListView.getRefreshableView();
		mLoadPager = new LoadPager(getActivity());
		((ViewGroup)mListView.getParent()).addView(mLoadPager);
		mPullRefreshListView.setEmptyView(mLoadPager);
		mListView.addHeaderView(mSlidingPlayView);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * 设置监听器
	 */
	private void setListener() {
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts over: the counter and list are cleared and the adapter is told
				// at once, then the banner and the first page are fetched again.
				mPageIndex = 0;
				mArticleList.clear();
				mAdapter.notifyDataSetChanged();
				requestPointNews();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for page mPageIndex, the one after the pages already loaded.
				requestDataList();
			}
		});
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count two rows above the first article, the banner header being one of
				// them, so position 2 maps to index 0.
				showNewsDetail(mArticleList.get(position - 2));
				// The tapped row is greyed at once, matching the read mark that showNewsDetail has
				// just stored.
				TextView title = (TextView) view.findViewById(z012MyAndoridTools.getRid(getActivity(), "title", "id"));
				title.setTextColor(getActivity().getResources().getColor(z012MyAndoridTools.getRid(getActivity(), "c_gray", "color")));
			}
		});
		mLoadPager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the empty view reloads everything, starting from the banner.
				mLoadPager.showLoadingView();
				requestPointNews();
			}
		});
	}
	
	/**
	 * 请求推荐列表
	 */
	private void requestPointNews() {
		Logs.d(TAG, "mChannel.name:" + mChannel.name);
		AbRequestParams params = new AbRequestParams();
		params.put("channelName", mChannel.path);
		params.put("regionCode", Constants.regionCode);
		params.put("pageIndex", "0");
		params.put("pageSize", "5");
		mHttpUtil.post("CW2004", params, new LoadingHttpListener(getActivity(), false) {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				String body = JsonUtil.getJsonByNode(content, "body");
				List<Article> list = JsonUtil.fromJson(body, new TypeToken<List<Article>>() {
				});
				// getActivity() returns null once the fragment is detached, so a late reply builds
				// no banner views; an empty reply leaves the old banner in place.
				if (list != null && list.size() > 0 && getActivity() != null) {
					addAdvNews(list);
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// The list page is requested only after the banner request has ended, and only
				// while the fragment is still attached.
				if (getActivity() != null) requestDataList();
			}
		});
	}
	
	/**
	 * 请求列表数据
	 */
	private void requestDataList() {
		AbRequestParams params = new AbRequestParams();
		params.put("channelName", mChannel.path);
		params.put("regionCode", Constants.regionCode);
		params.put("pageIndex", mPageIndex + "");
		params.put("pageSize", mPageSize + "");
		mHttpUtil.post("CW2005", params, new LoadingHttpListener(getActivity(), false) {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				String body = JsonUtil.getJsonByNode(content, "body");
				List<Article> list = JsonUtil.fromJson(body, new TypeToken<List<Article>>() {
				});
				if (list != null && list.size() > 0) {
					// The counter advances only on a non-empty page, so an empty reply asks for
					// the same page next time; after two pages of 10 it is 2.
					mPageIndex++;
					mArticleList.addAll(list);
					mAdapter.notifyDataSetChanged();
				} else if (getActivity() != null) {
					// An empty page adds nothing and shows the no_data toast instead.
					showToast(z012MyAndoridTools.getRid(getActivity(), "no_data", "string"));
				}
			}			
			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the refresh indicator for either pull direction; if nothing has been loaded
				// at all, the LoadPager switches to its empty state so the user can tap to retry.
				mPullRefreshListView.onRefreshComplete();
				if (mPageIndex == 0 && mArticleList.size() == 0) {
					mLoadPager.showEmptyView();
				}
			}
		});
	}
	
	/**
	 * 填充
	 */
	private void addAdvNews(final List<Article> list) {
		// Old pages are removed first, so a refresh replaces the banner rather than adding to it.
		mSlidingPlayView.removeAllViews();
		mSlidingPlayView.setParentListView(mListView);
		mSlidingPlayView.setPageLineHorizontalGravity(Gravity.RIGHT);
		for (int i = 0; i < list.size(); i++) {
			View view = View.inflate(getActivity(), z012MyAndoridTools.getRid(getActivity(), "citynews_multi_gallery", "layout"), null);
			ImageView imageView = (ImageView) view.findViewById(z012MyAndoridTools.getRid(getActivity(), "image", "id"));
			TextView name = (TextView) view.findViewById(z012MyAndoridTools.getRid(getActivity(), "name", "id"));
			Article article = list.get(i);
			name.setText(article.name);
			UniversalImageLoadTool.disPlay(article.imgUrl, imageView, z012MyAndoridTools.getRid(getActivity(), "citynews_loading_large", "drawable"));
			mSlidingPlayView.addView(view);
		}
		// The banner is a third of the window height, e.g. 1920 px gives 640. Its header view type
		// keeps the list from reusing it as an article row.
		int height = CommonUtils.getWindowHeight(getActivity()) / 3;
		mSlidingPlayView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.FILL_PARENT, height, ListView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER));
		mSlidingPlayView.setOnItemClickListener(new AbOnItemClickListener() {
			@Override
			public void onClick(int position) {
				// Banner clicks index the list the pages were built from, not mArticleList.
				showNewsDetail(list.get(position));
			}
		});
	}
	
	/**
	 * 跳转新闻详情
	 */
	private void showNewsDetail(Article article) {
		// The read mark is stored before leaving, so the adapter shows the title in gray when the
		// list redraws.
		mReadDao.insertArticle(article.id);
		Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
		Bundle bundle = new Bundle();
		// These are the two keys NewsDetailActivity.load reads.
		bundle.putSerializable(NewsDetailActivity.class.getSimpleName(), article);
		bundle.putString(NewsDetailActivity.PATH, mChannel.path);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 显示
	 */
	private void showToast(int resID) {
		Toast.makeText(getActivity(), getActivity().getResources().getString(resID), Toast.LENGTH_SHORT).show();
	}
}
