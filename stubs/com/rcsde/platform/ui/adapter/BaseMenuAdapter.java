/* Stand-in for the platform library's base adapter of drawer menus. */
package com.rcsde.platform.ui.adapter;

import android.widget.BaseAdapter;

public abstract class BaseMenuAdapter extends BaseAdapter {
}
