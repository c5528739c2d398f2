/*
 * Runs one wallet operation off the calling thread. Holding the wallet's lock for the whole run,
 * it applies the operation locally when getNetworkType reports offline. Otherwise it builds a
 * URL-encoded form of provider, currency, device details, user agent, package, app id and the
 * pending coin log, posts it to the wallet API, and passes the JSON of a 200 reply to
 * handleResponse. Failures after the request starts go to the listener's onAdmWalletException when
 * a listener is set.
 */
package com.evsalin.sdk.lib.and.offers;

import android.util.Log;

import com.evsalin.sdk.lib.and.EvsalinUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// add, consume or get coins
class TransactionTask implements Runnable
{
	/**
	 * Shared with the caller; its fields are read and written here, which is why run locks on it.
	 */
	final EvsalinWallet wallet;
	private final String action;
	private final String currency;
	private final String amount;

	TransactionTask (EvsalinWallet wallet, String action, String currency, String amount)
	{
		this.wallet=wallet;
		this.action=action;
		this.currency=currency;
		this.amount=amount;
	}
		
	@Override
	public void run ()
	{
        // Serializes tasks on the same wallet so concurrent runs don't rebuild params or update
        // the balance and log at the same time.
        synchronized(wallet) 
		{
		// A null context makes getNetworkType return 'unknown', so only a disconnected or absent
		// network takes the local path.
		if ( EvsalinWallet.getNetworkType(wallet.context).equals("offline") )
		{
			if (wallet.context!=null) 
			{
				wallet.processTransaction (action, currency, Integer.parseInt(amount));
			}
			
			return;
		}		
		String fs="";
		UrlEncodedFormEntity entity = null;
		
        try {
        	
            wallet.params = new ArrayList();
            
            wallet.params.add(new BasicNameValuePair("network", wallet.provider));           
            wallet.params.add(new BasicNameValuePair("curr", currency));           

            
            // Device Stuff
            wallet.params.add(new BasicNameValuePair("mcc", wallet.mcc));
            wallet.params.add(new BasicNameValuePair("mnc", wallet.mnc));
            wallet.params.add(new BasicNameValuePair("im", wallet.deviceId));
            wallet.params.add(new BasicNameValuePair("is", wallet.simSerial));
            // User agent and package name are looked up on the first run and cached on the wallet
            // for later requests.
            if (wallet.userAgent=="")
  	        {
  	        	wallet.userAgent=EvsalinUtil.getUA(wallet.context);
  	        }
            wallet.params.add(new BasicNameValuePair("ua", wallet.userAgent));

            /* Application package name*/
	        if (wallet.packageName == "")
  	        wallet.packageName=EvsalinUtil.getApplicationPackage(wallet.context.getApplicationContext());

  	        wallet.params.add(new BasicNameValuePair("ap", wallet.packageName));
         	
  	        // The coins field carries the pending offline log with this operation appended: a log
  	        // of 'c10,d3,' plus a credit of 5 sends 'c10,d3,c5,'. A status request sends the log
  	        // unchanged, or an empty string if there is none.
  	        fs=wallet.getOfflineCoins();
  	        
  	        if ( fs.indexOf(",")>0 )
  	        {
        	
  	        	if ( action.equals("credit") )
  	        	{
  	        		fs=fs+"c"+amount+",";
  	        	}
  	        	else if ( action.equals("debit") )
  	        	{
  	        		fs=fs+"d"+amount+",";
  	        	}
  	        }
  	        else
  	        {
  	        	if ( action.equals("credit") )
  	        	{
  	        		fs=fs+"c"+amount+",";
  	        	}
  	        	else if ( action.equals("debit") )
  	        	{
  	        		fs=fs+"d"+amount+",";
  	        	}
  	        }
  	        
            wallet.params.add(new BasicNameValuePair("action", action));
            wallet.params.add(new BasicNameValuePair("admaid", wallet.appId));
            wallet.params.add(new BasicNameValuePair("coins", fs));
            
			// If encoding fails, entity stays null and writeTo below throws, which the final catch
			// reports as an exception.
			entity = new UrlEncodedFormEntity(wallet.params);
			
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
						
			// Post the form to the wallet API
			EvsalinUtil.logMessage(null, Log.DEBUG, "INITIATING HTTP CONNECTION ZENTAVO WALLET");

			try 
			{
				URL url = new URL(EvsalinOffersConstants.apiUrl);
			    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			    conn.setRequestMethod("POST");
			    conn.setDoOutput(true);
			    conn.setDoInput(true);
			    conn.setUseCaches(false);
			    conn.setAllowUserInteraction(false);
			    conn.setRequestProperty("http.useragent", wallet.userAgent);
			    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			    // Both timeouts are 5000 ms; a timeout raises an IOException and is reported
			    // through the IOException branch.
			    conn.setConnectTimeout(EvsalinOffersConstants.timeoutMillis);
			    conn.setReadTimeout(EvsalinOffersConstants.timeoutMillis);
			    
			   
			    
			    // Write the form body to the connection
			    OutputStream out = conn.getOutputStream();
			    DataOutputStream writer = new DataOutputStream(out);
			    entity.writeTo(writer);
			    
			    EvsalinUtil.logMessage(null, Log.DEBUG, "Sending request");
			    
			    // Reading the response code sends the request and waits for the status line.
			    int responseCode = conn.getResponseCode();
			    
			    if(responseCode == HttpURLConnection.HTTP_OK)
			    {
			     	 String response = EvsalinUtil.convertStreamToString(conn.getInputStream());
			    	 EvsalinUtil.logMessage(null, Log.DEBUG, "Response => "+response);
			    	 // A body that isn't a JSON object ends in the JSONException branch.
			    	 JSONObject jobj = new JSONObject(response);
			    	 wallet.handleResponse (jobj);	
			    }
			    else
			    {
			    	// Non-200 replies pass no exception object, only the status code inside the
			    	// message.
			    	if ( wallet.callbackListener!=null )
			    	{
			    		wallet.callbackListener.onAdmWalletException(wallet.view, null, "EvsalinWallet Error "+ responseCode);
			    	}
			    }
			     
			    
			  } 
			  catch (ClientProtocolException e) 
			  {
				EvsalinUtil.logMessage (null, Log.DEBUG, "Error in HTTP request / protocol");
				
				if ( wallet.callbackListener!=null) wallet.callbackListener.onAdmWalletException(wallet.view, e, "Error in HTTP request / protocol");
    		    e.printStackTrace();
			  } 
			  catch (IOException e) 
			  {
				EvsalinUtil.logMessage (null, Log.DEBUG, "Could not receive a http response on request");
					
					if ( wallet.callbackListener!=null) wallet.callbackListener.onAdmWalletException(wallet.view, e, "Could not receive a http response on request");
		    		e.printStackTrace();
			  }
			  catch (JSONException e)
			  {
				EvsalinUtil.logMessage (null, Log.DEBUG, "Could not parse json object");
					
					if ( wallet.callbackListener!=null) wallet.callbackListener.onAdmWalletException(wallet.view, e, "Could not parse json object");
		    		e.printStackTrace();
			  }
			  catch (Exception e) {
					EvsalinUtil.logMessage (null, Log.DEBUG, "Could not receive a http response on request");
						
						if ( wallet.callbackListener!=null) wallet.callbackListener.onAdmWalletException(wallet.view, e, "Could not receive a http response on request");
			    		e.printStackTrace();
				  }
        }// synchronized
	}// run
}
