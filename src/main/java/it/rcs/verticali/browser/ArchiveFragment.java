/*
 * Lists downloaded issues under three tabs: daily, local and every other product type. Each tab
 * has its own ArchiveAdapter over a separate list. loadArchive fetches the downloaded issues from
 * IssueManager, switches between the empty and archive views, writes the counter, and has
 * splitByProduct partition the issues by product type. The ArchiveEvents download and archive
 * callbacks split the issues again and push the new lists into all three adapters. Bookmark
 * broadcasts reload the bookmarks and refresh the adapter on screen. Both listeners are registered
 * in onActivityCreated, where the adapters are also created, and removed in onDestroyView.
 */
package it.rcs.verticali.browser;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hit.core.IssueManager;
import com.hit.download.task.DownloadTask;
import com.rcsde.platform.customview.CustomTextView;
import com.rcsde.platform.exception.PlatformException;
import com.rcsde.platform.fragment.base.BaseFragment;
import com.rcsde.platform.utils.DeviceUtils;

import it.rcs.living.R;
import it.rcs.verticali.adapter.ArchiveAdapter;
import it.rcs.verticali.application.BookmarkManager;
import it.rcs.verticali.application.VerticaliDEApplication;
import it.rcs.verticali.events.ArchiveEvents;
import it.rcs.verticali.receiver.BookmarkSyncListener;
import it.rcs.verticali.ui.customview.ItemSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;

public class ArchiveFragment extends BaseFragment implements ArchiveEvents.ArchiveEventListener {

    public static final String TAG = ArchiveFragment.class.getName();

    public static ArchiveFragment newInstance() {
        return new ArchiveFragment();
    }

    private BookmarkManager bookmarkManager;

    private ArchiveAdapter dailyAdapter;
    private ArchiveAdapter localAdapter;
    private ArchiveAdapter extraAdapter;

    private RecyclerView recyclerView;

    private View emptyView;
    private View archiveView;
    private View archiveTitle;
    private View blueSticks;
    private TextView itemCounter;

    private CustomTextView cdsTab;
    private CustomTextView localTab;
    private CustomTextView extraTab;

    /**
     * The three lists are replaced with new instances by each splitByProduct call. archiveItems
     * keeps the unsplit list from the last loadArchive.
     */
    private ArrayList<Hashtable> dailyItems;
    private ArrayList<Hashtable> localItems;
    private ArrayList<Hashtable> extraItems;
    private ArrayList<Hashtable> archiveItems;

    private HashMap<String, Object> bookmarkState;

    //////////////////
    //// LISTENER ////
    //////////////////

