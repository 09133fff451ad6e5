/*
 * Forwards each com.z012.onresume broadcast to UmsAgent.onResume with the receiving context.
 */
package com.z012.single.cobub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnResumeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	UmsAgent.onResume(context);
    	
    }
}
