// Stand-in for the VuDroid document viewer (com.dralaren.document.models.DecodingProgressModel): counts the
// pages being decoded; DecodingProgressListener listeners hear each change.
package com.dralaren.document.models;

import com.dralaren.document.events.DecodingProgressListener;
import com.dralaren.document.events.EventDispatcher;

public class DecodingProgressModel extends EventDispatcher {

	private int currentlyDecoding = 0;

	public void increase() {
		currentlyDecoding++;
		dispatch();
	}

	public void decrease() {
		currentlyDecoding--;
		dispatch();
	}

	private void dispatch() {
		for (Object l : listeners) {
			if (l instanceof DecodingProgressListener) {
				((DecodingProgressListener) l).decodingProgressChanged(currentlyDecoding);
			}
		}
	}
}
