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
import android.widget.ListView;

import com.welritro.cms.front.and.core.CmsRule;
import com.welritro.cms.front.and.core.DownloadObject;
import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welrabex.store.R;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** Download links, the download service and the screens that list downloads, against the stand-in CMS. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	@Rule
	public CmsRule rule = new CmsRule();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void bindableDownloader() {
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
		Intent start = new Intent(app, FileDownloader.class).putExtra("REMOTE_PATH", wig.sdownloadLink).putExtra("CONTENT_WIDGET", wig);
		Robolectric.buildService(FileDownloader.class, start).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		await("download of " + id, () -> shadowOf(nm).getNotification(FileDownloader.DOWNLOAD_STATUS_SUCCESS) != null);
		return shadowOf(nm).getNotification(FileDownloader.DOWNLOAD_STATUS_SUCCESS);
	}

	/** Issue 13: the finished-download notification opens ActDownloads on its Downloaded tab. */
	@Test
	public void finishedDownloadNotificationOpensTheDownloadedTab() throws Exception {
		Intent open = shadowOf(download("v3").contentIntent).getSavedIntent();
		DownloadObject paused = new DownloadObject();
		paused.mWig = new ActiWid();
		paused.iStatus = FileDownloader.DOWNLOAD_STATUS_PAUSE;
		FileDownloader.mDownloadsAl.add(paused);
		ActDownloads act = Robolectric.buildActivity(ActDownloads.class, open).setup().get();
		assertEquals(0, act.mViewPager.getCurrentItem());
	}

	/** Issue 25: a screen made again (after a configuration change) fills the tabs its pager shows. */
	@Test
	public void recreatedScreenFillsTheTabsItShows() throws Exception {
		download("v3");
		ActDownloads act = Robolectric.buildActivity(ActDownloads.class).setup().recreate().get();
		ListView shown = ((ActDownloads.TabsFragment) act.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0")).listview;
		await("saved items", () -> shown.getAdapter().getCount() == 1);
	}

	/** Issue 13: the video folder (ActPlayList) lists what was downloaded. */
	@Test
	public void playListShowsTheDownloadedItem() throws Exception {
		download("v3");
		ActPlayList act = Robolectric.buildActivity(ActPlayList.class).setup().get();
		await("saved items", () -> act.adapter1.data.size() == 1);
		assertEquals("Mountain Trail", act.adapter1.getWid(0).sTitle);
	}

	/** Issue 13: installing an app deletes its downloaded installer (VCmsPackcheker, from the manifest). */
	@Test
	public void installedPackageLosesItsDownloadedFile() throws Exception {
		download("a1");
		File apk = new File(FileDownloader.getFullPath(link("a1").sFileName, app));
		assertTrue(apk.exists());
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notepad"));
		// the manifest's filter (action and data scheme) picks the receiver, as the system does
		ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(added, 0).get(0);
		((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
		assertFalse(apk.exists());
	}

	/** Issue 13: All Downloads lists the purchases while the store's sub screen content is loaded. */
	@Test
	public void allDownloadsTabListsPurchases() throws Exception {
		rule.cms.markPurchased("v2");
		ActAptifun store = Robolectric.buildActivity(ActAptifun.class).create().get();
		ViewPager pager = (ViewPager) store.findViewById(R.id.n_sh_new_pgr1);
		await("store tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		ActDownloads act = Robolectric.buildActivity(ActDownloads.class).setup().get();
		ActDownloads.TabsFragment all = (ActDownloads.TabsFragment) act.mCustomPagerAdapter.getItem(2);
		await("all downloads", () -> all.adapterAlldwnlds.getCount() == 1);
		assertEquals("City Lights", all.adapterAlldwnlds.getWid(0).sTitle);
	}

	/** Issue 13: ActDownloads shows the menu items it handles. */
	@Test
	public void downloadsMenuOpensSearch() {
		ActDownloads act = Robolectric.buildActivity(ActDownloads.class).setup().get();
		Menu menu = new RoboMenu(act);
		act.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.apti_search_inner));
		act.onOptionsItemSelected(menu.findItem(R.id.apti_search_inner));
		assertEquals(ActSearch.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}
}
