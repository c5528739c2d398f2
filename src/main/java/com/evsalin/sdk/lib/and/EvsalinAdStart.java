/*
 * Serves as a launch screen that shows up to two interstitial ads before starting ClientGame.
 * onStart loads an EvsalinView for the primary id into a full-screen FrameLayout behind a loading
 * view. The view reports back through the EvsalinViewCallback methods, which use the fallbackUsed
 * flag to choose between trying the secondary id and launching the game. Those choices are posted
 * as messages to uiHandler, so the callbacks never change the layout directly. onCreate also sets
 * the app name used by dialogs, keeps the activity in a static context for restartActivity, and
 * registers for GCM when a sender id is set, sending the registration id with device identifiers
 * on a background thread.
 */
package com.evsalin.sdk.lib.and;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evsalin.sdk.lib.exhandler.ExceptionHandler;
import com.evsalin.sdk.lib.vgcm.GCMRegistrar;

public class EvsalinAdStart extends Activity implements EvsalinViewCallback {

	public static String senderId = "";	
	EvsalinView adView = null;	
	String primaryParId = "YOUR_EVSALIN_PAR_ID";
	private String secondaryParId = "YOUR_EVSALIN_PAR_ID";
	/**
	 * Passed to EvsalinView.vSetParID in onCreate only when non-empty.
	 */
	private String parId = "";
	FrameLayout container = null;
	public static String appName = "Evsalin";
	/**
	 * Set to the most recently created instance in onCreate; restartActivity casts it to Activity
	 * to build its intent.
	 */
	private static Context appContext;
	public static void restartApp(int timer){
		restartActivity(true);
	}
	private Handler uiHandler = null;

	/**
	 * With usePrimaryId false, onStart goes straight to the secondary id; with useSecondaryId
	 * false, the second round launches the game instead. requireNetwork makes a first no-network
	 * error show a dialog rather than fall back.
	 */
	private boolean usePrimaryId = true;
	private boolean useSecondaryId = true;
	private boolean requireNetwork = false;
	
	private static final int LOAD_SECONDARY_AD = 2;
	private static final int SHOW_ERROR_DIALOG = 4;
	private static final int LAUNCH_GAME = 5;

	/**
	 * Message.obtain takes a pooled message aimed at uiHandler, with the id as its what field;
	 * handleMessage reads obj only for SHOW_ERROR_DIALOG. uiHandler exists only after onCreate has
	 * run.
	 */
	private void postMessage(String msg, int id) {
		Message message = Message.obtain(uiHandler, id);
		message.obj = msg;
		uiHandler.sendMessage(message);
		
	}

	public static boolean restartActivity(boolean msgAlertTheUserThatTheAppRestartWillBegin) {
		try {
			Intent mStartActivity = new Intent((Activity)appContext, EvsalinAdStart.class);
			// CLEAR_TOP finishes any activities above an existing EvsalinAdStart in the task
			// instead of stacking another copy on top.
			mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			appContext.startActivity(mStartActivity);
		} catch (Exception ex) {
		}
		// Returns true in every case, including when starting the activity threw.
		return true;
	}

	private void loadAdView(String parId){

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		FrameLayout currentFrame = new FrameLayout(this);
		currentFrame.setLayoutParams(layoutParams);

		FrameLayout.LayoutParams param =
				new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT
						);

		// Clears whatever the container held, including any previous ad frame, so only one ad view
		// is shown at a time.
		container.removeAllViews();
		adView = null;
		
		// This activity is passed as the callback that receives all of the view's events.
		adView = new EvsalinView(this, parId, 2, this);

		// The custom loading screen is used only when its asset image can be opened; otherwise the
		// web-based animated loader is used.
		Boolean hasImage = EvsalinLoadingViewCustom.hasLoadingImage(this);
		View loadingView;
		if(hasImage) {
			loadingView = new EvsalinLoadingViewCustom(this,adView);
		} else {
			loadingView = new EvsalinLoadingViewB(this,adView);
		}

