/*
 * Robolectric tests for the archive screen. Each test first writes the download engine's record
 * file, and sometimes the bookmarks file, into the app's files directory, then launches the main
 * activity and reads the archive views and list rows. `record` turns id/product pairs into a
 * record, and `row` settles the main looper before it looks up a row's child view. The last test
 * rewrites those files while the activity runs and then fires an archive event or a local
 * broadcast. It expects the same attached list to reload from the new files, so each file must be
 * written before the event that should pick it up.
 */
package it.rcs.verticali;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hit.core.IssueManager;
import com.hit.download.task.DownloadTask;

import it.rcs.living.R;
import it.rcs.verticali.activity.MainActivity;
import it.rcs.verticali.application.BookmarkManager;
import it.rcs.verticali.events.ArchiveEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.Hashtable;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

    /**
     * Overwrites the named file in the application's files directory with the given text, as is,
     * so lenient or malformed JSON reaches the app unchanged.
     */
    private static void write(String file, String json) throws Exception {
        FileWriter writer = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), file));
        writer.write(json);
        writer.close();
    }

    /** The download engine's record: each issue is its id and product. */
    private static void record(String... issues) throws Exception {
        // The productTypes map assigns each product name to a tab: CDS to daily, CDS_MI to local
        // and SPECIAL to extra. The header tabs the tests click follow this mapping.
        StringBuilder json = new StringBuilder("{productTypes:{CDS:'daily',CDS_MI:'local',SPECIAL:'extra'},issues:[");
        // Arguments are read in pairs of id and product, so an odd count ends in an
        // ArrayIndexOutOfBoundsException on issues[i + 1]. For example, record("1", "SPECIAL")
        // gives one issue with id 1.
        for (int i = 0; i < issues.length; i += 2) {
            // The issue date is a fixed prefix followed by the id, so each single-digit id also
            // gives the day of its date. The first test expects issue 1's row to show that date.
            json.append("{issueId:'" + issues[i] + "',productName:'" + issues[i + 1] + "',issueDate:'2026-12-0" + issues[i] + "'},");
        }
        // The substring drops the comma after the last issue before the array is closed. Every
        // call here passes at least one pair, so the last character is always that comma.
        write(IssueManager.RECORD_FILE, json.substring(0, json.length() - 1) + "]}");
    }

    /**
     * idle(0) runs pending main-looper work so the RecyclerView lays out after an adapter change.
     * findViewByPosition returns null for a row that is not laid out, and the chained call would
     * then throw a NullPointerException.
     */
    private static View row(RecyclerView list, int position, int id) {
        AppTestSupport.idle(0);
        return list.getLayoutManager().findViewByPosition(position).findViewById(id);
    }

    @Test
    public void archiveSplitsTheIssuesByProductTypeIntoTabs() throws Exception {
        // There are two daily issues, one local and one extra. The default tab is expected to list
        // only the two daily issues, while the counter covers all four.
        record("1", "CDS", "2", "CDS", "3", "CDS_MI", "4", "SPECIAL");
        // The bookmarks are keyed by issue id. Only issue 2, in list row 1, has bookmarks, so only
        // row 1 is expected to show the marker.
        write(BookmarkManager.BOOKMARKS_FILE, "{'2':[3,7]}");
        MainActivity activity = AppTestSupport.start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.archive_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_archive_view).getVisibility());
        // On the default configuration the title is hidden; the sw600dp test below expects it to
        // be visible.
        assertEquals(View.GONE, activity.findViewById(R.id.archive_title).getVisibility());
        assertEquals("4 numeri", ((TextView) activity.findViewById(R.id.archive_item_counter)).getText().toString());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.archive_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("CDS", ((TextView) row(list, 0, R.id.archive_item_product)).getText().toString());
        assertEquals("2026-12-01", ((TextView) row(list, 0, R.id.archive_item_date)).getText().toString());
        assertEquals(View.GONE, row(list, 0, R.id.archive_item_bookmark).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1, R.id.archive_item_bookmark).getVisibility());

        TextView localTab = (TextView) activity.findViewById(R.id.header_tab_local);
        // The typeface is kept from before the click to show that selecting the tab changes it.
        Typeface before = localTab.getTypeface();
        localTab.performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("CDS_MI", ((TextView) row(list, 0, R.id.archive_item_product)).getText().toString());
        // The daily tab, now deselected, gives the typeface of an unselected tab. The selected
        // local tab must differ from it and from its own earlier typeface, while the extra tab
        // must match it.
        Typeface thin = ((TextView) activity.findViewById(R.id.header_tab_cds)).getTypeface();
        assertNotEquals(before, localTab.getTypeface());
        assertNotEquals(thin, localTab.getTypeface());
        assertEquals(thin, ((TextView) activity.findViewById(R.id.header_tab_extra)).getTypeface());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void emptyArchiveShowsTheEmptyView() {
        MainActivity activity = AppTestSupport.start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_archive_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.archive_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.archive_title).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.blue_sticks).getVisibility());
    }

    @Test
    public void downloadAndBookmarkEventsRefreshTheAttachedList() throws Exception {
        // With only one extra issue, the list shows that issue and the daily tab, which has no
        // issues, is hidden.
        record("1", "SPECIAL");
        MainActivity activity = AppTestSupport.start();
        // The same list reference is kept through every event below, so each count checks that the
        // attached adapter reloaded.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.archive_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.header_tab_cds).getVisibility());

        // Another extra issue and a daily one are added, then a download-finished event is fired.
        // The extra tab is expected to grow to two rows without the activity being restarted.
        record("1", "SPECIAL", "2", "SPECIAL", "3", "CDS");
        ArchiveEvents.getInstance().dispatchDownloadFinished(new DownloadTask(), new Hashtable());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, row(list, 0, R.id.archive_item_bookmark).getVisibility());

        // Issue 1 gets a bookmark and the bookmark action goes out through LocalBroadcastManager.
        // Row 0, issue 1, is expected to show the marker with no archive event.
        write(BookmarkManager.BOOKMARKS_FILE, "{'1':[2]}");
        android.support.v4.content.LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(new android.content.Intent("verticaliDeBookmarkIntentAction"));
        assertEquals(View.VISIBLE, row(list, 0, R.id.archive_item_bookmark).getVisibility());

        // Issue 2 is removed and an archive-changed event is fired, so the extra tab is expected
        // to drop back to one row.
        record("1", "SPECIAL", "3", "CDS");
        ArchiveEvents.getInstance().dispatchArchiveChanged(new Hashtable());
        assertEquals(1, list.getAdapter().getItemCount());
        // A second daily issue arrives by download. Clicking the daily tab, which has issues
        // again, is expected to list both.
        record("1", "SPECIAL", "3", "CDS", "4", "CDS");
        ArchiveEvents.getInstance().dispatchDownloadFinished(new DownloadTask(), new Hashtable());
        activity.findViewById(R.id.header_tab_cds).performClick();
        assertEquals(2, list.getAdapter().getItemCount());

        // The archive fragment is captured before navigating away. After the news section opens,
        // the private listeners list of ArchiveEvents, read by reflection, must no longer hold it.
        Object archive = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        activity.openSection("idNews");
        AppTestSupport.idle(1);
        java.lang.reflect.Field listeners = ArchiveEvents.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertFalse(((java.util.List<?>) listeners.get(ArchiveEvents.getInstance())).contains(archive));
    }
}
