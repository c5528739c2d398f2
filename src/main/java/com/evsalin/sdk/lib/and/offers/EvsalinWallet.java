/*
 * Keeps a per-app coin balance for reward offers, caching it in private SharedPreferences and
 * syncing it with a remote wallet API. The public calls addPoints, consumePoints and getStatus go
 * through startTransaction. It checks the listener, view and context, rejects debits above the
 * cached balance, and starts a TransactionTask thread. That task calls processTransaction when the
 * device is offline, which applies the change locally and appends it to a pending log. Otherwise
 * it posts the request and hands the JSON reply to handleResponse, which takes the server's
 * balance and replaces the log. Results reach the app only through the listener set with
 * setCallBackListener, which must be set before any transaction, and device and SIM details
 * gathered at construction are read by the task when it builds the request.
 */
package com.evsalin.sdk.lib.and.offers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evsalin.sdk.lib.and.EvsalinUtil;
import com.evsalin.sdk.lib.and.EvsalinView;

import java.util.List;

import org.json.JSONObject;

public class EvsalinWallet implements EvsalinOffersCallback
{	
	Context context=null;
	String userAgent="";
	EvsalinOffersCallback callbackListener=null;
	EvsalinView view=null;
	String provider="evsalin";
	/**
	 * Form fields for the next request; TransactionTask replaces this list on each run while
	 * holding the wallet's lock.
	 */
	List params=null;
	String appId="";
	
	private SharedPreferences prefs=null;
	private String prefsName="ADM_WALLET";
	private String rewardLabel="Zentavo Reward";
	/**
	 * Cached balance, loaded from and written back to the 'currentcoins' preference as a decimal
	 * string.
	 */
	private int currentCoins=0;
	String deviceId="";
	private String simOperator="";
	String mcc="";
	String mnc="";
	String simSerial="";
	String packageName="";

	public EvsalinWallet ()
	{
		
	}
	
	/**
	 * Preferences are opened only when a context is given, and loadCurrentCoins must run after
	 * that; with a null context the balance stays 0 and nothing is persisted.
	 */
	public EvsalinWallet (Context context, EvsalinView view, String appid)
	{
		this.appId=appid;
		
		if ( view != null ) this.view=view;
		
		if (context!=null) 
		{
			this.context=context;
			
			loadDeviceInfo();
			if (context instanceof Activity) EvsalinUtil.setUA ( (Activity) context );
						
			prefs=this.context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		}
		
		loadCurrentCoins();
	}

	/**
	 * Returns the pending offline log, or an empty string unless both the log and its currency
	 * have been stored.
	 */
	final String getOfflineCoins ()
	{
		String fs="";
	
		if ( this.prefs.contains("offlineCoins") && this.prefs.contains("offlineCurrency") )
		{  
		  String offlineCurrency=this.prefs.getString("offlineCurrency", "");
		  
		  fs=this.prefs.getString("offlineCoins", "");
		}       
		
		return fs;       
	}
	
	private void saveOfflineCoins (String coins)
	{
		if (prefs!=null)
		{
			SharedPreferences.Editor editor = prefs.edit();
		  	editor.putString("offlineCoins", coins);
	        editor.commit();
		}
	}

	private void setCurrentCoins (String curr, int coins)
	{
		currentCoins=coins;
		
		if (prefs!=null )
		{
			SharedPreferences.Editor editor = prefs.edit();
		  	editor.putString("currentcoins", currentCoins+"");
	        editor.commit();
		}
	}
	
