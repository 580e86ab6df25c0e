/* Stand-in for the platform library's download broadcast receiver: reads the download intents back and calls its methods. */
package com.rcsde.platform.net.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class DownloadFileReceiver extends BroadcastReceiver {

	public static final String STARTED = "rcsDePlatformDownloadFileStartedIntentAction";
	public static final String PROGRESS = "rcsDePlatformDownloadFileProgressIntentAction";
	public static final String FINISHED = "rcsDePlatformDownloadFileFinishedIntentAction";
	public static final String FINISHED_WITH_ERRORS = "rcsDePlatformDownloadFileFinishedWithErrorsIntentAction";

	@Override
	public void onReceive(Context context, Intent intent) {
		String tag = intent.getStringExtra("tag");
		String key = intent.getStringExtra("key");
		String action = intent.getAction();
		if (STARTED.equals(action)) {
			onDownloadFileStarted(tag, key, intent.getIntExtra("progress", 0));
		} else if (PROGRESS.equals(action)) {
			onDownloadFileProgress(tag, key, intent.getIntExtra("totalSize", 0), intent.getFloatExtra("progress", 0f));
		} else if (FINISHED.equals(action)) {
			onDownloadFileFinished(tag, key);
		} else if (FINISHED_WITH_ERRORS.equals(action)) {
			onDownloadFileFinishedWithError(tag, key, intent.getStringExtra("errorDescription"));
		}
	}

	public abstract void onDownloadFileStarted(String tag, String key, int progres);

	public abstract void onDownloadFileFinished(String tag, String key);

	public abstract void onDownloadFileFinishedWithError(String tag, String key, String errorDescription);

	public abstract void onDownloadFileProgress(String tag, String key, int totalSize, float progress);
}
