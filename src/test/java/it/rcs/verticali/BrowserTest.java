/*
 * Tests for the in-app browser sections. startWithCookies launches the app and then adds three
 * cookie entries to the network manager's cookie map. One entry is keyed by the news section's
 * full URL, one by the bare host name and one by an unrelated host. The tests open sections or
 * swap browser fragments into the content frame and read back, through the WebView CookieManager,
 * which entries reached each URL. They also check the loaded URL, which carries the analytics
 * tracking identifier. The last test drives the WebViewClient callbacks by hand to check the
 * options menu and the loading spinner.
 */
package it.rcs.verticali;

import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.PopupMenu;

import com.adobe.mobile.Analytics;
import com.rcsde.platform.manager.NetworkManager;

import it.rcs.living.R;
import it.rcs.verticali.activity.MainActivity;
import it.rcs.verticali.browser.BrowserFragment;
import it.rcs.verticali.browser.BrowserFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    private static MainActivity startWithCookies() {
        MainActivity activity = AppTestSupport.start();
        Map<String, Map<String, String>> cookies = ((NetworkManager) AppTestSupport.manager("rcsDePlatformNetworkManager")).getCookies();
        cookies.put("http://localhost:8089/news?src=app", Collections.singletonMap("s", "session=abc"));
        cookies.put("localhost", Collections.singletonMap("p", "platform=1"));
        cookies.put("http://shop.example.org/", Collections.singletonMap("o", "other=2"));
        return activity;
    }

    private static Fragment open(MainActivity activity, String sectionId) {
        activity.openSection(sectionId);
        // One second of idling lets the section's fragment transaction commit and its view get
        // created before the content frame is read.
        AppTestSupport.idle(1);
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static WebView webView(Fragment fragment) {
        // The fragment's view must exist here, so this is only called after a fragment has been
        // committed and idled.
        return (WebView) fragment.getView().findViewById(R.id.rcsVerticaliDeWebView);
    }

    private static String cookie(String url) {
        // String.valueOf turns a null result, meaning no cookies for that URL, into the text
        // "null", so the contains() checks fail instead of throwing.
        return String.valueOf(CookieManager.getInstance().getCookie(url));
    }

    @Test
    public void browserLoadsTheSectionUrlWithVisitorIdAndCookies() {
        Fragment browser = open(startWithCookies(), "idNews");
        assertTrue(browser instanceof BrowserFragment);
        assertNotNull(Analytics.getTrackingIdentifier());
        // The section URL already has a query, so the tracking identifier is expected to be joined
        // with '&' as sc_visitor.
        assertEquals("http://localhost:8089/news?src=app&sc_visitor=" + Analytics.getTrackingIdentifier(),
                shadowOf(webView(browser)).getLastLoadedUrl());
        String cookies = cookie("http://localhost:8089/news?src=app");
        // Both the URL-keyed entry and the host-keyed entry must be present. The failure message
        // prints the whole cookie string.
        assertTrue(cookies, cookies.contains("session=abc") && cookies.contains("platform=1"));
        // The unrelated host's entry is still expected to be set for its own URL.
        assertTrue(cookie("http://shop.example.org/").contains("other=2"));
    }

    @Test
    public void webSectionLoadsWithVisitorIdAndDefaultDomainCookies() {
        Fragment browser = open(startWithCookies(), "idSitoWeb");
        assertTrue(browser instanceof BrowserFragment2);
        // This URL has no query, so the identifier is expected after '?'. This section opens
        // BrowserFragment2 rather than BrowserFragment.
        assertEquals("http://localhost:8089/sito?sc_visitor=" + Analytics.getTrackingIdentifier(), ((BrowserFragment2) browser).getUrl());
        assertTrue(cookie("http://localhost:8089/sito").contains("platform=1"));
        // Swapping in a fragment for another host checks that the host-keyed platform cookie is
        // not sent there.
        browser.getFragmentManager().beginTransaction().replace(R.id.content_frame, BrowserFragment2.newInstance("http://shop.example.org/x")).commit();
        AppTestSupport.idle(1);
        assertFalse(cookie("http://shop.example.org/x").contains("platform=1"));
    }

    @Test
    public void platformCookiesGoOnlyToThePlatformHostAndItsSubdomains() {
        MainActivity activity = startWithCookies();
        // The cases are the host with a port, a subdomain, a name that only ends with the host's
        // letters without a dot, and another host. Only the first two are expected to get the
        // platform cookie.
        String[] urls = {"http://localhost:8089/a", "http://m.localhost/b", "http://mlocalhost/c", "http://shop.example.org/d"};
        boolean[] platform = {true, true, false, false};
        for (int i = 0; i < urls.length; i++) {
            Map<String, Map<String, String>> cookies = ((NetworkManager) AppTestSupport.manager("rcsDePlatformNetworkManager")).getCookies();
            // Each URL also gets its own URL-keyed entry, so every case also checks URL-keyed
            // cookies.
            cookies.put(urls[i], Collections.singletonMap("u", "page" + i + "=1"));
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, BrowserFragment.newInstance(urls[i])).commit();
            AppTestSupport.idle(1);
            // The URL is the failure message, so a failing case names itself.
            assertEquals(urls[i], platform[i], cookie(urls[i]).contains("platform=1"));
            assertTrue(cookie(urls[i]).contains("page" + i + "=1"));
            // All cookies are cleared after each case so that one case's cookies cannot satisfy
            // the next case's checks.
            CookieManager.getInstance().removeAllCookie();
        }
    }

    @Test
    public void menuFollowsThePageLoad() {
        MainActivity activity = AppTestSupport.start();
        BrowserFragment browser = (BrowserFragment) open(activity, "idNews");
        // The PopupMenu has no anchor; it only supplies a Menu for the fragment's
        // onCreateOptionsMenu to inflate into.
        Menu menu = new PopupMenu(activity, null).getMenu();
        browser.onCreateOptionsMenu(menu, activity.getMenuInflater());
        MenuItem update = menu.findItem(R.id.internal_browser_update);
        MenuItem back = menu.findItem(R.id.internal_browser_back);
        MenuItem forward = menu.findItem(R.id.internal_browser_forward);
        // Before any page callback the three items are expected to be disabled, and selecting back
        // is not handled.
        assertFalse(update.isEnabled() || back.isEnabled() || forward.isEnabled());
        assertFalse(browser.onOptionsItemSelected(back));

        WebView webView = webView(browser);
        // Calling the client through the shadow stands in for a real page load. onPageStarted is
        // expected to show the loading circle.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://localhost:8089/news", null);
        assertEquals(android.view.View.VISIBLE, browser.getView().findViewById(R.id.bf_loading_circle).getVisibility());
        // canGoBack is set before onPageFinished because the back item is expected to be enabled
        // at that callback. canGoForward is left unset, so forward stays disabled.
        shadowOf(webView).setCanGoBack(true);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://localhost:8089/news");
        assertTrue(update.isEnabled() && back.isEnabled());
        assertFalse(forward.isEnabled());
        assertEquals(android.view.View.GONE, browser.getView().findViewById(R.id.bf_loading_circle).getVisibility());
        assertTrue(browser.onOptionsItemSelected(back));
        // Once back is enabled, selecting it is handled and calls goBack exactly once.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }
}
