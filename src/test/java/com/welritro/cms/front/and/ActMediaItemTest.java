/*
 * Exercises the media item screen and what it leads to: preview images, comments and
 * recommendations, downloads through FileDownloader, purchase checks, licence expiry, trial
 * limits, trailer or file playback, the wish list and ad slots, all under Robolectric with the
 * CmsRule server. The downloaded helper fakes a local copy by writing a file into the cache and
 * inserting the item's licence into the key controller. ShadowMediaPlayer's info provider records
 * each data source the player opens, so a test can tell which stream played. texts and alertText
 * read what is on screen, and playAdToItsEnd drives one ad from its request to the film resuming.
 */
package com.welritro.cms.front.and;

import static com.welritro.cms.front.and.core.CmsRule.await;
import static com.welritro.cms.front.and.core.CmsRule.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evsalin.sdk.lib.and.EvsalinConstants;
import com.welrabex.store.R;
import com.welritro.aptifun.videoplayer.VideoPlayerFragment;
import com.welritro.cms.front.and.core.CmsRule;
import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsFileCache;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiWid;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import adstandin.AdStandIn;

@RunWith(RobolectricTestRunner.class)
public class ActMediaItemTest {
	private static final String PHONE = "22507000001";
	@Rule
	public CmsRule rule = new CmsRule();
	private Application app;
	private VCmsSDK sdk;

	@Before
	public void setUp() {
		VCMSUser.mobileNumber = PHONE;
		app = RuntimeEnvironment.getApplication();
		sdk = VCmsSDK.getInstance(app);
	}

	/**
	 * The item travels as the CONTENT_WIDGET extra, the same key the wish list test reads back
	 * from the opened intent.
	 */
	private ActMediaItem open(ActiWid w) {
		Intent intent = new Intent(app, ActMediaItem.class).putExtra("CONTENT_WIDGET", w);
		return Robolectric.buildActivity(ActMediaItem.class, intent).setup().get();
	}

