/*
 * Callback contract receiving an activity's request code, result code and Intent.
 */
package z012.java.ui;

import android.content.Intent;

public interface ActivityResultListener {
    String OnActivityResult="Activity.OnActivityResult";
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
