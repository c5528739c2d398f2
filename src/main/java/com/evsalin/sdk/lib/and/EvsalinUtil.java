/*
 * Static helpers for the SDK. They read device and app facts (Android ID, MAC, local IPv4, network
 * type, installed packages, app label and version), build a browser-style user agent, read JSON
 * keys with defaults, hash and encode strings, and convert units. encrypt and decrypt are inverses
 * built on the shared xorBytes step, and bSetPartnerID uses decrypt to install a server URL into
 * EvsalinConstants. Shared static state is the cached userAgent and the location fields:
 * refreshCoordinates stamps lastLocationTime to throttle requests, while lastLocation is only read
 * here.
 */
package com.evsalin.sdk.lib.and;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.evsalin.sdk.lib.and.utils.StringCodec;

public class EvsalinUtil {

    /**
     * Cache for getUA(Context): an empty string means not built yet, and once filled both getUA
     * overloads return it unchanged.
     */
    static String userAgent = "";
    /**
     * Epoch milliseconds of the last location request; it starts at 0, so the first
     * refreshCoordinates call passes the 15-minute check.
     */
    static long lastLocationTime;
    /**
     * Returned by getLocation; nothing in this class assigns it, so it stays null until set
     * elsewhere.
     */
    static Location lastLocation;

    /**
     * With userPackagesOnly false, packages whose versionName is null are skipped; with true,
     * every installed package is kept. Label and icon are loaded through PackageManager for each
     * entry.
     */
    private static ArrayList listPackages(boolean userPackagesOnly, Context context) {
        ArrayList arlAppInfo = new ArrayList();

        List pkgAppsList = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pkgAppsList.size(); i++) {
            PackageInfo packageInfo = (PackageInfo) pkgAppsList.get(i);

            // is a system or standard app?
            if (!userPackagesOnly && (packageInfo.versionName == null))
                continue;

            PackageEntry item = new PackageEntry();
            item.label = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            item.packageName = packageInfo.packageName;
            item.versionName = packageInfo.versionName;
            item.versionCode = packageInfo.versionCode;
            item.icon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());

