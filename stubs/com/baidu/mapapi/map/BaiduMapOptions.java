// Stand-in for the Baidu map SDK: map options (the project sets none).
package com.baidu.mapapi.map;

public class BaiduMapOptions {
}
