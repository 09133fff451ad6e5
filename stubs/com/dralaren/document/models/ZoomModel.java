// Stand-in for the VuDroid document viewer (com.dralaren.document.models.ZoomModel). The stand-in viewer
// has no zoom, so the model only keeps its listeners.
package com.dralaren.document.models;

import com.dralaren.document.events.EventDispatcher;

public class ZoomModel extends EventDispatcher {
}
