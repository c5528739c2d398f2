/*
 * Inflates every listed layout and checks that each listed id exists and is an instance of the
 * listed class. TABLE rows go through LayoutInflater with a FrameLayout parent, and REMOTE rows
 * are built with RemoteViews.apply as a notification builds them. check reads a row from index 2
 * onward, so a row with only a layout and a class tests inflation alone. Three further assertions
 * cover the parent types that layout-param casts rely on.
 */
package com.welrabex.store;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.welritro.cms.front.and.EndlessListView;
import com.welritro.cms.front.controls.AutoScrollViewPager;
import com.welritro.cms.front.controls.FlowLayout;
import com.welritro.cms.front.controls.QuiltView;
import com.welritro.cms.front.controls.SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each layout holds the ids the code looks up in it, in the type the code casts them to.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	/** layout, expected class, ids of that class (no ids: the layout must only inflate) */
	private static final Object[][] TABLE = {
		{R.layout.act_subscription, RelativeLayout.class, R.id.msisdn_layout, R.id.sublayout},
		{R.layout.act_subscription, TextView.class, R.id.otptxt, R.id.verify, R.id.submit, R.id.store_name},
		{R.layout.act_subscription, EditText.class, R.id.reg_mobile_no, R.id.otp},
		{R.layout.act_subscription, LinearLayout.class, R.id.terms_layout},
		{R.layout.msisdn_guidelines, TextView.class, R.id.textViewindex1, R.id.textViewdesc, R.id.textViewindex2},
		{R.layout.menu_textitem, TextView.class, R.id.textMenuitem},
		{R.layout.spinner_row, TextView.class, R.id.tvCategory},
		{R.layout.n_simpletxtvw, TextView.class, R.id.n_mypage_items},
		{R.layout.n_layout_venisoabout, TextView.class, R.id.about_ver, R.id.about_visit, R.id.about_email},
		{R.layout.n_layout_screen_myaccount, WebView.class, R.id.n_screen_myaccount_webview},
		{R.layout.n_layout_viewpager_item, ImageView.class, R.id.big_image},
		{R.layout.n_layout_viewpager_item, ProgressBar.class, R.id.loading},
		{R.layout.n_layout_textitem, TextView.class, R.id.itvTextView},
		{R.layout.n_layout_textitem, WebView.class, R.id.itvwebView},
		{R.layout.n_view_rentype14, TextView.class, R.id.n_cat_title},
		{R.layout.dummy, ImageView.class, R.id.n_banner_img},
		{R.layout.dummy, TextView.class, R.id.n_scroll_item_title},
		{R.layout.n_layout_banner, ImageView.class, R.id.n_banner_img},
		{R.layout.n_layout_video_item, TextView.class, R.id.n_itm_title, R.id.n_itm_ShortDescr, R.id.n_itm_extrainfo,
				R.id.n_itm_ConType, R.id.n_itm_conpricetext, R.id.buying_details},
		{R.layout.n_layout_video_item, ImageView.class, R.id.n_itm_image},
		{R.layout.n_layout_video_item, RatingBar.class, R.id.n_itm_ratingBar1},
		{R.layout.n_layout_item_small, TextView.class, R.id.n_itm_title, R.id.n_itm_ShortDescr, R.id.n_itm_extrainfo,
				R.id.n_itm_ConType, R.id.n_itm_conpricetext},
		{R.layout.n_layout_item_small, ImageView.class, R.id.n_itm_image},
		{R.layout.n_layout_item_small, RatingBar.class, R.id.n_itm_ratingBar1},
		{R.layout.n_layout_item, TextView.class, R.id.n_itm_title, R.id.n_itm_ShortDescr, R.id.n_itm_extrainfo,
				R.id.n_itm_ConType, R.id.n_itm_conpricetext, R.id.buying_details},
		{R.layout.n_layout_item, ImageView.class, R.id.n_itm_image},
		{R.layout.n_layout_item, RatingBar.class, R.id.n_itm_ratingBar1},
		{R.layout.n_layout_cat, TextView.class, R.id.n_cat_title},
		{R.layout.n_layout_cat, ImageView.class, R.id.n_cat_image},
		{R.layout.n_layout_header, TextView.class, R.id.n_header_title},
		{R.layout.n_layout_header, ImageView.class, R.id.n_header_image},
		{R.layout.notif_taxtlayout, TextView.class, R.id.vnotiftxtid},
		{R.layout.n_layout_networknotif, TextView.class, R.id.network_notiftxtid},
		{R.layout.n_comment_layout, TextView.class, R.id.n_itm_titlec, R.id.n_itm_ShortDescrc, R.id.n_itm_reply},
		{R.layout.n_comment_layout, ImageView.class, R.id.n_itm_imagecom},
		{R.layout.n_layout_userbanner, TextView.class, R.id.n_itm_titlec},
		{R.layout.n_layout_userbanner, ImageView.class, R.id.n_itm_imageu},
		{R.layout.n_single_item, TextView.class, R.id.n_scroll_item_title, R.id.n_itm_vdo_duration},
		{R.layout.n_single_item, RatingBar.class, R.id.n_itm_ratingbar},
		{R.layout.n_single_item, ImageView.class, R.id.n_banner_img},
		{R.layout.n_layout_subscribe, TextView.class, R.id.subscribe_btn},
		{R.layout.n_layout_screen_downloads, ListView.class, R.id.n_notiflist},
		{R.layout.n_layout_screen_downloads, TextView.class, R.id.n_screen_myDownloads},
		{R.layout.n_layout_mystoreitem, TextView.class, R.id.title, R.id.description},
		{R.layout.n_layout_mystoreitem, Button.class, R.id.btn_delete, R.id.btn_opencontet},
		{R.layout.n_layout_mystoreitem, ImageView.class, R.id.imageView1},
		{R.layout.n_layout_download_progress, Button.class, R.id.btn_delete, R.id.btn_continue, R.id.btn_pause,
				R.id.btn_opencontet},
		{R.layout.n_layout_download_progress, TextView.class, R.id.title, R.id.speed},
		{R.layout.n_layout_download_progress, ProgressBar.class, R.id.progress_bar},
		{R.layout.n_layout_download_progress, ImageView.class, R.id.imageView1},
		{R.layout.n_layout_musiclistitem, TextView.class, R.id.item_music_name, R.id.item_music_artist},
		{R.layout.n_layout_musiclistitem, ImageView.class, R.id.item_image, R.id.btn_listitem_pause, R.id.btn_listitem_play},
		{R.layout.video_player_fragment, SurfaceView.class, R.id.videoSurface},
		{R.layout.video_player_fragment, ProgressBar.class, R.id.video_prog_bar},
		{R.layout.video_player_fragment, TextView.class, R.id.as_soon_as, R.id.video_overlay_text, R.id.offLine_subtitleText},
		{R.layout.video_player_fragment, ImageView.class, R.id.video_start_play, R.id.video_poster},
		{R.layout.video_player_fragment, FrameLayout.class, R.id.videoSurfaceContainer},
		{R.layout.n_textlayout, TextView.class, R.id.n_commnt_items},
		{R.layout.n_simple_edittext, EditText.class, R.id.read_cmnt_sub},
		{R.layout.act_webview, RelativeLayout.class, R.id.loading_layout},
		{R.layout.act_webview, FrameLayout.class, R.id.subscribe_store},
		{R.layout.act_webview, TextView.class, R.id.subscribe_store_txt},
		{R.layout.act_webview, ProgressBar.class, R.id.prog_loading},
		{R.layout.act_webview, WebView.class, R.id.webView1},
		{R.layout.act_webview, Toolbar.class, R.id.toolbar},
		{R.layout.act_cg_page_terms_layout, ProgressBar.class, R.id.prog_loading},
		{R.layout.act_cg_page_terms_layout, WebView.class, R.id.webView1},
		{R.layout.act_cg_page_terms_layout, Toolbar.class, R.id.toolbar},
		{R.layout.n_layout_screen_home_new, Toolbar.class, R.id.toolbar},
		{R.layout.n_layout_screen_home_new, FrameLayout.class, R.id.subscribe_store},
		{R.layout.n_layout_screen_home_new, TextView.class, R.id.subscribe_store_txt, R.id.error_textView2},
		{R.layout.n_layout_screen_home_new, SlidingTabLayout.class, R.id.custom_tabs},
		{R.layout.n_layout_screen_home_new, LinearLayout.class, R.id.layout_no_network},
		{R.layout.n_layout_screen_home_new, ViewPager.class, R.id.n_sh_new_pgr1},
		{R.layout.n_layout_screen_home_fragment, TextView.class, R.id.m_user_loc, R.id.m_user_name,
				R.id.subscribe_store_inactive_txt, R.id.load_again_btn},
		{R.layout.n_layout_screen_home_fragment, ImageView.class, R.id.m_pro_pic, R.id.m_loc_img},
		{R.layout.n_layout_screen_home_fragment, LinearLayout.class, R.id.layout_datafail, R.id.profile_layout,
				R.id.viewPagerCountDots},
		{R.layout.n_layout_screen_home_fragment, ProgressBar.class, R.id.prog_loading},
		{R.layout.n_layout_screen_home_fragment, AutoScrollViewPager.class, R.id.n_sh_galview, R.id.n_sh_galview_bottom},
		{R.layout.n_layout_screen_home_fragment, QuiltView.class, R.id.n_sh_fragment_quiltView},
		{R.layout.n_layout_screen_inner_new, FrameLayout.class, R.id.inner_banner_ad},
		{R.layout.n_layout_screen_inner_new, LinearLayout.class, R.id.n_si_new_frameLayout_main},
		{R.layout.n_layout_screen_inner_new, Button.class, R.id.n_si_new_btn_dummy, R.id.n_si_new_aptibtn1},
		{R.layout.n_layout_screen_inner_new, ProgressBar.class, R.id.progress_inner},
		{R.layout.n_layout_screen_inner_new, TextView.class, R.id.nodata_avail},
		{R.layout.n_layout_screen_inner_new, QuiltView.class, R.id.n_si_new_cat_listview1},
		{R.layout.n_layout_screen_inner_new, ViewPager.class, R.id.n_si_new_pgr},
		{R.layout.n_layout_screen_inner_new, Toolbar.class, R.id.toolbar},
		{R.layout.n_layout_screen_inner_fragment, EndlessListView.class, R.id.n_sh_fragment_quiltView},
		{R.layout.n_layout_screen_search, FlowLayout.class, R.id.flow_layout},
		{R.layout.n_layout_screen_search, TextView.class, R.id.n_screen_search_textview},
		{R.layout.n_layout_screen_search, QuiltView.class, R.id.n_screen_search_quiltview},
		{R.layout.n_layout_screen_search, LinearLayout.class, R.id.n_screen_search_loading},
		{R.layout.n_layout_screen_search, Toolbar.class, R.id.toolbar},
		{R.layout.n_layout_screen_mypage, ListView.class, R.id.n_screen_mypage_listview},
		{R.layout.n_layout_screen_mypage, TextView.class, R.id.textView_noitems},
		{R.layout.n_layout_screen_mypage, Toolbar.class, R.id.toolbar},
		{R.layout.n_layout_aboutus, TextView.class, R.id.about_txt1, R.id.about_ver, R.id.about_visit_terms, R.id.about_faq,
				R.id.open_feedback},
		{R.layout.n_layout_aboutus, Toolbar.class, R.id.toolbar},
		{R.layout.n_layout_viewpager_main, ViewPager.class, R.id.pager},
		{R.layout.n_layout_downloads_viewpager, ViewPager.class, R.id.pager},
		{R.layout.n_layout_downloads_viewpager, Toolbar.class, R.id.toolbar},
		{R.layout.n_layout_screen_mycontent, TextView.class, R.id.n_screen_mycontent_textview},
		{R.layout.n_layout_screen_mycontent, LinearLayout.class, R.id.n_screen_mycontent_loading},
		{R.layout.n_layout_screen_mycontent, ListView.class, R.id.n_screen_mycontent_listview},
		{R.layout.n_layout_screen_mycontent, Toolbar.class, R.id.toolbar},
		{R.layout.n_layout_screen_musicplayer, ListView.class, R.id.n_sh_comments_qvw},
		{R.layout.n_layout_screen_musicplayer, FrameLayout.class, R.id.videoSurfaceContainer},
		{R.layout.n_layout_screen_musicplayer, Toolbar.class, R.id.toolbar},
		{R.layout.n_full_comments, EditText.class, R.id.read_cmnt},
		{R.layout.n_full_comments, TextView.class, R.id.nn_user_name, R.id.nn_user_loc, R.id.nc_sminew_title},
		{R.layout.n_full_comments, ImageView.class, R.id.nn_loc, R.id.nn_pro_pic},
		{R.layout.n_full_comments, ListView.class, R.id.n_sh_comments_qvw},
		{R.layout.n_full_comments, Toolbar.class, R.id.toolbar},
		{R.layout.n_layout_screen_loading, View.class},
		{R.layout.n_view_load_progress, View.class},
		{R.layout.load_progress, View.class},
		{R.layout.n_view_noitem, View.class},
		{R.layout.no_item_view, View.class},
		{R.layout.n_gcm_text, View.class},
		{R.layout.n_layout_customscroll, View.class},
	};

	/** RemoteViews layouts, built the way the notifications build them */
	private static final Object[][] REMOTE = {
		{R.layout.download_progress, ProgressBar.class, R.id.dpstatus_progress},
		{R.layout.download_progress, TextView.class, R.id.dpstatus_pc, R.id.dpstatus_text, R.id.dpstatus_dwn_size,
				R.id.dpstatus_speed},
		{R.layout.download_progress, ImageView.class, R.id.dpstatus_icon},
		{R.layout.n_layout_medianotifcontrol, TextView.class, R.id.notif_player_titile, R.id.notif_player_artist},
		{R.layout.n_layout_medianotifcontrol, ImageView.class, R.id.btn_notif_play_pause},
		{R.layout.n_layout_medianotifcontrol, View.class, R.id.btn_notif_close},
	};

	/**
	 * Robolectric's application. It is used both for inflating and for resource names in failure
	 * messages.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * A single test walks both tables, so the first failing row stops the run and its message
	 * names the layout and id.
	 */
	@Test
	public void layoutsHoldTheIdsTheCodeCasts() {
		// Each row is inflated afresh. Rows that share a layout, such as the four for
		// act_subscription, check against separate trees.
		for (Object[] row : TABLE) {
			// The FrameLayout parent lets the root's layout attributes resolve. attachToRoot false
			// returns the layout's own root rather than the parent, so findViewById searches only
			// the inflated tree.
			check(row, LayoutInflater.from(app).inflate((Integer) row[0], new FrameLayout(app), false));
		}
		// These layouts are built through RemoteViews, because that path only accepts view types
		// RemoteViews allows. A layout that inflates through LayoutInflater can still fail here.
		for (Object[] row : REMOTE) {
			// apply inflates the layout into a view tree. The FrameLayout only serves as the
			// parent for its layout params.
			check(row, new RemoteViews(app.getPackageName(), (Integer) row[0]).apply(app, new FrameLayout(app)));
		}
		// LayoutParams casts: the pager page root, the banner row's image, the video container
		LayoutInflater inflater = LayoutInflater.from(app);
		// With a null parent the inflated root is returned as is. The pager page's root must be a
		// RelativeLayout, not merely contain one.
		assertTrue(inflater.inflate(R.layout.n_layout_viewpager_item, null) instanceof RelativeLayout);
		// The banner image's direct parent, not just some ancestor, must be a RelativeLayout.
		assertTrue(inflater.inflate(R.layout.dummy, null).findViewById(R.id.n_banner_img).getParent() instanceof RelativeLayout);
		// Likewise, the direct parent of the video surface container must be a FrameLayout.
		assertTrue(inflater.inflate(R.layout.video_player_fragment, null).findViewById(R.id.videoSurfaceContainer)
				.getParent() instanceof FrameLayout);
	}

	/**
	 * row[0] is the layout id and row[1] the expected class. Every later entry is an id that must
	 * be found under root.
	 */
	private void check(Object[] row, View root) {
		// Entry names are used instead of raw ids, so a failure message reads like "n_layout_cat
		// lacks n_cat_title".
		String layout = app.getResources().getResourceEntryName((Integer) row[0]);
		// Starts at 2 to skip the layout and the class. A row of length 2 checks nothing beyond
		// inflation.
		for (int i = 2; i < row.length; i++) {
			// findViewById searches root and all its descendants, so an id nested deep inside an
			// included layout is still found.
			View v = root.findViewById((Integer) row[i]);
			String id = app.getResources().getResourceEntryName((Integer) row[i]);
			// Checked first, because the next line builds its message with v.getClass(), which
			// needs a found view.
			assertNotNull(layout + " lacks " + id, v);
			// isInstance also accepts subclasses. A custom subclass of the listed type passes, and
			// View.class accepts any view.
			assertTrue(layout + "/" + id + " is " + v.getClass().getName(), ((Class<?>) row[1]).isInstance(v));
		}
	}
}
