/*
 * Feeds an Android list with ActiWid items and picks one of six row layouts per item from its
 * content type, special tag, render type, banner class and column span. getView builds a row and
 * its ViewHolder once per recycled view. On every call it then binds titles, descriptions, a
 * Play/Free/Buy label and a thumbnail, and makes both the row and its label open the item through
 * VCmsSDK.vItemClicked. The item list is the caller's own object and is changed in place by
 * addAll, upDateList and the list-taking setIsLoadingData. The loading flag only feeds hasItems
 * and isLoadingData, while getCount reports the plain item count.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.ActiWidBanner;
import com.welritro.cms.front.and.ui.ActiWidNoItem;
import com.welritro.cms.front.and.ui.ActiWidProgress;

import java.util.ArrayList;

public class AdapterInnerListView extends BaseAdapter {

	private Activity activity;
	/**
	 * Public and held by reference, so any caller that keeps this list sees every change the
	 * adapter makes to it.
	 */
	public ArrayList<ActiWid> data;
	private LayoutInflater inflater = null;

	private int iProgressView = 0;
	private boolean isLoadingData = false;
	ActiWidProgress wigProgress = null;
	ActiWidNoItem wigNoItem = null;

	/**
	 * A null list is replaced by a new empty one, so data is not null right after construction. A
	 * non-null list is kept as the same object, not copied, and the inflater comes from the
	 * application context.
	 */
	public AdapterInnerListView(Activity activity,
			ArrayList<ActiWid> dataArrayList) {
		this.activity = activity;
		if (dataArrayList != null) {
			this.data = dataArrayList;
		} else {
			this.data = new ArrayList<ActiWid>();
		}
		inflater = (LayoutInflater) this.activity.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		iProgressView = R.layout.load_progress;
		wigProgress = new ActiWidProgress();
		wigProgress.mView = null;
		wigNoItem = new ActiWidNoItem();
		wigNoItem.mView = null;
	}

	/**
	 * Appends without calling notifyDataSetChanged, so the list does not redraw until a later
	 * notify. A null argument throws.
	 */
	public void addAll(ArrayList<ActiWid> dataArrayList) {
		data.addAll(dataArrayList);
	}

	@Override
	public int getCount() {
		int iCount = 0;
		if (data != null) {
			iCount += data.size();
		}
		return iCount;
	}

	public int getItemCount() {
		int iCount = 0;
		if (data != null) {
			iCount += data.size();
		}
		return iCount;
	}

	/**
	 * Returns the position itself as an Integer, not the item; getWid returns the item at a
	 * position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the list.
	 */
	public ActiWid getWid(int position) {
		return data.get(position);
	}

	@Override
	public boolean isEmpty() {
		if (data == null) {
			return true;
		}
		if (data.size() > 0) {
			return false;
		}
		return true;
	}

	/**
	 * Type 0 is video, 3 is a "morecategories" item with sRenType "14", 2 is any other
	 * "morecategories" item, 4 is a banner, 5 is any other one-column item and 1 is everything
	 * else; each type has its own row layout. Video is tested first, so a video tagged
	 * "morecategories" still gets type 0, or 4 when it is a banner. sCtype, sSpecialTag and
	 * sRenType must be non-null or this throws.
	 */
	@Override
	public int getItemViewType(int position) {

		if (data != null && data.size() > 0
				&& data.get(position).sCtype.equalsIgnoreCase("video"))
			return data.get(position) instanceof ActiWidBanner ? 4 : 0;
		else if (data != null && data.size() > 0 && data.get(position) != null
				&& data.get(position).sSpecialTag.equalsIgnoreCase("morecategories")
				&& data.get(position).sRenType.equalsIgnoreCase("14")) {
			return 3;
		} else if (data != null && data.size() > 0
				&& data.get(position).sSpecialTag.equalsIgnoreCase("morecategories")) {
			return 2;
		} else if (data != null && data.size() > 0 && data.get(position) instanceof ActiWidBanner) {
			return 4;
		} else if (data != null && data.size() > 0 && data.get(position).iColSpan == 1) {
			return 5;
		} else {
			return 1;
		}
	}
	
	/**
	 * Must cover the types 0 to 5 returned by getItemViewType, so the list keeps six separate
	 * recycle pools.
	 */
	@Override
	public int getViewTypeCount() {
		return 6;
	}

	/**
	 * True when items are present, or while the loading flag is set even on an empty list.
	 */
	public boolean hasItems() {
		return (data != null && !data.isEmpty()) || isLoadingData;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// With no items, a fresh text row is inflated on every call and nothing is bound or cached
		// on an item.
		if(data!=null && data.size()>0) {
			View vi = convertView;
			ViewHolder holder = null;
			ActiWid wid = data.get(position);
			int iType = getItemViewType(position);
			if (convertView == null) {

				holder = new ViewHolder();
				System.out.println("jjjjjjjjjjjj:::" + iType);
				// The layout is chosen from the type when the row is built, and the binding below
				// uses only the type. The list recycles a view only for its own type, so a recycled
				// view has the holder fields of the layout its type needs.
				if (iType == 3) {

					vi = inflater.inflate(R.layout.n_view_rentype14, null);
					holder.tvTitle = (TextView) vi.findViewById(R.id.n_cat_title);

				} else if (iType == 2) {
					DisplayMetrics metrics = new DisplayMetrics();
					activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					int height = metrics.heightPixels;
					int width = metrics.widthPixels;
					// banner is half as tall as the screen is wide
					height = width / 2;

					vi = inflater.inflate(R.layout.dummy, null);
					holder.dummyImage = (ImageView) vi
							.findViewById(R.id.n_banner_img);
					// For a screen 1080 pixels wide the image is set to 1080 by 540. The metrics
					// height read above is replaced before it is used.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
					holder.dummyImage.setLayoutParams(lp);
					holder.dummytxt = (TextView) vi.findViewById(R.id.n_scroll_item_title);

				} else if (wid instanceof ActiWidBanner) {

					vi = inflater.inflate(R.layout.n_layout_banner, null);
	
					holder.thumb_image = (ImageView) vi
							.findViewById(R.id.n_banner_img);
					// FIT_XY stretches the banner image to fill its view, whatever its aspect
					// ratio.
					holder.thumb_image.setScaleType(ImageView.ScaleType.FIT_XY);
					vi.setClickable(true);
					
				} else if (iType == 0) {

					vi = inflater.inflate(R.layout.n_layout_video_item, null);

					holder.tvTitle = (TextView) vi.findViewById(R.id.n_itm_title);
					holder.tvShortDescr = (TextView) vi
							.findViewById(R.id.n_itm_ShortDescr);
					holder.tvExtraInfo = (TextView) vi
							.findViewById(R.id.n_itm_extrainfo);

					holder.tvConType = (TextView) vi
							.findViewById(R.id.n_itm_ConType);
					holder.n_itm_conpricetext = (TextView) vi
							.findViewById(R.id.n_itm_conpricetext);

					holder.thumb_image = (ImageView) vi.findViewById(R.id.n_itm_image);

					holder.buying_details = (TextView) vi
							.findViewById(R.id.buying_details);
				} else if (iType == 5) {

					// This layout's lookups never set buying_details, so for type 5 the holder's
					// label stays null and the label code below skips it.
					vi = inflater.inflate(R.layout.n_layout_item_small, null);

					holder.tvTitle = (TextView) vi.findViewById(R.id.n_itm_title);
					holder.tvShortDescr = (TextView) vi
							.findViewById(R.id.n_itm_ShortDescr);
					holder.tvExtraInfo = (TextView) vi
							.findViewById(R.id.n_itm_extrainfo);

					holder.tvConType = (TextView) vi
							.findViewById(R.id.n_itm_ConType);
					holder.n_itm_conpricetext = (TextView) vi
							.findViewById(R.id.n_itm_conpricetext);

					holder.thumb_image = (ImageView) vi.findViewById(R.id.n_itm_image);

					RatingBar bar = (RatingBar) vi.findViewById(R.id.n_itm_ratingBar1);

				} else if (iType == 1) {

					vi = inflater.inflate(R.layout.n_layout_item, null);

					holder.tvTitle = (TextView) vi.findViewById(R.id.n_itm_title);
					holder.tvShortDescr = (TextView) vi
							.findViewById(R.id.n_itm_ShortDescr);
					holder.tvExtraInfo = (TextView) vi
							.findViewById(R.id.n_itm_extrainfo);

					holder.tvConType = (TextView) vi
							.findViewById(R.id.n_itm_ConType);
					holder.n_itm_conpricetext = (TextView) vi
							.findViewById(R.id.n_itm_conpricetext);

					holder.thumb_image = (ImageView) vi.findViewById(R.id.n_itm_image);

					holder.buying_details = (TextView) vi
							.findViewById(R.id.buying_details);

					vi.setClickable(true);
				}

				// The holder rides on the view as its tag, and both the else branch and the row
				// click listener read it back.
				vi.setTag(holder);

			} else {
				holder = (ViewHolder) vi.getTag();
			}

			// Types 1 and 5 share a branch; type 0 is bound by the last branch, which also records
			// the file-exists result on the item. A banner (type 4) has only its image, set below.
			if (iType == 2) {

				VCmsSDK.displayImage(wid.sLargeImgURL, holder.dummyImage,
						activity.getApplicationContext());

				holder.dummytxt.setText(wid.sTitle);

			} else if (iType == 3) {

				holder.tvTitle.setSelected(true);
				holder.tvTitle.setText(wid.sTitle);

			} else if (iType == 1 || iType == 5) {

				holder.tvTitle.setSelected(true);
				holder.tvTitle.setText(wid.sTitle);
				holder.tvShortDescr.setText(wid.sShortDescr);
				boolean bFileExists = false;
				holder.tvExtraInfo.setText(wid.sExtraInfo);

				String sPrice = "";
				if (wid.priceGroup != null && (wid.priceGroup.size() > 0)) {
					sPrice = wid.priceGroup.get(0).sText;
				}

				// A failed check is logged and leaves bFileExists false, so the label falls back
				// to Free or Buy.
				try {
					bFileExists = FileDownloader.bFileExists(wid.sFileName,
							activity);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A downloaded file shows Play, otherwise an unpaid item shows Free and a paid one
				// shows Buy. The position tag lets the shared clickListener find the item.
				if (holder.buying_details != null) {

					if (bFileExists) {
						holder.buying_details.setText("Play");
					} else {
						if (!wid.ispaid) {
							holder.buying_details.setText("Free");
						} else {
							holder.buying_details.setText("Buy");
						}
					}

					holder.buying_details.setTag(position);
					holder.buying_details.setOnClickListener(clickListener);
				}

				holder.tvConType.setText(wid.sCtype);

				// With no price group the price text is left as it was.
				if (wid.priceGroup != null && wid.priceGroup.size() > 0) {
					holder.n_itm_conpricetext
							.setText( wid.priceGroup.get(0).sText2);
				}

			} else if (iType == 0) {

				holder.tvTitle.setSelected(true);
				holder.tvTitle.setText(wid.sTitle);
				holder.tvShortDescr.setText(wid.sShortDescr);
				holder.tvExtraInfo.setText(wid.sExtraInfo);
				boolean bFileExists = false;
				String sPrice = "";
				if (wid.priceGroup != null && (wid.priceGroup.size() > 0)) {
					sPrice = wid.priceGroup.get(0).sText;
				}

				try {
					bFileExists = FileDownloader.bFileExists(wid.sFileName,
							activity);
					// Stored on the item so the label check below reads wid.bFileExists. When the
					// check throws, the item keeps whatever value it held before.
					wid.bFileExists = bFileExists;
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (holder.buying_details != null) {
					if (wid.bFileExists) {
						holder.buying_details.setText("Play");
					} else {
						if (!wid.ispaid) {
							holder.buying_details.setText("Free");
						} else {
							holder.buying_details.setText("Buy");
						}
					}
					holder.buying_details.setTag(position);
					holder.buying_details.setOnClickListener(clickListener);
				}

				holder.tvConType.setText(wid.sCtype);

				if (wid.priceGroup != null && wid.priceGroup.size() > 0) {
					holder.n_itm_conpricetext.setText(wid.priceGroup.get(0).sText2);
				}

			}
			// The test is on sThumbURL, but each branch below loads sSmallImg, whether the tag is
			// home, the type is video or neither. A null sThumbURL throws here.
			if (wid.sThumbURL.length() > 0) {
				if (wid.sTag.equalsIgnoreCase("home")) {
					if (holder.thumb_image != null) {

						VCmsSDK.displayImage(wid.sSmallImg,
								holder.thumb_image, activity.getApplicationContext());

					}
				}
				else {

					if (holder.thumb_image != null
							&& wid.sCtype.equalsIgnoreCase("video")) {
						VCmsSDK.displayImage(wid.sSmallImg,
								holder.thumb_image, activity.getApplicationContext());
					} else if (holder.thumb_image != null) {
						VCmsSDK.displayImage(wid.sSmallImg,
								holder.thumb_image, activity.getApplicationContext());
					}

				}

				if (holder.thumb_image != null) {
					holder.thumb_image.setVisibility(View.VISIBLE);
				}
			}
			if (vi != null) {
				vi.setClickable(true);
			}

			// The item keeps the view it was last bound to, and with recycling that view may later
			// be rebound to another item.
			wid.mView = vi;
			// Updated on every bind, so a click on a recycled view resolves to the item it shows
			// now.
			holder.position = position;

			// A new listener is set on every bind. It reads the position from the holder tag
			// instead of capturing it, so it follows the view's current item.
			wid.mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						final ViewHolder item = (ViewHolder) v.getTag();
						if (activity != null) {

							if (data != null && data.size() > 0) {
								VCmsSDK.vItemClicked(data.get(item.position),
										activity);
							}

						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			});

			return wid.mView;

		}

		else
		{
			return inflater.inflate(R.layout.n_gcm_text, null);
		}

	}

	/**
	 * Returns the item only; the view arguments play no part.
	 */
	public ActiWid getViewn(int position, View convertView, ViewGroup parent) {

		return data.get(position);

	}
	/**
	 * Copies into the existing list instead of replacing it, so the list given to the constructor
	 * changes too, and then the list redraws.
	 */
	public void upDateList(ArrayList<ActiWid> data) {
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
	}
	public boolean isLoadingData() {
		return isLoadingData;
	}

	/**
	 * Appends logList, sets the flag and redraws; a null logList throws.
	 */
	public void setIsLoadingData(boolean isLoadingData,
			ArrayList<ActiWid> logList) {
		data.addAll(logList);
		setIsLoadingData(isLoadingData, true);
	}

	/**
	 * Sets the flag and redraws through the three-argument overload.
	 */
	public void setIsLoadingData(boolean isLoadingData) {
		this.isLoadingData = isLoadingData;
		setIsLoadingData(isLoadingData, true);
	}

	public void setIsLoadingData(boolean isLoadingData, boolean notifyDataChangs) {
		this.isLoadingData = isLoadingData;
		if (notifyDataChangs) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Inflates the progress layout chosen in the constructor against parent without attaching it,
	 * and returns null when there is no activity.
	 */
	protected View getPendingView(ViewGroup parent) {
		View retval = null;
		if (activity != null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			return inflater.inflate(iProgressView, parent, false);
		}
		return retval;
	}

	protected View getNoItemView(ViewGroup parent) {
		View retval = null;
		if (activity != null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			return inflater.inflate(R.layout.no_item_view, parent, false);
		}
		return retval;
	}

	/**
	 * Shared by every row's label. It expects an Integer tag, which getView sets to the row
	 * position before attaching this listener.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int position = (Integer) v.getTag();

			if (activity != null) {
				if (data != null && data.size() > 0) {
					VCmsSDK.vItemClicked(data.get(position), activity);
				}
			}

		}
	};

	/**
	 * Only the fields of the layout a row was built with are filled and the rest stay null, which
	 * is why the thumbnail and label code test for null.
	 */
	public static class ViewHolder {
		public TextView tvTitle;
		public TextView tvShortDescr;
		public TextView tvExtraInfo;

		public TextView tvConType;
		public TextView n_itm_conpricetext;
		public TextView buying_details;

		public TextView n_itm_vdo_price;
		public TextView n_itm_vdo_cc;
		public TextView n_itm_vdo_hd;
		public ImageView thumb_image;
		public int position = 0;

		TextView dummytxt;
		ImageView dummyImage;

	}

}
