package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012DataGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动时带动另一个滚动视图同步滚动（表头与表体），在布局z012_table_view中使用
 */
public class z012SyncHorizontalScrollView extends HorizontalScrollView {
	private View mView;

	public z012SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 被带动的视图已在同一位置时scrollTo不再回调，不会来回触发
		if (mView != null && mView.getScrollX() != l) {
			mView.scrollTo(l, mView.getScrollY());
		}
	}

	public void setScrollView(View view) {
		mView = view;
	}
}
