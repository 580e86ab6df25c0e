/* Stand-in for the platform library's data manager: the structure parsed from the configuration. */
package com.rcsde.platform;

import com.rcsde.platform.model.dto.structure.StructureDto;

public class PlatformDataManager {

	private static final PlatformDataManager INSTANCE = new PlatformDataManager();

	private StructureDto structure;

	public static PlatformDataManager getInstance() {
		return INSTANCE;
	}

	public StructureDto getStructure() {
		return structure;
	}

	void setStructure(StructureDto structure) {
		this.structure = structure;
	}
}
