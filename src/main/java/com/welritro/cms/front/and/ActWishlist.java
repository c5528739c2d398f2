/*
 * Lists the wishlist read from the SDK's key controller, where each row shows a title, content
 * type and thumbnail with Open and Delete buttons, and a row click opens the item through
 * VCmsSDK.vItemClicked. A delete removes the entry by its sID, reads the whole wishlist again and
 * refills the adapter in place. After the delete it shows or hides the empty-state label. The
 * inner adapter reaches the activity's arrayAdapter and textView_noitems fields, which onCreate
 * sets before any row can be clicked. Toolbar menu items open other screens, and Home finishes
 * this one.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;

import java.util.ArrayList;

public class ActWishlist extends ActionBarActivity
{
	/**
	 * The one adapter for the list; row button listeners in AdapterWishlist look items up through
	 * this field rather than through their own adapter reference.
	 */
	AdapterWishlist arrayAdapter = null;
	/**
	 * Empty-state label, turned on in onCreate for an empty wishlist and toggled after every
	 * delete.
	 */
	TextView textView_noitems = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.n_layout_screen_mypage);

		ListView lvl = (ListView) findViewById(R.id.n_screen_mypage_listview);

		textView_noitems = (TextView) findViewById(R.id.textView_noitems);

		ArrayList<ActiWid> arr = VCmsSDK.getInstance(this).getKeycontroller().getWishList();

		// This only turns the label on; for a non-empty list its visibility stays as the layout
		// sets it.
		if (arr.size() <= 0)
		{
			textView_noitems.setVisibility(View.VISIBLE);
		}

		// The adapter keeps this list object itself as its data, not a copy, so upDateList later
		// clears and refills this same list.
		arrayAdapter = new AdapterWishlist(this, arr);

		lvl.setAdapter(arrayAdapter);

		setupActionBar();

		// A row opens its wishlist item, as its Open button does.
		lvl.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3)
			{
				// pos indexes the adapter's data list, so getWid returns the ActiWid drawn in the
				// tapped row.
				VCmsSDK.vItemClicked(arrayAdapter.getWid(pos), ActWishlist.this);
			}
		});

	}

	/**
	 * Must run after setContentView so the toolbar can be found; VCmsUtils applies the shared
	 * action-bar setup to it.
	 */
	private void setupActionBar()
	{

		final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("My wishlist");

		VCmsUtils.setCommonActionBar(this, mToolbar);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.actionb_inner_menu, menu);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Each screen item starts its activity with NEW_TASK and SINGLE_TOP, so a target already
		// at the top of its task gets the intent instead of a second copy; Home just finishes this
		// screen.
		int itemId = item.getItemId();

		switch (itemId)
		{
			case android.R.id.home:
			{
				finish();
				return true;

			}

			case R.id.apti_mypage_inner:
			{
				Intent intent = new Intent(this, ActMyPage.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				this.startActivity(intent);

				return true;
			}

			case R.id.apti_search_inner:
			{
				Intent intent = new Intent(this, ActSearch.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				this.startActivity(intent);

				return true;
			}

			case R.id.apti_mydwnld_inner:
			{
				Intent intent = new Intent(this, ActMyDownloads.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				this.startActivity(intent);

				return true;
			}

			case R.id.apti_aboutusinner:
			{
				Intent intent = new Intent(this, ActAboutus.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				this.startActivity(intent);

				return true;
			}

		}

		// Unmatched ids also report the item as handled, so super.onOptionsItemSelected is never
		// reached.
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * A non-static inner class, so its listeners can use the activity's arrayAdapter,
	 * textView_noitems and getApplicationContext directly.
	 */
	public class AdapterWishlist extends BaseAdapter
	{

		private Activity activity;
		public ArrayList<ActiWid> data;
		private LayoutInflater inflater = null;

		/**
		 * Layout id for a progress row, used only by getPendingView; isLoadingData only changes
		 * what hasItems reports.
		 */
		private int iProgressView = 0;
		private boolean isLoadingData = false;

		/**
		 * Overwritten by every getView call, so it only ever refers to the last row bound.
		 */
		private ImageView thumb_image = null;
		private ActDownloads.TabsFragment fragment = null;

		public AdapterWishlist(Activity a, ArrayList<ActiWid> d)
		{
			activity = a;
			// A null list is replaced with an empty one, so getCount and getView can index data
			// without null checks.
			if (d != null)
			{
				data = d;
			} else
			{
				data = new ArrayList<ActiWid>();
			}
			inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.iProgressView = R.layout.load_progress;

		}

		@Override
		public int getCount()
		{
			if (data != null)
			{
				return data.size();
			} else
				return 0;
		}

		public int getItemCount()
		{
			if (data != null)
			{
				return data.size();
			} else
				return 0;
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the boxed position, not the item; callers needing the ActiWid use getWid.
			return position;
		}

		public ActiWid getWid(int position)
		{
			return data.get(position);
		}

		@Override
		public boolean isEmpty()
		{
			if (data == null)
			{
				return true;
			} else if (data.size() <= 0)
			{
				return true;
			}

			return false;
		}

		/**
		 * True when there is data, or when the list is empty but a load is in progress; for
		 * example empty data with isLoadingData set gives true.
		 */
		public boolean hasItems()
		{
			if (data == null || data.isEmpty())
			{
				if (isLoadingData)
				{
					return true;
				} else
				{
					return false;
				}
			}
			return true;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			// Every call inflates a fresh row and ignores convertView, so no row ever carries
			// another item's listeners or thumbnail.
			final ActiWid wid = data.get(position);

			View v = null;

			v = inflater.inflate(R.layout.n_layout_mystoreitem, null);

			TextView title = (TextView) v.findViewById(R.id.title);
			TextView description = (TextView) v.findViewById(R.id.description);
			Button btn_delete = (Button) v.findViewById(R.id.btn_delete);
			Button btn_opencontet = (Button) v.findViewById(R.id.btn_opencontet);
			thumb_image = (ImageView) v.findViewById(R.id.imageView1);

			title.setText(wid.sTitle);

			description.setText(wid.sCtype);

			// The position is stored as the button's tag and read back on click;
			// notifyDataSetChanged after a delete rebinds rows, so tags follow the new order.
			btn_opencontet.setTag(position);
			btn_opencontet.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Integer iPos = (Integer) v.getTag();
					VCmsSDK.vItemClicked(arrayAdapter.getWid(iPos), ActWishlist.this);

				}
			});

			btn_delete.setTag(position);
			btn_delete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Integer iPos = (Integer) v.getTag();
					showdeleteDownloadedDlg(iPos);

				}
			});

			VCmsSDK.displayImage(wid.sSmallImg, thumb_image, getApplicationContext());

			return v;
		}

		/**
		 * Deletes the wishlist entry at iPos through the key controller, rereads the full wishlist
		 * and replaces the adapter's data, then toasts and sets the empty label from the new size;
		 * any exception is printed and the list on screen is left as it was.
		 */
		public void showdeleteDownloadedDlg(int iPos)
		{
			try
			{
				// The item's sID is read before the list is replaced, since afterwards iPos may
				// point at a different entry.
				VCmsSDK.getInstance(getApplicationContext()).getKeycontroller().deleteWishListItem(arrayAdapter.getWid(iPos).sID);

				ArrayList<ActiWid> arr = VCmsSDK.getInstance(getApplicationContext()).getKeycontroller().getWishList();

				if (arr != null)
				{
					upDateList(arr);
					Toast.makeText(getApplicationContext(), "Item Removed from wishlist", Toast.LENGTH_SHORT).show();
				}
				if (arr.size() <= 0)
				{
					textView_noitems.setVisibility(View.VISIBLE);
				} else
				{
					textView_noitems.setVisibility(View.GONE);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		/**
		 * Clears and refills the same list object rather than swapping it, then asks the ListView
		 * to redraw.
		 */
		public void upDateList(ArrayList<ActiWid> arr)
		{
			data.clear();
			data.addAll(arr);
			notifyDataSetChanged();

		}

		public boolean isLoadingData()
		{
			return isLoadingData;
		}

		/**
		 * The data parameter shadows the field; this.data is the adapter's list, which gets the
		 * new items appended before the flag is set and observers notified.
		 */
		public void setIsLoadingData(boolean loading, ArrayList<ActiWid> data)
		{
			this.data.addAll(data);
			setIsLoadingData(loading, true);

		}

		public void setIsLoadingData(boolean isLoadingData)
		{
			setIsLoadingData(isLoadingData, true);
		}

		/**
		 * Passing update as false changes the flag without a redraw.
		 */
		public void setIsLoadingData(boolean isLoadingData, boolean update)
		{
			this.isLoadingData = isLoadingData;
			if (update)
				notifyDataSetChanged();
		}

		/**
		 * Inflates against the parent for layout params but leaves attaching to the ListView; with
		 * no activity it returns null.
		 */
		protected View getPendingView(ViewGroup parent)
		{
			if (this.activity != null)
			{
				LayoutInflater vi = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				return vi.inflate(iProgressView, parent, false);
			} else
			{
				return null;
			}
		}

		protected View getNoItemView(ViewGroup parent)
		{
			if (this.activity != null)
			{
				LayoutInflater vi = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				return vi.inflate(R.layout.no_item_view, parent, false);
			} else
			{
				return null;
			}
		}
	}
}
