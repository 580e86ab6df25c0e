/* Stand-in for the platform library's section of the app structure. */
package com.rcsde.platform.model.dto.structure.section;

import org.json.JSONObject;

public class SectionDto {

	private final JSONObject json;

	public SectionDto(JSONObject json) {
		this.json = json;
	}

	public String getId() {
		return json.optString("id");
	}

	public String getTitle() {
		return json.optString("title");
	}

	/** archive, account, web or browser. */
	public String getType() {
		return json.optString("type");
	}

	public String getUrl() {
		return json.optString("url", null);
	}

	public boolean isEnabled() {
		return json.optBoolean("enabled");
	}

	public boolean isShownInDrawer() {
		return json.optBoolean("drawer");
	}
}