            arlAppInfo.add(item);
        }

        return arlAppInfo;
    }

    /**
     * Guard shared by the getJSON* readers: a null object or empty key throws JSONException
     * instead of returning a default, and a null key throws NullPointerException from equals.
     */
    private static void checkJsonKey(JSONObject o, String key) throws JSONException {
        if (o == null || key.equals("")) {
            throw new JSONException("Empty JSON or key");
        }
    }

    /**
     * Byte i is XORed with key byte i mod key length, so the key repeats cyclically. XORing twice
     * restores the input, which is why encrypt and decrypt both use this. The output has the
     * input's length.
     */
    private static byte[] xorBytes(byte[] a) {
        byte[] b = new byte[a.length];
        byte[] bKey = "XOR_KEY_PLACEHOLDER".getBytes();

        int keyIndex = 0;
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (a[i] ^ bKey[keyIndex]);

            keyIndex++;
            if (keyIndex >= bKey.length)
                keyIndex = 0;

        }
        return b;
    }

    /**
     * A value that already starts with "evsalin" in plain form is rejected. Only the decoded form
     * may carry that prefix.
     */
    public static boolean bSetPartnerID(String option) {
        // A null option throws NullPointerException here rather than returning false.
        option = option.trim();
        if (option.length() == 0)
            return false;
        if (option.startsWith("evsalin"))
            return false;

        boolean success = false;

        try {
            String encodeUrl = option;
            String url = decrypt(encodeUrl);
            // Strips the 6-character "evsalin" prefix, if present, before the scheme check.
            if (url.startsWith("evsalin")) {
                url = url.substring(6);
            }
            // Only a decoded value starting with "http" is installed; URL_GCM replaces every
            // ".php" with "GCM.php", so ".../ad.php" becomes ".../adGCM.php". On any exception or
            // non-http value the constants are left as they were.
            if (url.startsWith("http")) {
                EvsalinConstants.URL_LIVE = url;
                EvsalinConstants.URL_GCM = EvsalinConstants.URL_LIVE.replace(".php", "GCM.php");

                success = true;
            }
        } catch (Exception ex) {
            success = false;
        }

        return success;
    }

    public static boolean checkForBrowserDeclaration(Context cxt) {
        // The intent is explicit, so the result is true only when the host app's manifest declares
        // EvsalinActivity.
        Intent adBrowserIntent = new Intent(cxt, EvsalinActivity.class);
        return deviceCanHandleIntent(cxt, adBrowserIntent);
    }

    public static boolean checkPermissionGranted(String permission, Context ctx) {
        // checkCallingOrSelfPermission passes if either the IPC caller or this process holds the
        // permission.
        int res = ctx.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * A "\n" is appended after every line read, so the result ends with a newline even if the
     * stream did not. An IOException returns what was read so far, and the stream is closed in
     * either case. Bytes are decoded with the platform default charset.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static String decrypt(String source) {
        try {
            // Reverses encrypt: codec decode, then XOR, then UTF-8. Only an encoding failure is
            // caught, and it yields "".
            byte[] eBytes = StringCodec.decode(source);
            byte[] dBytes = xorBytes(eBytes);
            String decode = new String(dBytes, "UTF-8");
            return decode;
        } catch (UnsupportedEncodingException e) {
        }

        return "";
    }

    public static boolean deviceCanHandleIntent(Context activity, Intent intent) {
        PackageManager pm = activity.getPackageManager();
        List<?> results = pm.queryIntentActivities(intent, 0);
        // True when at least one activity resolves the intent.
        return (results.size() > 0);
    }

    /**
     * Converts density independent pixels to device pixels, rounded to the
     * nearest whole pixel.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Adding 0.5 before truncation rounds: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
        // The metrics come from the system resources, not the app's.
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    public static String encrypt(String source) {
        // source.getBytes uses the default charset while decrypt reads UTF-8, so a round trip
        // matches when the default is UTF-8.
        byte[] eBytes = xorBytes(source.getBytes());
        String encode = StringCodec.encode(eBytes);
        return encode;
    }

    public static String getAllHeadersAsString(Header[] headers) {
        String str = "";

        for (int i = 0; i < headers.length; i++) {
            // Each header becomes "<< name : value >>", joined with no separator; an empty array
            // gives "".
            str += "<< " + headers[i].getName() + " : " + headers[i].getValue() + " >>";
        }

        return str;
    }

    public static String getAndroidID(Context cxt) {
        String ANDROID_ID = Settings.Secure.getString(cxt.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ID is returned as "".
        if (ANDROID_ID == null)
            ANDROID_ID = "";
        return ANDROID_ID;
    }

    public static String getApplicationName(Context cxt) {
        final PackageManager pm = cxt.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(cxt.getPackageName(), PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        final String applicationName = pm.getApplicationLabel(ai).toString();

        return applicationName;
    }

    public static String getApplicationPackage(Context cxt) {
        String packageName = "";
        try {
            packageName = cxt.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    public static String getApplicationVersion(Context cxt) {
        String appVersion = "";
        final PackageManager pm = cxt.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(cxt.getPackageName(), 0);
            // versionName can itself be null, so the result may be null; "" is returned only when
            // the package is not found.
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersion;
    }

    /**
     * hashType.toString() must name a MessageDigest algorithm, or "" is returned. Output is
     * lowercase hex, two digits per byte: byte 0x0A gives "a", which is padded to "0a".
     */
    public static synchronized String getHash(String message, HashAlgorithm hashType) {
        MessageDigest msgDigest;
        try {
            msgDigest = MessageDigest.getInstance(hashType.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            EvsalinUtil.logMessage(null, Log.DEBUG, "Could not create hash value");
            return "";
        }

        msgDigest.update(message.getBytes());

        byte[] hash = msgDigest.digest();

        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            String hex = Integer.toHexString(0xFF & hash[i]);
            if (hex.length() < 2) {
                hex = "0" + hex;
            }
            hexString.append(hex);
        }

        return hexString.toString();
    }

    public static JSONArray getJSONArray(JSONObject json, String key) throws JSONException {
        checkJsonKey(json, key);

        // Missing key gives an empty array; a present value that is not an array throws
        // JSONException.
        JSONArray l = new JSONArray();

        if (json.has(key)) {
            l = json.getJSONArray(key);
        }
        return l;
    }

    public static boolean getJSONBoolean(JSONObject json, String key) throws JSONException {
        checkJsonKey(json, key);

        // Missing key gives false.
        boolean l = false;

        if (json.has(key)) {
            l = json.getBoolean(key);
        }
        return l;
    }

    public static JSONObject getJSONObject(JSONObject json, String key) throws JSONException {
        checkJsonKey(json, key);

        // Missing key gives null, so callers must null-check.
        JSONObject l = null;

        if (json.has(key)) {
            l = json.getJSONObject(key);
        }
        return l;
    }

    public static String getJSONValue(JSONObject json, String key) throws JSONException {
        checkJsonKey(json, key);

        // Missing key gives "".
        String l = "";

        if (json.has(key)) {
            l = json.getString(key);
        }
        return l;
    }

    public static String getLocalIpAddress(EvsalinViewCallback callback, EvsalinView view) {
        try {
            // Returns the first non-loopback IPv4 address in interface order.
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                        return inetAddress.getHostAddress().toString();
                }
            }
        } catch (SocketException ex) {
            if (callback != null) {
                callback.onAdmException(view, ex);
            }

            ex.printStackTrace();
        }

        // Reached both when no address is found and after a SocketException, so in the latter case
        // the callback is notified twice.
        if (callback != null) {
            callback.onAdmException(view, new IllegalArgumentException("Couldn't obtain the local ip address"));
        }

        return "";
    }

    public static Location getLocation() {
        return lastLocation;
    }

    public static String getMacAddress(Context context) {
        String MAC = null;
        // Empty when ACCESS_WIFI_STATE is not granted or the MAC is null.
        if (checkPermissionGranted("android.permission.ACCESS_WIFI_STATE", context)) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            MAC = info.getMacAddress();
        }
        if (MAC == null)
            MAC = "";
        return MAC;
    }

    public static String getNetwork(Context cxt) {
        String net = "unknown";
        try {
            NetworkInfo ni = null;
            ConnectivityManager cm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
            ni = cm.getActiveNetworkInfo();
            // No active network means "offline".
            if (ni == null) {
                net = "offline";
            } else {
                // The switch is on the state's ordinal: 4 is DISCONNECTED and 5 UNKNOWN in
                // NetworkInfo.State. Any failure, including a missing ConnectivityManager, leaves
                // the result at "unknown".
                switch (ni.getState().ordinal()) {
                    case 4:
                        net = "offline";
                        break;
                    case 5:
                        net = "unknown";
                        break;
                    default:
                        int nType = ni.getType();
                        switch (nType) {
                            case ConnectivityManager.TYPE_MOBILE:
                                net = "cell";
                                break;
                            case ConnectivityManager.TYPE_WIFI:
                                net = "wifi";
                                break;
                            default:
                                net = "unknown";
                                break;
                        }
                        break;
                }
            }
        } catch (Exception e) {
        }
        return net;
    }

    public static ArrayList getPackages(Context cxt) {
        // Passing false drops packages with a null versionName, then load() is called on each
        // remaining entry.
        ArrayList arlAppInfo = listPackages(false, cxt);

        // Load information for each app
        int nPkgCount = arlAppInfo.size();
        for (int i = 0; i < nPkgCount; i++) {
            PackageEntry item = (PackageEntry) arlAppInfo.get(i);
            item.load();
        }

        return arlAppInfo;
    }

    public static String getUA() {
        // Unlike getUA(Context), this fallback reads the http.agent property on every call and
        // does not cache it.
        if (userAgent != "")
            return userAgent;
        String ua = System.getProperty("http.agent");
        return ua;
    }

    public static String getUA(Context cntx) {
        if (userAgent.length() > 0)
            return userAgent;
        // Builds "<release>; <language>-<country>; <model> Build/<id>" inside a fixed browser
        // template and caches it in userAgent. Locale.getCountry returns "" rather than null, so
        // an empty country still appends "-", giving "en-".
        StringBuffer sbUserAgent = new StringBuffer();
        String version = android.os.Build.VERSION.RELEASE;
        // An empty release string is replaced by "1.0".
        sbUserAgent.append((version.length() > 0) ? version : "1.0");
        sbUserAgent.append("; ");

        Locale loc = Locale.getDefault();
        String country = null;
        String language = loc.getLanguage();
        if (language != null) {
            sbUserAgent.append(language.toLowerCase(Locale.US));
            country = loc.getCountry();
            if (country != null) {
                sbUserAgent.append("-");
                sbUserAgent.append(country.toLowerCase(Locale.US));
            }
        } else {
            sbUserAgent.append("de");
        }

        String model = Build.MODEL;
        if (model.length() > 0) {
            sbUserAgent.append("; ");
            sbUserAgent.append(model);
        }

        String id = Build.ID;
        if (id.length() > 0) {
            sbUserAgent.append(" Build/");
            sbUserAgent.append(id);
        }
        userAgent = String.format("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/525.10+ (KHTML, like Gecko) Version/3.0.4 Mobile Safari/523.12.2", sbUserAgent);

        return userAgent;
    }

    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream responseStream = entity.getContent();
        // A null content stream is returned as null; wrapping happens only when a Content-Encoding
        // header exists and contains "gzip".
        if (responseStream == null) {
            return responseStream;
        }
        Header header = entity.getContentEncoding();
        if (header == null) {
            return responseStream;
        }
        String contentEncoding = header.getValue();
        if (contentEncoding == null) {
            return responseStream;
        }
        if (contentEncoding.contains("gzip")) {
            responseStream = new GZIPInputStream(responseStream);
        }
        return responseStream;
    }

    public static boolean isConnectionAvailable() {
        try {
            ConnectionCheckTask task = new ConnectionCheckTask();
            // get() blocks the calling thread until the task's result is ready; any failure,
            // including interruption, returns false.
            task.execute();

            return task.get();
        } catch (Exception ex) {
            return false;
        }
    }

    public static void logMessage(String tag, int debugLevel, String message) {
        // Null tag and message are replaced so Log.println always receives non-null strings.
        if (null == tag) {
            tag = "EVSALIN_LOG";
        }

        if (null == message) {
            message = "";
        }

        // Class and line are taken from stack frame index 3. The two-argument overload adds a
        // frame, so the reported position then differs from a direct call.
        String className = Thread.currentThread().getStackTrace()[3].getClassName();

        Log.println(debugLevel, tag, "(" + className.substring(className.lastIndexOf(".") + 1) + ":" + Thread.currentThread().getStackTrace()[3].getLineNumber() + ") : " + message);
    }

    public static void logMessage(String tag, String message) {
        logMessage(tag, Log.DEBUG, message);
    }

    public static void overrideGetSize(Display d, Point outSize) {
        // Display.getSize is looked up by reflection; if it is missing or the call fails, the
        // deprecated width and height getters fill outSize instead.
        try {
            Class<?> aClass = Class.forName("android.graphics.Point");
            Method getSize = Display.class.getMethod("getSize", aClass);
            getSize.invoke(d, outSize);
        } catch (Exception ex) {
            outSize.x = d.getWidth();
            outSize.y = d.getHeight();
        }
    }

    public static String printRequestParameters(List<NameValuePair> postParameters) {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair nv : postParameters) {
            // One "name=value" line for each parameter, each ending in "\n".
            sb.append(nv.getName() + "=" + nv.getValue() + "\n");
        }
        return sb.toString();
    }

    public static int pxToDp(float px) {
        // Uses system display metrics, as dpToPx does.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return pxToDp(px, displayMetrics);
    }

    public static int pxToDp(float px, DisplayMetrics displayMetrics) {
        // Truncates toward zero. For example, 10 at density 2.0 gives 5.
        return (int) (px / displayMetrics.density);
    }

    public static void refreshCoordinates(Context currentContext) {

        EvsalinUtil.logMessage(null, Log.DEBUG, "Trying to refresh location");

        if (null == currentContext) {
            EvsalinUtil.logMessage(null, Log.DEBUG, "Context not set - quit location refresh");

            return;
        }

        /*
         * MillisInMinutes * Minutes
         */
        final long REFRESH_INTERVAL = 1000 * 60 * 15;
        // The interval is 1000 × 60 × 15 = 900000 ms. A call within 15 minutes of the last stamped
        // request returns before taking the lock.
        if ((lastLocationTime + (REFRESH_INTERVAL)) > System.currentTimeMillis()) {
            EvsalinUtil.logMessage(null, Log.DEBUG, "It's not time yet for refreshing the location");

            return;
        }

        // Locks on the context object, so only threads passing the same context exclude each
        // other.
        synchronized (currentContext) {
            /*
             * Check the timer again, in case another thread refreshed the
             * location while this one was waiting for the lock.
             */
            if ((lastLocationTime + (REFRESH_INTERVAL)) > System.currentTimeMillis()) {
                EvsalinUtil.logMessage(null, Log.DEBUG, "Another thread updated the loation already");

                return;
            }

            boolean hasCoarse = EvsalinUtil.checkPermissionGranted(android.Manifest.permission.ACCESS_COARSE_LOCATION, currentContext);
            boolean hasFine = EvsalinUtil.checkPermissionGranted(android.Manifest.permission.ACCESS_FINE_LOCATION, currentContext);

            if (!(hasCoarse || hasFine)) {
                EvsalinUtil.logMessage(null, Log.DEBUG, "No permissions for requesting the location");

                return;
            }

            LocationManager locManager = (LocationManager) currentContext.getSystemService(Context.LOCATION_SERVICE);
            if (null == locManager) {
                EvsalinUtil.logMessage(null, Log.DEBUG, "Unable to fetch a location manger");

                return;
            }

            // Providers that may cost money are excluded; a coarse provider is tried first, and
            // fine accuracy is tried only if no enabled coarse provider was found.
            Criteria locCriteria = new Criteria();
            locCriteria.setCostAllowed(false);
            String locProviderStr = null;

            if (hasCoarse) {
                locCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
                locProviderStr = locManager.getBestProvider(locCriteria, true);
            }

            if ((null == locProviderStr) && hasFine) {
                locCriteria.setAccuracy(Criteria.ACCURACY_FINE);
                locProviderStr = locManager.getBestProvider(locCriteria, true);
            }

            if (null == locProviderStr) {
                EvsalinUtil.logMessage(null, Log.DEBUG, "Unable to fetch a location provider");

                return;
            }

            // The time is stamped only when a request is actually made, so every early return
            // above leaves the next call free to retry.
            lastLocationTime = System.currentTimeMillis();
            LocationListener locListener = new LocationUpdateListener(locManager);
            // minTime and minDistance of 0 ask for every update, delivered on the context's main
            // looper to a listener holding the manager.
            locManager.requestLocationUpdates(locProviderStr, 0, 0, locListener, currentContext.getMainLooper());
        }
    }

    public static void sendGcm(Context context, String regId, String appId, String referrer, String advertisingId) {
        // Each call starts a new unjoined thread, so the send runs asynchronously and its outcome
        // is not reported here.
        Runnable r = new GcmRegistrationSender(advertisingId, context, appId, referrer, regId);
        Thread thread = new Thread(r);
        thread.start();
    }

    public static void setUA(Activity activity) {
        try {
            UserAgentLoader userAgentLoader = new UserAgentLoader(activity);
            // The loader runs on the UI thread; exceptions raised while posting it are swallowed.
            activity.runOnUiThread(userAgentLoader);
        } catch (Exception e) {
        }
    }

    public static String sha1(String text) {

        try {

            MessageDigest md;
            md = MessageDigest.getInstance("SHA-1");
            byte[] sha1hash = null;
            md.update(text.getBytes());
            sha1hash = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < sha1hash.length; i++) {
                // OR-ing with 0x100 always yields three hex digits, and substring(1) drops the
                // leading 1: byte 0x0A gives "10a", so "0a" is appended.
                hexString.append(Integer.toHexString(0x100 | (0xFF & sha1hash[i])).substring(1));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (NullPointerException ee) {
            return "";
        }
    }
}
