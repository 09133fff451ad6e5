/*
 * Uploads a cached log file from external storage on a background thread, and deletes the file
 * once the server reports success. The constructor stores the context in a static field, and run()
 * reads it to build the file name from the package name. That means start() must come after
 * construction, and a later instance overwrites the shared context. Any exception while reading,
 * posting or deleting is caught in run() and printed.
 */
package com.z012.single.cobub.dao;

import android.content.Context;
import android.os.Environment;

import com.z012.single.cobub.common.NetworkUitlity;
import com.z012.single.cobub.common.UmsConstants;
import com.z012.single.cobub.objects.MyMessage;

import java.io.File;
import java.io.FileInputStream;

public class GetInfoFromFile extends Thread {
    public static Context context;

    public GetInfoFromFile(Context context) {
        GetInfoFromFile.context = context;
    }

    @Override
    public void run() {
        try {
            File currentAppFile =
                new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                         + "/mobclick_agent_cached_" + context.getPackageName());

            if (currentAppFile.exists()) {
                FileInputStream inStream = new FileInputStream(currentAppFile);
                StringBuffer stringBuffer = new StringBuffer();
                byte[] buffer = new byte[4096];
                int count = 0;
                // Reads until read() returns -1. Each chunk of up to 4096 bytes is turned into a
                // String with the platform default charset.
                while ((count = inStream.read(buffer)) != -1) {
                    stringBuffer.append(new String(buffer, 0, count));
                }
                MyMessage myMessage =
                    NetworkUitlity.post(UmsConstants.preUrl + "/ums/uploadLog", stringBuffer.toString());
                // The file is removed only when the post result's flag is set; otherwise it stays
                // for the next run.
                if (myMessage.isFlag()) {
                    File currentAppFile2 =
                        new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                 + "/mobclick_agent_cached_" + context.getPackageName());
                    currentAppFile2.delete();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
