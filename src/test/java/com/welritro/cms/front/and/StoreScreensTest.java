package com.welritro.cms.front.and;

import static com.welritro.cms.front.and.core.CmsRule.await;
import static com.welritro.cms.front.and.core.CmsRule.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.CmsRule;
import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.ActiWidBanner;
import com.welritro.cms.front.controls.AptifunAdapter;
import com.welritro.cms.front.controls.FlowLayout;
import com.welritro.cms.front.controls.QuiltView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The store's screens filled from the stand-in CMS through the app's own requests. */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {
	@Rule
	public CmsRule rule = new CmsRule();

	private ActAptifun store;

	/**
	 * getView() is null until the tab's fragment has built its view, so this returns null for a
	 * tab not yet shown.
	 */
	private QuiltView quilt(int tab) {
		ViewPager pager = (ViewPager) store.findViewById(R.id.n_sh_new_pgr1);
		View page = ((ActAptifun.CollectionPagerAdapter) pager.getAdapter()).getItem(tab).getView();
		return page == null ? null : (QuiltView) page.findViewById(R.id.n_sh_fragment_quiltView);
	}

	/** The titles of a tab's tiles, in order (empty until the tab has its views). */
	private List<String> titles(int tab) {
		List<String> out = new ArrayList<String>();
		// The tiles are the children of the quilt's first child; with no quilt or grid yet, the
		// list stays empty.
		ViewGroup grid = quilt(tab) == null ? null : (ViewGroup) quilt(tab).getChildAt(0);
		for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
			TextView t = (TextView) grid.getChildAt(i).findViewById(R.id.n_itm_title);
			// A tile without a title view still adds "", so list positions match child positions,
			// which indexOf in the tap test relies on.
			out.add(t == null ? "" : t.getText().toString());
		}
		return out;
	}

	private void openStore() throws Exception {
		store = Robolectric.buildActivity(ActAptifun.class).setup().get();
		ViewPager pager = (ViewPager) store.findViewById(R.id.n_sh_new_pgr1);
		// The adapter exists and counts 4 only once the tab list has come back from the CMS.
		await("tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		// "Note Pad" on the home tab shows that the home list has arrived too; the other tests
		// start from this point.
		await("home tab", () -> titles(0).contains("Note Pad"));
	}

	/** getSubXMLContent gives the tabs, and the home tab fills from its list. */
	@Test
	public void storeTabsFillFromTheCms() throws Exception {
		openStore();
		ViewPager pager = (ViewPager) store.findViewById(R.id.n_sh_new_pgr1);
		// This checks the order of the tabs as well as their names.
		assertEquals("Home Categories New Top", pager.getAdapter().getPageTitle(0) + " " + pager.getAdapter().getPageTitle(1)
				+ " " + pager.getAdapter().getPageTitle(2) + " " + pager.getAdapter().getPageTitle(3));
		assertTrue(titles(0).toString(), titles(0).containsAll(List.of("Morning Song", "Daily Tips", "News Feed", "Store Blog")));
	}

	/** The popup's language row switches fr/en, and the store fills new tabs again. */
	@Test
	public void languageRowReloadsTheStore() throws Exception {
		openStore();
		ViewPager pager = (ViewPager) store.findViewById(R.id.n_sh_new_pgr1);
		// This is kept to prove that the reload builds new fragments instead of reusing the old
		// ones.
		Object oldHome = ((ActAptifun.CollectionPagerAdapter) pager.getAdapter()).getItem(0);
		shadowOf(store).clickMenuItem(R.id.menu_aboutus);
		// Idling lets the menu show its popup before the click goes into it.
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) store.popupWindow.getContentView()).performItemClick(null, 2, 2);
		// The popup click at position 2 is expected to switch the language to en.
		assertEquals("en", VCMSUser.userLanguage);
		await("home tab again", () -> pager.getAdapter().getCount() == 4 && titles(0).contains("Note Pad"));
		// A different fragment at tab 0 shows that the tabs were rebuilt after the switch.
		assertNotSame(oldHome, ((ActAptifun.CollectionPagerAdapter) pager.getAdapter()).getItem(0));
	}

	/** An announced update is offered, and Ok downloads it through FileDownloader. */
	@Test
	public void announcedUpgradeIsOfferedAndDownloaded() throws Exception {
		// The upgrade must be announced before the store opens, because the offer shows while the
		// store opens.
		rule.cms.announceUpgrade();
		openStore();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A new version of this App is available. Do you wish to upgrade?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the Ok handler, which starts the download service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(rule.cms.baseUrl() + "/upgrade/MediaStore-ACME0003.apk", start.getStringExtra("REMOTE_PATH"));
		// Robolectric does not run a started service, so the test builds it from the recorded
		// intent and delivers it with start id 1.
		Robolectric.buildService(FileDownloader.class, start).create().startCommand(0, 1);
		File apk = new File(FileDownloader.getFullPath("MediaStore-ACME0003.apk", store));
		// The wait ends only when the file has the full 4096 bytes this test expects for the
		// upgrade.
		await("update downloaded", () -> apk.length() == 4096);
	}

	/** A tile tap opens its item; scrolling the new tab to its end loads its next page. */
	@Test
	public void quiltTapOpensItemAndScrollEndLoadsMore() throws Exception {
		openStore();
		ViewGroup home = (ViewGroup) quilt(0).getChildAt(0);
		home.getChildAt(titles(0).indexOf("Note Pad")).performClick();
		assertEquals(ActGameItem.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());

		((ViewPager) store.findViewById(R.id.n_sh_new_pgr1)).setCurrentItem(2);
		// The new tab's first page holds 4 tiles.
		await("new tab", () -> titles(2).size() == 4);
		// Scrolling by the grid's full height reaches its end, which should ask for the next page.
		quilt(2).scrollTo(0, quilt(2).getChildAt(0).getHeight());
		await("next page of new", () -> titles(2).contains("Note Pad"));
	}

	/** A widget offered another widget's recycled row builds its own; the empty list's row builds. */
	@Test
	public void quiltAdaptersBuildOwnRowsForRecycledViews() {
		FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ListView list = new ListView(act);
		// Even with no items, position 0 gives a row.
		assertNotNull(new AdapterLazyApti(act, new ArrayList<ActiWid>(), R.layout.n_view_load_progress).getView(0, null, list));
		for (AptifunAdapter adapter : new AptifunAdapter[] {
				new AdapterLazyApti(act, new ArrayList<ActiWid>(List.of(new ActiWid(), new ActiWid())), R.layout.n_view_load_progress),
				new AdapterAptifunInner(act, new ArrayList<ActiWid>(List.of(new ActiWid(), new ActiWid())), R.layout.n_view_load_progress) }) {
			View first = adapter.getView(0, null, list);
			// The first row is offered as convertView for a different widget, and the adapter must
			// not hand it back.
			assertNotSame(first, adapter.getView(1, first, list));
		}
	}

	/** Opens the tab list's item with this id the way a tap on it does. */
	private static <T extends Activity> T open(Class<T> screen, String tab, String id) {
		Application app = RuntimeEnvironment.getApplication();
		VCmsSDK.vItemClicked(item(tab, id), app);
		// Robolectric only records the started intent, so the screen is built from that intent.
		return Robolectric.buildActivity(screen, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/** Opens a category group and waits for its first page. */
	private ActAptifunInner openGroup(String id) throws Exception {
		ActAptifunInner act = open(ActAptifunInner.class, "cats", id);
		// Four rows mark the first page of the group.
		await("first page of " + id, () -> rows(act).size() >= 4);
		return act;
	}

	private static List<String> rows(ActAptifunInner act) {
		ListAdapter adapter = ((EndlessListView) act.findViewById(R.id.n_sh_fragment_quiltView)).getAdapter();
		// With a header or footer, the list wraps the adapter, and the data lives in the wrapped
		// one.
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		// Before the data arrives, the adapter is null and the row list is empty.
		for (ActiWid wid : adapter == null ? new ArrayList<ActiWid>() : ((AdapterInnerListView) adapter).data)
			out.add(wid.sTitle);
		return out;
	}

	/** The end of the group's list asks ActAptifunInner for the next page (act=more). */
	@Test
	public void endlessListLoadsTheGroupsNextPage() throws Exception {
		ActAptifunInner act = openGroup("g1");
		EndlessListView list = (EndlessListView) act.findViewById(R.id.n_sh_fragment_quiltView);
		// Selecting the last row brings the list to its end, which should ask for the next page.
		list.setSelection(rows(act).size() - 1);
		await("second page", () -> rows(act).contains("Forest Rain"));
		// The four rows of the first page come first, then the one row of the second page.
		assertEquals(List.of("Ocean Waves", "City Lights", "Mountain Trail", "Desert Wind", "Forest Rain"), rows(act));
	}

	/** A page of items the app already holds is not counted as new, so paging ends there. */
	@Test
	public void reopenedGroupEndsPagingOnKnownItems() throws Exception {
		openGroup("g1");
		ActAptifunInner again = openGroup("g1");
		// iHasMore 0 means paging has stopped.
		await("paging ended", () -> again.wigGroup.iHasMore == 0);
		// Only the first page's rows remain; the repeated page added nothing.
		assertEquals(4, rows(again).size());
	}

	/** A banner row builds, and a one-column row is not recycled for a two-column item. */
	@Test
	public void innerListRowsKeepTheirOwnLayouts() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		ActiWid wide = new ActiWid();
		wide.iColSpan = 2;
		AdapterInnerListView adapter = new AdapterInnerListView(act, new ArrayList<ActiWid>(List.of(new ActiWid(), wide, new ActiWidBanner())));
		ListView list = new ListView(act);
		View small = adapter.getView(0, null, list);
		// the list offers a recycled row only to an item of the same view type
		View row = adapter.getView(1, adapter.getItemViewType(1) == adapter.getItemViewType(0) ? small : null, list);
		// The two-column item must get a row with buying_details, not the one-column row.
		assertNotNull(row.findViewById(R.id.buying_details));
		assertNotNull(adapter.getView(2, null, list).findViewById(R.id.n_banner_img));
	}

	/** Issues 6 and 7: the search tags arrive as chips; a chip fills the query and searches for it. */
	@Test
	public void tagChipFillsTheQueryAndSearches() throws Exception {
		ActSearch act = Robolectric.buildActivity(ActSearch.class).setup().get();
		FlowLayout chips = (FlowLayout) act.findViewById(R.id.flow_layout);
		await("tags", () -> chips.getChildCount() > 0);
		TextView ocean = null;
		for (int i = 0; i < chips.getChildCount(); i++)
			if (((TextView) chips.getChildAt(i)).getText().toString().equals("ocean"))
				ocean = (TextView) chips.getChildAt(i);
		// If no chip reads "ocean", this throws and the test fails.
		ocean.performClick();
		assertEquals("ocean", ActSearch.search_key);
		QuiltView results = (QuiltView) act.findViewById(R.id.n_screen_search_quiltview);
		await("results", () -> ((ViewGroup) results.getChildAt(0)).getChildCount() == 1);
		assertEquals("Ocean Waves", ((TextView) ((ViewGroup) results.getChildAt(0)).getChildAt(0).findViewById(R.id.n_itm_title)).getText().toString());
	}

	private ActComments openComments(String id) throws Exception {
		ActComments act = open(ActComments.class, "home", id);
		await("comments of " + id, () -> act.arrayAdapter.mList.size() > 0);
		return act;
	}

	/** A posted comment is read back when the comments open again. */
	@Test
	public void postedCommentIsReadBack() throws Exception {
		ActComments act = openComments("c1");
		act.mSdk.sendComment(act, "Great store");
		// the post runs on its own thread; the server counts the user's comments in <point>
		await("comment stored", () -> act.mSdk.getXMLOnlineTab("", "tab=cats") != null && VCMSUser.iGetPoints() == 1);
		ActComments again = openComments("c1");
		// The new comment comes first, ahead of the welcome comment.
		assertEquals("Great store", again.arrayAdapter.mList.get(0).sShortDescr);
		assertEquals("Welcome! Tell us what you would like to see next.", again.arrayAdapter.mList.get(1).sShortDescr);
	}

	/** A reply written under a comment is posted too, so it is read back when the comments open again. */
	@Test
	public void replyIsReadBack() throws Exception {
		ActComments act = openComments("c1");
		// writeComment opens a dialog whose text box has id 4.
		act.writeComment(1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(4)).setText("Thanks, will do");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await("reply stored", () -> act.mSdk.getXMLOnlineTab("", "tab=cats") != null && VCMSUser.iGetPoints() == 1);
		// The reply is read back as the first entry.
		assertEquals("Thanks, will do", openComments("c1").arrayAdapter.mList.get(0).sShortDescr);
	}
}
