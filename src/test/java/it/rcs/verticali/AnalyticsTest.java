/*
 * Robolectric tests of LivingAnalytics, fetched from the registry by key. They read the hits it
 * queues through AppTestSupport.queuedHits and match page names and context-data pairs as
 * substrings; one more test covers the ad dialog's close button. Device qualifiers set the
 * platform and orientation values.
 */
package it.rcs.verticali;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.rcsde.platform.auth.Credentials;
import com.rcsde.platform.core.StoreCredentialsManager;

import it.rcs.living.R;
import it.rcs.verticali.ads.AdCloseListener;
import it.rcs.verticali.ads.AdDialogFragment;
import it.rcs.verticali.analytics.LivingAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private LivingAnalytics analytics() {
        return (LivingAnalytics) AppTestSupport.manager("omnitureTracker");
    }

    /**
     * Signed in with P1, a website state hit carries the login status, the user id and the active
     * product.
     */
    @Test
    public void stateCarriesTheSignedInContextData() throws Exception {
        AppTestSupport.signIn("P1");
        analytics().trackWebsite();
        String hit = AppTestSupport.queuedHits(1).get(0);
        assertTrue(hit, hit.contains("pageName=living:sito web"));
        // Each pair is wrapped in & on both sides, so it only matches a whole key=value entry and
        // not part of a longer value.
        for (String data : new String[] {"&sezione=sito web&", "&nomePeriodico=living&", "&loginStatus=logged in&",
                "&idRuna=R42&", "&activeProdId=P1&", "&piattaforma=android phone&", "&orientamento=portrait&", "&onlineStatus=online&"}) {
            assertTrue(data, hit.contains(data));
        }
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void actionLeavesOutTheIdWithoutTrackingConsent() throws Exception {
        StoreCredentialsManager credentials = (StoreCredentialsManager) AppTestSupport.manager("rcsDePlatformStoreCredentialsManager");
        // Credentials are stored directly, with a runaid of R42, rather than through signIn. The
        // hit must show logged in yet leave idRuna out.
        credentials.storeCredentials(new Credentials("anna", "secret"), Collections.singletonMap("runaid", "R42"));
        analytics().trackPurchase("E1", "P1");
        String hit = AppTestSupport.queuedHits(1).get(0);
        assertTrue(hit, hit.contains("action=living:edicola:E1:P1:acquista"));
        assertTrue(hit.contains("&edizione=E1:P1&") && hit.contains("&loginStatus=logged in&"));
        // sw600dp-land makes the platform tablet and the orientation landscape.
        assertTrue(hit.contains("&piattaforma=android tablet&") && hit.contains("&orientamento=landscape&"));
        assertFalse(hit.contains("idRuna"));
    }

    @Test
    public void subscriptionNamesFollowEditionAndProduct() throws Exception {
        // A null edition or product drops its part from the action name. With the edition null,
        // edizione is left out even though the product is given.
        analytics().trackSubscriptions("E1", "P1");
        analytics().trackSubscriptions("E1", null);
        analytics().trackSubscriptions(null, "P1");
        List<String> hits = AppTestSupport.queuedHits(3);
        assertTrue(hits.get(0).contains("action=living:edicola:E1:P1:abbonamenti&") && hits.get(0).contains("&edizione=E1:P1&"));
        assertTrue(hits.get(1).contains("action=living:edicola:E1:abbonamenti&") && hits.get(1).contains("&edizione=E1&"));
        assertTrue(hits.get(2).contains("action=living:edicola:abbonamenti&") && !hits.get(2).contains("edizione"));
        // There is no sign-in in this test, so the hits report not logged.
        assertTrue(hits.get(0).contains("&loginStatus=not logged&"));
    }

    @Test
    public void onlyACompleteCoverIsTracked() throws Exception {
        HashMap<String, Object> other = new HashMap<String, Object>();
        other.put("track", "page");
        other.put("editionDate", "2026-12-01");
        other.put("productName", "CDS");
        // Neither a page track nor a cover without productName may queue a hit; "COVER" in
        // capitals, with both fields, does.
        analytics().trackFromData(other);
        HashMap<String, Object> incomplete = new HashMap<String, Object>();
        incomplete.put("track", "cover");
        incomplete.put("editionDate", "2026-12-01");
        analytics().trackFromData(incomplete);
        other.put("track", "COVER");
        analytics().trackFromData(other);
        List<String> hits = AppTestSupport.queuedHits(1);
        // Waits and counts again, to show that no late hit arrives from the two ignored calls.
        Thread.sleep(500);
        assertEquals(1, AppTestSupport.queuedHits(1).size());
        // The page name joins the edition date and the product with copertina.
        assertTrue(hits.get(0), hits.get(0).contains("pageName=living:edicola:2026-12-01:CDS:copertina&"));
    }

    @Test
    public void bannerDialogCloseCallsTheListenerAndCloses() {
        FragmentActivity activity = AppTestSupport.start();
        AdDialogFragment dialog = new AdDialogFragment();
        PublisherAdView banner = new PublisherAdView(activity);
        dialog.setAdView(banner);
        final boolean[] closed = {false};
        dialog.setCloseListener(new AdCloseListener() {
            @Override
            public void onClose() {
                closed[0] = true;
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "adv");
        AppTestSupport.idle(0);
        assertTrue(dialog.getDialog().isShowing());
        View container = dialog.getDialog().findViewById(R.id.layout_adv_container);
        // The banner must have been placed inside the dialog's container view.
        assertSame(container, banner.getParent());
        dialog.getDialog().findViewById(R.id.btn_adv_close).performClick();
        AppTestSupport.idle(0);
        assertTrue(closed[0]);
        // Closing both calls the listener and removes the fragment tagged adv.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("adv"));
    }
}
