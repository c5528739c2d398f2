/*
 * Shows a native loading screen: a centred "Loading.." label and a small spinner, drawn over the
 * asset image when it decodes or over a dark grey background otherwise. Like the web loader, it
 * tells the ad view there is no ad once its timeout passes with nothing loaded. hasLoadingImage
 * lets callers choose this view only when the asset can be opened.
 */
package com.evsalin.sdk.lib.and;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsalin.sdk.lib.and.utils.ScalableBitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class EvsalinLoadingViewCustom extends FrameLayout{

	private Handler handler;
	EvsalinView adView = null;
	public EvsalinLoadingViewCustom(Context context,EvsalinView adView ) {
		super(context);
		this.adView = adView;
		handler = new Handler();
		ScalableBitmapDrawable d = null;
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		linearLayout.setGravity(Gravity.CENTER);
		
		TextView lblLoading = new TextView(context);		
		lblLoading.setTextColor(android.graphics.Color.WHITE);
		lblLoading.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
		lblLoading.setText("Loading..");
		lblLoading.setGravity(Gravity.CENTER);		
		
		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
	
		// Any failure to open or decode the asset leaves d null, which selects the solid-colour
		// fallback below.
		try
		{
			InputStream is = context.getResources().getAssets().open("admofiloading.jpg");
			BitmapDrawable dr = new BitmapDrawable(context.getResources(),is);
			Bitmap bmap = dr.getBitmap();
			d = new ScalableBitmapDrawable(context.getResources(), bmap);
		}
		catch(Exception ex)
		{
			
		}
		if(d != null)
		{
			setBackground(d);
		}else
		{
			// Opaque dark grey, used when no image was decoded.
			setBackgroundColor(android.graphics.Color.argb(255, 41, 41, 41));
		}
		linearLayout.addView(lblLoading);
		linearLayout.addView(progressBar);
		this.addView(linearLayout);
		// Uses the same seconds-to-milliseconds timeout as the web loader, so 15 gives 15000 ms.
		handler.postDelayed(timeoutRunnable, 1000L * this.adView.getTimeOut()); 
	}
	
	
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// an ad that has arrived (or a no-fill answer, already reported) ends the wait
			if (adView.currentAd == null)
				adView.notifyListenerNoAd();   
			
		}
	};
	
	/**
	 * Checks only that the asset opens, not that it decodes, and closes the stream right away. A
	 * missing asset prints the IOException and returns false.
	 */
	public static boolean hasLoadingImage(Context context)
	{
		Boolean bImageFound = false;
		AssetManager am = context.getResources().getAssets();
		InputStream is = null;
			try {
		    is = am.open("admofiloading.jpg");
		    bImageFound = true;
		    
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if(is != null)
			{
				try { is.close();} catch(Exception ex) {};
			}			
	    
		
		return bImageFound;
	}
	
}
