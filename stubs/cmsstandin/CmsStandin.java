// Stands in for the CMS server the app talks to (VCmsConstants.VCMS_URL_CONTENT, the OTP URLs, checkUserStatus), with its media, image and analytics hosts.
package cmsstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Loopback CMS built from catalogue.xml and what earlier requests stored. Billing answers unpaid:
 * only a test's own markSubscribed / markPurchased call makes a number subscribed or an item
 * bought. A user is the phno base parameter (VCMSUser.mobileNumber), else uniquecustomid. Run:
 * java stubs/cmsstandin/CmsStandin.java [port [catalogue]]. Point the app at it with VCmsConstants.VCMS_URL_BASE = "127.0.0.1" and
 * VCMS_URL_CONTENT = contentUrl() (and the splash's OTP URLs = contentUrl()).
 */
public class CmsStandin {
	static final String INDEX = "/api/index.php";
	static final int LIST_PAGE = 4, GROUP_PAGE = 4, COMMENT_PAGE = 10, SEARCH_PAGE = 10;
	static final Set<String> MEDIA = Set.of("video", "music", "app", "game"), ENCRYPTED = Set.of("video", "music");

	private final Map<String, String> labels = new LinkedHashMap<>(), ads = new HashMap<>(), upgrade = new HashMap<>();
	private final List<Map<String, String>> tabs = new ArrayList<>(), items = new ArrayList<>();
	private final Map<String, Map<String, String>> licences = new LinkedHashMap<>(), pages = new HashMap<>();
	// what requests and tests stored
	private final Map<String, List<String[]>> comments = new HashMap<>(); // item -> {authorKey, author, text}
	private final Map<String, Map<String, Float>> ratings = new HashMap<>(); // item -> user -> rate
	private final Map<String, Map<String, String>> users = new HashMap<>();
	private final Map<String, byte[]> userImages = new ConcurrentHashMap<>();
	private final Set<String> subscribed = new HashSet<>(), activated = new HashSet<>(), purchased = new HashSet<>();
	private final Map<String, String[]> otps = new HashMap<>(); // msisdn -> {otp, uniquekey}
	private final Map<String, String> downloads = new ConcurrentHashMap<>(); // token -> item id
	private final List<String> analytics = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private HttpServer server;
	private ExecutorService pool;
	boolean verbose;

	public CmsStandin() throws Exception {
		this(Paths.get(System.getProperty("cmsstandin.catalogue", "stubs/cmsstandin/catalogue.xml")));
	}

	public CmsStandin(Path catalogue) throws Exception {
		InputStream in = Files.exists(catalogue) ? Files.newInputStream(catalogue) : CmsStandin.class.getResourceAsStream("catalogue.xml");
		if (in == null)
			throw new IOException("catalogue not found: " + catalogue.toAbsolutePath());
		Element root;
		try (InputStream is = in) {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
		}
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element e = (Element) n;
			Map<String, String> a = new LinkedHashMap<>();
			for (int i = 0; i < e.getAttributes().getLength(); i++)
				a.put(e.getAttributes().item(i).getNodeName(), e.getAttributes().item(i).getNodeValue());
			switch (e.getTagName()) {
			case "labels": labels.putAll(a); break;
			case "ads": ads.putAll(a); break;
			// the update file is made like an app's
			case "upgrade": upgrade.putAll(a); upgrade.putAll(Map.of("id", "upgrade", "ctyp", "app")); break;
			case "tab": tabs.add(a); break;
			case "licence": licences.put(a.get("lkey"), a); break;
			case "page": pages.put(a.get("name"), a); break;
			case "comment": comments.computeIfAbsent(a.get("item"), k -> new ArrayList<>()).add(new String[] {"catalogue:" + a.get("by"), a.get("by"), a.get("text")}); break;
			case "item":
				// the app names the downloaded file Base64(title); a '/' would make a sub-folder
				if (Base64.getEncoder().encodeToString(a.get("title").getBytes(StandardCharsets.UTF_8)).contains("/"))
					throw new IllegalArgumentException("title's Base64 contains '/': " + a.get("title"));
				items.add(a);
				break;
			default: break;
			}
		}
	}

	public static void main(String[] args) throws Exception {
		CmsStandin cms = args.length > 1 ? new CmsStandin(Paths.get(args[1])) : new CmsStandin();
		cms.verbose = true;
		cms.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("CMS stand-in: " + cms.contentUrl());
	}

	/** Starts on 127.0.0.1; port 0 picks a free port. */
	public synchronized CmsStandin start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "cms-standin");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public synchronized void stop() {
		if (server != null)
			server.stop(0);
		if (pool != null)
			pool.shutdownNow();
		server = null;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** The index the app posts to: VCMS_URL_CONTENT, and the splash's generatePinUrl / validateOtpUrl. */
	public String contentUrl() {
		return baseUrl() + INDEX;
	}

	/** Billing for tests only: from now on this number's subscription is active. */
	public synchronized void markSubscribed(String msisdn) {
		subscribed.add(msisdn);
	}

	/** Billing for tests only: this item counts as bought (for every user). */
	public synchronized void markPurchased(String itemId) {
		purchased.add(itemId);
	}

	/** For tests only: from now on the CMS announces the catalogue's app update. */
	public synchronized void announceUpgrade() {
		upgrade.put("announce", "true");
	}

	/** The last OTP "sent by SMS" to this number (generatepin, resendotp), or null. */
	public synchronized String otp(String msisdn) {
		String[] o = otps.get(msisdn);
		return o == null ? null : o[0];
	}

	/** The bodies POSTed to /analytics, in order. */
	public List<String> analytics() {
		return new ArrayList<>(analytics);
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (verbose)
				System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + (body.length > 0 && body.length < 2000 ? " " + new String(body, StandardCharsets.UTF_8) : ""));
			if (path.startsWith("/img/user/")) {
				byte[] img = userImages.get(dec(path.substring(10).replace(".jpg", "")));
				send(ex, img == null ? 404 : 200, "image/jpeg", img == null ? new byte[0] : img);
			} else if (path.startsWith("/img/")) {
				Map<String, String> q = new HashMap<>();
				parse(ex.getRequestURI().getRawQuery(), q);
				send(ex, 200, "image/png", png(path.substring(5).replace(".png", ""), num(q.get("w"), 96), num(q.get("h"), 96)));
			} else if (upgrade.containsKey("file") && path.equals("/upgrade/" + upgrade.get("file"))) {
				send(ex, 200, "application/vnd.android.package-archive", file(upgrade));
			} else if (path.startsWith("/dl/")) {
				download(ex, downloads.get(path.substring(4)));
			} else if (path.startsWith("/page/")) {
				page(ex, path.substring(6));
			} else if (path.equals("/analytics")) {
				boolean post = ex.getRequestMethod().equals("POST");
				if (post)
					analytics.add(new String(body, StandardCharsets.UTF_8));
				send(ex, post ? 200 : 405, "application/json; charset=UTF-8", bytes(post ? "{\"status\":\"ok\"}" : "{\"status\":\"POST only\"}"));
			} else {
				Map<String, String> p = new HashMap<>();
				parse(ex.getRequestURI().getRawQuery(), p);
				if (ex.getRequestMethod().equals("POST"))
					parse(new String(body, StandardCharsets.UTF_8), p);
				String reply = answer(p);
				send(ex, 200, reply.startsWith("{") ? "application/json; charset=UTF-8" : "text/xml; charset=UTF-8", bytes(reply));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private synchronized String answer(Map<String, String> p) {
		String act = v(p, "act").toLowerCase(Locale.ENGLISH), user = userKey(p);
		String msisdn = p.containsKey("MSISDN") ? p.get("MSISDN") : v(p, "msisdn");
		StringBuilder sb;
		switch (act) {
		case "":
			if (!p.containsKey("msisdn"))
				return status("error", "missing act");
			// checkUserStatus
			boolean on = subscribed.contains(msisdn);
			return "{\"status\":" + (on ? 1 : 0) + ",\"msg\":\"" + (on ? "active" : "not subscribed") + "\",\"cgurl\":\"" + (on ? "" : baseUrl() + "/page/subscribe") + "\"}";
		case "generatepin":
			if (!msisdn.matches("\\d{6,15}"))
				return "{\"msg\":\"invalid number\",\"uniquekey\":\"\"}";
			return "{\"msg\":\"success\",\"uniquekey\":\"" + sendOtp(msisdn)[1] + "\"}";
		case "validatepin": {
			String[] o = otps.get(msisdn);
			if (o == null || !o[0].equals(v(p, "otp")) || !o[1].equals(v(p, "uniqueKey")))
				return "{\"msg\":\"wrong code\",\"sub\":false}";
			if (!subscribed.contains(msisdn))
				return "{\"msg\":\"subscription failed\",\"sub\":false}";
			otps.remove(msisdn);
			// sub: the number was already a subscriber before this round
			return "{\"msg\":\"success\",\"sub\":" + !activated.add(msisdn) + "}";
		}
		case "resendotp":
			if (v(p, "phno").isEmpty())
				return subReply("failed", "No phone number");
			sendOtp(v(p, "phno"));
			return subReply("success", "Code sent");
		case "subscribe":
			if (!subscribed.contains(v(p, "phno")))
				return subReply("failed", "Subscription is not available for this number");
			activated.add(v(p, "phno"));
			return subReply("success", "Subscription active");
		case "verifyotp": {
			String[] o = otps.get(v(p, "phno"));
			if (o == null || !o[0].equals(v(p, "otp")))
				return subReply("failed", "Wrong code");
			if (!subscribed.contains(v(p, "phno")))
				return subReply("failed", "Subscription is not available for this number");
			activated.add(v(p, "phno"));
			return subReply("success", "Subscription active");
		}
		case "uregister":
			if (v(p, "name").isEmpty() || v(p, "email").isEmpty())
				return status("error", "name and email needed");
			Map<String, String> u = user(user);
			u.put("name", v(p, "name"));
			u.put("email", v(p, "email"));
			u.put("gender", v(p, "gender"));
			u.put("agegrp", v(p, "agegrp"));
			return status("ok", "");
		case "pfupdate":
			if (v(p, "change").equals("name") && !v(p, "value").isEmpty())
				user(user).put("name", v(p, "value"));
			else if (v(p, "change").equals("image"))
				try {
					userImages.put(user, Base64.getMimeDecoder().decode(v(p, "value")));
				} catch (IllegalArgumentException e) {
					return status("error", "bad image");
				}
			else
				return status("error", "nothing to change");
			return status("ok", "");
		case "postcmnt":
			if (find(v(p, "appid")) == null || v(p, "comment").trim().isEmpty())
				return status("error", "no item or empty comment");
			comments.computeIfAbsent(v(p, "appid"), k -> new ArrayList<>()).add(new String[] {user, name(user), v(p, "comment").trim()});
			return status("ok", "");
		case "postrate":
			float rate = (float) num(v(p, "rate"), -1.0);
			if (find(v(p, "appid")) == null || rate < 0 || rate > 5)
				return status("error", "no item or bad rate");
			ratings.computeIfAbsent(v(p, "appid"), k -> new HashMap<>()).put(user, rate);
			return status("ok", "");
		case "gcmreg":
			if (v(p, "gcmregid").isEmpty())
				return status("error", "no id");
			user(user).put("gcmregid", v(p, "gcmregid"));
			return status("ok", "");
		case "gcmtrk":
			return v(p, "trackid").isEmpty() ? status("error", "no id") : status("ok", "");
		case "downloadstatus":
			String url = v(p, "url"), token = url.substring(url.lastIndexOf('/') + 1);
			// 3 = cancelled: the link is given up
			if (v(p, "dstatus").equals("3"))
				downloads.remove(token);
			return status("ok", "");
		case "searchtags":
			Set<String> tags = new LinkedHashSet<>();
			for (Map<String, String> it : items)
				if (v(p, "type").isEmpty() || v(p, "type").equalsIgnoreCase(it.get("ctyp")))
					for (String t : v(it, "tags").split(","))
						if (!t.isEmpty())
							tags.add(t);
			sb = doc(user);
			el(sb, "searchtags", String.join(",", tags));
			return end(sb, null);
		case "userstatus":
			return end(doc(user), null);
		default:
			break;
		}
		// the rest answer a document with <items>
		sb = doc(user);
		StringBuilder its = new StringBuilder();
		int loaded = (int) num(v(p, "loaded"), 0);
		switch (act) {
		case "mscreen":
			list(its, "home");
			break;
		case "mget":
			list(its, v(p, "subtype"));
			break;
		case "tabs":
			list(its, p.containsKey("tab") ? v(p, "tab") : v(p, "subtype"));
			break;
		case "morehome":
			// the home screen counts its loading tile in "loaded"
			page(its, listed(v(p, "cgr")), loaded - 1, LIST_PAGE, "home", v(p, "cgr"));
			break;
		case "more":
			List<Map<String, String>> in = new ArrayList<>();
			for (Map<String, String> it : items)
				if (v(p, "cgr").equals(it.get("group")))
					in.add(it);
			page(its, in, loaded, GROUP_PAGE, "sitem", v(p, "cgr"));
			break;
		case "catwig":
		case "single":
			Map<String, String> one = find(act.equals("catwig") ? v(p, "cgr") : v(p, "conid"));
			if (one != null && act.equals("catwig") == one.get("ctyp").equals("group"))
				item(its, one, disp(one), v(one, "group"), null);
			break;
		case "search":
			String s = v(p, "searchstr").trim().toLowerCase(Locale.ROOT);
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> it : items)
				if (!s.isEmpty() && (v(it, "title") + " " + v(it, "descr") + " " + v(it, "tags")).toLowerCase(Locale.ROOT).contains(s))
					found.add(it);
			for (int i = loaded; i < Math.min(found.size(), loaded + SEARCH_PAGE); i++)
				item(its, found.get(i), disp(found.get(i)), "search", null);
			break;
		case "recommend":
			Map<String, String> of = find(v(p, "itm"));
			int n = 0;
			for (Map<String, String> it : items)
				if (of != null && it != of && !it.get("ctyp").equals("group") && n < 6
						&& (v(it, "group").equals(v(of, "group")) || it.get("ctyp").equals(of.get("ctyp")))) {
					item(its, it, "home", "recommend", null);
					n++;
				}
			break;
		case "comments":
			List<String[]> list = comments.getOrDefault(v(p, "appid"), List.of());
			// newest first
			for (int i = list.size() - 1 - loaded, k = 0; i >= 0 && k < COMMENT_PAGE; i--, k++) {
				String[] c = list.get(i);
				its.append("<item>");
				el(its, "disptyp", "comment");
				el(its, "id", v(p, "appid") + "-c" + i);
				el(its, "pid", v(p, "appid"));
				el(its, "ctyp", "comment");
				el(its, "title", enc(c[1]));
				el(its, "sdescr", enc(c[2]));
				el(its, "thumb_url", enc(userImages.containsKey(c[0]) ? baseUrl() + "/img/user/" + enc(c[0]) + ".jpg" : img("9E9E9E", 0, 0)));
				el(its, "tag", "comment");
				its.append("</item>");
			}
			break;
		case "vpaid":
			Map<String, String> ad = find(v(p, "cid"));
			// paid content carries no ads
			if (ad != null && !v(p, "paid").equals("1")) {
				StringBuilder slots = new StringBuilder("<slots>");
				double dur = num(v(p, "dur"), num(v(ad, "dur"), 0));
				for (String at : v(ads, "at").split(","))
					if (!at.isEmpty()) {
						slots.append("<slot>");
						el(slots, "time", "" + (long) (dur * 1000 * num(at, 0) / 100));
						el(slots, "adid", v(ads, "adid"));
						el(slots, "type", v(ads, "type"));
						el(slots, "pid", v(ads, "pid"));
						slots.append("</slot>");
					}
				item(its, ad, "home", "vpaid", slots.append("</slots>").toString());
			}
			break;
		case "mdownloads":
			for (Map<String, String> it : items)
				if (purchased.contains(it.get("id")) && MEDIA.contains(it.get("ctyp")))
					item(its, it, "home", "mydownloads", grant(it, paidLicence(it)));
			break;
		case "geturl":
			Map<String, String> it = find(v(p, "cid"));
			if (it == null)
				break;
			String extra;
			if (!MEDIA.contains(it.get("ctyp")))
				extra = "<link>" + enc("This item has no file to download") + "</link>";
			else if (purchased.contains(it.get("id")))
				extra = grant(it, paidLicence(it));
			else if (freeLicence(it) != null)
				extra = grant(it, freeLicence(it));
			else
				extra = "<link>" + enc("Buy this item to download it. " + v(paidLicence(it), "text")) + "</link>";
			item(its, it, "home", "geturl", extra);
			break;
		default:
			return status("error", "unknown act " + act);
		}
		return end(sb, its);
	}

	/** A list by name: a tab tag (home, cats, new, top) or a group id; anything else gives home. */
	private void list(StringBuilder its, String name) {
		if (name.equals("new") || name.equals("top")) {
			page(its, listed(name), 0, LIST_PAGE, "home", name);
		} else if (name.equals("cats")) {
			for (Map<String, String> it : listed("cats"))
				item(its, it, "group", "cats", null);
		} else if (find(name) != null && find(name).get("ctyp").equals("group")) {
			for (Map<String, String> it : items)
				if (name.equals(it.get("group")))
					item(its, it, "sitem", name, null);
		} else {
			for (Map<String, String> it : listed("gal14"))
				item(its, it, "gallery", "home", "<rentype>14;480;270</rentype>");
			for (Map<String, String> it : listed("gal15"))
				item(its, it, "gallery", "home", "<rentype>15;480;160</rentype>");
			List<Map<String, String>> scroll = listed("scroll");
			if (!scroll.isEmpty()) {
				its.append("<item><disptyp>grpheader</disptyp><id>featured</id><pid>0</pid><ctyp>header</ctyp><title>Featured</title><grpname>featured</grpname><tag>home</tag></item>");
				for (Map<String, String> it : scroll)
					item(its, it, "scrollitem", "home", "<grpname>featured</grpname>");
			}
			for (Map<String, String> it : listed("home"))
				item(its, it, disp(it), "home", null);
		}
	}

	private void page(StringBuilder its, List<Map<String, String>> list, int loaded, int size, String disp, String tag) {
		for (int i = Math.max(loaded, 0); i < Math.min(list.size(), loaded + size); i++)
			item(its, list.get(i), disp, tag, null);
	}

	/** Items carrying this list name; "top" is ordered by rating, best first. */
	private List<Map<String, String>> listed(String name) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> it : items)
			if (List.of(v(it, "lists").split(",")).contains(name))
				out.add(it);
		if (name.equals("top"))
			out.sort(Comparator.comparingDouble(it -> -rating(it)));
		return out;
	}

	private void item(StringBuilder sb, Map<String, String> it, String disp, String tag, String extra) {
		String id = it.get("id"), ctyp = it.get("ctyp"), color = v(it, "color").replace("#", "");
		sb.append("<item>");
		el(sb, "disptyp", disp);
		el(sb, "id", id);
		el(sb, "pid", it.containsKey("group") ? it.get("group") : "0");
		el(sb, "ctyp", ctyp);
		el(sb, "title", enc(it.get("title")));
		// ActExternPage opens the short description as its URL
		el(sb, "sdescr", enc(ctyp.equals("extern") ? baseUrl() + "/page/" + id : v(it, "descr")));
		el(sb, "ldescr", enc(v(it, "descr")));
		el(sb, "thumb_url", enc(img(color, 0, 0)));
		el(sb, "img", enc(img(color, 480, 270)));
		if (extra == null || !extra.contains("<grpname>"))
			el(sb, "grpname", enc(v(it, "group")));
		el(sb, "tag", tag);
		if (ctyp.equals("group"))
			el(sb, "mlink", enc("cgr=" + id));
		if (it.containsKey("lkey"))
			el(sb, "lkey", it.get("lkey"));
		el(sb, "rating", String.format(Locale.ROOT, "%.1f", rating(it)));
		if (it.containsKey("dur"))
			el(sb, "dur", it.get("dur"));
		if (it.containsKey("pkg")) {
			el(sb, "package", it.get("pkg"));
			el(sb, "ver", v(it, "ver"));
		}
		if (MEDIA.contains(ctyp))
			el(sb, "mediasize", "" + file(it).length);
		if (it.containsKey("preview")) {
			List<String> urls = new ArrayList<>();
			for (String c : it.get("preview").split(","))
				urls.add(img(c, 480, 270));
			el(sb, "preview", String.join(",", urls));
		}
		sb.append(extra == null ? "" : extra).append("</item>");
	}

	/** The download link (good for this server's life) and the Base64 DRM record "id:type:days:plays:time:issued:drmkey". */
	private String grant(Map<String, String> it, Map<String, String> lic) {
		String token = token(12);
		downloads.put(token, it.get("id"));
		String rec = it.get("id") + ":" + v(lic, "type") + ":" + v(lic, "days") + ":" + v(lic, "plays") + ":" + v(lic, "time") + ":"
				+ System.currentTimeMillis() / 1000 + ":" + drmKey(it.get("id"));
		return "<link>" + enc(baseUrl() + "/dl/" + token) + "</link><key>" + Base64.getEncoder().encodeToString(bytes(rec)) + "</key>";
	}

	private String token(int n) {
		byte[] t = new byte[n];
		random.nextBytes(t);
		return hex(t);
	}

	private Map<String, String> freeLicence(Map<String, String> it) {
		for (String k : v(it, "lkey").split(";"))
			if (licences.containsKey(k) && num(licences.get(k).get("price"), 1) == 0)
				return licences.get(k);
		return null;
	}

	private Map<String, String> paidLicence(Map<String, String> it) {
		for (String k : v(it, "lkey").split(";"))
			if (licences.containsKey(k) && num(licences.get(k).get("price"), 1) > 0)
				return licences.get(k);
		return freeLicence(it);
	}

	private double rating(Map<String, String> it) {
		Map<String, Float> r = ratings.get(it.get("id"));
		if (r == null || r.isEmpty())
			return num(v(it, "rating"), 0);
		double sum = 0;
		for (float f : r.values())
			sum += f;
		return sum / r.size();
	}

	private static String disp(Map<String, String> it) {
		String c = it.get("ctyp");
		return c.equals("group") ? "group" : c.equals("comment") ? "comment" : "home";
	}

	private Map<String, String> find(String id) {
		for (Map<String, String> it : items)
			if (it.get("id").equals(id))
				return it;
		return null;
	}

	/** The user: the phone number (phno) once known, else the install id. */
	private static String userKey(Map<String, String> p) {
		return !v(p, "phno").isEmpty() ? v(p, "phno") : !v(p, "uniquecustomid").isEmpty() ? v(p, "uniquecustomid") : v(p, "ei");
	}

	private Map<String, String> user(String key) {
		return users.computeIfAbsent(key, k -> new HashMap<>());
	}

	private String name(String key) {
		String n = v(user(key), "name");
		return n.isEmpty() ? "Guest" : n;
	}

	private String[] sendOtp(String msisdn) {
		String[] o = {String.format("%04d", random.nextInt(10000)), token(8)};
		otps.put(msisdn, o);
		// No SMS is sent: the code is only printed here, and tests read it back through otp().
		if (verbose)
			System.out.println("[sms to " + msisdn + "] your code is " + o[0]);
		return o;
	}

	/** Document start: header labels, tabs, user, licences. */
	private StringBuilder doc(String user) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<vcms>");
		Map<String, String> u = user(user);
		if (u.containsKey("name"))
			el(sb, "clname", u.get("name"));
		if (userImages.containsKey(user))
			el(sb, "climage", baseUrl() + "/img/user/" + enc(user) + ".jpg");
		for (Map.Entry<String, String> l : labels.entrySet())
			el(sb, l.getKey(), enc(l.getValue()));
		StringBuilder mt = new StringBuilder();
		for (Map<String, String> t : tabs)
			mt.append(t.get("tag")).append(':').append(t.get("name")).append(':').append(v(t, "color")).append(":tab=").append(t.get("tag")).append("||");
		el(sb, "mtabs", enc(mt.toString()));
		int points = 0;
		for (List<String[]> l : comments.values())
			for (String[] c : l)
				points += c[0].equals(user) ? 1 : 0;
		for (Map<String, Float> r : ratings.values())
			points += r.containsKey(user) ? 1 : 0;
		sb.append("<user>");
		for (String pg : new String[] {"tnc", "faq", "feedback", "myaccount"})
			el(sb, pg, baseUrl() + "/page/" + pg);
		el(sb, "sublink", baseUrl() + "/page/subscribe");
		if (v(upgrade, "announce").equals("true")) {
			// name:file:link, the link without "http://"
			el(sb, "upgrade", v(upgrade, "title") + ":" + v(upgrade, "file") + ":" + baseUrl().substring(7) + "/upgrade/" + v(upgrade, "file"));
			el(sb, "uver", v(upgrade, "uver"));
		}
		el(sb, "point", "" + points);
		el(sb, "regstatus", u.containsKey("email") ? "1" : "0");
		StringBuilder act = new StringBuilder();
		if (subscribed.contains(user))
			for (Map<String, String> l : licences.values())
				if (num(l.get("price"), 0) > 0)
					act.append(act.length() > 0 ? ";" : "").append(l.get("lkey"));
		el(sb, "actlic", act.toString());
		el(sb, "uuid", user);
		sb.append("</user><licgroup>");
		for (Map<String, String> l : licences.values()) {
			sb.append("<license>");
			for (String f : new String[] {"curr", "price", "lkey", "type", "sku", "text2", "promote"})
				el(sb, f, v(l, f));
			el(sb, "text", enc(v(l, "text")));
			el(sb, "link", baseUrl() + "/page/subscribe");
			sb.append("</license>");
		}
		return sb.append("</licgroup>");
	}

	private static String end(StringBuilder sb, StringBuilder its) {
		if (its != null)
			sb.append("<items>").append(its).append("</items>");
		return sb.append("</vcms>").toString();
	}

	private static String status(String status, String msg) {
		return reply("status", status, "msg", msg);
	}

	/** Root-level substatus / submsg, read by subscribe, resendotp and verifyotp. */
	private static String subReply(String status, String msg) {
		return reply("substatus", status, "submsg", msg);
	}

	private static String reply(String k1, String v1, String k2, String v2) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<vcms>");
		el(sb, k1, v1);
		el(sb, k2, v2);
		return sb.append("</vcms>").toString();
	}

	private void download(HttpExchange ex, String id) throws IOException {
		Map<String, String> it = find(id);
		if (it == null) {
			send(ex, 404, "text/plain", bytes("no such download"));
			return;
		}
		byte[] f = file(it);
		String range = ex.getRequestHeaders().getFirst("Range");
		String type = it.get("ctyp").matches("app|game") ? "application/vnd.android.package-archive" : "application/octet-stream";
		if (range == null || !range.startsWith("bytes=")) {
			send(ex, 200, type, f);
			return;
		}
		String[] r = range.substring(6).split("-", -1);
		long from = (long) num(r[0], -1), to = r.length > 1 && !r[1].isEmpty() ? Math.min((long) num(r[1], f.length - 1), f.length - 1) : f.length - 1;
		if (from < 0 || from >= f.length || to < from) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + f.length);
			send(ex, 416, type, new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + f.length);
		byte[] part = new byte[(int) (to - from + 1)];
		System.arraycopy(f, (int) from, part, 0, part.length);
		send(ex, 206, type, part);
	}

	/**
	 * The item's file. Video and music: "WXSTREAM" + plaintext length (8 bytes big-endian) + 4 zero
	 * bytes, then the plaintext under AES/CTR/NoPadding with key = SHA-256(drm key)[0..16] and counter
	 * block p/16 for plaintext offset p. Apps and games: the plain bytes.
	 */
	private byte[] file(Map<String, String> it) {
		return files.computeIfAbsent(it.get("id"), id -> {
			try {
				String ctyp = it.get("ctyp");
				byte[] plain = new byte[(int) num(v(it, "size"), ctyp.equals("video") ? 8192 : ctyp.equals("music") ? 6144 : 4096)];
				MessageDigest md = MessageDigest.getInstance("SHA-256");
				for (int i = 0; i < plain.length; i += 32) {
					byte[] h = md.digest(bytes(id + ":" + i));
					System.arraycopy(h, 0, plain, i, Math.min(32, plain.length - i));
				}
				if (!ENCRYPTED.contains(ctyp))
					return plain;
				Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
				byte[] key = md.digest(bytes(drmKey(id)));
				c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(new byte[16]));
				return ByteBuffer.allocate(20 + plain.length).put(bytes("WXSTREAM")).putLong(plain.length).putInt(0).put(c.doFinal(plain)).array();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** The item's DRM key: fixed per item, no ':' in it. */
	static String drmKey(String id) {
		try {
			return hex(MessageDigest.getInstance("SHA-256").digest(bytes("cmsstandin-drm:" + id))).substring(0, 32);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void page(HttpExchange ex, String name) throws IOException {
		Map<String, String> pg = pages.containsKey(name) ? pages.get(name) : find(name);
		if (pg == null) {
			send(ex, 404, "text/plain", bytes("no such page"));
			return;
		}
		String title = pg.containsKey("title") ? pg.get("title") : "", text = pg.containsKey("text") ? pg.get("text") : v(pg, "descr");
		send(ex, 200, "text/html; charset=UTF-8", bytes("<html><body><h1>" + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>"));
	}

	private String img(String rgb, int w, int h) {
		return baseUrl() + "/img/" + rgb + ".png" + (w > 0 ? "?w=" + w + "&h=" + h : "");
	}

	/** A solid-colour RGB PNG. */
	static byte[] png(String rgb, double w, double h) throws IOException {
		int c = rgb.matches("[0-9a-fA-F]{6}") ? Integer.parseInt(rgb, 16) : 0x9E9E9E;
		int width = (int) Math.min(Math.max(w, 1), 1024), height = (int) Math.min(Math.max(h, 1), 1024);
		byte[] raw = new byte[(width * 3 + 1) * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				int o = y * (width * 3 + 1) + 1 + x * 3;
				raw[o] = (byte) (c >> 16);
				raw[o + 1] = (byte) (c >> 8);
				raw[o + 2] = (byte) c;
			}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished())
			z.write(buf, 0, d.deflate(buf));
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).put(new byte[3]).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(bytes(type));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(bytes(type));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** Form / query pairs, URL-decoded; a repeated name keeps its last value, a bare name is "". */
	static void parse(String s, Map<String, String> into) {
		if (s == null)
			return;
		for (String pair : s.split("&"))
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				into.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
			}
	}

	private static void el(StringBuilder sb, String name, String value) {
		sb.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String v(Map<String, String> m, String k) {
		String s = m == null ? null : m.get(k);
		return s == null ? "" : s;
	}

	private static double num(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}
}
