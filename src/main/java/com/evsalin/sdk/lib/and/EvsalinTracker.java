/*
 * Handles install-referrer broadcasts. onReceive logs every extra, URL-decodes the referrer,
 * stores it in the private "referrer" preferences file, and then re-delivers the same intent to
 * the app's other enabled, exported receivers that match it. getReferrer reads the stored value
 * back and returns null until a referrer has been saved. Any exception during handling is logged
 * and swallowed.
 */
package com.evsalin.sdk.lib.and;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

// This Receiver captures the install referrer string when registered with
/*
<receiver android:name="com.evsalin.sdk.lib.and.EvsalinTracker" android:exported="true">
     <intent-filter>
         <action android:name="com.android.vending.INSTALL_REFERRER" />
     </intent-filter>
 </receiver>
 */
public class EvsalinTracker extends BroadcastReceiver {
	private String logTag = "EVSALIN_TRACKER";

    /**
     * Logs on every instantiation, and a manifest-declared receiver is instantiated for each
     * broadcast it handles.
     */
    public EvsalinTracker() {
        super();
        EvsalinUtil.logMessage(logTag, Log.DEBUG, "Recieved Broadcast");
    }

	public static String getReferrer(Context context) {
		SharedPreferences settings = context.getSharedPreferences("referrer", Context.MODE_PRIVATE);
		return settings.getString("referrer", null);
	}

    @Override
    public void onReceive(Context context, Intent intent) {
    	EvsalinUtil.logMessage(logTag, Log.DEBUG, "ReferrerReceiver.onReceive(Context, Intent)");
    	try {
    		if (intent != null) {
    			Bundle extras = intent.getExtras();
    			if (extras != null) {
	    			Set<String> extraKeys = extras.keySet();
	    			for (String key : extraKeys) {
	    				EvsalinUtil.logMessage(logTag, Log.DEBUG, "ReferrerReceiver : " + key + " -> " + extras.get(key));
	    			}
    			} else {
    				EvsalinUtil.logMessage(logTag, Log.DEBUG, "ReferrerReceiver : no extras");
    			}
    		}
    		if (intent != null) {
    			String action = intent.getAction();
    			if (action.equals("com.android.vending.INSTALL_REFERRER")) {

    	    		String referrer = intent.getStringExtra("referrer");
    	    		if (referrer != null) {

    					// Example: "utm_source%3Dx" decodes to "utm_source=x". An invalid escape
    					// throws IllegalArgumentException, which the outer catch logs.
    					String decodedReferrer = URLDecoder.decode(referrer, "UTF-8");

    					EvsalinUtil.logMessage(logTag, Log.DEBUG,
    							"ReferrerReceiver.onReceive(Context, Intent)" +
    							"context :: " + context + "\n" +
    							"Raw referrer: " + referrer + "\n" +
    							"Referrer: " + decodedReferrer);

    					SharedPreferences store = context.getSharedPreferences("referrer", Context.MODE_PRIVATE);
    					SharedPreferences.Editor editor = store.edit();
    					editor.putString("referrer", decodedReferrer);
    					// commit writes synchronously, so the value is stored before forwarding
    					// begins.
    					editor.commit();

    					// Clearing the component makes the intent implicit again, so
    					// queryBroadcastReceivers matches every receiver whose filter accepts this
    					// action instead of only the explicit target.
    					intent.setComponent(null);

    					// Forward the broadcast to the other receivers of this package
    	                PackageManager pm = context.getPackageManager();
    	                List<ResolveInfo> resolveInfos = pm.queryBroadcastReceivers(intent,0);
    	                for (Iterator<ResolveInfo> it = resolveInfos.iterator();it.hasNext();) {
    	                    ActivityInfo ai = it.next().activityInfo;
    	                    // Only this app's own receivers get the intent, and this class is
    	                    // skipped so it does not call itself again.
    	                    if (ai.enabled && ai.exported && ai.packageName.equals(context.getPackageName())) {
    	                        String receiverClassName = ai.name;
    	                        if (ai.name.equals(getClass().getName())) {
    	                            continue;
    	                        }
    	                        try {
	                                // Each receiver is created by reflection through its no-arg
	                                // constructor and called directly on this thread rather than
	                                // through a broadcast, with the intent retargeted to it first.
	                                // A failure in one receiver is logged, and the loop goes on to
	                                // the next.
	                                BroadcastReceiver brcv = (BroadcastReceiver) Class.forName(receiverClassName).newInstance();
	                                intent.setClassName(context, receiverClassName);
	                                brcv.onReceive(context, intent);
    	                        } catch (Throwable t) {
    	                        	EvsalinUtil.logMessage(logTag, Log.DEBUG, "Error with receiver " + receiverClassName);
    	                        	t.printStackTrace();
    	                        }
    	                    }
    	                }
    	            }
    			}
    		}
        } catch (final Exception e) {
        EvsalinUtil.logMessage(logTag, Log.DEBUG, "Exception" + e.toString());
        }
    }
}