	/**
	 * Offline path: applies the operation to the cached balance and appends it to the pending log
	 * as c<amount>, or d<amount>,. For example, a stored log of 'c10,' and a debit of 3 with
	 * balance 20 gives balance 17 and log 'c10,d3,'. A stored log with no comma after its first
	 * character is dropped and the log restarts with this entry. Only positive amounts with a
	 * listener set are handled, and any exception is swallowed.
	 */
	void processTransaction (String action, String currency, int coins)
	{
		try
		{
			// A status request made offline just reports the cached balance.
			if ( action.equals("status") )
			{
				EvsalinReward reward=new EvsalinReward (currency, currentCoins, true, "Transaction Success");
				callbackListener.onAdmWalletGetStatus(view, reward, "Transaction Success");
			}
			else
			{
				if ( prefs!=null && coins>0 && callbackListener!=null )
				{
					String fs="", fo="";
					boolean valid_funds=true;
					boolean is_credit=false;
					
					is_credit = ( action.equals("credit") ) ? true : false;
		
					// Correct Currency for offline mode
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("offlineCurrency", currency);
		
						if ( prefs.contains("offlineCoins") )
						{  
						  fo=this.prefs.getString("offlineCoins", "");
						  
						  if ( fo.equalsIgnoreCase("") || fo.indexOf(",")<=0  )
						  {
							  fo="";
						  }
						  else
						  {
							  fs = (is_credit) ? ""+fo+"c"+coins+"," : ""+fo+"d"+coins+",";
						  }
						}
					
					if ( fo.equals("") )
					{
						fs = (is_credit) ? "c"+coins+"," : "d"+coins+",";
					}
					
					// A debit above the balance reports failure and writes nothing, because the
					// editor holding the currency and log is committed only on the success branch.
					if ( !is_credit && currentCoins<coins )
					{
						callbackListener.onAdmWalletFailed(view, "Balance Too Low");
						valid_funds=false;					
					}
					else if ( valid_funds )
					{
						EvsalinReward reward;
						
						if ( is_credit )
						{
							currentCoins = (currentCoins + coins);
							reward=new EvsalinReward (currency, currentCoins, true, "Transaction Success");
						}
						else
						{
							currentCoins = (currentCoins - coins);
							reward=new EvsalinReward (currency, currentCoins, true, "Transaction Success");
						}
						
						callbackListener.onAdmWalletTransactionSuccess(view, reward, "Transaction Success");
						
						editor.putString("offlineCoins", fs);
						editor.commit();
						setCurrentCoins(currency, currentCoins);
					}
				}
			}
		}
		catch (Exception ede)
		{
		}
		
	}
	
	/**
	 * Drops the request silently unless view, context and listener are all set. The debit check
	 * uses the cached balance so an overdraft fails without starting a thread; processTransaction
	 * checks again on the offline path.
	 */
	private void startTransaction (String action, String currency, String coins)
	{		
		if ( view!=null && context!=null && callbackListener!=null )
		{
			if ( action.equals("debit") )
			{
				if ( currentCoins < Integer.parseInt (coins) )
				{
					callbackListener.onAdmWalletFailed(view, "Balance Too Low");
					return;
				}				
			}
			
			Thread thread = new Thread(new TransactionTask (this, action, currency, coins), "EvsalinRewardThread");
			thread.start();
		}
	}
	
	/**
	 * Reads action, status, curr, ftrac and coins from the reply. On success the server's coin
	 * count replaces the cached balance and ftrac replaces the pending offline log. Statuses other
	 * than failed or success produce no callback, and a non-numeric coins value is caught and
	 * logged.
	 */
	void handleResponse (JSONObject response)
	{
		try
		{
			if (this.callbackListener != null)
			{
				String action="NA", status="failed", currency = "points", ftrac="";
				Integer coins=0;
				

						action = response.optString("action", "NA");
						status = response.optString("status", "failed");
						currency = response.optString("curr", "points");
						ftrac = response.optString("ftrac", "");
						coins=Integer.parseInt( response.optString("coins", "0") );

				
				if ( status.equalsIgnoreCase("failed") )
				{
					callbackListener.onAdmWalletFailed(view, "Transaction Failed");
				}
				else if ( status.equalsIgnoreCase("success") )
				{	
					setCurrentCoins(currency, coins); 
					
					saveOfflineCoins (ftrac);
					
					if ( action.equalsIgnoreCase("status") )
					{
						EvsalinReward reward=new EvsalinReward (currency, coins, true, "");
						callbackListener.onAdmWalletGetStatus(view, reward, "GetStatus Transaction Successful");
					}
					else
					{
						EvsalinReward reward=new EvsalinReward (currency, coins, true, "");
						callbackListener.onAdmWalletTransactionSuccess(view, reward, "Transaction Successful");						
					}
				}
			}
		}
		catch (Exception e)
		{
			EvsalinUtil.logMessage(rewardLabel, Log.DEBUG, e.getMessage());
		}
	}
	
