/*
 * Adds 8dp of bottom spacing to every row but the last.
 */
package it.rcs.verticali.ui.customview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts 8dp of space between rows.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

	private final int spacing;

	public ItemSpacingDecoration(Context context) {
		// Example: density 2.0 gives 16 px. The int cast drops any fraction, so 1.4 × 8 = 11.2
		// gives 11.
		this.spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// With 5 items, positions 0 to 3 get the offset and position 4 gets none.
		if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
			outRect.set(0, 0, 0, spacing);
		}
	}
}
