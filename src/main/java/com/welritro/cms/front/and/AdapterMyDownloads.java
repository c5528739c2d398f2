/*
 * Adapter over the bought items in data, read by position through getWid. getView inflates a new
 * row on each call and binds an open button that hands the row's widget to VCmsSDK.vItemClicked.
 * upDateList refills that same list object and tells the list view to redraw.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welrabex.store.R;

import java.util.ArrayList;

/**
 * Rows of the items bought on the server (mdownloads): title, content type with the app status
 * (Downloaded/Installed/Upgrade) when there is one, and thumbnail. Open opens the item; a bought
 * item has no delete.
 */
public class AdapterMyDownloads extends BaseAdapter {
	private Activity activity;
	public ArrayList<ActiWid> data;
	private LayoutInflater inflater = null;

	/**
	 * A null list becomes an empty one, so getCount and getView never meet null; a non-null list
	 * is kept by reference, so the caller's later changes show after notifyDataSetChanged.
	 */
	public AdapterMyDownloads(Activity a, ArrayList<ActiWid> d) {
		activity = a;
		if (d == null) {
			data = new ArrayList<ActiWid>();
		} else {
			data = d;
		}
		inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the widget; callers use getWid for the ActiWid.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ActiWid getWid(int iPos) {
		return data.get(iPos);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so no state from a recycled row carries over, at the cost of one
		// inflation per row shown.
		View vi = inflater.inflate(R.layout.n_layout_mystoreitem, null);
		final ActiWid wid = data.get(position);
		TextView txtTitle = (TextView) vi.findViewById(R.id.title);
		TextView txtDesc = (TextView) vi.findViewById(R.id.description);
		Button btnDeleteItem = (Button) vi.findViewById(R.id.btn_delete);
		Button btnOpenItem = (Button) vi.findViewById(R.id.btn_opencontet);
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.imageView1);

		txtTitle.setText(wid.sTitle);
		// app_status must be non-null; for example sCtype "Game" with "Installed" reads "Game -
		// Installed", and with "" just "Game".
		if (wid.app_status.equals("")) {
			txtDesc.setText(wid.sCtype);
		} else {
			txtDesc.setText(wid.sCtype + " - " + wid.app_status);
		}
		btnDeleteItem.setVisibility(View.GONE);
		btnOpenItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VCmsSDK.vItemClicked(wid, activity);
			}
		});

		VCmsSDK.displayImage(wid.sSmallImg, thumb_image, activity.getApplicationContext());
		return vi;
	}

	/**
	 * Replaces the whole content in place, so holders of data keep seeing it.
	 */
	public void upDateList(ArrayList<ActiWid> saveitems) {
		// saveitems must be non-null; addAll would throw after data had already been cleared.
		data.clear();
		data.addAll(saveitems);
		notifyDataSetChanged();
	}
}
