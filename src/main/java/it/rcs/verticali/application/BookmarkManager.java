/*
 * Keeps the set of issue ids that have at least one bookmark in the bookmarks file. loadBookmarks
 * rebuilds the set and hasBookmarks answers from it. Before the first load, or when there is no
 * file, no issue has bookmarks.
 */
package it.rcs.verticali.application;

import android.content.Context;

import com.rcsde.platform.exception.PlatformException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Scanner;
import java.util.Set;

/**
 * The bookmarks stored per issue, read from the reader's bookmark file in the app's files dir:
 * {"issueId": [page, ...], ...}.
 */
public class BookmarkManager {

	public static final String BOOKMARKS_FILE = "bookmarks.json";

	private final File file;

	private Set<String> bookmarkedIssues = new HashSet<String>();

	public BookmarkManager(Context context) {
		this.file = new File(context.getFilesDir(), BOOKMARKS_FILE);
	}

	public void loadBookmarks() throws PlatformException, JSONException {
		// Built aside and swapped in only at the end, so a failed read or parse keeps the previous
		// set.
		Set<String> loaded = new HashSet<String>();
		if (file.exists()) {
			String text;
			try {
				text = new Scanner(file, "UTF-8").useDelimiter("\\A").next();
			} catch (IOException e) {
				throw new PlatformException("Unreadable bookmarks", e);
			}
			JSONObject bookmarks = new JSONObject(text);
			Iterator<String> issueIds = bookmarks.keys();
			while (issueIds.hasNext()) {
				String issueId = issueIds.next();
				// Example: {"i1": [3], "i2": []} loads only i1. A value that is not an array
				// throws JSONException.
				if (bookmarks.getJSONArray(issueId).length() > 0) {
					loaded.add(issueId);
				}
			}
		}
		bookmarkedIssues = loaded;
	}

	public boolean hasBookmarks(String issueId) {
		return bookmarkedIssues.contains(issueId);
	}
}
