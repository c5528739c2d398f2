/*
 * Robolectric tests that run the ad SDK against a local HTTP server started before each test. They
 * cover showing banner, text, interstitial and video ads, click and impression trackers, no-fill
 * fallbacks, cookie sharing, the wallet ledger and push notifications. Most tests build
 * EvsalinView instances on a ClientGame activity, record every callback as a short string in
 * events, and wait with await, which pumps the main looper until a condition holds. startServer
 * points static URL fields at the server, and stopServer destroys every view in views before
 * stopping it.
 */
package com.evsalin.sdk.lib.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evsalin.sdk.lib.and.offers.EvsalinOffersCallback;
import com.evsalin.sdk.lib.and.offers.EvsalinOffersConstants;
import com.evsalin.sdk.lib.and.offers.EvsalinReward;
import com.evsalin.sdk.lib.and.offers.EvsalinWallet;

import java.lang.ref.WeakReference;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import adstandin.AdStandIn;

@RunWith(RobolectricTestRunner.class)
public class EvsalinSdkTest {
	/**
	 * A fresh server is started for each test. Its hits and adRequests lists are what the
	 * assertions read.
	 */
	private AdStandIn server;
	/**
	 * The activity used as the context for most views the tests build.
	 */
	private ClientGame host;
	/**
	 * Callbacks are recorded as strings such as "loaded true", so tests can check both whether an
	 * event happened and how often.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();
	/**
	 * Every view a test creates, so that stopServer can destroy each one.
	 */
	private final List<EvsalinView> views = new CopyOnWriteArrayList<EvsalinView>();

	/**
	 * Shared by all views. Each method only appends a label, so order and repeats both show in
	 * events.
	 */
	private final EvsalinViewCallback callback = new EvsalinViewCallback() {
		public void onAdmAdClicked(EvsalinView v) { events.add("clicked"); }
		public void onAdmAdLoaded(EvsalinView v, boolean hasAd) { events.add("loaded " + hasAd); }
		public void onAdmAdReady(EvsalinView v) { events.add("ready"); }
		public void onAdmCompleted(EvsalinView v) { events.add("completed"); }
		public void onAdmErrorNoNetwork(EvsalinView v) { events.add("offline"); }
		public void onAdmException(EvsalinView v, Exception e) { events.add("exception " + e); }
		public void onAdmIllegalHttpStatusCode(EvsalinView v, int code, String h) { events.add("status " + code); }
		public void onAdmNoAd(EvsalinView v) { events.add("noad"); }
	};

	@Before
	public void startServer() throws Exception {
		// INTERNET is a normal permission, granted on install on a device
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
		server = AdStandIn.start();
		// These are static fields, set before any view is built. Each test reassigns them to its
		// own server's address.
		EvsalinConstants.URL_LIVE = server.url("/ad");
		EvsalinOffersConstants.apiUrl = server.url("/wallet");
		// setup drives the activity through its lifecycle up to resumed and visible.
		host = Robolectric.buildActivity(ClientGame.class).setup().get();
	}

	@After
	public void stopServer() {
		for (EvsalinView view : views)
			view.destroy(); // stops the banner refresh timers
		server.stop();
	}

	private void await(BooleanSupplier done) throws InterruptedException {
		// Runs up to 500 rounds, each a 20 ms sleep followed by a main-looper idle, which gives
		// about 10 s. The idle runs whatever background work has posted to the main thread.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checks once more after the loop, so a timeout fails with the events and server hits in
		// its message.
		assertTrue("timed out; events " + events + ", hits " + server.hits(), done.getAsBoolean());
	}

