/*
 * Builds drawer rows: call the chained setters, then build(), and both lists must be set first.
 * The menus drive the order: for each menu id, every matching section that is enabled and shown in
 * the drawer becomes a row with its id and title.
 */
package it.rcs.verticali.menu;

import com.rcsde.platform.model.dto.drawer.DrawerMenuItemDto;
import com.rcsde.platform.model.dto.drawer.IDrawerMenu;
import com.rcsde.platform.model.dto.structure.section.SectionDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the drawer rows: the menus' sections, in menu order, that are enabled and shown in the
 * drawer.
 */
public class MenuStructureBuilder {

	private List<SectionDto> sections;
	private List<String> menus;

	public MenuStructureBuilder setSections(List<SectionDto> sections) {
		this.sections = sections;
		return this;
	}

	public MenuStructureBuilder setMenus(List<String> menus) {
		this.menus = menus;
		return this;
	}

	public List<IDrawerMenu> build() {
		List<IDrawerMenu> rows = new ArrayList<IDrawerMenu>();
		// Example: menus [b, a] over sections [a, b] give rows b, then a. An id with no qualifying
		// section adds nothing.
		for (String menuId : menus) {
			for (SectionDto section : sections) {
				if (section.getId().equals(menuId) && section.isEnabled() && section.isShownInDrawer()) {
					DrawerMenuItemDto row = new DrawerMenuItemDto();
					row.setId(section.getId());
					row.setTitle(section.getTitle());
					rows.add(row);
				}
			}
		}
		return rows;
	}
}
