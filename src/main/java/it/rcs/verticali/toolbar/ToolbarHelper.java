package it.rcs.verticali.toolbar;

import android.app.Activity;
import android.support.v7.app.ActionBar;

/**
 * Applies a top bar style: a "nobar" style hides the bar, any other shows it.
 */
public class ToolbarHelper {

	public static void applyStyle(Activity activity, ActionBar actionBar, String style) {
		if (style.endsWith("nobar")) {
			actionBar.hide();
		} else {
			actionBar.show();
		}
	}
}
