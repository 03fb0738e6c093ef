/*
 * Robolectric tests of the banner ad view and its helpers: the request URL it loads, where tapped
 * links open, retries after load errors, the limits on the rotation interval, the cookie store
 * kept in preferences, parsing of dates, cookies and queries, and the commands the ad page sends
 * over the medibaappsdk bridge. Listener callbacks are tallied in events, and tearDown resets the
 * static ad id state between tests. Bridge calls are made on a thread of their own, and the main
 * looper is idled by hand to run what they post.
 */
package com.socdm.d.adgeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.co.cyvabex.sengokurunners.MainActivity;
import jp.co.cyvabex.sengokurunners.R;

@RunWith(RobolectricTestRunner.class)
public class ADGTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * events[0] counts failures, events[1] internal browser opens, events[2] video starts, and
	 * events[3] ads received on the UI thread.
	 */
	private final int[] events = new int[4];
	private final ADGListener counting = new ADGListener() {
		@Override
		public void onReceiveAd() {
			// Counted only on the UI thread.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				events[3]++;
			}
		}

		@Override
		public void onFailedToReceiveAd() {
			events[0]++;
		}

		@Override
		public void onInternalBrowserOpen() {
			events[1]++;
		}

		@Override
		public void onVideoPlayerStart() {
			events[2]++;
		}
	};

	@Before
	public void setUp() {
		// Install-time permissions, granted as an install would.
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
	}

	@After
	public void tearDown() {
		// AdID holds static state. Resetting opt-out, the id and the finished flag keeps one
		// test's ad id setup from reaching the next test.
		ADGUtils.AdID.adOptOut = true;
		ADGUtils.AdID.adId = "";
		ADGUtils.AdID.finished = true;
	}

	private ADG startBanner() {
		// MainActivity places the banner from its own layout, and setup takes the activity through
		// create, start and resume.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ADG adg = (ADG) ((ViewGroup) activity.findViewById(R.id.ad_footer)).getChildAt(0);
		adg.setAdListener(counting);
		// The window manager tells the window it is shown; Robolectric leaves that out.
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		// Idling runs the tasks queued by start-up and visibility, after which the banner has
		// loaded its first ad request.
		idle();
		return adg;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Calls a bridge method on a thread of its own, as the WebView's bridge does.
	private static void onBridgeThread(Object bridge, String method, Object... args) throws Exception {
		// Parameter types come from the arguments' runtime classes, so only methods taking exactly
		// those classes are found. No arguments finds a method with no parameters.
		Class<?>[] types = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			types[i] = args[i].getClass();
		}
		Method target = bridge.getClass().getMethod(method, types);
		// setAccessible lets the reflective call go through even when the bridge's own class is
		// not public.
		target.setAccessible(true);
		// The one-slot array carries any failure out of the lambda, which cannot assign a local
		// variable.
		Throwable[] thrown = new Throwable[1];
		Thread thread = new Thread(() -> {
			try {
				target.invoke(bridge, args);
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		thread.start();
		// join makes the call finish before the test goes on. Anything it posted to the main
		// looper still waits for an idle.
		thread.join();
		// Failures arrive wrapped, for example in InvocationTargetException, and are rethrown as
		// AssertionError so the test fails.
		if (thrown[0] != null) {
			throw new AssertionError(thrown[0]);
		}
	}

	// Runs the main looper's due tasks one at a time and lists the URLs the view loads meanwhile.
	private static List<String> loadsWhileIdle(WebView web) {
		List<String> loads = new ArrayList<>();
		// Starts from the URL already loaded, so only loads made by the tasks run here are listed.
		String last = shadowOf(web).getLastLoadedUrl();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		while (!main.isIdle()) {
			// Tasks run one at a time and the URL is compared after each, so two loads posted in a
			// row are both caught, not just the last.
			main.runOneTask();
			// Only changes are recorded, so the same URL loaded twice in a row appears once.
			if (!Objects.equals(shadowOf(web).getLastLoadedUrl(), last)) {
				last = shadowOf(web).getLastLoadedUrl();
				loads.add(last);
			}
		}
		return loads;
	}

	private static String encode(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	@Test
	public void bannerRequestsItsAdWithLocationIdAndAppData() throws Exception {
		ADG adg = startBanner();
		// The request carries the location id, the SDK type and version, and the app's name,
		// package and version as query parameters.
		assertEquals("https://adserver.example/adsv/v1?posall=SSPLOC&id=YOUR_ADG_LOCATION_ID&sdktype=1&sdkver=1.4.0"
				+ "&appname=Game&appbundle=jp.co.cyvabex.sengokurunners&appver=1.0",
				shadowOf(adg.getCurrentWebView()).getLastLoadedUrl());

		// Privacy and opt-out pages open in the internal browser, other links outside.
		WebView web = adg.getCurrentWebView();
		WebViewClient client = shadowOf(web).getWebViewClient();
		// true means the banner handled the link itself. Here it starts ADGClickWebView with the
		// link in the url extra and calls onInternalBrowserOpen.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://optout.example/optout/"));
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(ADGClickWebView.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://optout.example/optout/", browser.getStringExtra("url"));
		assertEquals(1, events[1]);
		// Any other link goes out as an ACTION_VIEW intent with the link as its data.
		client.shouldOverrideUrlLoading(web, "http://example.com/lp");
		Intent outside = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://example.com/lp", outside.getDataString());
		adg.stop();

		// A banner on the application's context, and a link that no app opens.
		ADG plain = new ADG(app);
		WebView plainWeb = plain.getCurrentWebView();
		WebViewClient plainClient = shadowOf(plainWeb).getWebViewClient();
		assertTrue(plainClient.shouldOverrideUrlLoading(plainWeb, "http://privacy.example/sp/privacy/index.html"));
		assertEquals(ADGClickWebView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// With checkActivities(true), Robolectric makes an intent that no installed activity
		// resolves fail, so the next link has no app to open it.
		shadowOf(app).checkActivities(true);
		// The link is still reported as handled, so the missing handler does not surface as an
		// exception.
		assertTrue(plainClient.shouldOverrideUrlLoading(plainWeb, "http://example.com/none"));
		plain.stop();
	}

	@Test
	public void requestAddsTheAdIdUnlessOptedOutAndSkipsEmptyValues() throws Exception {
		ADG adg = new ADG(app);
		ADGUtils.AdID.adOptOut = false;
		ADGUtils.AdID.adId = "ad-123";
		adg.loadCurrentAd();
		String url = shadowOf(adg.getCurrentWebView()).getLastLoadedUrl();
		// After opting in with an id, the advertising_id parameter comes last in the request.
		assertTrue(url.endsWith("&advertising_id=ad-123"));
		// A bare ADG has no location id, and empty values are left out, so no &id= appears.
		assertFalse(url.contains("&id="));
		ADGUtils.AdID.adOptOut = true;
		// Opting out drops the advertising id even though adId is still set.
		adg.loadCurrentAd();
		assertFalse(shadowOf(adg.getCurrentWebView()).getLastLoadedUrl().contains("advertising_id"));

		// An ad id lookup still running after the wait does not hold the request back.
		ADGUtils.AdID.finished = false;
		// Loading a blank page first means the later assertion can only pass if a fresh ad request
		// was loaded.
		adg.getCurrentWebView().loadUrl("about:blank");
		adg.loadCurrentAd();
		// A 500 ms real sleep outlasts the banner's wait for the lookup, and idling then runs
		// whatever it posted.
		Thread.sleep(500);
		idle();
		assertTrue(shadowOf(adg.getCurrentWebView()).getLastLoadedUrl().startsWith("https://adserver.example/adsv/v1?"));
		adg.stop();
	}

	@Test
	public void failedLoadsAreRetriedTwiceThenReportedAndAReceivedAdStartsTheCountAgain() throws Exception {
		ADG adg = startBanner();
		WebView web = adg.getCurrentWebView();
		WebViewClient client = shadowOf(web).getWebViewClient();
		String request = shadowOf(web).getLastLoadedUrl();
		// A failure in the hidden view that preloads the next ad leaves the banner shown.
		WebView hidden = adg.webViews[1];
		shadowOf(hidden).getWebViewClient().onReceivedError(hidden, WebViewClient.ERROR_CONNECT, "refused", request);
		assertEquals(View.VISIBLE, adg.getVisibility());
		// Trace: errors 1 and 2 each retry. The adLoaded call at i == 2 resets the count, so
		// errors 3 and 4 retry again. Only the fifth error, after the loop, is reported. Without
		// that adLoaded call, the third error would already be reported.
		for (int i = 0; i < 4; i++) {
			if (i == 2) {
				// The ad page tells of a received ad on the bridge's thread.
				onBridgeThread(shadowOf(web).getJavascriptInterface("medibaappsdk"), "adLoaded");
				idle();
				assertEquals(1, events[3]);
			}
			// Loading a blank page first proves that the error itself reloaded the request URL.
			web.loadUrl("about:blank");
			client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", request);
			assertEquals(request, shadowOf(web).getLastLoadedUrl());
			assertEquals(0, events[0]);
		}
		client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", request);
		assertEquals(1, events[0]);

		// Without a network the retries fail at once.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ADG offline = new ADG(app);
		offline.setAdListener(counting);
		// With no network, the load and its retries fail straight away, so the single call ends in
		// one failure report.
		offline.loadCurrentAd();
		assertEquals(2, events[0]);
		adg.stop();
	}

	@Test
	public void rotationIntervalIsHeldBetween15And60Seconds() {
		ADG adg = new ADG(app);
		// 1 s is raised to the 15 s floor, 90 s is cut to the 60 s ceiling, and 30 s is kept as it
		// is.
		adg.startRotation(1000);
		assertEquals(15000, adg.refreshInterval);
		adg.startRotation(90000);
		assertEquals(60000, adg.refreshInterval);
		adg.startRotation(30000);
		assertEquals(30000, adg.refreshInterval);
		adg.stop();
	}

	@Test
	public void storageSavesListedCookiesWithExpiryKeepsUnexpiredAndSyncsBack() throws Exception {
		String url = "http://storage.example";
		ADGUtils.Cookies.init(app);
		CookieManager cookies = CookieManager.getInstance();
		cookies.setCookie(url, "mns_at=abc");
		cookies.setCookie(url, "MNS_u=u1");
		cookies.setCookie(url, "other=x");
		// Only listed names, here mns_at and MNS_u, are saved, and other is dropped.
		ADGMedibaStorage storage = new ADGMedibaStorage(app);
		storage.save(url);
		JSONObject stored = new JSONObject(storage.read());
		assertFalse(stored.has("other"));
		assertEquals("u1", stored.getString("MNS_u"));
		// mns_at is stored as its value, the <,> separator and an expiry date string. MNS_u holds
		// the bare value.
		String[] atAndExpiry = stored.getString("mns_at").split("<,>");
		assertEquals("abc", atAndExpiry[0]);
		// Days to expiry are the milliseconds left divided by 3,600,000 per hour and by 24,
		// truncated. A 30-day expiry can give 29 or 30, depending on the time already passed.
		long days = (ADGUtils.Dates.parseDate(atAndExpiry[1]).getTime() - System.currentTimeMillis()) / 3600000 / 24;
		assertTrue(days >= 29 && days <= 30);

		// An unexpired entry stays, one without expiry is replaced.
		cookies.setCookie(url, "mns_at=def");
		cookies.setCookie(url, "MNS_u=u2");
		storage.save(url);
		stored = new JSONObject(storage.read());
		assertEquals("abc", stored.getString("mns_at").split("<,>")[0]);
		assertEquals("u2", stored.getString("MNS_u"));

		// An expired entry is replaced.
		stored.put("mns_at", "old<,>Thu, 01-Jan-2015 00:00:00 +0000");
		// commit writes synchronously, unlike apply, so the save below already sees the change.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ADG_MEDIBA", stored.toString()).commit();
		storage.save(url);
		assertEquals("def", new JSONObject(storage.read()).getString("mns_at").split("<,>")[0]);

		// All cookies are cleared, so only sync can bring the stored values back.
		cookies.removeAllCookie();
		storage.sync(url);
		String synced = cookies.getCookie(url);
		assertTrue(synced.contains("mns_at=def"));
		assertTrue(synced.contains("MNS_u=u2"));
	}

	@Test
	public void datesCookieStringsAndQueriesParse() {
		Date date = new Date(1700000000000L);
		// A formatted date parses back to an equal Date.
		assertEquals(date, ADGUtils.Dates.parseDate(ADGUtils.Dates.formatDate(date)));
		assertTrue(ADGUtils.Dates.isPast("Thu, 01-Jan-2015 00:00:00 +0000"));
		// An empty expiry string counts as past.
		assertTrue(ADGUtils.Dates.isPast(""));
		assertFalse(ADGUtils.Dates.isPast(ADGUtils.Dates.formatDate(ADGUtils.Dates.addDates(1))));
		// Cookie pairs split on semicolons and at the first =, so b keeps x=y, and a name without
		// = maps to an empty string.
		Map<?, ?> cookie = ADGUtils.Cookies.cookieToMap("a=1; b=x=y; flag");
		assertEquals("1", cookie.get("a"));
		assertEquals("x=y", cookie.get("b"));
		assertEquals("", cookie.get("flag"));
		// Query values stay URL-encoded, and both an empty value and a missing = give an empty
		// string.
		Map<?, ?> query = ADGMraid.parseQuery("url=http%3A%2F%2Fexample.com&h=100&w=&x");
		assertEquals("http%3A%2F%2Fexample.com", query.get("url"));
		assertEquals("100", query.get("h"));
		assertEquals("", query.get("w"));
		assertEquals("", query.get("x"));
	}

	@Test
	public void mraidCommandsFromTheAdPage() throws Exception {
		ADG adg = startBanner();
		WebView web = adg.getCurrentWebView();
		Object bridge = shadowOf(web).getJavascriptInterface("medibaappsdk");
		String command = "processMadMraidCommand", complete = "javascript:mraidview.nativeCallComplete();";
		// Sizes scale by the shorter screen side over 320. For example, a 720 by 1280 screen gives
		// 2.25, so h=100 becomes 225 px.
		float scale = Math.min(app.getResources().getDisplayMetrics().widthPixels,
				app.getResources().getDisplayMetrics().heightPixels) / 320f;

		// Each command ends by telling the page, on the UI thread, that the call is complete.
		onBridgeThread(bridge, command, "mraid://resize?w=320&h=100");
		assertEquals(Arrays.asList("javascript:mraidview.fireChangeEvent( { state: 'resized' } )", complete), loadsWhileIdle(web));
		// Resize sets the view's height to h times the scale.
		assertEquals((int) (scale * 100), web.getLayoutParams().height);
		onBridgeThread(bridge, command, "mraid://expand?h=200");
		assertEquals(Arrays.asList("javascript:mraidview.fireChangeEvent( { state: 'expanded' } )", complete), loadsWhileIdle(web));
		assertEquals((int) (scale * 200), web.getLayoutParams().height);
		onBridgeThread(bridge, command, "mraid://close");
		assertEquals(Arrays.asList("javascript:mraidview.fireChangeEvent( { state: 'default' } )", complete), loadsWhileIdle(web));
		// Close returns the height to 50 times the scale, matching the default state it reports.
		assertEquals((int) (scale * 50), web.getLayoutParams().height);

		// expand with a url opens the decoded page in ADGClickWebView and counts an internal
		// browser open.
		onBridgeThread(bridge, command, "mraid://expand?url=" + encode("http://example.com/page"));
		idle();
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(ADGClickWebView.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://example.com/page", browser.getStringExtra("url"));
		assertEquals(1, events[1]);
		// open passes the decoded url to an intent as its data.
		onBridgeThread(bridge, command, "mraid://open?url=" + encode("http://example.com/shop"));
		idle();
		assertEquals("http://example.com/shop", shadowOf(app).getNextStartedActivity().getDataString());
		// playVideo starts ADGVideoView with the url in the movieUrl extra and calls
		// onVideoPlayerStart.
		onBridgeThread(bridge, command, "mraid://playVideo?url=" + encode("http://example.com/v.mp4"));
		idle();
		Intent video = shadowOf(app).getNextStartedActivity();
		assertEquals(ADGVideoView.class.getName(), video.getComponent().getClassName());
		assertEquals("http://example.com/v.mp4", video.getStringExtra("movieUrl"));
		assertEquals(1, events[2]);

		// hide makes the whole banner GONE. show makes it visible again and first loads a new ad
		// request.
		onBridgeThread(bridge, command, "mraid://hide");
		idle();
		assertEquals(View.GONE, adg.getVisibility());
		onBridgeThread(bridge, command, "mraid://show");
		assertTrue(loadsWhileIdle(web).get(0).startsWith("https://adserver.example/adsv/v1?"));
		assertEquals(View.VISIBLE, adg.getVisibility());

		// storePicture fetches the picture and saves it to the media store; a picture it cannot fetch is reported.
		final ContentValues[] saved = new ContentValues[1];
		// A media store provider registered for the test keeps the inserted ContentValues and
		// answers with a row URI ending in 1.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { saved[0] = values; return Uri.withAppendedPath(uri, "1"); }
			public int delete(Uri uri, String s, String[] a) { return 0; }
			public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		});
		// The picture is a PNG from the app's resources, read from the source tree relative to the
		// working directory.
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/btn_normal.png"));
		// Port 0 lets the system pick a free loopback port, and backlog 0 takes the default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pic.png", exchange -> {
			// The response has a fixed length equal to the PNG's size. Closing the body in the try
			// ends the exchange.
			exchange.sendResponseHeaders(200, png.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png);
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			onBridgeThread(bridge, command, "mraid://storePicture?url=" + encode(base + "/pic.png"));
			idle();
			assertEquals("画像を保存しました", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
			// The picture is saved as image/jpeg whatever the source format, to a file named in
			// the DATA column, and a dialog reports the success.
			assertEquals("image/jpeg", saved[0].getAsString(MediaStore.Images.Media.MIME_TYPE));
			assertTrue(new File(saved[0].getAsString(MediaStore.MediaColumns.DATA)).length() > 0);
			// No context serves /missing.png, so the server answers 404 and the failure dialog
			// appears.
			onBridgeThread(bridge, command, "mraid://storePicture?url=" + encode(base + "/missing.png"));
			idle();
			assertEquals("画像の保存に失敗しました", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		} finally {
			// stop(0) shuts the server down at once, even when an assertion above has failed.
			server.stop(0);
		}
		adg.stop();
	}
}
