package com.welritro.cms.front.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.EditText;

import com.welrabex.store.R;
import com.welritro.analytics.AnalyticsConfig;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import cmsstandin.CmsStandin;

/** Sign-up, profile, push and analytics against the stand-in CMS. */
@RunWith(RobolectricTestRunner.class)
public class AccountPushTest {
	private CmsStandin cms;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		cms = new CmsStandin().start(0);
		VCmsConstants.VCMS_URL_BASE = "127.0.0.1";
		VCmsConstants.VCMS_URL_CONTENT = cms.contentUrl();
		VCMSUser.mobileNumber = "973" + System.nanoTime() % 100000000;
	}

	@After
	public void tearDown() {
		cms.stop();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The user name the stand-in answers for this number (clname, read by the core). */
	private String nameOnServer() {
		VCMSUser.vUserName = "?";
		VCmsSDK.getInstance(app).getUserStatus((ActWebview) null);
		return VCMSUser.vUserName;
	}

	@Test
	public void registrationNeedsNameAndMailThenIsStored() throws Exception {
		VCMSUser.userRegd = 0;
		ActUserRegForm form = Robolectric.buildActivity(ActUserRegForm.class).setup().get();
		((EditText) form.findViewById(R.id.reg_mail)).setText("ann@mail.example");
		form.registerUser(null);
		await(() -> !form.dialog.isShowing());
		assertEquals("Please enter your name and e-mail.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(0, VCMSUser.userRegd);

		((EditText) form.findViewById(R.id.reg_name)).setText("Ann");
		form.registerUser(null);
		await(form::isFinishing);
		assertEquals(1, VCMSUser.userRegd);
		VCMSUser.userRegd = 0;
		assertEquals("Ann", nameOnServer());
		assertEquals(1, VCMSUser.userRegd); // regstatus
	}

	@Test
	public void profileNameChangeReachesTheServer() throws Exception {
		ActUserProfile profile = Robolectric.buildActivity(ActUserProfile.class).setup().get();
		((EditText) profile.findViewById(R.id.pro_name)).setText("Bob");
		profile.saveName(null);
		await(() -> nameOnServer().equals("Bob"));
	}

	@Test
	public void subscribePageReadsTheNewStatusOnClose() throws Exception {
		cms.markSubscribed(VCMSUser.mobileNumber);
		VCMSUser.activeSubList = "";
		Intent page = new Intent(app, ActWebview.class).putExtra("CONTENT_URL", cms.baseUrl() + "/page/subscribe")
				.putExtra("CONTENT_TITLE", "Subscription").putExtra("SRC_TYPE", "SUBSCRIBE");
		ActWebview web = Robolectric.buildActivity(ActWebview.class, page).setup().get();
		web.onBackPressed();
		await(web::isFinishing);
		assertTrue(VCMSUser.activeSubList.length() > 0);
	}

	@Test
	public void accountAndAboutPagesShowTheirCmsPages() {
		VCMSUser.myAccountUrl = cms.baseUrl() + "/page/myaccount";
		ActMyAccount acc = Robolectric.buildActivity(ActMyAccount.class, new Intent(app, ActMyAccount.class)
				.putExtra("PAGETITLE", "Vouchers")).setup().get();
		assertEquals("Vouchers", ((Toolbar) acc.findViewById(R.id.toolbar)).getTitle());
		assertTrue(shadowOf((WebView) acc.findViewById(R.id.acc_webview)).getLastLoadedUrl().startsWith(VCMSUser.myAccountUrl + "?phno="));

		VCMSUser.faq = cms.baseUrl() + "/page/faq";
		ActAboutus about = Robolectric.buildActivity(ActAboutus.class).setup().get();
		about.openterms(null);
		ActWebviewAboutUs faq = Robolectric.buildActivity(ActWebviewAboutUs.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertTrue(shadowOf((WebView) faq.findViewById(R.id.webView1)).getLastLoadedUrl().startsWith(VCMSUser.faq));
	}

	@Test
	public void pushMessageOpensItsContentOnTheMainScreen() throws Exception {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message", "{\"message\":{\"msg\":\"New video\",\"conid\":\"v3\",\"cat\":\"\",\"trackid\":\"t1\"}}");
		Robolectric.buildService(KMGCMIntentService.class, push).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> shadowOf(nm).getNotification(KMGCMIntentService.NOTIFICATION_ID) != null);
		assertEquals("t1", KMGCMIntentService.trackID);

		shadowOf(nm).getNotification(KMGCMIntentService.NOTIFICATION_ID).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ActMainKScreen.class.getName(), started.getComponent().getClassName());
		assertEquals("v3", ActMainKScreen.currentExternalWidgetID);
		await(() -> KMGCMIntentService.trackID.isEmpty()); // click reported (gcmtrk ok)
	}

	@Test
	public void bootSetsTheAnalyticsAlarmWhichSendsDeviceInfo() throws Exception {
		AnalyticsConfig.analyticsUrl = cms.baseUrl() + "/analytics";
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(AnalyticsConfig.repeatInterval, alarm.getIntervalMs());

		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		await(() -> cms.analytics().size() == 1);
		assertTrue(cms.analytics().get(0), cms.analytics().get(0).contains("\"_os\":\"Android\""));
	}
}