	/**
	 * Types 0 and 1 are ConnectivityManager's mobile and Wi-Fi types; any other type, or any
	 * exception such as a null context, yields 'unknown', while no active network yields
	 * 'offline'.
	 */
	static String getNetworkType (Context context)
	{
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	        if ( activeNetwork != null)
	        {
	        	// States are compared by their NetworkInfo.State ordinal: 4 DISCONNECTED, 5 UNKNOWN
	        	int state = activeNetwork.getState().ordinal();
	        	if ( state == 4 )
	        		return "offline";
	        	if ( state == 5 )
	        		return "unknown";
	        	
	        	int type=activeNetwork.getType();
	    	    if (type == 0)
	    	        return "cell";
	    	    else if (type == 1) {
	    	        return "wifi";
	    	    } else{
	    	        return "unknown";
	    	    }
	        }
	        else return "offline";
	        
        } catch (Exception e) {
        	return "unknown";
        }
	}
	
	/**
	 * Needs phone-state access; any exception stops filling at that point and leaves the remaining
	 * fields at their defaults. The operator string splits as three digits of country code then
	 * the network code, e.g. '310260' gives mcc '310' and mnc '260'; a string shorter than three
	 * characters throws here.
	 */
	private void loadDeviceInfo ()
	{
		try
		{
        	TelephonyManager tmg = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        	deviceId=tmg.getDeviceId();
        	simOperator=tmg.getSimOperator();
        	
        	mcc=simOperator.substring(0,3);
        	mnc=simOperator.substring(3);
        	
        	simSerial=tmg.getSimSerialNumber();        	
        }
        catch (Exception e) 
        {
        }
	}
	
	private void loadCurrentCoins ()
	{
		try 
		{
			// A stored value that isn't a number is ignored and the balance stays 0.
			if ( prefs!=null && prefs.contains("currentcoins") )
			{  
				currentCoins = Integer.parseInt ( this.prefs.getString("currentcoins", "0") );
			}
		}
		catch (Exception e) 
		{
		}
	}
	
	// Add 'points' to the currency type 'cname'
	public void addPoints (String cname, int points)
	{
		if (points>0) startTransaction ("credit", cname, Integer.toString(points));
	}
	
	// Take points away from the currency type 'cname'
	public void consumePoints (String cname, int points)
	{
		if (points>0) startTransaction ("debit", cname, Integer.toString(points));
	}
	
	// Returns the application ID of the current account
	public String getAppId ()
	{
		return this.appId;
	}
	
	// Request the current coin status of the account
	public void getStatus()
	{
		// Currency is empty and amount is '0'; the task sends the pending log unchanged for this
		// action.
		startTransaction ("status", "", "0");
	}
	
	// Report a failed reward to the callback listener
	public void notifyListenerRewardFailed (EvsalinReward arewards)
	{
		if (this.callbackListener!=null)
		{
			this.callbackListener.onAdmWalletFailed(view, arewards.getMessage());
		}
		else
		{
			EvsalinUtil.logMessage(null, Log.DEBUG, "EvsalinWallet Callback Listener not set");
		}
	}
	
	// Credit a successful reward to the wallet
	public void notifyListenerRewardSuccess (EvsalinReward arewards)
	{
		if (this.callbackListener!=null && arewards!=null)
		{
			// A successful reward is credited through addPoints, so it takes the same transaction
			// path; a value of 0 or less is ignored there.
			this.addPoints(arewards.getCurrencyName(), arewards.getCurrencyValue());
		}
		else
		{
			EvsalinUtil.logMessage(null, Log.DEBUG, "EvsalinWallet Callback Listener not set");
		}
	}
	
	// Set the callback listener
	public void setCallBackListener (EvsalinOffersCallback listener)
	{
		// A null listener leaves the current one in place.
		if (listener!=null) this.callbackListener=listener;
	}
	
	
	// Set the provider; an empty value selects the default provider
	public void setProvider (String provider)
	{
		this.provider=(provider.equals("")) ? "evsalin" : provider;
	}

	
	// Callback interface
	@Override
	public void onAdmWalletException(EvsalinView evsalinView,
			Exception paramException, String paramString) {
		
	}

	/**
	 * The wallet's own callback methods are empty; startTransaction and the task report only to
	 * callbackListener.
	 */
	@Override
	public void onAdmWalletTransactionSuccess(EvsalinView evsalinView,
			EvsalinReward evsalinReward, String paramString) {
		
	}

	@Override
	public void onAdmWalletGetStatus(EvsalinView evsalinView,
			EvsalinReward evsalinReward, String paramString) {
		
	}

	@Override
	public void onAdmWalletFailed(EvsalinView evsalinView, String paramString) {
		
	}
	
}
