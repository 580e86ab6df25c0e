/*
 * Tests for the left drawer. The drawer is a ListView whose HeaderViewListAdapter wraps
 * MenuListAdapter and puts one header at position 0, either the guest header or the signed-in user
 * header. List positions therefore run one ahead of menu rows. The tests click rows, the header
 * buttons and the last list entry, and read the selected row from its background colour. After
 * each sign-in they cycle the activity through pause and resume and check the header. The last
 * test builds drawer rows straight from MenuStructureBuilder, without an activity.
 */
package it.rcs.verticali;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rcsde.platform.model.dto.drawer.IDrawerMenu;
import com.rcsde.platform.model.dto.structure.section.SectionDto;

import it.rcs.living.R;
import it.rcs.verticali.activity.MainActivity;
import it.rcs.verticali.adapter.MenuListAdapter;
import it.rcs.verticali.browser.BrowserFragment;
import it.rcs.verticali.menu.MenuStructureBuilder;
import it.rcs.verticali.ui.customview.VerticaliDeGuestHeaderDrawer;
import it.rcs.verticali.ui.customview.VerticaliDeUserHeaderDrawer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private static ListView drawerList(MainActivity activity) {
        return (ListView) activity.findViewById(R.id.left_drawer);
    }

    /**
     * A fresh row view is built for the list position, header included, and its ColorDrawable
     * colour is compared with drawer_selected. A background that is not a ColorDrawable would
     * throw a ClassCastException.
     */
    private static boolean rowSelected(ListView list, int position) {
        return ((ColorDrawable) list.getAdapter().getView(position, null, list).getBackground()).getColor()
                == list.getResources().getColor(R.color.drawer_selected);
    }

    private static String openSection(MainActivity activity) {
        // The idle lets the section transaction commit. The tests then compare the content
        // fragment's tag with section ids.
        AppTestSupport.idle(1);
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getTag();
    }

    @Test
    public void drawerFromTheStartOpensTheClickedRowsSection() {
        MainActivity activity = AppTestSupport.start();
        ListView list = drawerList(activity);
        // The wrapped adapter lists the menu rows without the header, so index i here is menu row
        // i.
        MenuListAdapter rows = (MenuListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            titles.add(rows.getMenuItem(i).getTitle());
        }
        assertEquals(Arrays.asList("Archivio", "News", "Sito web", "Il mio account"), titles);
        // List position 1 is the first menu row, Archivio, just after the header. It is expected
        // to be selected at start.
        assertTrue(rowSelected(list, 1));
        // getPositionOf gives the web section's menu index, 2, while getPositionForItem maps menu
        // row 1 to list position 2 by skipping the header.
        assertEquals(2, rows.getPositionOf("idSitoWeb"));
        assertEquals(2, rows.getPositionForItem(1));

        // Clicking list position 2 opens menu row 1, the news section, which confirms the
        // one-position header offset.
        list.performItemClick(null, 2, 2);
        assertEquals("idNews", openSection(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BrowserFragment);
        assertTrue(rowSelected(list, 2));
        assertFalse(rowSelected(list, 1));

        ((HeaderViewListAdapter) list.getAdapter()).getView(list.getCount() - 1, null, list).performClick();
        // The view clicked above is the last list entry, after the four rows. It is expected to
        // open the login section.
        assertEquals("idLoginSection", openSection(activity));
    }

    @Test
    public void headerFollowsTheSignInAndTheSubscription() throws Exception {
        // The controller is built here instead of through AppTestSupport.start so the activity can
        // later be paused and resumed. Eight seconds of idling matches start's wait for the intro.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        AppTestSupport.idle(8);
        ListView list = drawerList(activity);
        View guest = list.getAdapter().getView(0, null, list);
        assertTrue(guest instanceof VerticaliDeGuestHeaderDrawer);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation before the listener is added, so only the later
        // state changes are recorded.
        drawer.openDrawer(activity.findViewById(R.id.drawer_container), false);
        final int[] drawerState = {DrawerLayout.STATE_IDLE};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerState[0] = newState;
            }
        });
        guest.findViewById(R.id.btn_register).performClick();
        assertEquals("idRegistrationSection", openSection(activity));
        // The register button is expected to open its section and also to start closing the
        // drawer, which leaves it settling.
        assertEquals(DrawerLayout.STATE_SETTLING, drawerState[0]);
        guest.findViewById(R.id.btn_login).performClick();
        assertEquals("idLoginSection", openSection(activity));

        AppTestSupport.signIn("P1");
        // The user header is expected only after this pause and resume, which follows the sign-in.
        controller.pause().resume();
        View user = list.getAdapter().getView(0, null, list);
        assertTrue(user instanceof VerticaliDeUserHeaderDrawer);
        // There is still exactly one header, so the user header is expected to take the guest
        // header's place rather than be added to it.
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount());
        assertEquals("Anna Rossi", ((TextView) user.findViewById(R.id.drawer_username)).getText().toString());
        // The status view is kept. After the second sign-in the same view's text is expected to
        // change.
        TextView status = (TextView) user.findViewById(R.id.drawer_subscription_status);
        assertEquals("Abbonamento attivo", status.getText().toString());

        // Signing in with no product stores no subscription fields, so the status is expected to
        // show the expired text.
        AppTestSupport.signIn(null);
        controller.pause().resume();
        assertEquals("Abbonamento scaduto", status.getText().toString());
    }

    @Test
    public void drawerRowsAreTheEnabledShownMenusInMenuOrder() throws Exception {
        // Section a is enabled and shown in the drawer, b is disabled, c is enabled, and d is
        // enabled but kept out of the drawer.
        List<SectionDto> sections = new ArrayList<SectionDto>();
        for (String json : new String[] {
                "{id:'a',title:'A',enabled:true,drawer:true}", "{id:'b',title:'B',enabled:false,drawer:true}",
                "{id:'c',title:'C',enabled:true,drawer:true}", "{id:'d',title:'D',enabled:true,drawer:false}"}) {
            sections.add(new SectionDto(new JSONObject(json)));
        }
        // Of the menu ids, x has no section, b is disabled and d is not a drawer section. That
        // leaves c and then a, in menu order rather than section order.
        List<IDrawerMenu> rows = new MenuStructureBuilder().setSections(sections)
                .setMenus(Arrays.asList("c", "x", "b", "a", "d")).build();
        assertEquals(2, rows.size());
        assertEquals("c", rows.get(0).getId());
        assertEquals("A", rows.get(1).getTitle());
    }
}
