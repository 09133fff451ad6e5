/*
 * Shows a horizontal android ProgressBar inside a LinearLayout, and that LinearLayout is the
 * control's real view. The bar comes from inflating the app layout resource named h_progress_bar
 * and taking its view tagged h_progress. setProgressBar is the single entry for mode, max and
 * progress, and the reflection helpers serve it only to write a ProgressBar field by name.
 */
package z012lib.z012Core.z012Model.z012ModelUIDM.z012Views.z012BasicControl.z012HProgressBar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewBaseModel;
import z012lib.z012Core.z012Model.z012ModelUIDM.z012ViewControl;
import z012lib.z012RunTime.z012RunTimeEnv;

@SuppressWarnings("all")
public class z012HProgressBarView extends z012ViewControl
{

	private ProgressBar h_progressBar_control = null;
	private LinearLayout linearLayout = null;

	public z012HProgressBarView(z012ViewBaseModel _model)
	{
		super(_model);
		InitializeComponent();
	}

	private void InitializeComponent()
	{		
		linearLayout = new LinearLayout(currentViewModel.currentPage.getCurrentActivity());
		int h_progress_bar_id = currentViewModel.currentPage.getCurrentActivity().getResources().getIdentifier("h_progress_bar", "layout", currentViewModel.currentPage.getCurrentActivity().getPackageName());
		h_progressBar_control = (ProgressBar) currentViewModel.currentPage.getCurrentActivity().getLayoutInflater().inflate(h_progress_bar_id, null).findViewWithTag("h_progress");
	}

	@Override
	public void ReDrawView()
	{
		super.ReDrawView();
		// LinearLayout.LayoutParams fits because the bar's parent is linearLayout; Width and
		// Height come from the base control.
		h_progressBar_control.setLayoutParams(new LinearLayout.LayoutParams(this.Width, this.Height));
	}

	public void setProgressBar(String indeterminate, String value, int max)
	{
		// The bar is detached first because addView at the end would throw IllegalStateException
		// for a child that is still inside linearLayout from an earlier call.
		linearLayout.removeAllViews();
		// A null or empty value draws progress 0; other text must parse as an int.
		int progressValue = 0;
		if(value != null && !"".equals(value))
			progressValue = Integer.parseInt(value);
		boolean isIndeterminate = false;
		// Only the exact text "true" selects indeterminate mode; null or any other text gives a
		// determinate bar.
		if(indeterminate != null)
		{
			if("true".equals(indeterminate))
			{
				isIndeterminate = true;
			}
			else
			{
				isIndeterminate = false;
			}
		}
		
		
		h_progressBar_control.setIndeterminate(isIndeterminate);
		if(!isIndeterminate)
		{
			// If no class in the bar's hierarchy declares this field, setFieldValue throws
			// IllegalArgumentException; an access failure is only logged.
			setFieldValue(h_progressBar_control, "mOnlyIndeterminate", new Boolean(isIndeterminate));
		}
		h_progressBar_control.setMax(max);
		h_progressBar_control.setProgress(progressValue);
		
		linearLayout.addView(h_progressBar_control);
	}
	
	private void setFieldValue(final Object object, final String fieldName, final Object value) {
		final Field field = getDeclaredField(object, fieldName);

		if (field == null) {
			throw new IllegalArgumentException("Could not find field [" + fieldName + "] on target [" + object + "]");
		}

		makeAccessible(field);

		try {

			field.set(object, value);

		} catch (IllegalAccessException e) {
			z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ProgressBarModel : setFieldValue\n", e);
		}
	}
	
	private Field getDeclaredField(final Object object, final String fieldName) {
		return getDeclaredField(object.getClass(), fieldName);
	}
	
	/**
	 * Climbs from the runtime class toward Object, logging each level that lacks the field, and
	 * returns null when none declares it.
	 */
	private Field getDeclaredField(final Class<?> clazz, final String fieldName) {
		Class<?> superClass = clazz;
		while (superClass != Object.class) {
			try {
				return superClass.getDeclaredField(fieldName);
			} catch (NoSuchFieldException e) {
				z012RunTimeEnv.Instance.getRunTimeLog().WriteErrorLog("z012ProgressBarModel : getDeclaredField\n", e);
			}

			superClass = superClass.getSuperclass();
		}

		return null;
	}

	private void makeAccessible(final Field field) {
		// setAccessible is needed only when the field or its declaring class is not public.
		if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
			field.setAccessible(true);
		}
	}

	@Override
	public View GetRealView()
	{
		// Returns the container, not the bar, because setProgressBar takes the bar out and puts it
		// back on each call.
		return linearLayout;
	}
}
