/*
 * Creates one BaseFragment per channel and caches it under the channel id parsed as an integer.
 * Repeated calls for the same id return the same instance until clearCache empties the cache.
 * getListFragments builds them in the order of MainActivity.mChannelList.
 */
package com.z012.citynews.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.z012.citynews.bean.Channel;
import com.z012.citynews.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责创建Fragment
 */
public class FragmentFactory {

	public static final int MULTI_MODEL = 0;
	
	private static SparseArray<BaseFragment> mFragmentCache = new SparseArray<BaseFragment>();
	
	/**
	 * 根据Channel创建不同类型的Fragment
	 */
	public static Fragment createFragment(Channel channel) {
		// channel.id must be a decimal integer string, or parseInt throws NumberFormatException.
		BaseFragment fragment = mFragmentCache.get(Integer.parseInt(channel.id));
		if (fragment != null) {
			return fragment;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable(Channel.class.getSimpleName(), channel);
		fragment = new BaseFragment();
		fragment.setArguments(bundle);
		mFragmentCache.put(Integer.parseInt(channel.id), fragment);
		return fragment;
	}
	
	/**
	 * 创建多个Fragment
	 */
	public static List<Fragment> getListFragments() {
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		List<Channel> channelList = MainActivity.mChannelList;
		for (Channel channel : channelList) {
			BaseFragment fragment = (BaseFragment) createFragment(channel);
			fragmentList.add(fragment);
		}
		return fragmentList;
	}
	
	/**
	 * 清空Fragment Map
	 */
	public static void clearCache() {
		// After clearing, the next calls build fresh fragments with new arguments.
		mFragmentCache.clear();
	}
}