		// Only the loading view goes into the frame; the ad view is handed to it rather than being
		// added here.
		currentFrame.addView(loadingView, param);
		container.addView(currentFrame);
		// Fetching starts only after the loading view is attached, and that view's constructor has
		// already scheduled the timeout.
		adView.startfetch();
	}

	final void showErrorDialog(final String message) {
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(EvsalinAdStart.this);
			alert.setTitle(appName);
			alert.setMessage(message).setCancelable(false).setPositiveButton(
					"Ok", new DialogInterface.OnClickListener() {
						// The OK button only dismisses the dialog, and setCancelable(false) makes
						// it the only way to close it.
						public void onClick(final DialogInterface dialog, final int id) {}
					});
			alert.show();
		} catch (Exception ex) { }

	}

	protected void launchGame() {

		try {
			// Cleared so that coming back to this activity runs onStart's loading path again
			// instead of returning early.
			adClicked = false;
			container.removeAllViews();
			adView = null;			
			Intent gameImpl = new Intent(this, ClientGame.class);
			gameImpl.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(gameImpl);
		} catch (Exception ex) {
			// If ClientGame cannot be started, this activity finishes instead.
			finish();
		}
	}
	
	 final void runOnUi(final String message) {
	        runOnUiThread(new Runnable() {
	            public void run() {
	                Toast toast = Toast.makeText(EvsalinAdStart.this, message, Toast.LENGTH_LONG);
	                toast.show();
	            }
	        });
	    }
	 
	@Override
	protected void onDestroy()
	{
		super.onDestroy();	
	}

	@Override
	public void onAdmAdClicked(EvsalinView evsalinView) {
		// The next onStart then returns early without loading another ad.
		adClicked = true;

	}
	
	
	private boolean adClicked = false;
	private boolean fallbackUsed = false;
	private boolean thirdPartyShown = false;
	
	
	@Override
	public void onAdmAdLoaded(EvsalinView evsalinView, boolean hasAd) {

		if(hasAd){
			if(evsalinView.bIsThirdPartyInterstitial){
				// A third-party interstitial is treated like a click, so the next onStart skips
				// reloading.
				adClicked = true;
			}
			
		}
	}

	@Override
	public void onAdmAdReady(EvsalinView evsalinView) {
		// Used the same way as adClicked: onStart checks both flags and clears them.
		thirdPartyShown = evsalinView.bIsThirdPartyInterstitial;
		evsalinView.showInterstitial();
	}

	@Override
	public void onAdmCompleted(EvsalinView evsalinView) {
		evsalinView.setFetchingAdsEnabled(false);
		// By default the game is launched; only the first completion loads the secondary id.
		int fallbackId = LAUNCH_GAME;
		// The ad is torn down before the next step is posted, and any failure in destroy is
		// ignored.
		container.removeAllViews();
		try{
			adView.destroy();
		}catch(Exception e){}
		if(!fallbackUsed){
			fallbackUsed = true;
			fallbackId = LOAD_SECONDARY_AD;
		}
		postMessage("",fallbackId);
	}

	@Override
	public void onAdmErrorNoNetwork(EvsalinView evsalinView) {
		// With requireNetwork set, only the first failure shows the dialog and nothing else is
		// posted, so neither the secondary ad nor the game is started from here.
		if(requireNetwork && !fallbackUsed){
			postMessage(appName + " requires a valid internet connection", SHOW_ERROR_DIALOG);
			return;
		}
		// Example: the primary id fails while offline, so the secondary load is posted and
		// fallbackUsed is set; if the secondary then fails offline too, LAUNCH_GAME is posted.
		if(fallbackUsed){
		postMessage("",LAUNCH_GAME);
		}else{
			postMessage("",LOAD_SECONDARY_AD);
			fallbackUsed = true;
		}
	}

	@Override
	public void onAdmException(EvsalinView evsalinView, Exception eObj) {
		// Same two-step fallback as the other failure callbacks: the first failure loads the
		// secondary id, and any later failure launches the game.
		if(fallbackUsed){
			postMessage("",LAUNCH_GAME);
			}else{
				postMessage("",LOAD_SECONDARY_AD);
				fallbackUsed = true;
			}
	}

	@Override
	public void onAdmIllegalHttpStatusCode(EvsalinView evsalinView, int httpStatusCode, String headerStr) {
		if(fallbackUsed){
			postMessage("",LAUNCH_GAME);
			}else{
				postMessage("",LOAD_SECONDARY_AD);
				fallbackUsed = true;
			}

	}

	@Override
	public void onAdmNoAd(EvsalinView evsalinView) {
		if(fallbackUsed){
			postMessage("",LAUNCH_GAME);
			}else{
				postMessage("",LOAD_SECONDARY_AD);
				fallbackUsed = true;
			}

	}

		public void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
		}

		public void onConfigurationChanged(Configuration configuration) {
			super.onConfigurationChanged(configuration);
		}


		protected void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			appContext = this;
			// Runs on the thread that creates it: 2 loads the secondary ad, 5 launches the game, and
			// 4 shows an error dialog.
			uiHandler = new Handler() {
	            public void handleMessage(final Message msg) {
	                switch (msg.what) {

		                case LOAD_SECONDARY_AD: {
		                	loadAdView(secondaryParId);
		                	break;
		                }
		                case LAUNCH_GAME: {
		                	launchGame();
		                	break;
		                }
		                case SHOW_ERROR_DIALOG: {
		                	showErrorDialog((String) msg.obj);
		                	break;
		                }
	                }
	            }
	        };			
			
			// Like the progress feature in the browser activity, this must be requested before
			// setContentView, which comes later here.
			requestWindowFeature(Window.FEATURE_NO_TITLE);			
			ExceptionHandler.register(this);		
			container = new FrameLayout(this);

			try{
				ApplicationInfo appInfo = getApplicationInfo();
				PackageManager lPackageManager = getPackageManager();				
				CharSequence applicationTitle = lPackageManager .getApplicationLabel(appInfo);
			    if(applicationTitle != null){
					  // The label is prefixed with a space, and "Game" is used when there is no
					  // label. If an exception is thrown, appName keeps its current value, which
					  // is static and so may come from an earlier run.
					  appName = " " + applicationTitle.toString() ;
					}else{
						appName = "Game";
					}
				}catch(Exception e){
					
				};
			    
			    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
			    		FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);  
			    
			    container.setLayoutParams(layoutParams);	
				// GCM registration happens only when a sender id has been assigned.
				if(senderId.length() > 0){
				registerGcm(this);
				}
			
			setContentView(container);
			if(parId.length() >0)
			{
		
			   		EvsalinView.vSetParID(parId);
		
			}

		}

		protected void onResume() {
			super.onResume();
		}

		public void onRestart() {
			super.onRestart();
		}

		protected void onStart() {
			super.onStart();
			Log.d("EVSALIN","init:onStart");
			// After an ad click or a third-party interstitial, returning here only clears the two
			// flags and leaves the ad flow where it was.
			if(adClicked || thirdPartyShown){
			adClicked = false;
			thirdPartyShown = false;	
			return;			
			}
			// 0 matches no handler case, but each path that reaches postMessage first assigns
			// LOAD_SECONDARY_AD or LAUNCH_GAME.
			int messageId = 0x00;
			// Example: with the defaults, the first start loads the primary id, and a later
			// onStart with fallbackUsed set loads the secondary id directly.
			if(!fallbackUsed){
				
				if(usePrimaryId){
					loadAdView(primaryParId);
					return;				
				}else{
					fallbackUsed = true;
					messageId = LOAD_SECONDARY_AD;
				}
			}else{
				if(useSecondaryId){
					loadAdView(secondaryParId);
					return;				
				}else{
					messageId = LAUNCH_GAME;
				}
			}
			
			postMessage("",messageId);
			
		}

		protected void onStop() {
			super.onStop();
		}
		
		 public  void registerGcm(final Context context) {
	    		
		  		    // Make sure the device has the proper dependencies.

	    		try{
	    			EvsalinUtil.logMessage(null, Log.DEBUG, "init:vRegisterGCM");
	    		// Failures in the device and manifest checks are only printed, and registration is
	    		// still attempted unless printing the trace itself throws.
	    		GCMRegistrar.checkDevice(context);
	    		// Make sure the manifest was properly set.
	    		GCMRegistrar.checkManifest(context);   
	    		}catch(Exception e){
	    			try{
	    			e.printStackTrace();
	    			}catch(Exception e2){
	    				e2.printStackTrace();
	    				return;
	    			}
	    		}
	    		try{
		    		   		
		    		String regId = GCMRegistrar.getRegistrationId(context);
		    		if ("".equals(regId)) {
		    			// Registers the application when no registration id is stored yet.
		    			GCMRegistrar.register(context, senderId);
		    			// The id is read again right after register; if it is still empty, nothing
		    			// is sent.
		    			regId = GCMRegistrar.getRegistrationId(context);
		    		} 
		    		if(regId.length() > 0){
		    			sendRegistration (regId);
		    		}
		    		
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
	    		
	    	}
	        
	        public void sendRegistration(String regId)
	        {
	        	try
	        	{
	        	if(regId.length()<=0)
	        	{
	        		return;
	        	}
	        	}
	        	catch(Exception ex)
	        	{
	        		ex.printStackTrace();
	        		return;
	        	}
	        	try{
	        		// The device id and subscriber id come from TelephonyManager; these calls need
	        		// the phone-state permission, and any exception here silently drops the send.
	        		TelephonyManager telephonyMgr = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	                String imei = telephonyMgr.getDeviceId();
	                String imsi = telephonyMgr.getSubscriberId();
		            sendRegistrationAsync(regId,imei,imsi);
	        	}catch(Exception e){}
	        }
	        
	        public void sendRegistrationAsync(String regId,String imei,String imsi)
	        {
	        	
	 	        // The task runs on a new thread that nothing joins or tracks, which keeps the send
	 	        // off the UI thread.
	 	        Thread t = new Thread(new GcmRegistrationTask(this,imei,imsi,regId));

	 	        t.start();
	 	
	        }

}
