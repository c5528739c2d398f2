package com.welritro.cms.front.and.core;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welritro.cms.front.and.ui.ActiWid;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The CMS request path against a loopback server that answers gzip, as the CMS does. */
@RunWith(RobolectricTestRunner.class)
public class CmsTransportTest {
	private HttpServer server;
	private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
	private volatile String reply = "<vcms/>";

	@Before
	public void start() throws Exception {
		CmsRule.reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			bodies.add(new String(ex.getRequestBody().readAllBytes(), UTF_8));
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
				gz.write(reply.getBytes(UTF_8));
			}
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
			ex.sendResponseHeaders(200, zipped.size());
			try (OutputStream os = ex.getResponseBody()) {
				os.write(zipped.toByteArray());
			}
		});
		server.start();
		CmsRule.pointAt("http://127.0.0.1:" + server.getAddress().getPort() + "/api/index.php");
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void gzipReplyIsReadUnzippedFromAFormPost() {
		reply = "<vcms><storetxt>Store</storetxt></vcms>";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("act", "mscreen"));
		assertEquals(reply, VCmsUtils.sGetOnlineContent(params, RuntimeEnvironment.getApplication(), 0));
		assertEquals("act=mscreen", bodies.get(0));
	}

	@Test
	public void drmKeyRecordGivesLicenceTypeDaysPlaysTimeAndKey() {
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

	/** Issue 13: the install referrer stored by the ad SDK's receiver goes out with the tab request. */
	@Test
	public void installReferrerIsSentWithTheTabRequest() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source%3Dpromo"));
		shadowOf(Looper.getMainLooper()).idle();
		VCmsSDK.getInstance(RuntimeEnvironment.getApplication()).getXMLOnlineTab("", "tab=new");
		assertTrue(bodies.get(0), bodies.get(0).contains("referrer=utm_source%3Dpromo"));
	}
}
