package com.welritro.cms.front.and.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import cmsstandin.CmsStandin;

/**
 * Test rule: a fresh VCmsSDK and its shared lists, and the app pointed at an in-process stand-in
 * CMS for the test's duration.
 */
public class CmsRule extends ExternalResource {
	public CmsStandin cms;

	@Override
	protected void before() throws Exception {
		reset();
		cms = new CmsStandin().start(0);
		VCmsConstants.VCMS_URL_BASE = "127.0.0.1";
		VCmsConstants.VCMS_URL_CONTENT = cms.contentUrl();
	}

	@Override
	protected void after() {
		cms.stop();
	}

	/** Drops the SDK singleton (it keeps the first context) and the static state the screens share. */
	public static void reset() throws Exception {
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

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void await(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
