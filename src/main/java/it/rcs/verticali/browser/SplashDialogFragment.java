/*
 * Shows the splash-screen layout in a dialog without a title bar. onCreate fetches the platform
 * log manager into a protected field, and onCreateView inflates the layout.
 */
package it.rcs.verticali.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.rcsde.platform.fragment.base.BaseDialogFragment;
import com.rcsde.platform.core.LogManager;

import it.rcs.living.R;
import it.rcs.verticali.application.VerticaliDEApplication;

public class SplashDialogFragment extends BaseDialogFragment {

	public static final String SIMPLE_TAG = SplashDialogFragment.class.getSimpleName();

	protected View rootView;
	protected LogManager logManager;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Looked up by name in the application's manager registry. The field is protected, so
		// subclasses can use it.
		logManager = (LogManager) VerticaliDEApplication
				.getAppInstance().getManagerRegistry()
				.getManager("rcsDePlatformLogManager");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.dialog_splash_screen, container, false);
		
		//for styling
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The title feature must be requested before the dialog sets this view as its window
		// content, which happens after this method returns.
		return rootView;
	}
}
