/*
 * Shows a swipeable pager of images for one content item. onCreate reads a serialized ActiWid from
 * the launching intent under "CONTENT_WIDGET", splits its preview string on commas and hands the
 * pieces to the inner adapter. It finishes at once if that extra is missing. For each page, the
 * adapter inflates an item layout, asks VCmsSDK.displayImage to load that position's URL into its
 * ImageView, and adds the view to the pager; it removes that view again when the page is
 * destroyed.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiWid;

public class ActViewImages extends Activity{
	
	ViewPager viewPager;
	PagerAdapter adapter;
	public ActiWid wig;
	private VCmsSDK mVcmsSdk = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, otherwise Android throws, so
		// this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.n_layout_viewpager_main);
		
		wig = (ActiWid) getIntent().getSerializableExtra("CONTENT_WIDGET");
		mVcmsSdk = VCmsSDK.getInstance(ActViewImages.this);
		
		// Without the widget there is nothing to show, and reading sPreview would throw a
		// NullPointerException.
		if (wig == null){
			finish();
			return;
		}
		
		viewPager = (ViewPager) findViewById(R.id.pager);
		// preview holds a comma-separated list of image URLs
		String[] mvar = wig.sPreview.split(",");
		int vPos = mvar.length;
		// For example, "a.jpg,b.jpg" gives two pages; an empty preview string still yields one
		// page, because split returns a single empty element.
		adapter = new ViewPagerAdapter(ActViewImages.this, mvar);
		viewPager.setAdapter(adapter);
	}
	
	
	public class ViewPagerAdapter extends PagerAdapter{
		String [] imgUrls;
		Context context;
		LayoutInflater inflater;
		
		public ViewPagerAdapter(Context context, String[] imgUrls){
			this.context = context;
			this.imgUrls = imgUrls;
		}
		
		@Override
		public int getCount(){
			return imgUrls.length;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object obj){
			// instantiateItem returns the inflated view itself as the page key, so identity
			// comparison is enough; the cast assumes the item layout's root is a RelativeLayout.
			return view == ((RelativeLayout)obj);
		}
		
		@Override
		public Object instantiateItem (ViewGroup container, final int position){
			
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.n_layout_viewpager_item, container, false);
			final ImageView ImgDis = (ImageView) itemView.findViewById(R.id.big_image);
			final ProgressBar spinner;
			spinner = (ProgressBar) itemView.findViewById(R.id.loading);
			
			VCmsSDK.displayImage(imgUrls[position], ImgDis, getApplicationContext());
		
			((ViewPager) container).addView(itemView);
			
			return itemView;
		}
		
		/**
		 * Removes exactly the view that instantiateItem added for this page.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object){
			((ViewPager) container).removeView((RelativeLayout) object);
		}
	}
}
