// Stand-in for the VuDroid document viewer (com.dralaren.document.models.CurrentPageModel): the shown page;
// CurrentPageListener listeners hear each change.
package com.dralaren.document.models;

import com.dralaren.document.events.CurrentPageListener;
import com.dralaren.document.events.EventDispatcher;

public class CurrentPageModel extends EventDispatcher {

	private int currentPageIndex = 0;

	public void setCurrentPageIndex(int pageIndex) {
		if (currentPageIndex == pageIndex) {
			return;
		}
		currentPageIndex = pageIndex;
		for (Object l : listeners) {
			if (l instanceof CurrentPageListener) {
				((CurrentPageListener) l).currentPageChanged(pageIndex);
			}
		}
	}
}