	/**
	 * Collects the text of each shown TextView depth first, each followed by '|', so a check such
	 * as contains("City Lights|") matches a whole text and not just a prefix.
	 */
	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView && v.isShown()) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private static String alertText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Gives an empty string while no alert has shown yet, so await can poll it before the
		// refusal arrives.
		return d == null ? "" : shadowOf(d).getMessage().toString();
	}

	/** A downloaded copy of the item with its licence from the key store (days may be negative). */
	private void downloaded(ActiWid w, String days) throws Exception {
		// Only the presence of the file in the cache is set up here; the DRM key is built from the
		// item id, for example drm-v3, which later appears in the player's stream URL.
		Files.write(new File(VCmsFileCache.getSavePath(app) + w.sFileName).toPath(), new byte[64]);
		w.sDrmKey = "drm-" + w.sID;
		w.days = days;
		sdk.getKeycontroller().insertKey(w);
	}

	/** The page count of the ActViewImages that this intent opens. */
	private static int previewPages(Intent i) {
		assertEquals(ActViewImages.class.getName(), i.getComponent().getClassName());
		ActViewImages images = Robolectric.buildActivity(ActViewImages.class, i).setup().get();
		// The pager adapter's count is the number of preview images shown.
		return ((ViewPager) images.findViewById(R.id.pager)).getAdapter().getCount();
	}

	/** A tapped video's image and a tapped app's Screens button open their preview images. */
	@Test
	public void videoAndAppOpenTheirPreviewImages() throws Exception {
		rule.cms.markSubscribed(PHONE);
		VCmsSDK.vItemClicked(item("home", "v1"), app);
		// vItemClicked only records the activity start, so the test builds the started activity
		// itself before tapping its image.
		Robolectric.buildActivity(ActMediaItem.class, shadowOf(app).getNextStartedActivity()).setup().get().findViewById(R.id.media_item_image).performClick();
		// On the server, v1 has three preview images and a1 has two.
		assertEquals(3, previewPages(shadowOf(app).getNextStartedActivity()));
		VCmsSDK.vItemClicked(item("home", "a1"), app);
		Robolectric.buildActivity(ActGameItem.class, shadowOf(app).getNextStartedActivity()).setup().get().findViewById(R.id.n_item_screens).performClick();
		assertEquals(2, previewPages(shadowOf(app).getNextStartedActivity()));
	}

	@Test
	public void tappedVideoShowsItsDetailsCommentsAndRecommendations() throws Exception {
		rule.cms.markSubscribed(PHONE);
		VCmsSDK.vItemClicked(item("home", "v1"), app);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ActMediaItem.class.getName(), started.getComponent().getClassName());

		ActMediaItem act = Robolectric.buildActivity(ActMediaItem.class, started).setup().get();
		View root = act.findViewById(android.R.id.content);
		assertTrue(texts(root).contains("Ocean Waves|"));
		assertTrue(texts(root).contains("Waves rolling onto a quiet beach|"));
		// Comments and recommendations arrive after setup, so they are polled rather than read at
		// once.
		await("comments", () -> texts(act.findViewById(R.id.media_item_comments)).contains("So calm, I watch it every evening."));
		await("recommendations", () -> texts(act.findViewById(R.id.media_item_recommend)).contains("City Lights|"));
	}

	@Test
	public void freeItemDownloadsThroughFileDownloaderToTheDownloadedTab() throws Exception {
		ActMediaItem act = open(item("new", "v3"));
		act.findViewById(R.id.media_item_download).performClick();
		// Robolectric only records the service start, so the test creates FileDownloader itself
		// and registers its binder, letting the activity's bindService reach it.
		await("download service start", () -> shadowOf(app).peekNextStartedService() != null);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(FileDownloader.class.getName(), service.getComponent().getClassName());
		FileDownloader downloader = Robolectric.buildService(FileDownloader.class, service).create().startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloader.class), downloader.onBind(service));
		// The key store holds currDwnStatus "2" once the download is finished, and only then does
		// the Downloaded tab list the item.
		await("download", () -> {
			ActiWid key = sdk.getKeycontroller().getKeyInfo("v3");
			return key != null && "2".equals(key.currDwnStatus);
		});

		ActDownloads downloads = Robolectric.buildActivity(ActDownloads.class).setup().get();
		await("Downloaded tab", () -> texts(downloads.findViewById(R.id.pager)).contains("Mountain Trail|"));
	}

	@Test
	public void paidItemIsRefusedUntilPurchased() throws Exception {
		ActMediaItem act = open(item("new", "v2"));
		act.findViewById(R.id.media_item_download).performClick();
		await("refusal", () -> alertText().startsWith("Buy this item"));
		// After the refusal, no download service has been started.
		assertNull(shadowOf(app).peekNextStartedService());

		// Once the server marks v2 as bought, the same click starts the download from a
		// REMOTE_PATH under the server's /dl/ path.
		rule.cms.markPurchased("v2");
		act.findViewById(R.id.media_item_download).performClick();
		await("download service start", () -> shadowOf(app).peekNextStartedService() != null);
		assertTrue(shadowOf(app).getNextStartedService().getStringExtra("REMOTE_PATH").startsWith(rule.cms.baseUrl() + "/dl/"));
	}

	@Test
	public void expiredLicenceShowsItsMessageInsteadOfThePlayButton() throws Exception {
		ActiWid w = item("new", "v3");
		// Days of -1 give a licence that has already run out.
		downloaded(w, "-1");
		ActMediaItem act = open(w);
		// Idled so that the screen's posted work, which reads the licence, runs before the overlay
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		TextView overlay = (TextView) act.findViewById(R.id.as_soon_as);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertTrue(overlay.getText().toString().contains("expired"));
		assertEquals(View.GONE, act.findViewById(R.id.video_start_play).getVisibility());
	}

	@Test
	public void trialEndsAtItsTimeAndItsLicenceWithIt() throws Exception {
		// Every source reports 120 s, much longer than the 2 s trial set in w.time, so the trial
		// ends first.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(120000, 0));
		ActiWid w = item("new", "v1");
		w.time = "2";
		downloaded(w, "1");
		ActMediaItem act = open(w);
		act.findViewById(R.id.video_start_play).performClick();
		// Three seconds of looper time pass the 2 s trial. The screen then shows the trial
		// message, sets the key's plays to 0 and hides the play button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(((TextView) act.findViewById(R.id.as_soon_as)).getText().toString().startsWith("Your free trail has expired"));
		assertEquals("0", sdk.getKeycontroller().getKeyInfo("v1").plays);
		assertEquals(View.GONE, act.findViewById(R.id.video_start_play).getVisibility());
	}

	/** updateParams plays the trailer when asked for it, and else the item's own file. */
	@Test
	public void updateParamsPlaysTheTrailerOrTheFile() throws Exception {
		List<DataSource> played = new ArrayList<DataSource>();
		// Records each data source the player opens; add always returns true, so every source
		// reports 60 s.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> played.add(ds) ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null);
		ActiWid w = item("new", "v3");
		downloaded(w, "30");
		// The player fragment is a private field of the activity, so it is read by reflection.
		VideoPlayerFragment film = ReflectionHelpers.getField(open(w), "playerFragment");
		w.sTrailer = "http://localhost/trailer.mp4";
		film.updateParams(w, true);
		film.getView().findViewById(R.id.video_start_play).performClick();
		assertEquals(DataSource.toDataSource(w.sTrailer), played.get(played.size() - 1));
		film.updateParams(w, false);
		film.getView().findViewById(R.id.video_start_play).performClick();
		// The local file plays through StreamServer on port 9145: the path is the file name, and
		// the query is the DRM key and the media size joined by _xvx_, the form StreamServerTest
		// requests.
		assertEquals(DataSource.toDataSource("http://localhost:9145/" + w.sFileName + "?drm-v3_xvx_" + w.sMediaSize), played.get(played.size() - 1));
		// Releases the player so it does not outlive the test.
		film.destroyMediaPlayer(true);
	}

	@Test
	public void previewImagesAndWishListOpenFromTheItem() throws Exception {
		rule.cms.markSubscribed(PHONE);
		ActiWid w = item("new", "v3");
		w.sPreview = rule.cms.baseUrl() + "/img/558B2F.png";
		ActMediaItem act = open(w);
		act.findViewById(R.id.media_item_image).performClick();
		assertEquals(ActViewImages.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		// The item is added first, so the wish list opened next has a row for it.
		shadowOf(act).clickMenuItem(R.id.media_add_wishlist);
		shadowOf(act).clickMenuItem(R.id.media_wishlist);
		ActWishlist wishlist = Robolectric.buildActivity(ActWishlist.class, shadowOf(act).getNextStartedActivity()).setup().get();
		assertTrue(texts(wishlist.findViewById(R.id.n_screen_mypage_listview)).contains("Mountain Trail|"));
		// A tap on the row opens the wished item
		((ListView) wishlist.findViewById(R.id.n_screen_mypage_listview)).performItemClick(null, 0, 0);
		Intent opened = shadowOf(wishlist).getNextStartedActivity();
		assertEquals("v3", ((ActiWid) opened.getSerializableExtra("CONTENT_WIDGET")).sID);
	}

	/** The device makes the shown ad's video surface (Robolectric's SurfaceView never does). */
	private static void surfaceCreated(View v) {
		// Robolectric never creates a surface, so the helper calls surfaceCreated on each
		// registered callback of every SurfaceView in the tree, recursing into groups.
		if (v instanceof SurfaceView)
			for (SurfaceHolder.Callback cb : shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks())
				cb.surfaceCreated(((SurfaceView) v).getHolder());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			surfaceCreated(((ViewGroup) v).getChildAt(i));
	}

	/** Plays the n-th slot's ad (3 s) to its end: its dialog closes and the paused film plays on. */
	private static void playAdToItsEnd(AdStandIn ads, int n, VideoPlayerFragment film) throws Exception {
		// Waits until exactly n ad requests have been made and a dialog is showing; the film must
		// be paused while the ad plays.
		await("ad " + n + " shown", () -> ads.adRequests().size() == n && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing());
		assertFalse(film.isPlaying());
		surfaceCreated(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// Four seconds of looper time cover the 3 s ad, after which its dialog closes and the film
		// resumes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(film.isPlaying());
	}

	/** Issues 9 and 18: each slot's ad shows through EvsalinView, and when it ends the film goes on. */
	@Test
	public void adSlotsShowTheirAdsAndTheFilmGoesOnAfterEach() throws Exception {
		AdStandIn ads = AdStandIn.start();
		try {
			// Ads are fetched from the local ad server, and the network permission is granted for
			// the request.
			EvsalinConstants.URL_LIVE = ads.url("/ad");
			shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
			ActiWid w = item("new", "v3");
			downloaded(w, "30");
			// The downloaded file plays decrypted through the local stream server: 95 s; an ad 3 s.
			DataSource file = DataSource.toDataSource("http://localhost:9145/" + w.sFileName + "?drm-v3_xvx_" + w.sMediaSize);
			List<DataSource> played = new ArrayList<DataSource>();
			ShadowMediaPlayer.setMediaInfoProvider(ds -> {
				played.add(ds);
				// The film reports 95 s and every other source, that is each ad, reports 3 s.
				return new ShadowMediaPlayer.MediaInfo(ds.equals(file) ? 95000 : 3000, 0);
			});
			ActMediaItem act = open(w);
			// The item's ad slots load after the screen opens; v3 has two.
			await("ad slots", () -> sdk.mAdWid.sID.equals("v3") && sdk.mAdWid.mAdslots.size() == 2);

			act.findViewById(R.id.video_start_play).performClick();
			await("ad request", () -> !ads.adRequests().isEmpty());
			assertTrue(played.contains(file));
			assertEquals("video", ads.adRequests().get(0).get("admaid"));
			// The first slot is marked as shown once its ad has been requested, so it does not
			// play again.
			assertTrue(sdk.mAdWid.mAdslots.get(0).bisAdshown);
			await("ad shown", () -> ads.hits().contains("impression?ad=video"));
			VideoPlayerFragment film = ReflectionHelpers.getField(act, "playerFragment");
			playAdToItsEnd(ads, 1, film);
			// the film reaches the later slot
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(sdk.mAdWid.mAdslots.get(1).iMilliSec));
			playAdToItsEnd(ads, 2, film);
		} finally {
			// The ad server is stopped in finally, so its port is released even when an assertion
			// fails.
			ads.stop();
		}
	}
}
