// Stand-in for the Baidu map SDK: base of the options that BaiduMap.addOverlay takes.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
