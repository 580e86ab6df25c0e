/* Stand-in for the platform library's drawer row type. */
package com.rcsde.platform.model.dto.drawer;

public interface IDrawerMenu {

	String getId();

	String getTitle();
}
