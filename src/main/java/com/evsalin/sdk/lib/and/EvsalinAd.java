/*
 * Parses one ad-server JSON object into the ad description that renderers query, and opens the
 * click-through when the ad is tapped. The constructor reads every field once and uses defaults
 * for absent keys. It turns the tracker arrays into lists and the tracking object into a map from
 * event name to URL list. Renderers choose their path through the is* tests on the render type and
 * read sizes scaled to pixels. On a tap they call handleClick, which registers the view with
 * EvsalinActivity and sends web links there.
 */
package com.evsalin.sdk.lib.and;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad as the ad server sends it. The render type picks the renderer: "na" (no fill), "linkad",
 * "image", "text", "html" (markup), "mraid" (rich media), "vastvideo"; any other name is a
 * third-party network shown through adapters.CustomAdapter&lt;name&gt;.
 */
public class EvsalinAd {
	/**
	 * isThirdParty compares renderType with this list exactly, so any difference in case or
	 * spacing makes the type third-party.
	 */
	private static final String[] FIRST_PARTY_TYPES = { "na", "linkad", "image", "text", "html", "mraid", "vastvideo" };

	private final Context context;
	private final EvsalinViewCallback callback;
	private final EvsalinView view;

	private final int adType;
	private final String renderType;
	private String bannerUrl;
	private final String clickUrl;
	private final String markup;
	private final String adText;
	private final String requestId;
	private final int width;
	private final int height;
	private final int refreshRate;
	private final int videoSkipTime;
	private final boolean videoAutoclose;
	private final int walletType;
	private final boolean stopFetching;
	private final ArrayList<String> adapterKeys;
	private final ArrayList<String> impressions;
	private final ArrayList<String> clicks;

	/**
	 * Maps each event name to its tracker URLs, filled from the optional "tracking" object; it
	 * stays empty when that key is absent.
	 */
	Map<String, ArrayList> trackingUrls = new HashMap<String, ArrayList>();
	EvsalinLifecycle renderer;
	boolean adFailed = false;
	boolean hasRequestId;
	boolean cacheVideo;
	boolean downloadFirst;

	EvsalinAd(Context context, JSONObject json, int adType, EvsalinViewCallback callback, EvsalinView view) throws JSONException {
		this.context = context;
		this.callback = callback;
		this.view = view;
		// The server's "adtype" wins, and the adType argument is used only when that key is
		// missing.
		this.adType = json.optInt("adtype", adType);
		// A missing render type becomes "na", the no-fill type, so such a response counts as
		// first-party and is not sent to an adapter.
		renderType = json.optString("rendertype", "na");
		bannerUrl = EvsalinUtil.getJSONValue(json, "bannerurl");
		clickUrl = EvsalinUtil.getJSONValue(json, "clickurl");
		markup = EvsalinUtil.getJSONValue(json, "markup");
		adText = EvsalinUtil.getJSONValue(json, "adtext");
		requestId = EvsalinUtil.getJSONValue(json, "requestid");
		// hasRequestId is true only for a non-empty id.
		hasRequestId = requestId.length() > 0;
		width = json.optInt("width", 0);
		height = json.optInt("height", 0);
		// Without a "refresh" key, banners refresh every 45 seconds.
		refreshRate = json.optInt("refresh", 45);
		videoSkipTime = json.optInt("skiptime", 0);
		videoAutoclose = EvsalinUtil.getJSONBoolean(json, "autoclose");
		cacheVideo = EvsalinUtil.getJSONBoolean(json, "cachevideo");
		downloadFirst = EvsalinUtil.getJSONBoolean(json, "downloadfirst");
		walletType = json.optInt("wallettype", 0);
		stopFetching = EvsalinUtil.getJSONBoolean(json, "stopfetching");
		adapterKeys = toList(EvsalinUtil.getJSONArray(json, "adapterkeys"));
		impressions = toList(EvsalinUtil.getJSONArray(json, "impressions"));
		clicks = toList(EvsalinUtil.getJSONArray(json, "clicks"));
		JSONObject tracking = EvsalinUtil.getJSONObject(json, "tracking");
		if (tracking != null) {
			for (Iterator<String> it = tracking.keys(); it.hasNext();) {
				String event = it.next();
				// A tracking entry whose value is not an array makes getJSONArray throw
				// JSONException, and that aborts the whole constructor.
				trackingUrls.put(event, toList(tracking.getJSONArray(event)));
			}
		}
	}

