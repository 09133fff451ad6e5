// Stand-in for the VuDroid document viewer (com.dralaren.document.events.DecodingProgressListener).
package com.dralaren.document.events;

public interface DecodingProgressListener {
	/** @param currentlyDecoding number of pages being decoded now */
	void decodingProgressChanged(int currentlyDecoding);
}
