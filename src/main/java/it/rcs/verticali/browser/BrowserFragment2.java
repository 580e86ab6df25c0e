/*
 * Hosts a web view with back, forward and reload menu items, and opens the URL passed in its
 * arguments. Before the first load, the tracking identifier is appended to that URL as an
 * sc_visitor query parameter. Before the first load, and before each explicit load or reload,
 * syncCookies copies the platform network manager's cookies into the WebView cookie store.
 * onCreate reads the URL and onCreateView finds the web view. onCreateOptionsMenu creates the
 * items and onActivityCreated installs the client and starts loading. The page callbacks use the
 * menu items without null checks, so the menu must exist before the first page event.
 */
package it.rcs.verticali.browser;

import android.annotation.SuppressLint;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adobe.mobile.Analytics;
import com.rcsde.platform.conf.PlatformConfiguration;
import com.rcsde.platform.customview.ObservableWebView;
import com.rcsde.platform.fragment.base.BaseFragment;
import com.rcsde.platform.manager.NetworkManager;
import com.rcsde.platform.core.PlatformApplication;

import it.rcs.living.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BrowserFragment2 extends BaseFragment {

	public static final String TAG = BrowserFragment2.class.getName();

	/**
	 * URL from the arguments. It becomes the tracked URL once onActivityCreated has run, and it is
	 * the key syncCookies uses for page-specific cookies.
	 */
	private String url;

	private ObservableWebView webView;
	private View rootView;
	private MenuItem updateItem;
	private MenuItem backItem;
	private MenuItem forwardItem;
	
	public static BrowserFragment2 newInstance(String url) {

		Bundle arguments = new Bundle();
		arguments.putString("argUrl", url);

		BrowserFragment2 fragment = new BrowserFragment2();
		fragment.setArguments(arguments);
		return fragment;
	}

	public void loadUrl(String url){
		// Cookies are synced for the url field, not for the URL passed here.
		syncCookies();
		webView.loadUrl(url);
	}

	public String getUrl(){
		return webView.getUrl();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Reload stays disabled while a page loads.
				updateItem.setEnabled(false);
				
				rootView.findViewById(R.id.bf_loading_circle).setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				updateItem.setEnabled(true);
				
				// Back and forward follow the web view history after each finished page.
				backItem.setEnabled(webView.canGoBack());
				forwardItem.setEnabled(webView.canGoForward());
				
				rootView.findViewById(R.id.bf_loading_circle).setVisibility(View.GONE);
			}

		});

		// This sync runs before the parameter is appended, so page-specific cookies are looked up
		// under the untracked URL.
		syncCookies();
		
		if (this.url != null && this.url.startsWith("http") && Analytics.getTrackingIdentifier() != null) {
			// A URL that already has a query gets an extra parameter. For example, "page?x=1"
			// becomes "page?x=1&sc_visitor=" plus the identifier, while "page" becomes
			// "page?sc_visitor=" plus the identifier.
			if (this.url.contains("?")) {
				this.url += "&sc_visitor=";
				this.url += Analytics.getTrackingIdentifier();
			} else {
				this.url += "?sc_visitor=";
				this.url += Analytics.getTrackingIdentifier();
			}
		}
		
		webView.loadUrl(url);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		this.url = getArguments().getString("argUrl");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.browser_fragment, container, false);
		webView = (ObservableWebView) rootView.findViewById(R.id.rcsVerticaliDeWebView);

		return rootView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		inflater.inflate(R.menu.menu_internal_browser_without_back_arrow, menu);

		updateItem = menu.findItem(R.id.internal_browser_update);
		backItem = menu.findItem(R.id.internal_browser_back);
		forwardItem = menu.findItem(R.id.internal_browser_forward);
		
		// All three items start disabled. The page callbacks enable them.
		updateItem.setEnabled(false);
		backItem.setEnabled(false);
		forwardItem.setEnabled(false);
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int itemId = item.getItemId();
		
		// A disabled item falls through to super, so tapping it has no effect here.
		if (itemId == R.id.internal_browser_back && backItem.isEnabled()){
			webView.goBack();
			return true;
		}
		
		if (itemId == R.id.internal_browser_forward && forwardItem.isEnabled()){
			webView.goForward();
			return true;
		}
		
		if (itemId == R.id.internal_browser_update && updateItem.isEnabled()){
			reload();
			return true;
		}		
		
		return super.onOptionsItemSelected(item);
	}
	
	public void reload(){
		syncCookies();
		webView.reload();
	}
	
	/**
	 * Sync service cookies with webview cookies
	 */
	@SuppressWarnings("deprecation")
	private void syncCookies(){
		
		// Maps keyed by URL or domain, each holding cookie strings. Nothing is written when the
		// manager returns null.
		Map<String, Map<String, String>> cookies = ((NetworkManager) PlatformApplication.getInstance().getManagerRegistry()
				.getManager("rcsDePlatformNetworkManager")).getCookies();
		
		if (cookies != null) {
			CookieSyncManager csmanager = CookieSyncManager
					.createInstance(webView.getContext());
			CookieManager cmanager = CookieManager.getInstance();

			Map<String, String> webServiceUrlCookies = cookies.get(this.url);
			if (webServiceUrlCookies != null) {
				List<String> webServiceUrlCookieList = new ArrayList<String>(
						webServiceUrlCookies.values());

				for (String webServiceUrlCookie : webServiceUrlCookieList) {
					cmanager.setCookie(this.url, webServiceUrlCookie);

				}
			}
			
			// Default-domain cookies are applied to the current URL as well when its host is that
			// domain or one of its subdomains, so a third-party page never gets them.
			Map<String, String> defaultCookies = cookies.get(PlatformConfiguration.Cookies.DEFAULT_COOKIE_DOMAIN);
			// String.valueOf turns a null url into text with no host, so the default-domain step
			// is skipped.
			String host = Uri.parse(String.valueOf(this.url)).getHost();
			String domain = "." + PlatformConfiguration.Cookies.DEFAULT_COOKIE_DOMAIN.replaceFirst("^\\.", "");
			if (defaultCookies != null && host != null && ("." + host).toLowerCase(Locale.US).endsWith(domain.toLowerCase(Locale.US))) {
				List<String> defaultCookieList = new ArrayList<String>(
						defaultCookies.values());

				for (String defaultCookie : defaultCookieList) {
					cmanager.setCookie(this.url, defaultCookie);

				}
			}

			
			// Every key's cookies are also set under the key itself, so each domain or URL in the
			// map gets its own cookies.
			Iterator<String> iterator = cookies.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				Map<String, String> cookieMap = cookies.get(key);
				if (cookieMap != null) {
					Collection<String> cookieCollection = new ArrayList<String>(cookieMap.values());
					Iterator<String> commonCookiesIterator = cookieCollection
							.iterator();
					while (commonCookiesIterator.hasNext()) {
						String cookie = commonCookiesIterator.next();
						cmanager.setCookie(key, cookie);
					}
				}
			}
			// Pushes the cookies written above into the web view's store.
			csmanager.sync();
		}		
	}
}