	/**
	 * Copies the array element by element, keeping order and duplicates; an empty array gives an
	 * empty list.
	 */
	private static ArrayList<String> toList(JSONArray array) throws JSONException {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}

	/**
	 * Opens the click-through URL: web pages in EvsalinActivity, other schemes (market:, tel: ...)
	 * with ACTION_VIEW. Click trackers are sent by the callers, not here.
	 */
	public void handleClick() {
		// With no click URL nothing opens, and the click callback is not fired.
		if (clickUrl.length() == 0)
			return;
		Intent intent;
		// Only the prefixes http and https, matched case-sensitively, go to the in-app browser;
		// "HTTP:" takes the system route.
		if (clickUrl.startsWith("http:") || clickUrl.startsWith("https:")) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl), context, EvsalinActivity.class);
			// The view is handed to EvsalinActivity through its static setAdView before the
			// activity starts, because the Intent itself carries no view.
			EvsalinActivity.setAdView(view);
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
		}
		// NEW_TASK is needed because context need not be an Activity, and starting an activity
		// from another context without this flag throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no app handles the scheme, the click is only logged, and returning here keeps
			// it from reaching the callback.
			EvsalinUtil.logMessage(null, Log.DEBUG, "No activity for click url " + clickUrl);
			return;
		}
		if (callback != null)
			callback.onAdmAdClicked(view);
	}

	public String getRenderType() {
		return renderType;
	}

	public boolean isRichMedia() {
		return renderType.equals("mraid");
	}

	public boolean isLoaddableViaMarkup() {
		return renderType.equals("html");
	}

	public boolean isVideo() {
		return renderType.equals("vastvideo");
	}

	/**
	 * Scans the first-party list in order, so an unknown or empty name returns true.
	 */
	public boolean isThirdParty() {
		for (String type : FIRST_PARTY_TYPES) {
			if (type.equals(renderType))
				return false;
		}
		return true;
	}

	public int getAdType() {
		return adType;
	}

	/** Image, video or link address. */
	public String getBannerUrl() {
		return bannerUrl;
	}

	/**
	 * bannerUrl is the only ad-content field that can change after construction, and getBannerUrl
	 * returns the value set last.
	 */
	public void setVideoBannerUrl(String url) {
		bannerUrl = url;
	}

	public String getMarkup() {
		return markup;
	}

	public String getAdText() {
		return adText;
	}

	/** Width in px. */
	public int getWidth() {
		// Scales on every call with EvsalinUtil.dpToPx, so the result follows the device density.
		return EvsalinUtil.dpToPx(width);
	}

	/** Height in px. */
	public int getHeight() {
		return EvsalinUtil.dpToPx(height);
	}

	/** Width in dp, as the server sent it. */
	public int getUnscaledWidth() {
		return width;
	}

	/** Height in dp, as the server sent it. */
	public int getUnscaledHeight() {
		return height;
	}

	/** The third-party network's unit id number index, or "". */
	public String getAdapterKey(int index) {
		// An index past the end of the list, which includes any index on an empty list, gives ""
		// instead of throwing.
		return index < adapterKeys.size() ? adapterKeys.get(index) : "";
	}

	public ArrayList<String> impressionTrackers() {
		return impressions;
	}

	/**
	 * Returns the same list object as impressionTrackers, so a change made through either one
	 * shows in both.
	 */
	public ArrayList<String> getImpressionUrls() {
		return impressions;
	}

	public ArrayList<String> clickTrackers() {
		return clicks;
	}

	public String getRequestId() {
		return requestId;
	}

	/** Banner refresh period in seconds. */
	public int getBannerRefreshRate() {
		return refreshRate;
	}

	/** Seconds before a video's close button appears. */
	public int getVideoSkipTime() {
		return videoSkipTime;
	}

	public boolean isVideoAutoclose() {
		return videoAutoclose;
	}

	/** Above 0 for a rewarded (wallet) ad. */
	public int getWalletType() {
		return walletType;
	}

	public boolean shouldStopFetching() {
		return stopFetching;
	}
}
