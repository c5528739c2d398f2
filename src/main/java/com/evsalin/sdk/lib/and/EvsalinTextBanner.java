/*
 * Builds a banner that shows a bold, centered text message of up to five lines. It registers a
 * layout listener that receives the 320 by 53 dp limits, and it places an "ad by" label into the
 * owning ad view rather than into itself. The constructor ends by signalling the handler once both
 * views exist. Lifecycle callbacks do nothing except destroy, which clears the references and
 * hides the banner.
 */
package com.evsalin.sdk.lib.and;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Banner that shows a text message and adds an "ad by" label to the ad view.
 */
class EvsalinTextBanner extends RelativeLayout implements EvsalinLifecycle{
	int counter;
	int lineCount;
	private EvsalinView adView = null;
	private EvsalinAdListener listener;
	private Handler handler;
	private float density;
	
	public EvsalinTextBanner(Context context, String msg,int fontsize,int fontcolor,Handler handler,EvsalinAdListener listener,EvsalinView view) {
		super(context);
		this.listener = listener;
		this.handler = handler;
		this.adView = view;
		
		density = getContext().getApplicationContext().getApplicationContext().getResources().getDisplayMetrics().density;
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(getContext().getApplicationContext());
		
		tv.setGravity(Gravity.CENTER);
		
		
		tv.setText(msg);
		
		tv.setTextSize(fontsize);
		tv.setTextColor(fontcolor);
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		
		tv.setLayoutParams(params);
		tv.setId(12345);
		tv.setMaxLines(5);
		
		addView(tv);
			
		// The limits are dp values converted to pixels: at density 2 they become 640 by 106
		// pixels.
		final int maxWidth = (int)(320 * density);
		final int maxHeight = (int)(53 * density);
		Paint paint = new Paint();
		paint.setTextSize(fontsize);
		// Paint sizes are raw pixels, so the measured width is scaled by density before it is
		// compared with the pixel limit. lineCount can only be 1 or 2: at density 2, a message
		// measuring 400 pixels scales to 800, which is over 640, so lineCount becomes 2.
		lineCount  = 1;
		// text wider than the banner needs a second line
		if((paint.measureText(msg) * density)> maxWidth){ 
			lineCount = lineCount + 1;
		}
		// The listener gets the text view, the pixel height and width limits, and the unscaled
		// font size, and it runs on every global layout pass of this view's tree.
		final TextFitLayoutListener r = new TextFitLayoutListener(this,tv,maxHeight,fontsize,maxWidth);
		getViewTreeObserver().addOnGlobalLayoutListener(r);
		
		LayoutParams adByParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The margins of 235 dp right and 39 dp down place the label toward the lower right of the
		// 320 by 53 dp area.
		adByParams.leftMargin = (int)(235* density);
		adByParams.topMargin = (int)(39* density);
		TextView adByLabel = new TextView(getContext().getApplicationContext());
		
		adByLabel.setText("ad by Evsalin");
		adByLabel.setTextSize(10);
		adByLabel.setLayoutParams(adByParams);
		// The label goes into adView, not into this layout, so it sits in the container beside the
		// banner.
		this.adView.vAddView(adByLabel);
		
		// Message 0 is sent only after the text view and the label have both been added.
		if(handler != null)
			handler.sendEmptyMessage(0);
	}

	@Override
	protected void onAnimationEnd(){
		super.onAnimationEnd();
		if(listener != null){
			listener.onAnimationFinished();
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
		// The super call still measures the children, and then the result is replaced by a fixed
		// 320 by 320 dp square, for example 480 by 480 pixels at density 1.5.
		setMeasuredDimension((int)(320* density),(int)(320* density));
	}
	
	public void onAdmBackPressed() {
		return;
	}

	public void onAdmCreate() {
		return;
	}

	public void onAdmDestroy() {
		vEvsalinCleanup();
	}

	public void onAdmPause() {
		return;
	}

	public void onAdmResume() {
		return;
	}

	public void onAdmStart() {
		return;
	}

	public void onAdmStop() {
		return;
	}

	public boolean showinterstitial() {
		return false;
	}

	/**
	 * Nulling the listener means onAnimationEnd no longer reaches it. Any exception here is
	 * swallowed.
	 */
	public void vEvsalinCleanup() {
		try{
			adView = null;
			listener = null;
			handler = null;
			setVisibility(View.GONE);
		}catch(Exception e){
			
		}
	}
}
