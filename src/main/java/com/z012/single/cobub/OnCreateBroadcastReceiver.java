/*
 * On each com.z012.oncreate broadcast, records the "path" extra as the current activity name, then
 * configures UmsAgent and sends client data.
 */
package com.z012.single.cobub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.z012.single.cobub.common.CommonUtil;

public class OnCreateBroadcastReceiver extends BroadcastReceiver {
	 
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	String path = intent.getStringExtra("path");
    	
        CommonUtil.setActivityName(path);
        // All of these steps repeat on every broadcast, not only the first one.
        UmsAgent.setBaseURL("http://analytics.example/razor/web/index.php?/");
	    UmsAgent.update(context);
	    UmsAgent.onError(context);
	    UmsAgent.setDefaultReportPolicy(context, 1);
	    UmsAgent.postClientData(context);
    }
}
