/*
 * Drives the game and audio item screens from taps that go through the SDK's item-click path, then
 * checks what each screen starts: the download service, an alert, or the music player service. A
 * single static KMPlayerservice reference ties the helpers together: playerService sets it, and
 * tearDown stops the stream server held in its "server" field and clears it. Any test that plays
 * media must therefore get its service through playerService. tap and musicPlayer pop intents from
 * the shadow application's started-activity queue. Background work is awaited with the rule's
 * await, and main-looper idling advances posted delays.
 */
package com.welritro.cms.front.and;

import static com.welritro.cms.front.and.core.CmsRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrabex.store.R;
import com.welritro.aptifun.videoplayer.KMPlayerservice;
import com.welritro.aptifun.videoplayer.StreamServer;
import com.welritro.cms.front.and.core.CmsRule;
import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiWid;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;

/** The app/game and music item screens, opened from a tap on a stand-in catalogue item. */
@RunWith(RobolectricTestRunner.class)
public class ItemScreensTest {
	/**
	 * rule.cms supplies the content URL, the base URL and the data that the tests post to and
	 * compare against.
	 */
	@Rule
	public CmsRule rule = new CmsRule();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is static so that the static playerService can record the service and tearDown can stop
	 * its server; it stays null in tests that never call playerService.
	 */
	private static KMPlayerservice service;

	@After
	public void tearDown() {
		// the service's local stream server (port 9145) outlives a test that does not end the service
		StreamServer server = service == null ? null : ReflectionHelpers.getField(service, "server");
		if (server != null)
			server.stop();
		// Resetting it keeps a later test without a player service from stopping a server that an
		// earlier test built.
		service = null;
	}

	/** The player service as started and bound by the app; the media "plays" a minute. */
	static KMPlayerservice playerService(Application app) {
		// MediaInfo takes a duration and a preparation delay, so every data source reports a 60000
		// ms duration and prepares at once.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		service = Robolectric.buildService(KMPlayerservice.class).create().get();
		// After this registration, a bind to this component returns this instance's binder, so the
		// screens that bind drive the same service the test inspects.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KMPlayerservice.class), service.onBind(null));
		return service;
	}

	/**
	 * This is true only if the current item's URL starts with the given prefix, its state is
	 * playing, and the MediaPlayer itself reports playing. The prefix match lets callers pass the
	 * stream server's address alone.
	 */
	static boolean playing(KMPlayerservice service, String url) {
		return service.currentItem != null && service.currentItem.mediaURL.startsWith(url)
				&& service.currentItem.mediaState == KMPlayerservice.MEDIA_STATE_PLAYING && service.mPlayer.isPlaying();
	}

