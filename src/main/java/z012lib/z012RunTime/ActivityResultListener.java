/*
 * Callback contract through which the base activity forwards onActivityResult to registered
 * listeners; the constant names that event.
 */
package z012lib.z012RunTime;

import android.content.Intent;

public interface ActivityResultListener {

	public final static String OnActivityResult = "Activity.OnActivityResult";

	void onActivityResult(int requestCode, int resultCode, Intent data);

}
