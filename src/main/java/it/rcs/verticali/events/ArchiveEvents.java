/*
 * A single shared relay. Download code calls the dispatch methods, and each forwards its event to
 * every added listener, in the order added, on the caller's thread. The instance lives as long as
 * the class, so listeners stay registered until removeListener.
 */
package it.rcs.verticali.events;

import com.hit.download.task.DownloadTask;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Hands the download engine's events on to the archive listeners.
 */
public class ArchiveEvents {

	private static final ArchiveEvents INSTANCE = new ArchiveEvents();

	private final List<ArchiveEventListener> listeners = new ArrayList<ArchiveEventListener>();

	public static ArchiveEvents getInstance() {
		return INSTANCE;
	}

	public void addListener(ArchiveEventListener listener) {
		// A listener already present is not added again, so it gets each event once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ArchiveEventListener listener) {
		// Removing a listener that was never added does nothing.
		listeners.remove(listener);
	}

	public void dispatchDownloadStarted(DownloadTask request, Hashtable rootTable) {
		// Iterates a copy, so a listener may add or remove listeners during a dispatch without a
		// ConcurrentModificationException; such changes apply from the next dispatch.
		for (ArchiveEventListener listener : new ArrayList<ArchiveEventListener>(listeners)) {
			listener.onDownloadStarted(request, rootTable);
		}
	}

	public void dispatchDownloadProgress(Hashtable rootTable, float progress) {
		for (ArchiveEventListener listener : new ArrayList<ArchiveEventListener>(listeners)) {
			listener.onDownloadProgress(rootTable, progress);
		}
	}

	public void dispatchDownloadFinished(DownloadTask request, Hashtable rootTable) {
		for (ArchiveEventListener listener : new ArrayList<ArchiveEventListener>(listeners)) {
			listener.onDownloadFinished(request, rootTable);
		}
	}

	public void dispatchArchiveChanged(Hashtable rootTable) {
		for (ArchiveEventListener listener : new ArrayList<ArchiveEventListener>(listeners)) {
			listener.onArchiveChanged(rootTable);
		}
	}

	public void dispatchDownloadsCleared() {
		for (ArchiveEventListener listener : new ArrayList<ArchiveEventListener>(listeners)) {
			listener.onDownloadsCleared();
		}
	}

	public interface ArchiveEventListener {

		void onDownloadStarted(DownloadTask request, Hashtable rootTable);

		void onDownloadProgress(Hashtable rootTable, float progress);

		void onDownloadFinished(DownloadTask request, Hashtable rootTable);

		void onArchiveChanged(Hashtable rootTable);

		void onDownloadsCleared();
	}
}
