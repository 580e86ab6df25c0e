/*
 * A drawer header that inflates its guest layout into itself. Each setter attaches a click
 * listener to the register or login button, which it looks up by id on every call.
 */
package it.rcs.verticali.ui.customview;

import android.content.Context;
import android.widget.LinearLayout;

import it.rcs.living.R;

/**
 * Drawer header for a signed-out user: register and login buttons.
 */
public class VerticaliDeGuestHeaderDrawer extends LinearLayout {

	public VerticaliDeGuestHeaderDrawer(Context context) {
		super(context);
		inflate(context, R.layout.drawer_header_guest, this);
	}

	public void setRegisterClickListener(OnClickListener listener) {
		findViewById(R.id.btn_register).setOnClickListener(listener);
	}

	public void setLoginClickListener(OnClickListener listener) {
		findViewById(R.id.btn_login).setOnClickListener(listener);
	}
}