    private BookmarkSyncListener bookmarkListener = new BookmarkSyncListener() {
        @Override
        public void onBookmarksChanged() {
            // A failed bookmark load is swallowed, and the adapter on screen is still refreshed
            // with whatever the manager currently holds.
            try {
                bookmarkManager.loadBookmarks();
            } catch (PlatformException | JSONException ex) {
            }

            // Only the adapter on screen is notified. The others rebind their rows when a tab sets
            // them on the list.
            ArchiveAdapter adapter = (ArchiveAdapter) recyclerView.getAdapter();
            if (dailyAdapter.equals(adapter)) {
                dailyAdapter.notifyDataSetChanged();
            } else if (localAdapter.equals(adapter)) {
                localAdapter.notifyDataSetChanged();
            } else if (extraAdapter.equals(adapter)) {
                extraAdapter.notifyDataSetChanged();
            }
        }
    };

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tab puts its adapter on the list and marks itself selected with the semibold
            // font, while the other two get the thin font.
            switch (v.getId()) {
                case R.id.header_tab_cds:
                    recyclerView.setAdapter(dailyAdapter);
                    cdsTab.setFont("BreraCondensed/BreCnSb.otf");
                    localTab.setFont("BreraCondensed/BreCnTh.otf");
                    extraTab.setFont("BreraCondensed/BreCnTh.otf");
                    break;
                case R.id.header_tab_local:
                    recyclerView.setAdapter(localAdapter);
                    localTab.setFont("BreraCondensed/BreCnSb.otf");
                    cdsTab.setFont("BreraCondensed/BreCnTh.otf");
                    extraTab.setFont("BreraCondensed/BreCnTh.otf");
                    break;
                case R.id.header_tab_extra:
                    recyclerView.setAdapter(extraAdapter);
                    extraTab.setFont("BreraCondensed/BreCnSb.otf");
                    localTab.setFont("BreraCondensed/BreCnTh.otf");
                    cdsTab.setFont("BreraCondensed/BreCnTh.otf");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One listener instance with no overridden methods, shared by all three adapters.
     */
    private ArchiveAdapter.ArchiveAdapterListener adapterListener = new ArchiveAdapter.ArchiveAdapterListener() {};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_archive, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.empty_archive_view);
        archiveView = view.findViewById(R.id.archive_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.archive_list);
        itemCounter = (TextView) view.findViewById(R.id.archive_item_counter);
        archiveTitle = view.findViewById(R.id.archive_title);
        blueSticks = view.findViewById(R.id.blue_sticks);
        cdsTab = (CustomTextView) view.findViewById(R.id.header_tab_cds);
        localTab = (CustomTextView) view.findViewById(R.id.header_tab_local);
        extraTab = (CustomTextView) view.findViewById(R.id.header_tab_extra);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both registrations are undone in onDestroyView. They are placed here, after the views
        // are bound.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(bookmarkListener, new IntentFilter("verticaliDeBookmarkIntentAction"));
        ArchiveEvents.getInstance().addListener(this);

        this.archiveTitle.setVisibility(DeviceUtils.isTablet(getActivity()) ? View.VISIBLE : View.GONE);
        this.blueSticks.setVisibility(DeviceUtils.isTablet(getActivity()) ? View.VISIBLE : View.GONE);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        ItemSpacingDecoration itemDecoration = new ItemSpacingDecoration(getActivity());
        recyclerView.addItemDecoration(itemDecoration);

        // This must run before the font and adapter steps below, which read the three lists it
        // creates.
        this.loadArchive();

        // When there are no daily issues, the first non-empty tab is highlighted, matching the
        // adapter chosen below. Example: 0 daily, 2 local and 5 extra issues highlights the local
        // tab. With daily issues present, fonts are left as the layout sets them.
        if (dailyItems.isEmpty() && !localItems.isEmpty()) {
            localTab.setFont("BreraCondensed/BreCnSb.otf");
        } else if (dailyItems.isEmpty() && !extraItems.isEmpty()) {
            extraTab.setFont("BreraCondensed/BreCnSb.otf");
        }

        bookmarkManager = (BookmarkManager) VerticaliDEApplication.getInstance().getManagers().getManager("verticaliDeBookmarkManager");
        try {
            bookmarkManager.loadBookmarks();
        } catch (PlatformException | JSONException ex) {
        }

        // All three adapters share the same bookmark manager, so a bookmark change applies to
        // every tab.
        dailyAdapter = new ArchiveAdapter(dailyItems, bookmarkManager, bookmarkState);
        localAdapter = new ArchiveAdapter(localItems, bookmarkManager, bookmarkState);
        extraAdapter = new ArchiveAdapter(extraItems, bookmarkManager, bookmarkState);

        dailyAdapter.setListener(adapterListener);
        localAdapter.setListener(adapterListener);
        extraAdapter.setListener(adapterListener);

        // The extra adapter is the fallback even when its list is empty, so the list always has an
        // adapter set.
        if (!dailyItems.isEmpty()) {
            recyclerView.setAdapter(dailyAdapter);
        } else if (!localItems.isEmpty()) {
            recyclerView.setAdapter(localAdapter);
        } else {
            recyclerView.setAdapter(extraAdapter);
        }

