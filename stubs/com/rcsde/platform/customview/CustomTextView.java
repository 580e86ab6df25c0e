/* Stand-in for the platform library's text view whose font is loaded from assets. */
package com.rcsde.platform.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFont(String path) {
		setTypeface(Typeface.createFromAsset(getContext().getAssets(), path));
	}
}