	/** The music player screen opened last, with its queue drawn. */
	static ActMusicPlayer musicPlayer(Application app) {
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(ActMusicPlayer.class.getName(), i.getComponent().getClassName());
		ActMusicPlayer player = Robolectric.buildActivity(ActMusicPlayer.class, i).setup().get();
		// Idling runs the work the screen posted, so the queue list has child views before callers
		// read getChildAt.
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	/** Taps the item of a group's list as the store does and returns the screen it opens. */
	static Intent tap(Application app, String group, String id) {
		// Every item in the group whose id matches is clicked; if none matches, no activity is
		// started and the result is null.
		for (ActiWid w : VCmsSDK.getInstance(app).getXMLOnlineTab(group, ""))
			if (w.sID.equals(id))
				VCmsSDK.vItemClicked(w, app);
		// getNextStartedActivity removes the intent from the queue, so each tap's screen can be
		// read only once.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void appItemShowsCommentsAndRecommendations() throws Exception {
		// The comment is posted as a form body to the content URL before the screen opens, so the
		// screen's comment fetch finds it.
		HttpURLConnection c = (HttpURLConnection) new URL(rule.cms.contentUrl()).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write("act=postcmnt&appid=gm2&phno=555&comment=Great+puzzles".getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response code sends the request and waits for the reply, so the comment is
		// stored before the tap.
		c.getResponseCode();
		Intent i = tap(app, "g3", "gm2");
		assertEquals(ActGameItem.class.getName(), i.getComponent().getClassName());
		final ActGameItem act = Robolectric.buildActivity(ActGameItem.class, i).setup().get();
		assertEquals("Puzzle Box", ((TextView) act.findViewById(R.id.n_item_title)).getText().toString());
		final LinearLayout comments = (LinearLayout) act.findViewById(R.id.n_item_comments);
		final LinearLayout recommend = (LinearLayout) act.findViewById(R.id.n_item_recommend);
		// Both lists fill in the background; each must end with exactly one child.
		await("comments and recommendations", () -> comments.getChildCount() == 1 && recommend.getChildCount() == 1);
		assertEquals("Great puzzles", ((TextView) comments.getChildAt(0).findViewById(R.id.n_itm_ShortDescrc)).getText().toString());
		// the recommend scroller: title and a line with the other apps and games of the group
		ViewGroup scroller = (ViewGroup) ((ViewGroup) recommend.getChildAt(0)).getChildAt(1);
		assertTrue(((ViewGroup) scroller.getChildAt(0)).getChildCount() >= 3);
	}

	@Test
	public void appItemStartsItsDownload() throws Exception {
		Intent i = tap(app, "g3", "a1");
		final ActGameItem act = Robolectric.buildActivity(ActGameItem.class, i).setup().get();
		View download = act.findViewById(R.id.n_item_download);
		assertEquals("Download", ((TextView) download).getText().toString());
		download.performClick();
		// peekNextStartedService leaves the intent queued, so the next line can still take it.
		await("download service start", () -> shadowOf(app).peekNextStartedService() != null);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(FileDownloader.class.getName(), started.getComponent().getClassName());
		// The link must lie under /dl/ on the CMS base URL, and the widget extra must carry the
		// tapped item.
		assertTrue(started.getStringExtra("REMOTE_PATH").startsWith(rule.cms.baseUrl() + "/dl/"));
		assertEquals("a1", ((ActiWid) started.getSerializableExtra("CONTENT_WIDGET")).sID);
	}

	@Test
	public void paidAppShowsTheServerMessageInsteadOfDownloading() throws Exception {
		ActGameItem act = Robolectric.buildActivity(ActGameItem.class, tap(app, "g3", "a2")).setup().get();
		act.findViewById(R.id.n_item_download).performClick();
		await("message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Buy this item"));
		// A paid item must only show the server's message; no service may be queued.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void musicItemDownloadsAndPlaysThroughThePlayerService() throws Exception {
		Intent i = tap(app, "g2", "m3");
		assertEquals(ActAudioItem.class.getName(), i.getComponent().getClassName());
		ActivityController<ActAudioItem> screen = Robolectric.buildActivity(ActAudioItem.class, i).setup();
		final View play = screen.get().findViewById(R.id.n_item_play);
		assertEquals(View.GONE, play.getVisibility());
		screen.get().findViewById(R.id.n_item_download).performClick();
		await("download service start", () -> shadowOf(app).peekNextStartedService() != null);
		// Robolectric only records started services, so the test builds FileDownloader from the
		// intent that the screen started.
		Robolectric.buildService(FileDownloader.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		await("download", () -> {
			// The download counts as done once the key controller holds info for m3 with
			// currDwnStatus "2".
			ActiWid key = VCmsSDK.getInstance(app).getKeycontroller().getKeyInfo("m3");
			return key != null && key.currDwnStatus.equals("2");
		});
		// Pausing and resuming makes the screen read the key state again, and that shows the play
		// button.
		screen.pause().resume();
		assertEquals(View.VISIBLE, play.getVisibility());

		final KMPlayerservice service = playerService(app);
		play.performClick();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(KMPlayerservice.class.getName(), started.getComponent().getClassName());
		// The test calls onStartCommand directly because startService only queued the intent.
		service.onStartCommand(started, 0, 1);
		// A downloaded track plays through the service's local stream server, so its media URL
		// starts with that server's address.
		await("playing", () -> playing(service, "http://localhost:9145/"));
		ListView queue = (ListView) musicPlayer(app).findViewById(R.id.n_sh_comments_qvw);
		assertEquals(1, queue.getAdapter().getCount());
		assertEquals("Sunny Beat", ((TextView) queue.getChildAt(0).findViewById(R.id.item_music_name)).getText().toString());

		// once the stored licence is over, the track no longer plays
		HashMap<String, String> over = new HashMap<String, String>();
		over.put("contentID", "m3");
		// expDate is given in milliseconds and set one second in the past.
		over.put("expDate", "" + (System.currentTimeMillis() - 1000));
		VCmsSDK.getInstance(app).getKeycontroller().updateKey(over);
		screen.pause().resume();
		assertEquals(View.GONE, play.getVisibility());
		assertEquals("Licence expired", ((TextView) screen.get().findViewById(R.id.n_item_status)).getText().toString());

		// The service's end stops its stream server, its call-state listener and its thread
		service.onDestroy();
		// ReflectionHelpers reads the private "server" and "mServiceLooper" fields, since the
		// service has no accessors for them.
		assertFalse(((StreamServer) ReflectionHelpers.getField(service, "server")).isAlive());
		// LISTEN_NONE as the event flags means the phone-state listener has been unregistered.
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(telephony(service)).getEventFlags());
		await("thread end", () -> !((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).getThread().isAlive());
	}

	/**
	 * The test uses the shadow of this manager to set call states and read which events are
	 * listened to.
	 */
	static TelephonyManager telephony(KMPlayerservice service) {
		return (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Test
	public void nextPreviousAndPauseInTheQueue() throws Exception {
		final KMPlayerservice service = playerService(app);
		// An intent without extras starts the service before any media is queued.
		service.onStartCommand(new Intent(app, KMPlayerservice.class), 0, 1);
		for (final String url : new String[] {"http://localhost/track1", "http://localhost/track2"}) {
			// Waiting after each startMedia leaves track2 as the current item, with track1 before
			// it in the queue.
			service.startMedia(url, "music", url, "");
			await("playing " + url, () -> playing(service, url));
		}
		// This discards the activity queued by then, so musicPlayer reads the one started on the
		// next line.
		shadowOf(app).getNextStartedActivity();
		app.startActivity(new Intent(app, ActMusicPlayer.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		ActMusicPlayer player = musicPlayer(app);
		player.findViewById(R.id.audioctl_prev).performClick();
		await("previous", () -> playing(service, "http://localhost/track1"));
		player.findViewById(R.id.audioctl_next).performClick();
		await("next", () -> playing(service, "http://localhost/track2"));
		player.findViewById(R.id.vc_pause).performClick();
		assertTrue(service.isMediaPaused() && !service.mPlayer.isPlaying());
		// A call's end resumes only what the call paused, a second later
		shadowOf(telephony(service)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(telephony(service)).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(service.mPlayer.isPlaying());
		player.findViewById(R.id.vc_pause).performClick();
		assertTrue(playing(service, "http://localhost/track2"));
		// Ringing pauses the track that is playing; after idle and one second, the call's own
		// pause is undone.
		shadowOf(telephony(service)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(service.mPlayer.isPlaying());
		shadowOf(telephony(service)).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		await("playing after the call", () -> playing(service, "http://localhost/track2"));
		// The cover image comes back from the call that asks for it
		assertNotNull(service.getBitmapFromURL(rule.cms.baseUrl() + "/img/558B2F.png"));
		// closing the notification releases the player; the open queue screen goes on without it
		service.handleIntent("action_stop", true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(service.mPlayer);
	}
}
