// Stand-in for the Baidu Frontia SDK: nothing to initialise.
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {
	public static void initFrontiaApplication(Context context) {
	}
}
