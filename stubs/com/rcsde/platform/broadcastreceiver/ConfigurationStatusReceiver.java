/* Stand-in for the platform library's configuration status receiver: reads the status intent back and calls its methods. */
package com.rcsde.platform.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class ConfigurationStatusReceiver extends BroadcastReceiver {

	public static final String ACTION = "rcsDePlatformConfigurationStatusIntentAction";

	@Override
	public void onReceive(Context context, Intent intent) {
		String status = intent.getStringExtra("status");
		if ("started".equals(status)) {
			onConfigurationStarted();
		} else if ("progress".equals(status)) {
			onConfigurationProgress(intent.getIntExtra("progress", 0));
		} else if ("completed".equals(status)) {
			onConfigurationCompleted();
		} else {
			onConfigurationError(intent.getStringExtra("errorDescription"));
		}
	}

	public abstract void onConfigurationStarted();

	public abstract void onConfigurationError(String errorDescription);

	public abstract void onConfigurationProgress(int progresPercent);

	public abstract void onConfigurationCompleted();
}
