// Stand-in for the AndBase library (com.ab.view.listener.AbOnItemClickListener): click on a page of AbSlidingPlayView.
package com.ab.view.listener;

public interface AbOnItemClickListener {

	/**
	 * @param position 被点击页的序号（从0开始）
	 */
	void onClick(int position);
}
