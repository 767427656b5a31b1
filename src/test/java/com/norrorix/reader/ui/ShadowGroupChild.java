/*
 * Robolectric shadow, installed per test through @Config, that makes getParent() report the
 * framework's own mParent field, so pages hosted by a group activity see their group as their
 * parent.
 */
package com.norrorix.reader.ui;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's activity shadow answers getParent() from its own field, which only setParent()
 * fills; a page that an ActivityGroup starts gets its parent from the framework (Activity.mParent).
 * This shadow answers with that, as Android does.
 */
@Implements(Activity.class)
public class ShadowGroupChild extends ShadowActivity {
	@RealObject
	private Activity real;

	@Implementation
	@Override
	protected Activity getParent() {
		// ReflectionHelpers reads the private field straight from Activity, so the result is
		// whatever the framework set when it attached the page.
		return ReflectionHelpers.getField(real, "mParent");
	}
}
