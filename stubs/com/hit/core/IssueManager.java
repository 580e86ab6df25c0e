/*
 * Stand-in for the issue library's issue manager: reads the download engine's record of downloaded
 * issues and product types, one JSON file in the app's files dir:
 * {"productTypes": {"productName": "daily|local|...", ...}, "issues": [{"productName": ..., ...}, ...]}
 */
package com.hit.core;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Scanner;

public class IssueManager {

	public static final String RECORD_FILE = "hit_downloads.json";

	private static IssueManager instance;

	private final File record;
	private boolean archiveHidden;

	private IssueManager(Context context) {
		record = new File(context.getFilesDir(), RECORD_FILE);
	}

	public static void init(Context context) {
		instance = new IssueManager(context);
	}

	public static IssueManager getInstance() {
		return instance;
	}

	/** The downloaded issues; null when the record holds none yet. */
	public ArrayList<Hashtable> getDownloadedIssues() {
		ArrayList<Hashtable> issues = new ArrayList<Hashtable>();
		JSONArray array = readRecord().optJSONArray("issues");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject issue = array.optJSONObject(i);
			Hashtable<String, Object> table = new Hashtable<String, Object>();
			Iterator<String> keys = issue.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				table.put(key, issue.opt(key));
			}
			issues.add(table);
		}
		return array == null ? null : issues;
	}

	/** The type ("daily", "local", ...) of a product; null when the record does not know it. */
	public String getProductType(String productName) {
		JSONObject types = readRecord().optJSONObject("productTypes");
		return types == null || productName == null ? null : types.optString(productName, null);
	}

	public void setArchiveHidden(boolean archiveHidden) {
		this.archiveHidden = archiveHidden;
	}

	private JSONObject readRecord() {
		if (record.exists()) {
			try {
				return new JSONObject(new Scanner(record, "UTF-8").useDelimiter("\\A").next());
			} catch (IOException | JSONException e) {
				Log.e("IssueManager", "Unreadable download record", e);
			}
		}
		return new JSONObject();
	}
}