	/** Fetches an ad; Robolectric's WebView loads nothing, so its page is finished here. */
	private EvsalinView fetch(String appId, int adType, String renderType) throws InterruptedException {
		EvsalinView view = new EvsalinView(host, appId, adType, callback);
		// Registered before the wait, so the view is destroyed even when the await below fails.
		views.add(view);
		view.startfetch();
		// Waits until the view holds an ad whose render type matches, such as "image" for the demo
		// banner.
		await(() -> view.currentAd != null && view.currentAd.getRenderType().equals(renderType));
		if (view.currentAd.renderer instanceof WebView) {
			WebView page = (WebView) view.currentAd.renderer;
			// Drives the page-finished callback by hand, then idles so anything it posted has run
			// before the caller inspects the view.
			shadowOf(page).getWebViewClient().onPageFinished(page, null);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view;
	}

	@Test
	public void bannerTextAndInterstitialShowAndSendTheirImpression() throws Exception {
		// Each fetch builds a new view. The impression hit names the ad, so the three awaits tell
		// the three ads apart.
		EvsalinView banner = fetch("demo", 1, "image");
		assertTrue(events.contains("ready"));
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(banner.getChildAt(0) instanceof ImageAdView);
		await(() -> server.hits().contains("impression?ad=demo-banner"));

		EvsalinView text = fetch("demo", 0, "text");
		assertTrue(text.getChildAt(0) instanceof EvsalinTextBanner);
		await(() -> server.hits().contains("impression?ad=demo-text"));

		EvsalinView interstitial = fetch("demo", 2, "image");
		interstitial.showInterstitial();
		// Idled before the check, so anything showInterstitial posted to the main thread has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(interstitial.interstitialDialog.isShowing());
		assertTrue(interstitial.interstitialDialog.container.getChildAt(0) instanceof ImageAdView);
		await(() -> server.hits().contains("impression?ad=demo-interstitial"));
	}

	/** A banner in a host's LinearLayout keeps the host's params; one with refresh rate 0 attaches without a timer. */
	@Test
	public void bannerInAHostLayout() throws Exception {
		EvsalinView banner = fetch("demo", 1, "image");
		LinearLayout row = new LinearLayout(host);
		host.setContentView(row);
		row.addView(banner, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The host's MATCH_PARENT width must survive the banner becoming visible.
		banner.setVisibility(View.VISIBLE);
		assertEquals(LayoutParams.MATCH_PARENT, ((LinearLayout.LayoutParams) banner.getLayoutParams()).width);
		EvsalinView still = new EvsalinView(host, "demo", 1, callback);
		views.add(still);
		still.setAdRefreshRate(0);
		// No assertion follows. The test passes if attaching a view with refresh rate 0 throws
		// nothing.
		row.addView(still);
	}

	/** The video ad takes a 0x0 size report (no video track), fits a wide space by height, and rounds its progress in a German locale. */
	@Test
	public void videoAdSizesAndProgress() throws Exception {
		// Registers the clip's media info with ShadowMediaPlayer: 20000 ms long with a preparation
		// delay of 0, so the shadow player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url("/media/ad.mp4")), new ShadowMediaPlayer.MediaInfo(20000, 0));
		EvsalinVideoView video = (EvsalinVideoView) fetch("video", 2, "vastvideo").currentAd.renderer;
		// Index 1 is where the video view holds its SurfaceView.
		SurfaceView surface = (SurfaceView) video.getChildAt(1);
		video.onVideoSizeChanged(null, 0, 0);
		assertEquals(LayoutParams.WRAP_CONTENT, surface.getLayoutParams().height); // nothing to fit yet
		video.onVideoSizeChanged(null, 640, 480);
		// The space is 1080x600 and the clip 640x480. The space is wider (1.8) than the clip
		// (about 1.33), so height sets the size: 600 high and 600 × 640 / 480 = 800 wide.
		video.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		assertEquals(600, surface.getLayoutParams().height);
		assertEquals(800, surface.getLayoutParams().width);
		Locale locale = Locale.getDefault();
		// A locale whose decimal separator is a comma.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(25.46, video.roundTo2Decimals(25.4567), 0);
		} finally {
			// Restored in finally, so later tests run with the previous default even if the
			// assertion fails.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void clickSendsItsTrackerAndOpensTheBrowser() throws Exception {
		EvsalinView banner = fetch("demo", 1, "image");
		long now = SystemClock.uptimeMillis();
		// A lone ACTION_DOWN on the image child is enough to open the landing page.
		banner.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Robolectric records started activities on the application. The next one must be the ad's
		// landing page.
		Intent opened = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EvsalinActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(server.url("/media/landing.html"), opened.getDataString());
		assertTrue(events.contains("clicked"));
		await(() -> server.hits().contains("click?ad=demo-banner"));
	}

	/** One tap (down, then up) on a text ad opens it once, reports one click and sends one click hit. */
	@Test
	public void textAdTapClicksOnce() throws Exception {
		EvsalinView text = fetch("demo", 0, "text");
		Application app = RuntimeEnvironment.getApplication();
		long now = SystemClock.uptimeMillis();
		text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		text.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(server.url("/media/landing.html"), shadowOf(app).getNextStartedActivity().getDataString());
		// Exactly one activity was started: the landing page, then nothing more.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(List.of("clicked"), events.stream().filter("clicked"::equals).toList());
		await(() -> server.hits().contains("click?ad=demo-text"));
		// The 300 ms sleep gives a duplicate click request time to reach the server before the
		// count is taken.
		Thread.sleep(300); // a second hit would be on its way by now
		assertEquals(1, server.hits().stream().filter("click?ad=demo-text"::equals).count());
	}

	/** While a tracker waits on a slow server, the main thread still changes the view at once. */
	@Test
	public void slowTrackerDoesNotHoldTheView() throws Exception {
		EvsalinView view = new EvsalinView(host, "demo", 1, callback);
		views.add(view);
		// Port 0 lets the system pick a free port. The accept below waits at most 5 s.
		try (ServerSocket slow = new ServerSocket(0)) {
			slow.setSoTimeout(5000);
			// The tracker runs on its own thread, so the test thread can accept the connection and
			// leave it unanswered while the tracker waits.
			new Thread(() -> view.vSendTracking("http://127.0.0.1:" + slow.getLocalPort() + "/t", "impression")).start();
			try (Socket request = slow.accept()) {
				long start = System.nanoTime();
				view.setVisibility(View.VISIBLE);
				// setVisibility must return within 1 s (1_000_000_000 ns) while the tracker is
				// still blocked on the open socket.
				assertTrue(System.nanoTime() - start < 1_000_000_000L);
			}
		}
	}

	/** HTTP connections and WebViews share cookies through WebCookieManager. */
	@Test
	public void webCookieManagerSharesTheWebViewCookies() throws Exception {
		URI shop = URI.create("http://shop.example/cart");
		WebCookieManager cookies = new WebCookieManager();
		// A Set-Cookie header passed through put lands in the WebView cookie store. A cookie set
		// there comes back in the Cookie header returned by get.
		cookies.put(shop, Map.of("Set-Cookie", List.of("sid=1")));
		assertEquals("sid=1", android.webkit.CookieManager.getInstance().getCookie(shop.toString()));
		android.webkit.CookieManager.getInstance().setCookie(shop.toString(), "lang=de");
		assertTrue(cookies.get(shop, Map.of()).get("Cookie").get(0).contains("lang=de"));
	}

	@Test
	public void noFillReportsNoAd() throws Exception {
		// Waits for render type "na" on the view. Then checks that the first request named the app
		// through its admaid parameter.
		fetch("unknown-app", 2, "na");
		assertTrue(events.contains("noad"));
		assertEquals("unknown-app", server.adRequests().get(0).get("admaid"));
	}

	/** The start screen asks for its secondary id once the primary id has no ad. */
	@Test
	public void adStartFallsBackToTheSecondaryId() throws Exception {
		// Built with create only. onStart is called by hand after the primary id is changed, so
		// the first request uses the changed id.
		EvsalinAdStart start = Robolectric.buildActivity(EvsalinAdStart.class).create().get();
		start.primaryParId = "unknown-app";
		start.onStart();
		// Two requests are expected: the one for the primary id, which gets no ad, then the
		// fallback.
		await(() -> server.adRequests().size() == 2);
		assertEquals("YOUR_EVSALIN_PAR_ID", server.adRequests().get(1).get("admaid"));
	}

	/** Once the ad has arrived, the loading views' timeout reports no "no ad". */
	@Test
	public void loadingViewsTimeOutOnlyWithoutAnAd() throws Exception {
		EvsalinView view = fetch("demo", 2, "image");
		// Both loading views are built after the ad has already arrived.
		new EvsalinLoadingViewB(host, view);
		new EvsalinLoadingViewCustom(host, view);
		// Advances the main looper's clock one second past the view's timeout, read here as
		// seconds, so any timeout task posted by the loading views has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(view.getTimeOut() + 1));
		assertFalse(events.toString(), events.contains("noad"));
	}

	/** A message queued for a view that has since been collected is dropped. */
	@Test
	public void handlerOutlivesItsView() throws Exception {
		EvsalinView view = new EvsalinView(host, "demo", 1, callback);
		WeakReference<EvsalinView> ref = new WeakReference<EvsalinView>(view);
		// Queues a message on the view's handler. The next line then drops the only strong
		// reference to the view.
		view.handler.sendEmptyMessage(8);
		view = null;
		// Runs up to 50 rounds of gc and a 20 ms sleep, until the weak reference clears.
		for (int i = 0; i < 50 && ref.get() != null; i++) {
			System.gc();
			Thread.sleep(20);
		}
		assertNull(ref.get());
		// Runs the queued message after the view is gone. The test fails if that throws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tablet with no SIM: no device id, so the id falls back; and 20 px at density 2 is 10 dp. */
	@Test
	public void deviceValuesOnATabletWithoutSim() {
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		EvsalinView view = new EvsalinView(host, "demo", 1, callback);
		// READ_PHONE_STATE is granted, but the shadow reports no device id, so the id must not
		// take the im_ form.
		assertFalse(view.getUniqId().startsWith("im_"));
		DisplayMetrics metrics = new DisplayMetrics();
		metrics.density = 2;
		assertEquals(10, EvsalinUtil.pxToDp(20, metrics));
	}

	@Test
	public void failedThirdPartyAdIsBlockedAndFetchedAgain() throws Exception {
		EvsalinView view = fetch("mediated", 1, "image");
		// The second ad request carries the failed provider in blist, and the view keeps the same
		// value in blockedProviders.
		assertEquals("_admob", server.adRequests().get(1).get("blist"));
		assertEquals("_admob", view.blockedProviders);
		// The ad fetched again must send its own impression.
		await(() -> server.hits().contains("impression?ad=mediated-house"));
	}

	@Test
	public void walletCreditAndStatusUpdateTheLedger() throws Exception {
		EvsalinOffersCallback offers = new EvsalinOffersCallback() {
			public void onAdmWalletException(EvsalinView v, Exception e, String m) { events.add("wallet error " + m); }
			public void onAdmWalletTransactionSuccess(EvsalinView v, EvsalinReward r, String m) { events.add("credited " + r.getCurrencyValue()); }
			public void onAdmWalletGetStatus(EvsalinView v, EvsalinReward r, String m) { events.add("balance " + r.getCurrencyValue()); }
			public void onAdmWalletFailed(EvsalinView v, String m) { events.add("wallet failed " + m); }
		};
		EvsalinView view = new EvsalinView(host, "demo", 1, callback, offers);
		// Each wallet call reports through offers. The credited and balance labels carry the
		// reward's currency value.
		view.getWalletInstance().addPoints("points", 5);
		await(() -> events.contains("credited 5"));
		// The server's own ledger for the app must agree with the callback.
		assertEquals(5, server.balance("demo"));
		view.getWalletInstance().getStatus();
		await(() -> events.contains("balance 5"));

		// a wallet on the application's context, still counting 5, is refused a spent debit once
		EvsalinWallet other = new EvsalinWallet(RuntimeEnvironment.getApplication(), view, "demo");
		other.setCallBackListener(offers);
		view.getWalletInstance().consumePoints("points", 5);
		// After all 5 points are spent, the success callback reports 0.
		await(() -> events.contains("credited 0"));
		other.consumePoints("points", 5);
		await(() -> events.contains("wallet failed Transaction Failed"));
		// The refused debit must be reported exactly once.
		assertEquals(1, events.stream().filter("wallet failed Transaction Failed"::equals).count());
	}

	@Test
	public void pushMessagePostsItsNotification() {
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
		// The url inside the JSON arrives percent-encoded. The notification's intent must carry it
		// decoded.
		service.onMessage(service, new Intent().putExtra("message", "{\"message\":{\"msg\":\"New level\",\"url\":\"http%3A%2F%2Fnews.example%2Flevel\"}}"));
		// Read from the shadow NotificationManager, which keeps every notification the service
		// posted.
		List<Notification> posted = shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("http://news.example/level", shadowOf(posted.get(0).contentIntent).getSavedIntent().getDataString());
	}
}
