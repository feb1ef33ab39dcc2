/*
 * Shows an activity holding only a progress spinner and keeps a static handle on the newest
 * instance, so close can finish it from code that has no reference to it.
 */
package com.sybelix.xsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * Loading layer shown over the live plugin while the game handles an exchange; InkeInterface
 * closes it when the result is known.
 */
public class LoadingActivity extends Activity {
	private static LoadingActivity current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		current = this;
	}

	@Override
	protected void onDestroy() {
		// Cleared only by the instance it points to, so an older layer closing late does not drop
		// a newer one.
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}

	public static void close() {
		// Does nothing when no layer is showing.
		if (current != null) {
			current.finish();
		}
	}
}
