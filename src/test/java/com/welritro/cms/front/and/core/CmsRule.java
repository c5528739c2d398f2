package com.welritro.cms.front.and.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welritro.cms.front.and.ActOrangeSplash;
import com.welritro.cms.front.and.ui.ActiWid;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import cmsstandin.CmsStandin;

/**
 * Test rule: a fresh VCmsSDK and its shared lists, and the app pointed at an in-process stand-in
 * CMS for the test's duration.
 */
public class CmsRule extends ExternalResource {
	public CmsStandin cms;

	@Override
	protected void before() throws Exception {
		// Reset runs first so that no singleton or list from an earlier test leaks in.
		reset();
		cms = new CmsStandin().start(0);
		pointAt(cms.contentUrl());
	}

	@Override
	protected void after() {
		cms.stop();
	}

	/** The app's settings: the CMS URLs and the splash's OTP gateway. */
	public static void pointAt(String contentUrl) {
		VCmsConstants.VCMS_URL_BASE = "127.0.0.1";
		VCmsConstants.VCMS_URL_CONTENT = contentUrl;
		ActOrangeSplash.generatePinUrl = contentUrl;
		ActOrangeSplash.validateOtpUrl = contentUrl;
	}

	/** Drops the SDK singleton (it keeps the first context) and the static state the screens share. */
	public static void reset() throws Exception {
		// mThis is private, so it is cleared by reflection; the next getInstance then builds an
		// SDK with the current context.
		java.lang.reflect.Field sdk = VCmsSDK.class.getDeclaredField("mThis");
		sdk.setAccessible(true);
		sdk.set(null, null);
		VCmsSDK.mMainTabs.clear();
		VCmsSDK.mTabs.clear();
		VCmsSDK.mLicenseList.clear();
		VCmsSDK.isSubScreen = false;
		VCMSUser.activeSubList = "";
		VCMSUser.inActiveSubList = "";
		FileDownloader.mDownloadsAl.clear();
		FileDownloader.mDownloadsCanceledAl.clear();
	}

	/** The item with this id of a tab's list, as the store lists it. */
	public static ActiWid item(String tab, String id) {
		// Each call fetches the tab from the CMS again.
		for (ActiWid wig : VCmsSDK.getInstance(RuntimeEnvironment.getApplication()).getXMLOnlineTab("", "tab=" + tab))
			if (wig.sID.equals(id))
				return wig;
		throw new AssertionError("no " + id + " in tab " + tab);
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void await(String what, BooleanSupplier done) throws InterruptedException {
		await(what, 10, done);
	}

	/** Runs the main looper until the condition holds; fails after the given seconds. */
	public static void await(String what, int seconds, BooleanSupplier done) throws InterruptedException {
		// The 1000L keeps the product a long.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			// Idling runs any posted main-thread work before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			// The test fails only once the deadline has passed, so the condition is always checked
			// at least once.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// The short sleep gives background threads time to make progress between checks.
			Thread.sleep(20);
		}
	}
}
