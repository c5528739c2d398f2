/*
 * Static helpers for a content client: reading JSON and Bundle values, checking connectivity,
 * building view intents, caching the installed-package list and two asset fonts, sending form
 * requests, and inflating and filling widget cells. The three content fetchers all go through
 * executeHttpPost, which chooses POST or GET from the URL path, follows 302 redirects by hand and
 * returns null when offline or when the request cannot finish. The fetchers read the body into a
 * string and return "" on any exception. Widget cells use a two-step contract:
 * getWidgetInflatedView picks a layout by widget type, and getWidgetProcessedView must then get
 * that same view and widget, so its findViewById lookups match the inflated layout. Shared static
 * state is the package cache, the lazily loaded fonts and the click listener that passes tapped
 * widgets to VCmsSDK.
 */
package com.welritro.cms.front.and.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welrabex.store.R;
import com.welritro.cms.front.and.SFApplication;
import com.welritro.cms.front.and.ui.ActWidNetworkNotification;
import com.welritro.cms.front.and.ui.ActWidNotification;
import com.welritro.cms.front.and.ui.ActiLoading;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.ActiWidAdBanner;
import com.welritro.cms.front.and.ui.ActiWidBanner;
import com.welritro.cms.front.and.ui.ActiWidCat;
import com.welritro.cms.front.and.ui.ActiWidComment;
import com.welritro.cms.front.and.ui.ActiWidHeader;
import com.welritro.cms.front.and.ui.ActiWidNoItem;
import com.welritro.cms.front.and.ui.ActiWidSubscribe;
import com.welritro.cms.front.and.ui.ActiWidsingleItem;
import com.welritro.cms.front.and.ui.ActiWigScroller;
import com.welritro.cms.front.and.ui.ActiwigUserBanner;
import com.welritro.cms.front.controls.CustomScrollView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class VCmsUtils.
 */
public class VCmsUtils {

    /**
     * The Constant FILE_TAG.
     */
    private static String FILE_TAG = "VCmsUtils";

    /**
     * The res noimg.
     */
    public static int RES_NOIMG = R.drawable.noim;

    /**
     * The Installed packages al.
     */
    private static ArrayList<VCMSpackageInfo> InstalledPackagesAl = new ArrayList<VCMSpackageInfo>();

