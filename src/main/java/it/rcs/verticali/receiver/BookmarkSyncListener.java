package it.rcs.verticali.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the "verticaliDeBookmarkIntentAction" broadcast sent when the stored bookmarks change.
 */
public abstract class BookmarkSyncListener extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		onBookmarksChanged();
	}

	public abstract void onBookmarksChanged();
}
