/*
 * Supplies drawer rows to a ListView as plain text items and highlights the row at selectedItem.
 * It holds two lists: items, the rows shown, and sectionItems, whose entries getPositionForItem
 * maps back to rows by id.
 */
package it.rcs.verticali.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rcsde.platform.model.dto.drawer.IDrawerMenu;
import com.rcsde.platform.ui.adapter.BaseMenuAdapter;

import it.rcs.living.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer rows. The section items are the drawer's sections in structure order.
 */
public class MenuListAdapter extends BaseMenuAdapter {

	private final Context context;
	private List<IDrawerMenu> items;
	private List<IDrawerMenu> sectionItems = new ArrayList<IDrawerMenu>();
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedItem is called.
	 */
	private int selectedItem = -1;

	public MenuListAdapter(Context context, List<IDrawerMenu> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Does not notify. The new rows show after the next notifyDataSetChanged, such as the one
	 * setSelectedItem makes.
	 */
	public void setItems(List<IDrawerMenu> items) {
		this.items = items;
	}

	public void setSectionItems(List<IDrawerMenu> sectionItems) {
		this.sectionItems = sectionItems;
	}

	public void setSelectedItem(int position) {
		this.selectedItem = position;
		notifyDataSetChanged();
	}

	public IDrawerMenu getMenuItem(int position) {
		return items.get(position);
	}

	/** The row of the section with that id; -1 when it has none. */
	public int getPositionOf(String id) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getId().equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/** The row of the section item at that position; -1 when it has none. */
	public int getPositionForItem(int position) {
		// Example: sectionItems [a, b] and items [x, b, a] give 2 for position 0. An id missing
		// from items gives -1.
		return getPositionOf(sectionItems.get(position).getId());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused. The cast holds because the root of simple_list_item_1 is a
		// TextView.
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		row.setText(items.get(position).getTitle());
		row.setBackgroundColor(position == selectedItem ? context.getResources().getColor(R.color.drawer_selected) : Color.TRANSPARENT);
		return row;
	}
}