    /**
     * The click listener.
     */
    public static View.OnClickListener clickListener = new View.OnClickListener() {
        // Shared listener that getWidgetProcessedView attaches to the Buy/Open/Free label. Each
        // such label carries its widget as its tag, and the click is passed on with the
        // application-wide context rather than the view's own.
        @Override
        public void onClick(View v) {
            // The tag must be an ActiWid. This cast sits outside the try, so a view with any other
            // tag throws here instead of being caught below.
            ActiWid wid = (ActiWid) v.getTag();
            try {
                // Any exception from the SDK call is printed and swallowed, so a failed click
                // leaves the screen unchanged.
                VCmsSDK.vItemClicked(wid, SFApplication.mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Loaded from assets on the first getFontRegular call and then reused for the life of the
     * process.
     */
    private static Typeface fontRegular;
    /**
     * Cached the same way by getFontBold.
     */
    private static Typeface fontBold;

    /**
     * Gets the jSON value.
     *
     * @param injson the injson
     * @param key    the key
     * @return the jSON value
     * @throws JSONException the jSON exception
     */
    public static String getJSONValue(JSONObject injson, String key)
            throws JSONException {
        // A null object or an empty key is rejected with JSONException before any lookup.
        checkEmptyJson(injson, key);
        String outval = "";
        // A missing key is not an error; it yields the empty string. A present key goes through
        // getString, which can still throw JSONException.
        if (injson.has(key))
            outval = injson.getString(key);
        return outval;
    }

    /**
     * Check empty json.
     *
     * @param injson the injson
     * @param key    the key
     * @throws JSONException the jSON exception
     */
    private static void checkEmptyJson(JSONObject injson, String key)
            throws JSONException {
        // Only the exact empty string counts as an empty key, so a key made of spaces passes.
        if (injson == null || key.equals("")) {
            throw new JSONException("Empty JSON or key");
        }
    }

    /**
     * Copies the input stream to the output stream.
     *
     * @param input  the input
     * @param output the output
     */
    public static void CopyStream(InputStream input, OutputStream output) {
        // Neither stream is closed or flushed here, so the caller still owns both. An exception
        // from either stream ends the copy and the method returns normally, leaving output with
        // whatever was written so far.
        try {
            // Copies in chunks of up to 1024 bytes. read returns -1 only at end of stream, and a
            // short read writes just bytesRead bytes: a 2500-byte stream is written as 1024, 1024
            // and 452.
            byte[] buffer = new byte[1024];

            int bytesRead;
            while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, bytesRead);

            }
        } catch (Exception e) {
        }

    }

    /**
     * Checks if is network available.
     *
     * @param context the context
     * @return true, if is network available
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, which is why the null test comes
        // first.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting already counts as available, so a request made right
        // after a true result may still wait out the connection timeout.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Sets the common action bar.
     *
     * @param mainAct    the main act
     * @param toolBarOut the tool bar out
     */
    public static void setCommonActionBar(ActionBarActivity mainAct,
                                          Toolbar toolBarOut) {
        try {

            // The toolbar is installed first. The two calls below act on the action bar it
            // provides, so they must follow this line.
            mainAct.setSupportActionBar(toolBarOut);
            // Any exception here, such as a null action bar, is swallowed, and the activity is
            // left without the back arrow.
            mainAct.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mainAct.getSupportActionBar().setHomeAsUpIndicator(
                    R.drawable.ic_action_back);

        } catch (Exception e) {

        }
    }

    /**
     * Gets the bundle value.
     *
     * @param pinbundle the pinbundle
     * @param key       the key
     * @return the bundle value
     */
    public static String getBundleValue(Bundle pinbundle, String key) {
        // A missing key, or one mapped to null, becomes the empty string, so callers never receive
        // null. The bundle itself must not be null.
        String sOut = pinbundle.getString(key);
        if (sOut == null)
            sOut = "";
        return sOut;
    }

    public static boolean getBundleBooleanValue(Bundle pinbundle, String key) {
        boolean bOut = false;
        // Bundle.getBoolean returns false for a missing key or a non-boolean value, so a false
        // result covers absent, mistyped and false alike.
        bOut = pinbundle.getBoolean(key);
        return bOut;
    }

    /**
     * Picks the layout for a widget by testing its type in a fixed order, and the first match
     * wins. The inflater gets no parent, so the returned view is detached and the caller attaches
     * it. The branch chosen here must match the one getWidgetProcessedView takes for the same
     * widget, because that method looks up view ids that exist only in the layout chosen here.
     */
    public static View getWidgetInflatedView(ActiWid inwid, View view,
                                             LayoutInflater inflater) {
        View vOUt = null;
        if (inwid instanceof ActiWidCat) {
            vOUt = inflater.inflate(R.layout.n_layout_cat, null);
        } else if (inwid instanceof ActiWidHeader) {
            vOUt = inflater.inflate(R.layout.n_layout_header, null);
        } else if (inwid instanceof ActiWigScroller) {
            vOUt = inflater.inflate(R.layout.n_layout_customscroll, null);
        } else if (inwid instanceof ActiWidBanner) {
            vOUt = inflater.inflate(R.layout.n_layout_banner, null);
        } else if (inwid instanceof ActiWidAdBanner) {
            // Ad banners reuse the banner layout; getWidgetProcessedView tells the two apart only
            // by scale type.
            vOUt = inflater.inflate(R.layout.n_layout_banner, null);
        } else if (inwid instanceof ActWidNotification) {

            vOUt = inflater.inflate(R.layout.notif_taxtlayout, null);
        } else if (inwid instanceof ActWidNetworkNotification) {

            vOUt = inflater.inflate(R.layout.n_layout_networknotif, null);
        } else if (inwid instanceof ActiWidComment) {
            vOUt = inflater.inflate(R.layout.n_comment_layout, null);
        } else if (inwid instanceof ActiwigUserBanner) {
            vOUt = inflater.inflate(R.layout.n_layout_userbanner, null);
        } else if (inwid instanceof ActiWidNoItem) {
            vOUt = inflater.inflate(R.layout.n_view_noitem, null);
        } else if (inwid instanceof ActiLoading) {
            vOUt = inflater.inflate(R.layout.n_view_load_progress, null);
        } else if (inwid instanceof ActiWidsingleItem) {
            vOUt = inflater.inflate(R.layout.n_single_item, null);
        } else if (inwid instanceof ActiWidSubscribe) {
            vOUt = inflater.inflate(R.layout.n_layout_subscribe, null);
        } else if (inwid.sCtype.equalsIgnoreCase("video")) {

            // Widgets of no listed type fall through to the content tests. A content type of
            // "video", in any letter case, wins over column span, so a video with iColSpan 1 still
            // gets the video item layout.
            vOUt = inflater.inflate(R.layout.n_layout_video_item, null);

        } else if (inwid.iColSpan == 1) {
            // Only a span of exactly 1 selects the small layout. Any other span, including 0 or 2,
            // falls to the full item layout.
            vOUt = inflater.inflate(R.layout.n_layout_item_small, null);
        } else {
            vOUt = inflater.inflate(R.layout.n_layout_item, null);
        }
        return vOUt;
    }

    /**
     * Fills a view inflated by getWidgetInflatedView from the widget's fields, using the same type
     * order so each branch finds the ids its layout holds; a lookup that returned null would fail
     * at the first setText. The result is the filled view, except for a scroller, where it is the
     * view built by CustomScrollView. After the branch, a shared tail hides the image chosen into
     * imgView or loads it.
     */
    public static View getWidgetProcessedView(Context context, View vCsell,
                                              ActiWid wid) {
        TextView tview = null;
        ImageView imgView = null;
        if (wid instanceof ActiWidCat) {
            tview = (TextView) vCsell.findViewById(R.id.n_cat_title);
            imgView = (ImageView) vCsell.findViewById(R.id.n_cat_image);
            tview.setText(wid.sTitle);
            vCsell.setClickable(true);
        } else if (wid instanceof ActiWidHeader) {
            tview = (TextView) vCsell.findViewById(R.id.n_header_title);
            imgView = (ImageView) vCsell.findViewById(R.id.n_header_image);
            tview.setText(wid.sTitle);
            vCsell.setClickable(false);
        } else if (wid instanceof ActiWigScroller) {
            // The tag "recommend" selects recommendation data, and any other tag is passed to
            // GetScrollItems as its query tag. This comparison is case-sensitive, unlike most
            // string tests in this method.
            if (wid.sTag.equals("recommend")) {
                // The cell passed in is handed to getScrollView as input, and its result replaces
                // vCsell as the method's return value.
                CustomScrollView cusSCr = new CustomScrollView(context);
                vCsell = cusSCr.getScrollView(
                        vCsell,
                        VCmsSDK.getInstance(context).GetRecommendData(false,
                                wid.scrollCType), wid, true);
            } else {
                CustomScrollView cusSCr = new CustomScrollView(context);
                vCsell = cusSCr.getScrollView(
                        vCsell,
                        VCmsSDK.getInstance(context).GetScrollItems(null,
                                wid.scrollCType, wid.sTag),
                        wid, false);
            }

        } else if (wid instanceof ActiWidBanner) {
            // FIT_XY stretches the banner image to fill the view. Ad banners below use
            // CENTER_INSIDE, which keeps the aspect ratio and never enlarges the image.
            imgView = (ImageView) vCsell.findViewById(R.id.n_banner_img);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            vCsell.setClickable(true);
        } else if (wid instanceof ActiWidAdBanner) {
            imgView = (ImageView) vCsell.findViewById(R.id.n_banner_img);
            imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            vCsell.setClickable(true);
        } else if (wid instanceof ActWidNotification) {
            TextView vNotificationTxt = (TextView) vCsell
                    .findViewById(R.id.vnotiftxtid);
            // If the layout lacks this id, the cell is left without text and is not set clickable.
            if (vNotificationTxt != null) {
                MoiFontStyler.TypeFaceHeaderBold(vNotificationTxt,
                        context.getAssets());
                vNotificationTxt.setText(wid.sShortDescr);
                vCsell.setClickable(true);
            }

        } else if (wid instanceof ActWidNetworkNotification) {
            TextView vNotificationTxt = (TextView) vCsell
                    .findViewById(R.id.network_notiftxtid);
            // Network notifications get the same bold font and text but are not set clickable.
            if (vNotificationTxt != null) {
                MoiFontStyler.TypeFaceHeaderBold(vNotificationTxt,
                        context.getAssets());
                vNotificationTxt.setText(wid.sShortDescr);

            }

        } else if (wid instanceof ActiwigUserBanner) {
            // Only the lookups and clickability are set here. The user banner gets no text, and
            // imgView stays null, so the shared image tail below leaves this cell alone.
            tview = (TextView) vCsell.findViewById(R.id.n_itm_titlec);
            ImageView userImgView = (ImageView) vCsell.findViewById(R.id.n_itm_imageu);
            vCsell.setClickable(true);
        } else if (wid instanceof ActiWidNoItem) {

        } else if (wid instanceof ActiLoading) {

        } else if (wid instanceof ActiWidsingleItem) {
            tview = (TextView) vCsell.findViewById(R.id.n_scroll_item_title);
            TextView txtDuration = (TextView) vCsell
                    .findViewById(R.id.n_itm_vdo_duration);
            RatingBar ratingBar = (RatingBar) vCsell
                    .findViewById(R.id.n_itm_ratingbar);
            tview.setText(wid.sTitle);
            // priceGroup may be null or empty. Only the first entry's sText2 is shown, and it goes
            // in the duration field.
            if (wid.priceGroup != null && wid.priceGroup.size() > 0) {
                txtDuration.setText(wid.priceGroup.get(0).sText2);
            }
            imgView = (ImageView) vCsell.findViewById(R.id.n_banner_img);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            // sRenType picks which parts of the single item stay visible, ignoring case. "13"
            // hides the image; "1" or "5" hide the rating; "2" or "6" show the rating and hide the
            // duration; "3" or "7" hide both; "4", "8" or "9" also hide the title. Any other value
            // keeps the layout's defaults.
            if (wid.sRenType.equalsIgnoreCase("13")) {

                imgView.setVisibility(View.GONE);
            } else if (wid.sRenType.equalsIgnoreCase("1")
                    || wid.sRenType.equalsIgnoreCase("5")) {
                ratingBar.setVisibility(View.GONE);

            } else if (wid.sRenType.equalsIgnoreCase("2")
                    || wid.sRenType.equalsIgnoreCase("6")) {
                ratingBar.setVisibility(View.VISIBLE);
                txtDuration.setVisibility(View.GONE);
            } else if (wid.sRenType.equalsIgnoreCase("3")
                    || wid.sRenType.equalsIgnoreCase("7")) {
                ratingBar.setVisibility(View.GONE);
                txtDuration.setVisibility(View.GONE);
            } else if (wid.sRenType.equalsIgnoreCase("4")
                    || wid.sRenType.equalsIgnoreCase("8")
                    || wid.sRenType.equalsIgnoreCase("9")) {
                ratingBar.setVisibility(View.GONE);
                txtDuration.setVisibility(View.GONE);
                tview.setVisibility(View.GONE);
            }

            vCsell.setClickable(true);
        } else if (wid instanceof ActiWidComment) {
            tview = (TextView) vCsell.findViewById(R.id.n_itm_titlec);
            TextView tDescrView = (TextView) vCsell
                    .findViewById(R.id.n_itm_ShortDescrc);
            TextView vReply = (TextView) vCsell.findViewById(R.id.n_itm_reply);
            // The reply label is made clickable separately from the cell, and no listener is
            // attached to it in this method.
            vReply.setClickable(true);
            tview.setText(wid.sTitle);
            tDescrView.setText(wid.sShortDescr);
            vCsell.setClickable(true);
        } else if (wid instanceof ActiWidSubscribe) {
            TextView vOptionTxt = (TextView) vCsell
                    .findViewById(R.id.subscribe_btn);
            vCsell.setClickable(true);

        } else if (wid.sCtype.equalsIgnoreCase("video")) {

            tview = (TextView) vCsell.findViewById(R.id.n_itm_title);
            TextView tDescrView = (TextView) vCsell
                    .findViewById(R.id.n_itm_ShortDescr);
            TextView extrainfo = (TextView) vCsell
                    .findViewById(R.id.buying_details);
            TextView typeview = (TextView) vCsell
                    .findViewById(R.id.n_itm_ConType);
            imgView = (ImageView) vCsell.findViewById(R.id.n_itm_image);
            RatingBar vRating = (RatingBar) vCsell
                    .findViewById(R.id.n_itm_ratingBar1);
            TextView vPriceTxt = (TextView) vCsell
                    .findViewById(R.id.n_itm_conpricetext);
            tview.setText(wid.sTitle);
            tDescrView.setText(wid.sShortDescr);
            // The action label starts as "Buy". It becomes "Open" when FileDownloader.bFileExists
            // reports the widget's file as present, otherwise "Free" when the widget is not paid.
            // A paid item whose file exists therefore shows "Open", not "Buy".
            String status = "Buy";

            if (wid.priceGroup != null && wid.priceGroup.size() > 0) {
                String sVal = wid.priceGroup.get(0).sText;
            }
            boolean mExist = false;
            // A failed existence check is printed and treated as absent, so the label falls back
            // to the paid or free state.
            try {
                mExist = FileDownloader.bFileExists(wid.sFileName,
                        context);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mExist) {
                status = "Open";
                extrainfo.setText(status);

            } else if (!wid.ispaid) {
                status = "Free";
                extrainfo.setText(status);
            } else {
                extrainfo.setText(status);

            }
            // The label carries the widget as its tag so clickListener can cast it back. Tag and
            // listener are set together because onClick needs an ActiWid tag.
            extrainfo.setTag(wid);
            extrainfo.setOnClickListener(clickListener);
            typeview.setText(wid.sCtype);

            // The price text comes from sText2 of the first price group, the same field the single
            // item shows as its duration.
            if (wid.priceGroup != null && wid.priceGroup.size() > 0) {
                vPriceTxt.setText(wid.priceGroup.get(0).sText2);
            }

            if (vCsell != null)
                vCsell.setClickable(true);

        } else if (wid.iColSpan == 1) {
            tview = (TextView) vCsell.findViewById(R.id.n_itm_title);
            TextView tDescrView = (TextView) vCsell
                    .findViewById(R.id.n_itm_ShortDescr);
            TextView extrainfo = (TextView) vCsell
                    .findViewById(R.id.n_itm_extrainfo);
            TextView typeview = (TextView) vCsell
                    .findViewById(R.id.n_itm_ConType);
            imgView = (ImageView) vCsell.findViewById(R.id.n_itm_image);
            RatingBar vRating = (RatingBar) vCsell
                    .findViewById(R.id.n_itm_ratingBar1);
            tview.setText(wid.sTitle);
            tDescrView.setText(wid.sShortDescr);
            // The extra info is shown as given. Only when it is the exact empty string does it
            // fall back to "FREE" or "PREMIUM", in upper case, unlike the "Free" label of the
            // other item layouts.
            extrainfo.setText(wid.sExtraInfo);
            if ("".equals(wid.sExtraInfo)) {
                if (!wid.ispaid) {
                    String status = "FREE";
                    extrainfo.setText(status);
                } else {
                    String status = "PREMIUM";
                    extrainfo.setText(status);
                }
            }

            vRating.setRating(wid.fRating);
            typeview.setText(wid.sCtype);
            vCsell.setClickable(true);
        } else {
            tview = (TextView) vCsell.findViewById(R.id.n_itm_title);
            TextView tDescrView = (TextView) vCsell
                    .findViewById(R.id.n_itm_ShortDescr);
            TextView extrainfo = (TextView) vCsell
                    .findViewById(R.id.buying_details);
            TextView typeview = (TextView) vCsell
                    .findViewById(R.id.n_itm_ConType);
            TextView vPriceTxt = (TextView) vCsell
                    .findViewById(R.id.n_itm_conpricetext);
            imgView = (ImageView) vCsell.findViewById(R.id.n_itm_image);
            RatingBar vRating = (RatingBar) vCsell
                    .findViewById(R.id.n_itm_ratingBar1);
            tview.setText(wid.sTitle);
            tDescrView.setText(wid.sShortDescr);
            // Mirrors the video branch against the full item layout: the same Buy/Open/Free rule,
            // tag, listener and first-group price text.
            String status = "Buy";

            if (wid.priceGroup != null && wid.priceGroup.size() > 0) {
                String sVal = wid.priceGroup.get(0).sText;
            }
            boolean mExist = false;
            try {
                mExist = FileDownloader.bFileExists(wid.sFileName,
                        context);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mExist) {
                status = "Open";
                extrainfo.setText(status);

            } else if (!wid.ispaid) {
                status = "Free";
                extrainfo.setText(status);
            } else {
                extrainfo.setText(status);

            }
            extrainfo.setTag(wid);
            extrainfo.setOnClickListener(clickListener);

            typeview.setText(wid.sCtype);

            if (wid.priceGroup != null && wid.priceGroup.size() > 0) {
                vPriceTxt.setText(wid.priceGroup.get(0).sText2);
            }

            vCsell.setClickable(true);
        }

        // Runs after every branch. If sRenType is "13", the branch's image is hidden; branches
        // that set no imgView (scroller, notifications, comment, subscribe, user banner, no-item,
        // loading) have none to hide.
        if (wid.sRenType.equalsIgnoreCase("13") && imgView != null) {
            imgView.setVisibility(View.GONE);
        }
        // Image loading depends on sSmallImg being non-empty, even for banners, which then load
        // sLargeImgURL instead. A banner with an empty small image gets the placeholder even if it
        // has a large URL.
        if (wid.sSmallImg.length() > 0) {
            if (wid instanceof ActiWidBanner) {
                if (imgView != null) {
                    VCmsSDK.displayImage(wid.sLargeImgURL,
                            imgView, context);
                }
            } else if (wid.sTag.equalsIgnoreCase("home")) {
                // The "home" tag test ignores case. Like the branch below, it loads the small
                // image with the same displayImage call.
                if (imgView != null) {
                    VCmsSDK.displayImage(wid.sSmallImg, imgView,
                            context);
                }
            } else {
                // Cells that set no imgView are skipped by the null check in each branch.
                if (imgView != null) {
                    if (wid.sCtype.equalsIgnoreCase("video")) {
                        VCmsSDK.displayImage(wid.sSmallImg,
                                imgView, context);
                    } else {
                        VCmsSDK.displayImage(wid.sSmallImg,
                                imgView, context);
                    }
                }
            }
        } else {
            // With no small image, the placeholder RES_NOIMG is shown. RES_NOIMG is a public
            // non-final static, so other code can change which drawable appears here.
            if (imgView != null)
                imgView.setImageResource(RES_NOIMG);
        }

        // For every branch except the scroller, this is the same view object that was passed in.
        return vCsell;
    }

    /**
     * Gets the installed apps.
     *
     * @param reload load the list again even if it is already filled
     * @return the installed apps
     */
    public static ArrayList<VCMSpackageInfo> getInstalledApps(Context context,
                                                              boolean reload) {
        // With reload false and a non-empty list, the same static list object is returned without
        // querying the package manager. An empty list always triggers a scan, even without reload.
        if (InstalledPackagesAl.size() > 0 && !reload)
            return InstalledPackagesAl;
        else {
            VCMSpackageInfo tmpPackageInfo;
            // Flag 0 asks for basic package data, which still includes versionName, versionCode
            // and applicationInfo.
            List<PackageInfo> packs = context.getPackageManager()
                    .getInstalledPackages(0);
            for (int i = 0; i < packs.size(); i++) {
                PackageInfo p = packs.get(i);
                // Packages with no versionName are left out of the list.
                if (p.versionName == null) {
                    continue;
                }
                tmpPackageInfo = new VCMSpackageInfo();
                // loadLabel returns the app's display label, or the package name when it has none.
                tmpPackageInfo.appname = p.applicationInfo.loadLabel(
                        context.getPackageManager()).toString();
                tmpPackageInfo.pname = p.packageName;
                tmpPackageInfo.versionName = p.versionName;
                tmpPackageInfo.versionCode = p.versionCode;
                // Entries are appended to the shared static list. That list is returned itself,
                // not a copy, so callers see the cache and can change it.
                InstalledPackagesAl.add(tmpPackageInfo);
            }
            return InstalledPackagesAl;
        }
    }

    /**
     * Gets the download action intent.
     *
     * @param FilePath     the file path
     * @param downloadType the download type
     * @return the download action intent
     */
    public static Intent getDownloadActionIntent(String FilePath,
                                                 String downloadType) {
        String mime = "";
        Intent intent = new Intent();
        if (downloadType.equalsIgnoreCase("Music")) {
            intent.setAction(android.content.Intent.ACTION_VIEW);
            mime = "audio/*";
        } else if (downloadType.equalsIgnoreCase("Video")) {
            intent.setAction(android.content.Intent.ACTION_VIEW);
            mime = "video/*";
        } else if (downloadType.equalsIgnoreCase("Wallpaper")) {
            intent.setAction(android.content.Intent.ACTION_VIEW);
            mime = "image/*";
        } else if (downloadType.equalsIgnoreCase("Animation")) {
            intent.setAction(android.content.Intent.ACTION_VIEW);
            mime = "image/*";
        } else if (downloadType.equalsIgnoreCase("App")) {
            intent.setAction(android.content.Intent.ACTION_VIEW);
            mime = "application/vnd.android.package-archive";
        } else if (downloadType.equalsIgnoreCase("Game")) {
            intent.setAction(android.content.Intent.ACTION_VIEW);
            mime = "application/vnd.android.package-archive";
        }

        intent.setDataAndType(Uri.fromFile(new File(FilePath)), mime);

        return intent;
    }

    /**
     * Execute http post.
     *
     * @param url            the url
     * @param postUrlPart    url part that selects a POST request
     * @param nameValuePairs the name value pairs
     * @return the http response
     */
    private static HttpResponse executeHttpPost(String url, String postUrlPart,
                                                List<NameValuePair> nameValuePairs, Context context,
                                                int nCheckCount) {
        // Sends one request and returns the raw response. It returns null when offline, when a 302
        // has no Location header, or on an IOException outside the GET call. For POST, parameters
        // in the query string move into the form body, and nameValuePairs is changed in place.
        // nCheckCount is only passed on, one higher for each redirect.
        try {

            HttpResponse response = null;
            // No request is attempted without an active or connecting network.
            if (!isNetworkAvailable(context))
                return null;
            String sTempUrl = url;
            // Only the part before "?" is searched for postUrlPart, so a match that appears only in
            // the query string still sends a GET.
            if (sTempUrl.indexOf("?") > -1)
                sTempUrl = url.substring(0, url.indexOf("?"));
            // POST is chosen when the path contains postUrlPart. An empty postUrlPart matches every
            // URL, so callers that pass "" always get a POST.
            if (sTempUrl.indexOf(postUrlPart) > -1)// is http post
            {
                if (url.indexOf("?") > -1) {
                    String sSubUrl = url.substring(url.indexOf("?") + 1);
                    url = url.substring(0, url.indexOf("?"));

                    try {
                        String[] subKeyValuePairs = sSubUrl.split("&");
                        for (int j = 0; j < subKeyValuePairs.length; j++) {
                            String[] sSubParamP = subKeyValuePairs[j]
                                    .split("=");
                            if (sSubParamP.length > 1) {
                                nameValuePairs.add(new BasicNameValuePair(
                                        sSubParamP[0].trim(), sSubParamP[1]
                                        .trim()));
                            }
                        }
                    } catch (Exception x) {
                    }

                }
                String strUrl = url;
                for (int i = 0; i < nameValuePairs.size(); i++) {
                    // Builds a URL-like string for the console line below only; the request uses
                    // url and the entity instead. It names the parameters without their values,
                    // so codes and user data stay out of the device log.
                    strUrl = strUrl + nameValuePairs.get(i).getName() + "&";
                }
                System.out.println("llllllllllll:::" + strUrl);
                HttpPost httppost = new HttpPost(url);
                HttpClient httpclient = new DefaultHttpClient();
                // Only the POST request advertises gzip. The GET below sends no Accept-Encoding
                // header, while the callers' gzip check on the response applies to either case.
                httppost.addHeader("Accept-Encoding", "gzip");
                HttpParams httpParameters = httpclient.getParams();
                // Both timeouts are 15000 ms, so connecting and each wait for data can each take
                // up to 15 seconds.
                int timeoutConnection = 15000;
                HttpConnectionParams.setConnectionTimeout(httpParameters,
                        timeoutConnection);
                int timeoutSocket = 15000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                // Redirects are turned off so a 302 reaches the status check below, which reissues
                // the request itself.
                httpParameters.setParameter("http.protocol.handle-redirects",
                        false);
                // The user agent is the platform's http.agent system property.
                httpParameters.setParameter("http.useragent",
                        System.getProperty("http.agent"));

                // Pairs are sent URL-encoded in UTF-8 as the form body.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                        "UTF-8"));
                response = httpclient.execute(httppost);
            } else {
                HttpGet httpget = new HttpGet(url);
                HttpClient httpclient = new DefaultHttpClient();
                HttpParams httpParameters = httpclient.getParams();
                int timeoutConnection = 15000;
                HttpConnectionParams.setConnectionTimeout(httpParameters,
                        timeoutConnection);
                int timeoutSocket = 15000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                httpParameters.setParameter("http.protocol.handle-redirects",
                        false);
                httpParameters.setParameter("http.useragent",
                        System.getProperty("http.agent"));

                try {
                    response = httpclient.execute(httpget);
                } catch (IOException iox) {

                }
            }
            // Only 302 is handled. Any other status, including 301 and error codes, returns the
            // response as it is.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
                Header[] loc = response.getHeaders("Location");
                if (loc != null && loc.length != 0) {
                    Header l = loc[loc.length - 1];
                    String newUrl = l.getValue();
                    // A 302 is followed by hand because automatic redirects are turned off above.
                    // The last Location header wins, and the retry passes an empty postUrlPart, so
                    // with a non-empty Location the follow-up request is always a GET. nCheckCount
                    // only counts the hops; nothing here stops a redirect loop.
                    return executeHttpPost(newUrl, "", nameValuePairs, context,
                            nCheckCount + 1);
                }
                return null;
            }

            return response;
        } catch (IOException ioe) {

            // IO failures are logged under FILE_TAG and become null; other exception types are not
            // caught here.
            VCmsLogger.getInstance().LogException(FILE_TAG, ioe);
            return null;

        }
    }

    /**
     * Gets the online content from the content url with the added path.
     *
     * @param strAddUrl the str add url
     * @param context   the context
     * @return the content, or an empty string on failure
     */
    public static String sGetOnlineContentFromUrl(
            List<NameValuePair> nameValuePairs, Context context,
            int nCheckCount, String strAddUrl) {
        // The result is the body as a string, or "" on any failure. That includes a null response
        // from executeHttpPost, whose getEntity call throws and is caught below.
        String strContent = "";
        try {

            // strAddUrl is appended directly, with no separator added. POST is used when
            // VCMS_URL_BASE occurs in the part before any "?".
            HttpResponse emsresponse = executeHttpPost(VCmsConstants.VCMS_URL_CONTENT + strAddUrl,
                    VCmsConstants.VCMS_URL_BASE, nameValuePairs, context, 0);
            HttpEntity entity = emsresponse.getEntity();
            if (entity != null) {

                // When Content-Encoding mentions gzip, the entity is wrapped in GzipEntityWrapper
                // before it is read.
                Header contentEncoding = entity
                        .getContentEncoding();
                if (contentEncoding != null
                        && contentEncoding.getValue().contains("gzip")) {
                    entity = new GzipEntityWrapper(entity);
                }

            }

            // EntityUtils.toString reads the whole body using the entity's charset. A null entity
            // makes it throw IllegalArgumentException, which the catch below turns into "".
            strContent = EntityUtils.toString(entity);

            return strContent;
        } catch (Exception e) {
            VCmsLogger.getInstance().LogException(FILE_TAG, e);
        }
        return strContent;
    }

    /**
     * Posts to a full URL supplied by the caller rather than to the content URL. It uses the same
     * gzip handling and returns the body, or "" on failure.
     */
    public static String sGetOtpStatus(String strAddUrl,
                                       List<NameValuePair> nameValuePairs, Context context) {
        String strContent = "";
        try {

            // An empty postUrlPart makes executeHttpPost always POST to strAddUrl.
            HttpResponse emsresponse = executeHttpPost(strAddUrl, "",
                    nameValuePairs, context, 0);
            HttpEntity entity = emsresponse.getEntity();
            if (entity != null) {

                Header contentEncoding = entity
                        .getContentEncoding();
                if (contentEncoding != null
                        && contentEncoding.getValue().contains("gzip")) {
                    entity = new GzipEntityWrapper(entity);
                }

            }

            strContent = EntityUtils.toString(entity);

            return strContent;
        } catch (Exception e) {
            VCmsLogger.getInstance().LogException(FILE_TAG, e);
        }
        return strContent;
    }

    /**
     * Behaves like sGetOnlineContentFromUrl with no added path: it posts nameValuePairs to the
     * content URL itself.
     */
    public static String sGetOnlineContent(List<NameValuePair> nameValuePairs,
                                           Context context, int nCheckCount) {
        String strContent = "";
        try {

            HttpResponse emsresponse = executeHttpPost(VCmsConstants.VCMS_URL_CONTENT,
                    VCmsConstants.VCMS_URL_BASE, nameValuePairs, context, 0);

            HttpEntity entity = emsresponse.getEntity();
            if (entity != null) {

                Header contentEncoding = entity
                        .getContentEncoding();
                if (contentEncoding != null
                        && contentEncoding.getValue().contains("gzip")) {
                    entity = new GzipEntityWrapper(entity);
                }

            }

            strContent = EntityUtils.toString(entity);

            return strContent;
        } catch (Exception e) {
            VCmsLogger.getInstance().LogException(FILE_TAG, e);
        }
        return strContent;
    }

    /**
     * Gets the regular font of the app
     * @param context
     * @return regular font
     */
    public static Typeface getFontRegular(Context context) {
        // Created once from the assets of whichever context makes the first call; contexts in
        // later calls are ignored.
        if (fontRegular == null)
            fontRegular = Typeface.createFromAsset(context.getAssets(),
                    "Helvetica_Neue_LT_Regular.ttf");
        return fontRegular;
    }

    /**
     * Gets the bold font of the app
     * @param context
     * @return the bold font
     */
    public static Typeface getFontBold(Context context) {
        // The bold face follows the same lazy rule, keyed only on the field being null.
        if (fontBold == null)
            fontBold = Typeface.createFromAsset(context.getAssets(),
                    "Helvetica_Neue_LT_Bold.ttf");


        return fontBold;
    }

}
