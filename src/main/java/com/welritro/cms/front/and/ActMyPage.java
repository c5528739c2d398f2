/*
 * Shows a two-entry menu screen and opens another activity for the tapped entry. onCreate fills
 * mList with labels and hands the same list to the nested adapter, which renders each label in a
 * simple text row. A tapped row's position decides which activity starts: both entries open
 * ActMyAccount and differ only in the PAGETITLE extra. The toolbar and options menu give the
 * screen a common title and shortcuts to other screens.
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
import android.widget.ListView;
import android.widget.TextView;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsUtils;

import java.util.ArrayList;

public class ActMyPage extends ActionBarActivity
{
	/**
	 * Row labels in display order; each label's index is the position the click listener switches
	 * on, so reordering or inserting entries changes which screen each row opens.
	 */
	ArrayList<String> mList=new ArrayList<String>();
	AdapterMyPageItems arrayAdapter=null; 

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_layout_screen_mypage);
		ListView list=(ListView) findViewById(R.id.n_screen_mypage_listview);
		mList.add("Add Vouchers");
		mList.add("My Account");

		// The adapter stores this same list object rather than a copy, so later changes to mList
		// appear after notifyDataSetChanged.
		arrayAdapter=new AdapterMyPageItems(this, mList);
		list.setAdapter(arrayAdapter);
		setupActionBar();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) 
			{
				// position comes straight from the list, so case 0 is "Add Vouchers" and case 1 is
				// "My Account"; a position with no matching case does nothing.
				switch (position) 
				{
				case 0:
					Intent intent 		= new Intent(ActMyPage.this,ActMyAccount.class);
					// SINGLE_TOP reuses an ActMyAccount already at the top of the task instead of
					// stacking a duplicate.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("PAGETITLE","Vouchers");
					startActivity(intent);
					break;
				case 1:
					Intent intent1 		= new Intent(ActMyPage.this,ActMyAccount.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.putExtra("PAGETITLE","My Account");
					startActivity(intent1);
					break;
				case 2:
					// The destination depends on the shared registration flag: any nonzero
					// userRegd opens the profile, and zero opens the registration form, which is
					// launched without SINGLE_TOP.
					if(VCMSUser.userRegd!=0)
					{
						Intent intent2 		= new Intent(ActMyPage.this,ActUserProfile.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent2);
					}
					else
					{
						Intent intent2 		= new Intent(ActMyPage.this,ActUserRegForm.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent2);
					}
					break;
				}
			}
		});
	}

	private void setupActionBar() 
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("My Account");
		VCmsUtils.setCommonActionBar(this, toolbar);
	}


	/**
	 * Turns a list of strings into one TextView row each, with each row id equal to its position.
	 */
	class AdapterMyPageItems extends BaseAdapter
	{
		private LayoutInflater inflater = null;
		ArrayList<String> mList=new ArrayList<String>();
		private Activity mActivity;
		public AdapterMyPageItems(Activity a, ArrayList<String> list)
		{
			mActivity = a;
			mList=list;
			inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}
		@Override
		public int getCount() 
		{
			return mList.size();
		}

		@Override
		public String getItem(int position) 
		{
			return mList.get(position);
		}

		@Override
		public boolean isEmpty() 
		{
			// A null list and a list of size zero both count as empty.
			boolean empty = false;
			if (null == mList)
				empty = true;
			else if (0 >= mList.size())
				empty = true;
			return empty;
		}
		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View v = convertView;
			// A new row is inflated on every call and convertView is not reused, so each row gets
			// fresh text from mList at position.
			v = inflater.inflate(R.layout.n_simpletxtvw, null);
			TextView tv=(TextView) v.findViewById(R.id.n_mypage_items);
			tv.setText(mList.get(position));
			return v;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.actionb_inner_menu, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		// The toolbar's home button closes this screen and returns to whatever started it.
		case android.R.id.home: finish(); break;

		case R.id.apti_aboutusinner:
			Intent intent		= new Intent(ActMyPage.this,ActAboutus.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent); break;

		case R.id.apti_mydwnld_inner:
			Intent intent2 		= new Intent(ActMyPage.this,ActMyDownloads.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent2); break;

		case R.id.apti_search_inner:
			Intent intent4		= new Intent(ActMyPage.this, ActSearch.class);
			intent4.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent4); break;

		// Starting ActMyPage from itself with SINGLE_TOP reuses this instance when it is on top
		// rather than building a second copy.
		case R.id.apti_mypage_inner:
			Intent intent5		= new Intent(ActMyPage.this, ActMyPage.class);
			intent5.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent5); break;


		}
		// Returns true for every item, including ids with no case, so the event always counts as
		// consumed.
		return true;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
