/*
 * Binds issue rows for a RecyclerView from a list of Hashtables, read by the keys productName,
 * issueDate and issueId. The bookmark mark asks BookmarkManager, so it reflects that manager's
 * last loadBookmarks. setItems swaps the whole list and rebinds every row.
 */
package it.rcs.verticali.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.rcs.living.R;
import it.rcs.verticali.application.BookmarkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Rows of downloaded issues: product, date, and a mark when the issue has bookmarks.
 */
public class ArchiveAdapter extends RecyclerView.Adapter<ArchiveAdapter.ViewHolder> {

	private ArrayList<Hashtable> items;
	private final BookmarkManager bookmarkManager;
	private ArchiveAdapterListener listener;

	public ArchiveAdapter(ArrayList<Hashtable> items, BookmarkManager bookmarkManager, HashMap<String, Object> bookmarkState) {
		this.items = items;
		this.bookmarkManager = bookmarkManager;
	}

	public void setListener(ArchiveAdapterListener listener) {
		this.listener = listener;
	}

	/**
	 * There is no diffing: notifyDataSetChanged rebinds all rows, and the list is kept by
	 * reference, not copied.
	 */
	public void setItems(ArrayList<Hashtable> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.archive_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Hashtable item = items.get(position);
		// String.valueOf on a missing key gives the text "null". Likewise, a missing issueId is
		// looked up as "null".
		holder.product.setText(String.valueOf(item.get("productName")));
		holder.date.setText(String.valueOf(item.get("issueDate")));
		boolean bookmarked = bookmarkManager.hasBookmarks(String.valueOf(item.get("issueId")));
		holder.bookmark.setVisibility(bookmarked ? View.VISIBLE : View.GONE);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Finds the three views once per inflated row, so binding does no lookups.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {

		final TextView product;
		final TextView date;
		final View bookmark;

		ViewHolder(View view) {
			super(view);
			product = (TextView) view.findViewById(R.id.archive_item_product);
			date = (TextView) view.findViewById(R.id.archive_item_date);
			bookmark = view.findViewById(R.id.archive_item_bookmark);
		}
	}

	public interface ArchiveAdapterListener {
	}
}
