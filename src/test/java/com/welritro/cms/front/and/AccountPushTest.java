/*
 * Drives the sign-up, profile, subscription, account and about screens, the push message service
 * and the boot-time analytics alarm under Robolectric against the CMS server held by CmsRule. It
 * checks both what the UI shows and what reaches the server. The tests share static VCMSUser
 * fields, so setUp gives each one its own mobile number, and nameOnServer resets the name before
 * it asks the server. Work that finishes later is polled with CmsRule.await.
 */
package com.welritro.cms.front.and;

import static com.welritro.cms.front.and.core.CmsRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.EditText;

import com.welrabex.store.R;
import com.welritro.analytics.AnalyticsConfig;
import com.welritro.cms.front.and.core.CmsRule;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsSDK;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-up, profile, push and analytics against the stand-in CMS. */
@RunWith(RobolectricTestRunner.class)
public class AccountPushTest {
	@Rule
	public CmsRule rule = new CmsRule();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// The number comes from the clock, at most eight digits after 973, so tests running one
		// after another do not reuse the same account.
		VCMSUser.mobileNumber = "973" + System.nanoTime() % 100000000;
	}

	/** The user name the stand-in answers for this number (clname, read by the core). */
	private String nameOnServer() {
		// A placeholder is set first so that a name left over from an earlier call cannot pass for
		// the server's answer; getUserStatus is called with no activity, and its result is read
		// back from the static field.
		VCMSUser.vUserName = "?";
		VCmsSDK.getInstance(app).getUserStatus((ActWebview) null);
		return VCMSUser.vUserName;
	}

	@Test
	public void registrationNeedsNameAndMailThenIsStored() throws Exception {
		// The test starts unregistered so that the check after the rejected attempt shows nothing
		// was stored.
		VCMSUser.userRegd = 0;
		ActUserRegForm form = Robolectric.buildActivity(ActUserRegForm.class).setup().get();
		((EditText) form.findViewById(R.id.reg_mail)).setText("ann@mail.example");
		// Only the mail is filled in, so the form's check rejects it with the alert asserted
		// below.
		form.registerUser(null);
		await("check of the form", () -> !form.dialog.isShowing());
		assertEquals("Please enter your name and e-mail.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(0, VCMSUser.userRegd);

		((EditText) form.findViewById(R.id.reg_name)).setText("Ann");
		form.registerUser(null);
		await("registration", form::isFinishing);
		assertEquals(1, VCMSUser.userRegd);
		// Cleared so that the 1 asserted after nameOnServer can only come from the registration
		// status the server returns.
		VCMSUser.userRegd = 0;
		assertEquals("Ann", nameOnServer());
		assertEquals(1, VCMSUser.userRegd); // regstatus
	}

	@Test
	public void profileNameChangeReachesTheServer() throws Exception {
		ActUserProfile profile = Robolectric.buildActivity(ActUserProfile.class).setup().get();
		((EditText) profile.findViewById(R.id.pro_name)).setText("Bob");
		profile.saveName(null);
		// Polled because the name is sent in the background; each poll asks the server again.
		await("name on the server", () -> nameOnServer().equals("Bob"));
	}

	@Test
	public void subscribePageReadsTheNewStatusOnClose() throws Exception {
		// The subscription is set on the server before the page opens, and activeSubList is
		// emptied, so a non-empty list after closing proves the status was read again.
		rule.cms.markSubscribed(VCMSUser.mobileNumber);
		VCMSUser.activeSubList = "";
		Intent page = new Intent(app, ActWebview.class).putExtra("CONTENT_URL", rule.cms.baseUrl() + "/page/subscribe")
				.putExtra("CONTENT_TITLE", "Subscription").putExtra("SRC_TYPE", "SUBSCRIBE");
		ActWebview web = Robolectric.buildActivity(ActWebview.class, page).setup().get();
		web.onBackPressed();
		await("status read on close", web::isFinishing);
		assertTrue(VCMSUser.activeSubList.length() > 0);
	}

	@Test
	public void accountAndAboutPagesShowTheirCmsPages() {
		VCMSUser.myAccountUrl = rule.cms.baseUrl() + "/page/myaccount";
		ActMyAccount acc = Robolectric.buildActivity(ActMyAccount.class, new Intent(app, ActMyAccount.class)
				.putExtra("PAGETITLE", "Vouchers")).setup().get();
		assertEquals("Vouchers", ((Toolbar) acc.findViewById(R.id.toolbar)).getTitle());
		// The page URL has the phone number appended as phno, so only its start is compared.
		assertTrue(shadowOf((WebView) acc.findViewById(R.id.acc_webview)).getLastLoadedUrl().startsWith(VCMSUser.myAccountUrl + "?phno="));

		VCMSUser.faq = rule.cms.baseUrl() + "/page/faq";
		ActAboutus about = Robolectric.buildActivity(ActAboutus.class).setup().get();
		about.openterms(null);
		// openterms only records the activity start; the test builds the FAQ activity from that
		// intent to see which URL it loads.
		ActWebviewAboutUs faq = Robolectric.buildActivity(ActWebviewAboutUs.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertTrue(shadowOf((WebView) faq.findViewById(R.id.webView1)).getLastLoadedUrl().startsWith(VCMSUser.faq));
	}

	/** The about screen's mail link (text/plain) reaches a mail app; with none it says so. */
	@Test
	public void aboutMailLinkReachesAMailApp() throws Exception {
		// With activity checking on, starting an intent that no activity handles fails, which the
		// screen reports as a toast; registering an activity with a SEND filter for text types
		// lets the second attempt start.
		shadowOf(app).checkActivities(true);
		ActAboutus about = Robolectric.buildActivity(ActAboutus.class).setup().get();
		about.openmail(null);
		assertEquals("No e-mail app found", ShadowToast.getTextOfLatestToast());
		ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.addDataType("text/*");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, send);
		about.openmail(null);
		assertEquals(Intent.ACTION_SEND, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void pushMessageOpensItsContentOnTheMainScreen() throws Exception {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message", "{\"message\":{\"msg\":\"New video\",\"conid\":\"v3\",\"cat\":\"\",\"trackid\":\"t1\"}}");
		Robolectric.buildService(KMGCMIntentService.class, push).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Awaited because the notification appears only after the service has handled the message.
		await("notification", () -> shadowOf(nm).getNotification(KMGCMIntentService.NOTIFICATION_ID) != null);
		assertEquals("t1", KMGCMIntentService.trackID);

		shadowOf(nm).getNotification(KMGCMIntentService.NOTIFICATION_ID).contentIntent.send();
		// Sending the content intent queues the activity start, and idling the main looper
		// delivers it.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ActMainKScreen.class.getName(), started.getComponent().getClassName());
		assertEquals("v3", ActMainKScreen.currentExternalWidgetID);
		// trackID is emptied once the click has been reported to the server, so waiting for that
		// checks the report.
		await("click report", () -> KMGCMIntentService.trackID.isEmpty()); // click reported (gcmtrk ok)
	}

	@Test
	public void bootSetsTheAnalyticsAlarmWhichSendsDeviceInfo() throws Exception {
		AnalyticsConfig.analyticsUrl = rule.cms.baseUrl() + "/analytics";
		// The boot receiver schedules a repeating alarm; the looper is idled so the broadcast is
		// delivered.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(AnalyticsConfig.repeatInterval, alarm.getIntervalMs());

		// Sending the alarm's PendingIntent directly runs the analytics job without waiting for
		// the interval.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		await("analytics post", () -> rule.cms.analytics().size() == 1);
		// The posted body is the assertion message, so a failure prints what was sent.
		assertTrue(rule.cms.analytics().get(0), rule.cms.analytics().get(0).contains("\"_os\":\"Android\""));
		assertTrue(rule.cms.analytics().get(0), rule.cms.analytics().get(0).contains("\"_app_version\":\"1.0.0\""));
	}
}
