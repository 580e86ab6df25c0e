/* Stand-in for the platform library's app structure: its sections and the drawer menu's section ids in order. */
package com.rcsde.platform.model.dto.structure;

import com.rcsde.platform.model.dto.structure.section.SectionDto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StructureDto {

	private final List<SectionDto> sections = new ArrayList<SectionDto>();
	private final List<String> menus = new ArrayList<String>();

	public StructureDto(JSONObject json) throws JSONException {
		JSONArray sectionArray = json.getJSONArray("sections");
		for (int i = 0; i < sectionArray.length(); i++) {
			sections.add(new SectionDto(sectionArray.getJSONObject(i)));
		}
		JSONArray menuArray = json.getJSONArray("menus");
		for (int i = 0; i < menuArray.length(); i++) {
			menus.add(menuArray.getString(i));
		}
	}

	public List<SectionDto> getSections() {
		return sections;
	}

	public List<String> getMenus() {
		return menus;
	}
}
