// Stand-in for the VuDroid document viewer (com.dralaren.document.events.CurrentPageListener).
package com.dralaren.document.events;

public interface CurrentPageListener {
	/** @param pageIndex 0-based */
	void currentPageChanged(int pageIndex);
}
