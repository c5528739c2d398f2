/*
 * Launches the app from the splash activity and follows the intents it starts. A new user goes to
 * sign-up. A saved number goes to the subscription page, or to the store once the CMS marks that
 * number subscribed. nextStarted polls the shadow application until an activity has started, so
 * each check waits for the background work behind it. The main-screen tests find quilt tiles by
 * their text and check the intents they start, the restore of purchases, and recovery after going
 * offline. Static fields on ActOrangeSplash and ActMainKScreen are read or set directly.
 */
package com.welritro.cms.front.and;

import static com.welritro.cms.front.and.core.CmsRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.welrabex.store.R;
import com.welritro.cms.front.ActSubscription;
import com.welritro.cms.front.and.core.CmsRule;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiWid;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher, the OTP sign-up into the store, and the main screen, against the stand-in CMS. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public CmsRule rule = new CmsRule();
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The one-element array lets the lambda keep the intent it pops; getNextStartedActivity
	 * removes it, so a second call would return the next one.
	 */
	private Intent nextStarted() throws InterruptedException {
		final Intent[] next = new Intent[1];
		await("a started activity", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void launcherLeadsNewUserToSignUp() throws Exception {
		Robolectric.buildActivity(ActOrangeSplash.class).setup();
		assertEquals(ActSubscription.class.getName(), nextStarted().getComponent().getClassName());
		// The splash fills these static fields from the CMS before it moves on.
		assertEquals("Media Store", ActOrangeSplash.title);
		assertEquals("Enter the code sent to your phone", ActOrangeSplash.otpText);
		assertEquals("[Enter your number, then the code we send you by SMS.]", ActOrangeSplash.guidelines.toString());
	}

	@Test
	public void launcherLeadsKnownNumberToSubscriptionPageOrStore() throws Exception {
		// With a phoneNumber in the "MOBILE" preferences, the splash treats the user as known;
		// commit writes it before the splash reads it.
		app.getSharedPreferences("MOBILE", Context.MODE_PRIVATE).edit().putString("phoneNumber", "97312345678").commit();
		Robolectric.buildActivity(ActOrangeSplash.class).setup();
		Intent cg = nextStarted();
		assertEquals(ActCgPage.class.getName(), cg.getComponent().getClassName());
		// An unsubscribed number is sent to the page at /page/subscribe on the CMS base URL.
		assertEquals(rule.cms.baseUrl() + "/page/subscribe", cg.getStringExtra(ActCgPage.EXTRA_CONTENT_URL));

		// Once the CMS marks the number subscribed, the same launch opens the store.
		rule.cms.markSubscribed("97312345678");
		Robolectric.buildActivity(ActOrangeSplash.class).setup();
		assertEquals(ActAptifun.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void otpSignUpNeedsSubscriptionThenOpensStoreWithTabs() throws Exception {
		Robolectric.buildActivity(ActOrangeSplash.class).setup();
		final ActSubscription sub = Robolectric.buildActivity(ActSubscription.class, nextStarted()).setup().get();
		((EditText) sub.findViewById(R.id.reg_mobile_no)).setText("12345678");
		sub.findViewById(R.id.verify).performClick();
		// no SMS arrives: the OTP panel shows after the retriever's wait, and the user types the code
		await("OTP panel", 40, () -> sub.findViewById(R.id.sublayout).getVisibility() == View.VISIBLE);
		((EditText) sub.findViewById(R.id.otp)).setText(rule.cms.otp("97312345678"));
		// Before the number is subscribed, the code gets the "Try again later!" alert and no
		// activity starts.
		sub.findViewById(R.id.submit).performClick();
		await("refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Try again later!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertNull(shadowOf(app).getNextStartedActivity());

		rule.cms.markSubscribed("97312345678");
		// The same code is submitted again after subscription, and this time the store opens.
		sub.findViewById(R.id.submit).performClick();
		Intent store = nextStarted();
		assertEquals(ActAptifun.class.getName(), store.getComponent().getClassName());
		final ActAptifun apti = Robolectric.buildActivity(ActAptifun.class, store).setup().get();
		// The store loads its content in the background, so the test waits for an item title
		// before it reads the tab names from the whole view tree.
		await("store content", 15, () -> AppHost.text(apti.getWindow().getDecorView()).contains("Ocean Waves"));
		String shown = AppHost.text(apti.getWindow().getDecorView());
		for (String tab : new String[] {"Home", "Categories", "New", "Top"})
			assertTrue(shown, shown.contains(tab));
	}

	@Test
	public void mainScreenShowsMainContentAndOpensItems() throws Exception {
		final ActMainKScreen main = Robolectric.buildActivity(ActMainKScreen.class).setup().get();
		await("main content", () -> AppHost.text(main.getWindow().getDecorView()).contains("Daily Tips"));
		tile(main, "Daily Tips").performClick();
		Intent text = nextStarted();
		assertEquals(ActTextItem.class.getName(), text.getComponent().getClassName());
		// Here the CONTENT_WIDGET extra carries the item id as a string.
		assertEquals("t1", text.getStringExtra("CONTENT_WIDGET"));
		// The text page shows the item's text
		ActTextItem page = Robolectric.buildActivity(ActTextItem.class, text).setup().get();
		// The WebView shadow records the data passed to its last loadDataWithBaseURL call.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.itvwebView)).getLastLoadDataWithBaseURL().data.contains("keep apps updated"));
		// a section header opens its store section
		tile(main, "Featured").performClick();
		Intent section = nextStarted();
		assertEquals(ActAptifun.class.getName(), section.getComponent().getClassName());
		// A section tile opens the store with the group name in "subname" and its heading in
		// "subHeading".
		assertEquals("home", section.getStringExtra("subname"));
		assertEquals("Featured", section.getStringExtra("subHeading"));
	}

	@Test
	public void pushContentIdOpensItsItem() throws Exception {
		// With this static id set before launch, the screen opens that item and resets the field
		// to "".
		ActMainKScreen.currentExternalWidgetID = "t1";
		Robolectric.buildActivity(ActMainKScreen.class).setup();
		Intent text = nextStarted();
		assertEquals(ActTextItem.class.getName(), text.getComponent().getClassName());
		assertEquals("t1", text.getStringExtra("CONTENT_WIDGET"));
		assertEquals("", ActMainKScreen.currentExternalWidgetID);
	}

	@Test
	public void restoreMarksPurchasedItems() throws Exception {
		rule.cms.markPurchased("v1");
		Robolectric.buildActivity(ActMainKScreen.class).setup();
		final ArrayList<ActiWid> main = VCmsSDK.getInstance(app).GetMainData();
		// Restore marks v1 in the SDK's main data in the background; m1 must stay unpurchased.
		await("restore", () -> find(main, "v1") != null && find(main, "v1").bIsPurchased);
		assertFalse(find(main, "m1").bIsPurchased);
	}

	@Test
	public void retryAfterOfflineFetchesContentAgain() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes both screens show their no-network layout.
		shadowOf(cm).setActiveNetworkInfo(null);
		final ActMainKScreen main = Robolectric.buildActivity(ActMainKScreen.class).setup().get();
		final ActAptifun store = Robolectric.buildActivity(ActAptifun.class).setup().get();
		await("offline notices", () -> AppHost.text(main.getWindow().getDecorView()).contains("Check your connection")
				&& AppHost.text(store.getWindow().getDecorView()).contains("Check your connection"));

		// The network comes back before the retry buttons are clicked, so the retries can fetch
		// again.
		shadowOf(cm).setActiveNetworkInfo(online);
		((ViewGroup) main.findViewById(R.id.layout_no_network)).getChildAt(1).performClick();
		((ViewGroup) store.findViewById(R.id.layout_no_network)).getChildAt(1).performClick();
		await("content after retry", () -> AppHost.text(main.getWindow().getDecorView()).contains("Daily Tips")
				&& AppHost.text(store.getWindow().getDecorView()).contains("Categories"));
	}

	private static ActiWid find(ArrayList<ActiWid> list, String id) {
		// The loop walks a copy, so a change to the list during the loop cannot throw
		// ConcurrentModificationException.
		for (ActiWid w : new ArrayList<ActiWid>(list))
			if (w.sID.equals(id))
				return w;
		// A missing item gives null, which is why the restore wait checks for null before reading
		// bIsPurchased.
		return null;
	}

	/** The quilt's tile that shows this text. */
	private static View tile(ActMainKScreen main, String text) {
		// The quilt view's first child holds the tiles.
		ViewGroup grid = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_quiltview)).getChildAt(0);
		for (int i = 0; i < grid.getChildCount(); i++)
			if (AppHost.text(grid.getChildAt(i)).contains(text))
				return grid.getChildAt(i);
		// A missing tile fails the test with its text rather than a null click.
		throw new AssertionError("no tile " + text);
	}
}
