package it.rcs.verticali.ads;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.rcsde.platform.fragment.base.BaseDialogFragment;
import com.rcsde.platform.manager.NavigationManager;

import it.rcs.living.R;

/**
 * Dialog showing a banner view supplied from outside, with a close button. setAdView must be
 * called before onStart() runs, because adView is used without a null check.
 */
public class AdDialogFragment extends BaseDialogFragment {

	private FrameLayout adContainer;
	private AdCloseListener closeListener;
	private PublisherAdView adView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_frame1_dialog, container, false);
		
		ImageButton btnClose  = (ImageButton)view.findViewById(R.id.btn_adv_close);
		adContainer = (FrameLayout)view.findViewById(R.id.layout_adv_container);
		btnClose.setOnClickListener(new CloseClickListener());
		
		return view;
	}
	
	
	
	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			// MATCH_PARENT for both dimensions makes the dialog full-screen. The null
			// background removes the default dialog frame.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			dialog.getWindow().setBackgroundDrawable(null);
		}
		
		// The view is only added when it has no parent. addView throws for a view that already has
		// one, which would happen when this runs again.
		if (adView.getParent()==null) {
			adContainer.addView(adView);
		}
	}
	
	public void setAdView(PublisherAdView adView) {
		this.adView = adView;
	} 
 
	public void setCloseListener(AdCloseListener closeListener) {
		this.closeListener = closeListener;
	}



	private class CloseClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The listener is optional. The dialog is closed through the navigation manager either
			// way.
			if (closeListener!=null) {
				closeListener.onClose();
			}
			
			((NavigationManager) getManager("rcsDePlatformNavigationManager")).closeDialog(AdDialogFragment.this);
		}
		
	}
	
}
