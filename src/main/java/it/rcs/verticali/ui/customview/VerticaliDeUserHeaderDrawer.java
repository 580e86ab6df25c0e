/*
 * A drawer header that inflates its layout into itself. setUsername and setSubscriptionStatus look
 * up the matching text view on each call and set its text, keeping no other state.
 */
package it.rcs.verticali.ui.customview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.rcs.living.R;

/**
 * Drawer header for a signed-in user: name and subscription status.
 */
public class VerticaliDeUserHeaderDrawer extends LinearLayout {

	public VerticaliDeUserHeaderDrawer(Context context) {
		super(context);
		inflate(context, R.layout.drawer_header_user, this);
	}

	public void setUsername(String username) {
		((TextView) findViewById(R.id.drawer_username)).setText(username);
	}

	public void setSubscriptionStatus(String status) {
		((TextView) findViewById(R.id.drawer_subscription_status)).setText(status);
	}
}
