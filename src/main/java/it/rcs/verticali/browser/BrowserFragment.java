/*
 * Shows web pages inside the app. newInstance stores the URL as an argument, onCreate reads it,
 * and onCreateView inflates the layout holding the web view. onActivityCreated then sets up the
 * WebView, copies cookies from the platform network manager into the WebView cookie store, appends
 * the analytics visitor id and loads the page. The back, forward and reload menu items start
 * disabled in onCreateOptionsMenu. The WebViewClient disables reload when a page starts loading,
 * and when it finishes it enables reload and sets back and forward from the history.
 * onOptionsItemSelected acts only on enabled items.
 */
package it.rcs.verticali.browser;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adobe.mobile.Analytics;
import com.rcsde.platform.conf.Constants;
import com.rcsde.platform.customview.ObservableWebView;
import com.rcsde.platform.fragment.base.BaseFragment;
import com.rcsde.platform.manager.NavigationManager;
import com.rcsde.platform.manager.NetworkManager;
import com.rcsde.platform.managers.PlatformManagers;

import it.rcs.living.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BrowserFragment extends BaseFragment {

    public static final String TAG = BrowserFragment.class.getName();
    private ObservableWebView webView;
    private View rootView;
    private String url;
    private MenuItem forwardItem;
    private MenuItem backItem;
    private MenuItem updateItem;
    private NavigationManager navigationManager;

    public static BrowserFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreate(Bundle).
        bundle.putString("argUrl", url);
        BrowserFragment instance = new BrowserFragment();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * The web view must already exist, since it is bound in onCreateView. Unlike the first load,
     * this neither appends the visitor id nor syncs cookies.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // These callbacks use menu items assigned in onCreateOptionsMenu, and rootView for
                // the loading spinner.
                updateItem.setEnabled(false);
                rootView.findViewById(R.id.bf_loading_circle).setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                updateItem.setEnabled(true);
                backItem.setEnabled(webView.canGoBack());
                forwardItem.setEnabled(webView.canGoForward());
                rootView.findViewById(R.id.bf_loading_circle).setVisibility(View.GONE);
            }
        });

        // Cookies are synced before the visitor id is appended, so the cookie lookups use the URL
        // exactly as passed to newInstance.
        syncCookies();

        if (this.url != null && this.url.startsWith("http") && Analytics.getTrackingIdentifier() != null) {
            if (this.url.contains("?")) {
                this.url += "&sc_visitor=";
                this.url += Analytics.getTrackingIdentifier();
            } else {
                this.url += "?sc_visitor=";
                this.url += Analytics.getTrackingIdentifier();
            }
        }

        webView.loadUrl(this.url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        // The URL arrives as an argument, so the fragment is expected to be created through
        // newInstance.
        this.url = args.getString("argUrl");
        navigationManager = (NavigationManager) PlatformManagers.getInstance().getManagers().getManager("rcsDePlatformNavigationManager");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.browser_fragment, container, false);
        webView = (ObservableWebView) rootView.findViewById(R.id.rcsVerticaliDeWebView);
        return rootView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_internal_browser, menu);
        this.updateItem = menu.findItem(R.id.internal_browser_update);
        this.backItem = menu.findItem(R.id.internal_browser_back);
        this.forwardItem = menu.findItem(R.id.internal_browser_forward);
        updateItem.setEnabled(false);
        backItem.setEnabled(false);
        forwardItem.setEnabled(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Both home ids act as a back press on the activity.
            case android.R.id.home:
            case R.id.home:
                getActivity().onBackPressed();
                return true;
            case R.id.internal_browser_back:
                // A disabled item falls through to super.onOptionsItemSelected(item) instead of acting.
                if (backItem.isEnabled()) {
                    this.webView.goBack();
                    return true;
                } else
                    break;
            case R.id.internal_browser_forward:
                if (forwardItem.isEnabled()) {
                    this.webView.goForward();
                    return true;
                } else
                    break;
            case R.id.internal_browser_update:
                if (updateItem.isEnabled()) {
                    this.reload();
                    return true;
                } else break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void reload() {
        this.webView.reload();
    }

    /**
     * Tells whether the URL's host equals the platform cookie host or is a subdomain of it. The
     * constant may be a full URL or a bare domain: a bare domain parses with no host, so the raw
     * value is used instead. A leading dot is stripped. So ".example.com" matches "example.com"
     * and "news.example.com" but not "badexample.com", because a suffix match needs the dot before
     * the domain.
     */
    private static boolean isPlatformHost(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String platformValue = String.valueOf(Constants.Network.PLATFORM_COOKIE_HOST);
        String platformHost = Uri.parse(platformValue).getHost();
        if (platformHost == null) {
            platformHost = platformValue;
        }
        if (host == null || platformHost.isEmpty()) {
            return false;
        }
        // Both sides are lowercased with a fixed locale, so the comparison ignores case in the
        // same way on every device.
        host = host.toLowerCase(Locale.US);
        platformHost = platformHost.toLowerCase(Locale.US);
        if (platformHost.startsWith(".")) {
            platformHost = platformHost.substring(1);
        }
        return host.equals(platformHost) || host.endsWith("." + platformHost);
    }

    private void syncCookies() {
        // Outer keys are used as the target URL for setCookie and inner values as cookie strings.
        // The inner keys are not used.
        NetworkManager platformNetworkManager = (NetworkManager) PlatformManagers.getInstance().getManagers().getManager("rcsDePlatformNetworkManager");
        Map<String, Map<String, String>> cookies = platformNetworkManager.getCookies();

        if (cookies != null) {
            // CookieSyncManager.createInstance must run before CookieSyncManager.getInstance,
            // which the final sync call uses.
            CookieSyncManager.createInstance(this.webView.getContext());
            CookieManager cookieManager = CookieManager.getInstance();

            // The lookup uses the full page URL, so it matches only when the network manager
            // stored cookies under exactly that string.
            Map<String, String> currentHostCookies = cookies.get(this.url);
            if (currentHostCookies != null) {
                List<String> cookieValues = new ArrayList<String>(currentHostCookies.values());

                for (String cookie : cookieValues) {
                    cookieManager.setCookie(this.url, cookie);
                }
            }

            // Put the platform cookies
            currentHostCookies = cookies.get(Constants.Network.PLATFORM_COOKIE_HOST);
            // Platform cookies are copied onto the page URL only when its host belongs to the
            // platform domain, keeping them off other sites.
            if (currentHostCookies != null && isPlatformHost(this.url)) {
                List<String> cookieValues = new ArrayList<String>(currentHostCookies.values());

                for (String cookie : cookieValues) {
                    cookieManager.setCookie(this.url, cookie);
                }
            }

            // Put other cookies
            for (String host : cookies.keySet()) {
                currentHostCookies = cookies.get(host);
                if (currentHostCookies != null) {
                    List<String> cookieValues = new ArrayList<String>(currentHostCookies.values());
                    for (String cookie : cookieValues) {
                        cookieManager.setCookie(host, cookie);
                    }
                }
            }
            CookieSyncManager.getInstance().sync();
        }
    }
}
