/*
 * Tests the app's CMS request path against a loopback HttpServer that records each request body
 * and answers with a gzip-compressed copy of the mutable reply field. Each test sets reply, calls
 * the SDK or VCmsUtils, then checks the parsed result and the recorded form body. start resets the
 * shared SDK state through CmsRule and points the app's content URL at the server, so each test
 * gets a fresh singleton; stop frees the port afterwards.
 */
package com.welritro.cms.front.and.core;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.welritro.cms.front.and.ActSearch;
import com.welritro.cms.front.and.ActUserRegForm;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.SubStatus;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cmsstandin.CmsStandin;

/** The CMS request path against a loopback server that answers gzip, as the CMS does. */
@RunWith(RobolectricTestRunner.class)
public class CmsTransportTest {
	private HttpServer server;
	/**
	 * Request bodies in arrival order; synchronized because the server's handler thread adds to it
	 * while the test thread reads it.
	 */
	private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * volatile so a reply set on the test thread is seen by the handler thread; an empty vcms
	 * document by default.
	 */
	private volatile String reply = "<vcms/>";

	@Before
	public void start() throws Exception {
		// Drops the SDK singleton from an earlier test, so getInstance below builds a new one with
		// this test's context.
		CmsRule.reset();
		// Port 0 lets the system pick a free port, read back by getAddress when the URL is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			bodies.add(new String(ex.getRequestBody().readAllBytes(), UTF_8));
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			// Closing the GZIPOutputStream writes the gzip trailer, so zipped.size() is read only
			// after the block and the length sent matches the full stream.
			try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
				gz.write(reply.getBytes(UTF_8));
			}
			// Marks the body as gzip, so the test checks that the client inflates it before
			// returning text.
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
			ex.sendResponseHeaders(200, zipped.size());
			try (OutputStream os = ex.getResponseBody()) {
				os.write(zipped.toByteArray());
			}
		});
		server.start();
		// The "/" context matches every path, so "/api/index.php" reaches the handler too.
		CmsRule.pointAt("http://127.0.0.1:" + server.getAddress().getPort() + "/api/index.php");
	}

	@After
	public void stop() {
		// Delay 0 stops at once without waiting for open exchanges.
		server.stop(0);
	}

	@Test
	public void gzipReplyIsReadUnzippedFromAFormPost() {
		reply = "<vcms><storetxt>Store</storetxt></vcms>";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("act", "mscreen"));
		// The expected value is reply itself, so the call must return the inflated text unchanged.
		assertEquals(reply, VCmsUtils.sGetOnlineContent(params, RuntimeEnvironment.getApplication(), 0));
		// Only act is posted, so the body is exactly one urlencoded pair.
		assertEquals("act=mscreen", bodies.get(0));
	}

	@Test
	public void drmKeyRecordGivesLicenceTypeDaysPlaysTimeAndKey() {
		// A colon-separated record, Base64-encoded into the item's key element; the asserts below
		// map fields two to five and the last field onto the widget, and the sixth is not checked.
		String record = Base64.getEncoder().encodeToString("v9:1:7:5:45:1700000000:k3y".getBytes(UTF_8));
		reply = "<vcms><items><item><disptyp>home</disptyp><id>v9</id><pid>g1</pid><ctyp>video</ctyp><title>T</title>"
				+ "<key>" + record + "</key></item></items></vcms>";
		ActiWid wig = VCmsSDK.getInstance(RuntimeEnvironment.getApplication()).getXMLOnlineTab("", "tab=new").get(0);
		assertEquals("1", wig.sCurrentLicenseType);
		assertEquals("7", wig.days);
		assertEquals("5", wig.plays);
		assertEquals("45", wig.time);
		assertEquals("k3y", wig.sDrmKey);
	}

	/** The install referrer stored by the ad SDK's receiver goes out with the tab request. */
	@Test
	public void installReferrerIsSentWithTheTabRequest() {
		// Idling the main looper right after lets the registered receiver handle the broadcast
		// before the tab request is made.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source%3Dpromo"));
		shadowOf(Looper.getMainLooper()).idle();
		VCmsSDK.getInstance(RuntimeEnvironment.getApplication()).getXMLOnlineTab("", "tab=new");
		// The referrer goes out still URL-encoded, with %3D kept as written.
		assertTrue(bodies.get(0), bodies.get(0).contains("referrer=utm_source%3Dpromo"));
	}

	/** A POST's values (here the device id of the base parameters and a one-time code) stay out of the device log. */
	@Test
	public void postedValuesStayOutOfTheLog() {
		VCmsSDK sdk = VCmsSDK.getInstance(RuntimeEnvironment.getApplication());
		// Set before getHttpPostBaseParams runs, so the base parameters carry it as ei.
		VCmsSDK.GLO_IMEI = "356938035643809";
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Captures System.out with autoflush so anything the request path prints can be searched;
		// finally restores the real stream even if the request throws.
		System.setOut(new PrintStream(log, true));
		try {
			List<NameValuePair> params = sdk.getHttpPostBaseParams();
			params.add(new BasicNameValuePair("otp", "482913"));
			VCmsUtils.sGetOnlineContent(params, RuntimeEnvironment.getApplication(), 0);
		} finally {
			System.setOut(out);
		}
		// Proves the values did reach the server, with ei followed by more pairs and otp appended
		// last, before the log is checked for them.
		assertTrue(bodies.get(0), bodies.get(0).contains("ei=356938035643809&") && bodies.get(0).endsWith("&otp=482913"));
		assertFalse(log.toString().contains("482913"));
		assertFalse(log.toString().contains("356938035643809"));
	}

	/** A notice with render type 13 (no image) builds its view. */
	@Test
	public void noticeWithRenderType13BuildsItsView() {
		// The notice carries no image element.
		reply = "<vcms><items><item><disptyp>notiftxt</disptyp><id>n1</id><rentype>13</rentype></item></items></vcms>";
		ActiWid notice = VCmsSDK.getInstance(RuntimeEnvironment.getApplication()).getXMLOnlineTab("", "tab=new").get(0);
		View cell = VCmsUtils.getWidgetInflatedView(notice, null, LayoutInflater.from(RuntimeEnvironment.getApplication()));
		// assertSame shows the processed view is the inflated cell itself, filled in place rather
		// than replaced.
		assertSame(cell, VCmsUtils.getWidgetProcessedView(RuntimeEnvironment.getApplication(), cell, notice));
	}

	/** The status check keeps a base URL that already has a query part. */
	@Test
	public void statusCheckKeepsTheBaseUrlsQuery() throws Exception {
		// Uses the full CmsStandin rather than the gzip server because it keeps subscription
		// state; stopped in finally so a failure still frees its port.
		CmsStandin cms = new CmsStandin().start(0);
		try {
			cms.markSubscribed("22507000001");
			SubStatus status = VCmsSDK.getInstance(RuntimeEnvironment.getApplication()).checkUserStatus(cms.contentUrl() + "?lang=en", "22507000001");
			assertEquals(1, status.getStatus());
		} finally {
			cms.stop();
		}
	}

	/** Registration the server never confirms is reported as failed, not as done. */
	@Test
	public void unconfirmedRegistrationIsReportedAsFailed() throws Exception {
		reply = "<vcms><status>error</status></vcms>";
		// Built but not set up; only its listener and static fields are used.
		ActUserRegForm form = Robolectric.buildActivity(ActUserRegForm.class).get();
		AtomicInteger code = new AtomicInteger();
		// The callback stores the command code, which await then polls from the test thread.
		form.sdkListner = (cmd, arg) -> code.set(cmd);
		ActUserRegForm.sname = "Ann";
		ActUserRegForm.smail = "ann@mail.example";
		VCMSUser.vUserName = "Guest";
		VCmsSDK.getInstance(RuntimeEnvironment.getApplication()).registerIGUser(form);
		// Zero means no answer yet.
		CmsRule.await("registration answer", () -> code.get() != 0);
		assertEquals(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED, code.get());
		// The user name keeps its earlier value when the server answers error.
		assertEquals("Guest", VCMSUser.vUserName);
	}

	/** A search-tag request made offline adds no tag placeholder to the next list. */
	@Test
	public void offlineSearchTagRequestLeavesTheNextListAlone() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network info the app sees no connection; the original is kept to restore
		// once the failed answer arrives.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActSearch search = Robolectric.buildActivity(ActSearch.class).get();
		AtomicInteger code = new AtomicInteger();
		search.DoActListener = (cmd, arg) -> code.set(cmd);
		VCmsSDK sdk = VCmsSDK.getInstance(RuntimeEnvironment.getApplication());
		sdk.getSearchTags(search, "");
		CmsRule.await("search tags answer", () -> code.get() == VCmsSDKListener.STATUS_TAGS_FETCH_FAILED);
		shadowOf(cm).setActiveNetworkInfo(online);
		reply = "<vcms><items><item><disptyp>home</disptyp><id>v9</id><ctyp>video</ctyp></item></items></vcms>";
		// The next list's first item is the reply's item, with no placeholder left by the failed
		// tag request.
		assertEquals("v9", sdk.getXMLOnlineTab("", "tab=new").get(0).sID);
	}
}
