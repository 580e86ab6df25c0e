/* Stand-in for the platform library's base dialog fragment: the root view and manager lookups. */
package com.rcsde.platform.fragment.base;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.rcsde.platform.core.ManagerRegistry;
import com.rcsde.platform.core.PlatformApplication;

public class BaseDialogFragment extends DialogFragment {

	protected View rootView;

	public ManagerRegistry getManagerRegistry() {
		return PlatformApplication.getInstance().getManagerRegistry();
	}

	public <T> T findManager(String name) {
		return getManagerRegistry().findManager(name);
	}

	public Object getManager(String name) {
		return getManagerRegistry().getManager(name);
	}
}
