/*
 * Stand-in for the platform library's configuration and for the configuration server: load() reads
 * the files of assets/configuration (config.json key/values, structure.json) and sends the same
 * download and status broadcasts that a download from the server sends.
 */
package com.rcsde.platform;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.rcsde.platform.broadcastreceiver.ConfigurationStatusReceiver;
import com.rcsde.platform.model.dto.structure.StructureDto;
import com.rcsde.platform.net.download.DownloadFileReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

public class PlatformConfig {

	private static final PlatformConfig INSTANCE = new PlatformConfig();
	private static final String TAG = "DOWNLOAD_TAG_CONFIGURATION";

	private final Map<String, String> values = new HashMap<String, String>();

	public static PlatformConfig getInstance() {
		return INSTANCE;
	}

	public String getValue(String key) {
		return values.get(key);
	}

	public void load(Context context) {
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
		broadcasts.sendBroadcast(status("started"));
		String error = null;
		try {
			for (String file : context.getAssets().list("configuration")) {
				broadcasts.sendBroadcast(download(DownloadFileReceiver.STARTED, file).putExtra("progress", 0));
				try {
					String data = new Scanner(context.getAssets().open("configuration/" + file), "UTF-8").useDelimiter("\\A").next();
					broadcasts.sendBroadcast(download(DownloadFileReceiver.PROGRESS, file)
							.putExtra("totalSize", data.length()).putExtra("progress", 1f));
					apply(file, new JSONObject(data));
					broadcasts.sendBroadcast(download(DownloadFileReceiver.FINISHED, file));
				} catch (IOException | JSONException e) {
					error = file + ": " + e.getMessage();
					broadcasts.sendBroadcast(download(DownloadFileReceiver.FINISHED_WITH_ERRORS, file)
							.putExtra("errorDescription", error));
				}
			}
		} catch (IOException e) {
			error = e.getMessage();
		}
		broadcasts.sendBroadcast(error == null ? status("completed") : status("error").putExtra("errorDescription", error));
	}

	private void apply(String file, JSONObject json) throws JSONException {
		if ("structure.json".equals(file)) {
			PlatformDataManager.getInstance().setStructure(new StructureDto(json));
		} else {
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				values.put(key, json.getString(key));
			}
		}
	}

	private static Intent status(String status) {
		return new Intent(ConfigurationStatusReceiver.ACTION).putExtra("status", status);
	}

	private static Intent download(String action, String file) {
		return new Intent(action).putExtra("tag", TAG).putExtra("key", file);
	}

}
