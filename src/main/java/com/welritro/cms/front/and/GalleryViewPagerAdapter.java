package com.welritro.cms.front.and;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiWidGalleryItem;
import com.welritro.cms.front.controls.QuiltViewClickListner;

import java.util.ArrayList;

/**
 * One image page per gallery item. A tap on a page goes to the given click listener, or, when
 * there is none, opens the item through VCmsSDK.vItemClicked. bLargeImage picks the item's large
 * image (sLargeImgURL) over its small one (sSmallImg).
 */
public class GalleryViewPagerAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<ActiWidGalleryItem> items;
	private QuiltViewClickListner clickListener;
	private boolean bLargeImage;

	public GalleryViewPagerAdapter(Context context, ArrayList<ActiWidGalleryItem> items,
			QuiltViewClickListner clickListener, boolean bLargeImage) {
		this.context = context;
		// A null list becomes an empty one, so the pager shows no pages.
		this.items = items != null ? items : new ArrayList<ActiWidGalleryItem>();
		this.clickListener = clickListener;
		this.bLargeImage = bLargeImage;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the ImageView itself, so identity is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each page captures its own item, so a tap opens that page's item.
		final ActiWidGalleryItem item = items.get(position);
		ImageView page = new ImageView(context);
		page.setScaleType(ImageView.ScaleType.FIT_XY);
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					// A given listener takes every tap, and vItemClicked is then not called.
					clickListener.onQItemClick(item);
				} else {
					VCmsSDK.vItemClicked(item, context);
				}
			}
		});
		VCmsSDK.displayImage(bLargeImage ? item.sLargeImgURL : item.sSmallImg, page, context);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the ImageView that instantiateItem added to the container.
		container.removeView((View) object);
	}
}