        cdsTab.setOnClickListener(tabClickListener);
        localTab.setOnClickListener(tabClickListener);
        extraTab.setOnClickListener(tabClickListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(bookmarkListener);
        ArchiveEvents.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume() clears the hidden flag and onPause() sets it, so the two must stay paired.
        IssueManager.getInstance().setArchiveHidden(false);
    }

    @Override
    public void onPause() {
        super.onPause();

        IssueManager.getInstance().setArchiveHidden(true);
    }

    ///////////////
    //// INNER ////
    ///////////////

    private void loadArchive() {
        archiveItems = IssueManager.getInstance().getDownloadedIssues();
        // A null result and an empty list both count as having no downloads.
        boolean areThereDownloads = archiveItems != null && !archiveItems.isEmpty();

        this.emptyView.setVisibility(areThereDownloads ? View.GONE : View.VISIBLE);
        this.archiveView.setVisibility(areThereDownloads ? View.VISIBLE : View.GONE);

        if (isAdded()) {
            // The counter shows the total across all products, for example 7 when there are 4
            // daily and 3 extra issues. It is written only when isAdded() returns true.
            this.itemCounter.setText(String.format(getString(R.string.archive_counter), archiveItems == null ? 0 : archiveItems.size()));
        }

        // Replaces the three lists with new instances; callers hand them to the adapters.
        this.splitByProduct(archiveItems);

        // A tab with no issues is hidden. Example: only extra issues downloaded leaves just the
        // extra tab visible.
        cdsTab.setVisibility(dailyItems.isEmpty() ? View.GONE : View.VISIBLE);
        localTab.setVisibility(localItems.isEmpty() ? View.GONE : View.VISIBLE);
        extraTab.setVisibility(extraItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    //////////////////
    //// LISTENER ////
    //////////////////

    @Override
    public void onDownloadStarted(DownloadTask request, Hashtable rootTable) {
        // The start, progress and finish callbacks all rebuild the three lists from IssueManager,
        // so this runs on every progress update.
        this.refreshAdapters();
    }

    @Override
    public void onDownloadProgress(Hashtable rootTable, float progress) {
        this.refreshAdapters();
    }

    @Override
    public void onDownloadFinished(DownloadTask request, Hashtable rootTable) {
        this.refreshAdapters();
    }

    @Override
    public void onArchiveChanged(Hashtable rootTable) {
        // Rebuilds the lists and visibility and passes the new lists to the adapters.
        this.loadArchive();
        dailyAdapter.setItems(dailyItems);
        localAdapter.setItems(localItems);
        extraAdapter.setItems(extraItems);
    }

    private void refreshAdapters() {
        // Unlike loadArchive, this leaves the empty view, the counter and tab visibility
        // unchanged.
        this.splitByProduct(IssueManager.getInstance().getDownloadedIssues());

        // Every adapter receives its new list, so a tab switched to later is not stale.
        dailyAdapter.setItems(dailyItems);
        localAdapter.setItems(localItems);
        extraAdapter.setItems(extraItems);
    }

    private void splitByProduct(ArrayList<Hashtable> items) {
        this.dailyItems = new ArrayList<Hashtable>();
        this.localItems = new ArrayList<Hashtable>();
        this.extraItems = new ArrayList<Hashtable>();
        // With no downloads the list may be null: the three lists stay empty.
        if (items == null) {
            return;
        }

        for (Hashtable item : items) {
            // Issues are grouped by the type IssueManager reports for their "productName" entry.
            String productName = (String) item.get("productName");
            String productType = IssueManager.getInstance().getProductType(productName);

            if ("daily".equals(productType)) {
                dailyItems.add(item);
            } else if ("local".equals(productType)) {
                localItems.add(item);
            } else {
                extraItems.add(item);
            }
        }
    }

    @Override
    public void onDownloadsCleared() {

    }

}
