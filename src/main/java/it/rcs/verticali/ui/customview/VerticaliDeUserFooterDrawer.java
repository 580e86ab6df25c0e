package it.rcs.verticali.ui.customview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import it.rcs.living.R;

/**
 * Clickable drawer footer; its label shows at most the given number of lines.
 */
public class VerticaliDeUserFooterDrawer extends FrameLayout {

	public VerticaliDeUserFooterDrawer(Context context, int maxLines) {
		super(context);
		inflate(context, R.layout.drawer_footer, this);
		((TextView) findViewById(R.id.drawer_footer_label)).setMaxLines(maxLines);
	}

	public void setClickListener(OnClickListener listener) {
		setOnClickListener(listener);
	}
}
