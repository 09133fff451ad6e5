/*
 * Shadows the platform context so the service-intent check follows the app's target SDK. Below 21,
 * an implicit service intent passes unchecked; at 21 or above, Robolectric's normal check applies.
 */
package com.z012.single;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import android.content.Intent;

/**
 * Robolectric refuses implicit service Intents whatever the app's target; the platform refuses
 * them only from target 21 (Lollipop). The app targets 16, as MainActivity's implicit start of
 * CobubService needs.
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowTargetSdkContextImpl extends ShadowContextImpl {
	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21)
			super.validateServiceIntent(service);
	}
}
