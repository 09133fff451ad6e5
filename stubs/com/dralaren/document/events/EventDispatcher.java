// Stand-in for the VuDroid document viewer (com.dralaren.document.events.EventDispatcher): keeps the
// listeners of a model.
package com.dralaren.document.events;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {

	protected final List<Object> listeners = new ArrayList<Object>();

	public void addEventListener(Object listener) {
		listeners.add(listener);
	}
}
