/* Stand-in for the platform library's navigation manager: dialogs and back navigation on the resumed activity. */
package com.rcsde.platform.manager;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.rcsde.platform.cor.result.ChainResult;
import com.rcsde.platform.event.PlatformEvent;

public class NavigationManager {

	private Activity resumedActivity;
	private Activity listenerActivity;
	private NavigationListener navigationListener;

	public void setResumedActivity(Activity activity) {
		this.resumedActivity = activity;
	}

	public void closeDialog(DialogFragment dialog) {
		dialog.dismiss();
	}

	/** Pops the resumed activity's fragment back stack. */
	public void navigateBack() {
		if (resumedActivity instanceof FragmentActivity) {
			((FragmentActivity) resumedActivity).getSupportFragmentManager().popBackStack();
		}
	}

	public void setNavigationListener(Activity activity, NavigationListener listener) {
		this.listenerActivity = activity;
		this.navigationListener = listener;
	}

	public interface NavigationListener {

		<T extends NavigationItem> void onItemReady(T item);

		void onEventStarted(PlatformEvent event);

		void onEventFinished(PlatformEvent event);

		void onNavigationFinished();

		void onNavigationStarted();

		void onChainCompleted(ChainResult result, boolean error);

		boolean handleData(String data);
	}
}
