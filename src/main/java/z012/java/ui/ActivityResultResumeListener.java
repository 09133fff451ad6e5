/*
 * Callback contract run when an activity resumes after returning a result.
 */
package z012.java.ui;

public interface ActivityResultResumeListener {
    String OnActivityResult="Activity.OnActivityResultResume";
    void onActivityResultResume();
}
