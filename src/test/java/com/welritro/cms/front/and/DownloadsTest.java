package com.welritro.cms.front.and;

import static com.welritro.cms.front.and.core.CmsRule.await;
import static com.welritro.cms.front.and.core.CmsRule.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.welritro.cms.front.and.core.CmsRule;
import com.welritro.cms.front.and.core.DownloadObject;
import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welrabex.store.R;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;

/** Download links, the download service and the screens that list downloads, against the stand-in CMS. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	@Rule
	public CmsRule rule = new CmsRule();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Fixed at 65536 bytes. The server sends these bytes, and the resume test compares the saved
	 * file against them byte for byte.
	 */
	private final byte[] body = new byte[65536];
	{
		// A fixed seed gives the same bytes on every run.
		new Random(22).nextBytes(body);
	}

	@Before
	public void bindableDownloader() {
		// Robolectric connects a bindService call only to a service registered here, so the
		// screens that bind to FileDownloader reach this one instance's binder.
		FileDownloader service = Robolectric.buildService(FileDownloader.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloader.class), service.onBind(null));
	}

	/** The home list's item with this id, with its download link fetched as the item screens do. */
	private ActiWid link(String id) {
		return VCmsSDK.getInstance(app).sGetURLforDownload(item("home", id));
	}

	/** Downloads the item through the download service; returns its finished notification. */
	private Notification download(String id) throws Exception {
		ActiWid wig = link(id);
		return download(wig.sdownloadLink, wig, FileDownloader.DOWNLOAD_STATUS_SUCCESS);
	}

	/** Runs the download service on this link and item; returns the notification it ends with. */
	private Notification download(String link, ActiWid wig, int status) throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll(); // a download that an earlier test left running may have posted its own
		// Flags 0 and start id 1 match the system's first start of the service.
		Robolectric.buildService(FileDownloader.class, start(link, wig)).create().startCommand(0, 1);
		// The notification id looked up is the status constant itself, so this waits for that
		// outcome and not for another notification.
		await("download of " + wig.sTitle, () -> shadowOf(nm).getNotification(status) != null);
		return shadowOf(nm).getNotification(status);
	}

	private Intent start(String link, ActiWid wig) {
		return new Intent(app, FileDownloader.class).putExtra("REMOTE_PATH", link).putExtra("CONTENT_WIDGET", wig);
	}

	/** A loopback file server that ignores Range and sends body whole, its second half once gate opens. */
	private HttpServer serve(CountDownLatch gate) throws Exception {
		// Port 0 takes any free loopback port, and callers read it back through
		// getAddress().getPort(). Backlog 0 means the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The status is always 200 with the full length, whatever Range the client asked for.
			// The resume test depends on this.
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				// The flush gets the first half to the client while the gate is still closed, so
				// the download stays DOWNLOADING until countDown.
				os.write(body, 0, body.length / 2);
				os.flush();
				gate.await();
				os.write(body, body.length / 2, body.length / 2);
			} catch (InterruptedException e) {
			}
		});
		server.start();
		return server;
	}

	/** A video item that downloads to this file. */
	private ActiWid file(String name) {
		ActiWid wig = new ActiWid();
		// Id, title and file name are all the same name, so the file lands at getFullPath(name).
		wig.sID = wig.sTitle = wig.sFileName = name;
		wig.sCtype = "video";
		// The media size is the body length as text, "65536".
		wig.sMediaSize = "" + body.length;
		return wig;
	}

	/** The finished-download notification opens ActDownloads on its Downloaded tab. */
	@Test
	public void finishedDownloadNotificationOpensTheDownloadedTab() throws Exception {
		// The intent that the notification's content intent would start.
		Intent open = shadowOf(download("v3").contentIntent).getSavedIntent();
		DownloadObject paused = new DownloadObject();
		paused.mWig = new ActiWid();
		paused.iStatus = FileDownloader.DOWNLOAD_STATUS_PAUSE;
		// A paused entry is added so the list holds more than the finished download. The screen
		// must still open on tab 0.
		FileDownloader.mDownloadsAl.add(paused);
		ActDownloads act = Robolectric.buildActivity(ActDownloads.class, open).setup().get();
		assertEquals(0, act.mViewPager.getCurrentItem());
	}

	/** A row recycled from a completed download shows delete again for a queued one. */
	@Test
	public void recycledDownloadRowShowsDeleteAgain() {
		ActDownloads act = Robolectric.buildActivity(ActDownloads.class).setup().get();
		DownloadObject done = new DownloadObject(), queued = new DownloadObject();
		done.mWig = queued.mWig = new ActiWid();
		done.iStatus = FileDownloader.DOWNLOAD_STATUS_SUCCESS;
		FileDownloader.mDownloadsAl.addAll(List.of(done, queued));
		AdapterDownloads adapter = new AdapterDownloads(act, FileDownloader.mDownloadsAl);
		// Row 0 (the completed download) is built first and then passed as convertView for row 1,
		// so the queued row reuses its view.
		View row = adapter.getView(0, null, new ListView(act));
		assertEquals(View.VISIBLE, adapter.getView(1, row, new ListView(act)).findViewById(R.id.btn_delete).getVisibility());
	}

	/** A screen made again (after a configuration change) fills the tabs its pager shows. */
	@Test
	public void recreatedScreenFillsTheTabsItShows() throws Exception {
		download("v3");
		ActDownloads act = Robolectric.buildActivity(ActDownloads.class).setup().recreate().get();
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". After
		// recreate the restored fragment is found under this tag, not a fresh one.
		ListView shown = ((ActDownloads.TabsFragment) act.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0")).listview;
		await("saved items", () -> shown.getAdapter().getCount() == 1);
	}

	/** The video folder (ActPlayList) lists what was downloaded. */
	@Test
	public void playListShowsTheDownloadedItem() throws Exception {
		download("v3");
		ActPlayList act = Robolectric.buildActivity(ActPlayList.class).setup().get();
		await("saved items", () -> act.adapter.data.size() == 1);
		assertEquals("Mountain Trail", act.adapter.getWid(0).sTitle);
	}

	/** Installing an app deletes its downloaded installer (VCmsPackcheker, from the manifest). */
	@Test
	public void installedPackageLosesItsDownloadedFile() throws Exception {
		download("a1");
		// The installer's path comes from the file name that the item's link reports.
		File apk = new File(FileDownloader.getFullPath(link("a1").sFileName, app));
		assertTrue(apk.exists());
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notepad"));
		// the manifest's filter (action and data scheme) picks the receiver, as the system does
		ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(added, 0).get(0);
		((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
		assertFalse(apk.exists());
	}

	/** All Downloads lists the purchases while the store's sub screen content is loaded. */
	@Test
	public void allDownloadsTabListsPurchases() throws Exception {
		rule.cms.markPurchased("v2");
		ActAptifun store = Robolectric.buildActivity(ActAptifun.class).create().get();
		ViewPager pager = (ViewPager) store.findViewById(R.id.n_sh_new_pgr1);
		await("store tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		ActDownloads act = Robolectric.buildActivity(ActDownloads.class).setup().get();
		// Position 2 of the pager is the All Downloads tab.
		ActDownloads.TabsFragment all = (ActDownloads.TabsFragment) act.mCustomPagerAdapter.getItem(2);
		await("all downloads", () -> all.adapterAlldwnlds.getCount() == 1);
		assertEquals("City Lights", all.adapterAlldwnlds.getWid(0).sTitle);
	}

	/** ActDownloads shows the menu items it handles. */
	@Test
	public void downloadsMenuOpensSearch() {
		ActDownloads act = Robolectric.buildActivity(ActDownloads.class).setup().get();
		Menu menu = new RoboMenu(act);
		// The options menu is filled by calling the activity directly, with no action bar
		// involved.
		act.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.apti_search_inner));
		act.onOptionsItemSelected(menu.findItem(R.id.apti_search_inner));
		assertEquals(ActSearch.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	/** A title with a percent sign downloads like any other. */
	@Test
	public void titleWithPercentSignDownloads() throws Exception {
		ActiWid wig = link("v3");
		// Only the title is changed after the link is fetched, so the link and file name stay as
		// the server gave them.
		wig.sTitle = "100% Trail";
		download(wig.sdownloadLink, wig, FileDownloader.DOWNLOAD_STATUS_SUCCESS);
	}

	/** A failed resume keeps the partial file; a server that ignores the range then gives the whole file, not partial + whole. */
	@Test
	public void resumeKeepsPartialDataAndSurvivesAServerIgnoringTheRange() throws Exception {
		// This is the path the service writes r.bin to, so the bytes below count as an earlier
		// partial download.
		File partial = new File(FileDownloader.getFullPath("r.bin", app));
		partial.getParentFile().mkdirs();
		// The first 1000 bytes of body stand as the partial data.
		Files.write(partial.toPath(), Arrays.copyOf(body, 1000));
		// Nothing listens on loopback port 1, so the connection fails and the status must be
		// FAILED.
		download("http://127.0.0.1:1/r.bin", file("r.bin"), FileDownloader.DOWNLOAD_STATUS_FAILED);
		assertEquals(1000, partial.length());
		// A gate of count 0 is already open, so the whole body goes out in one response.
		HttpServer server = serve(new CountDownLatch(0));
		try {
			download("http://127.0.0.1:" + server.getAddress().getPort() + "/r.bin", file("r.bin"), FileDownloader.DOWNLOAD_STATUS_SUCCESS);
		} finally {
			server.stop(0);
		}
		// The file must hold exactly 65536 bytes, not 1000 + 65536 = 66536 from appending a full
		// body to the partial.
		assertTrue(Arrays.equals(body, Files.readAllBytes(partial.toPath())));
	}

	/** Starting a download of a partial file while another runs leaves the running one its own file. */
	@Test
	public void secondStartLeavesTheRunningDownloadItsFile() throws Exception {
		// The closed gate holds the first download halfway, keeping it running while the second
		// one starts.
		CountDownLatch gate = new CountDownLatch(1);
		HttpServer server = serve(gate);
		try {
			ServiceController<FileDownloader> service = Robolectric.buildService(FileDownloader.class,
					start("http://127.0.0.1:" + server.getAddress().getPort() + "/a.bin", file("a.bin"))).create().startCommand(0, 1);
			// Index 0 is the first download added to the shared list.
			DownloadObject running = FileDownloader.mDownloadsAl.get(0);
			await("first download", () -> running.iStatus == FileDownloader.DOWNLOAD_STATUS_DOWNLOADING);
			// A 10-byte b.bin makes the second start a resume of an existing partial file.
			Files.write(new File(FileDownloader.getFullPath("b.bin", app)).toPath(), Arrays.copyOf(body, 10));
			// Start id 2 on the same controller delivers a second command to the service that is
			// already running.
			service.withIntent(start("http://127.0.0.1:1/b.bin", file("b.bin"))).startCommand(0, 2);
			DownloadObject second = FileDownloader.mDownloadsAl.get(1);
			// The gate opens only after the second download is in the list, so both overlap.
			gate.countDown();
			await("both downloads", () -> running.sDownloadedFile.length() > 0 && second.iStatus == FileDownloader.DOWNLOAD_STATUS_FAILED);
			// On failure, the message shows the path the running download actually used.
			assertTrue(running.sDownloadedFile, running.sDownloadedFile.endsWith("/a.bin"));
		} finally {
			server.stop(0);
		}
	}
}
