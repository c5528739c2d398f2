/*
 * Feeds an AptifunAdapter-based list with ActiWid items whose row views are built once and cached
 * on each item. Two extra rows are added: a progress row while the loading flag is set, and a
 * no-item row when there is nothing to show. getCount and getItemViewType place the progress row
 * just past the last item and mark both extra rows so the list does not recycle them. Rows are
 * built by VCmsUtils inflate-then-process calls. An ActiLoading placeholder can also be appended
 * to and removed from the data as an ordinary item.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiLoading;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.ActiWidNoItem;
import com.welritro.cms.front.and.ui.ActiWidProgress;
import com.welritro.cms.front.controls.AptifunAdapter;

import java.util.ArrayList;

public class AdapterLazyApti extends AptifunAdapter {

	private Activity activity;
	public ArrayList<ActiWid> data;
	/**
	 * Static, so all instances share one inflater, and each constructor replaces it with one from
	 * its own activity.
	 */
	private static LayoutInflater inflater = null;
	
	private int iProgressView = 0;
	private  boolean isLoadingData = false;
	ActiWidProgress wigProgress = null;
	ActiWidNoItem wigNoItem = null;

	/**
	 * The list is kept as given, so it may be null, and methods that call data.size() without a
	 * check then throw.
	 */
	public AdapterLazyApti(Activity activity, ArrayList<ActiWid> data, int iProgressView) {

		this.activity = activity;
		this.data = data;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.iProgressView = iProgressView;
		wigProgress = new ActiWidProgress();
		wigProgress.mView = null;
		wigNoItem = new ActiWidNoItem();
		wigNoItem.mView = null;
	}

	/**
	 * Counts the items, plus one progress row while loading, and never reports fewer than one so
	 * an empty idle list still has a row for the no-item view. Three items while loading give 4,
	 * with the progress row at position 3; no items and not loading give 1.
	 */
	@Override
	public int getCount() {
		int iCount = 0;
		if (data != null){  iCount += data.size();}
		if (isLoadingData){iCount += 1;}
		// always report at least one row so the "no item" view can be shown
		if(iCount==0) iCount=1;
		return iCount;
	}

	public boolean hasItems() {
		return (data != null && !data.isEmpty()) || isLoadingData;
	}
	
	/**
	 * The progress row sits at index data.size(), one past the last item.
	 */
	private boolean isPositionOfProgressElement(int position) {
		if(isLoadingData && position==data.size()){
			return true;
		}
		return false;
	}
	
	/**
	 * The progress and empty rows are ignored for recycling. Every normal row is type 0.
	 */
	@Override
	public int getItemViewType(int position) {
		if(isPositionOfProgressElement(position)){
			return AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}
		if ((data == null || data.isEmpty()) && !isLoadingData) {
			return AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}
		return 0;
	}

	
	public int getItemCount() {
		int iCount = 0;
		if (data != null){  iCount += data.size();}
		return iCount;
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	/**
	 * Returns the last item, or null for a null or empty list.
	 */
	@Override
	public ActiWid getWigLast() {
		if (data != null && data.size() >0) {
			return data.get(data.size() -1);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEmpty() {
		return (getCount() == 0 && !isLoadingData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getViewn(position, convertView, parent).mView;
	}

	/**
	 * A cached wid.mView is returned as it is and convertView is ignored, so a row is never
	 * rebuilt after its first build. A convertView that is passed in is another item's cached
	 * view, so an item with no view yet gets a newly inflated one.
	 */
	@Override
	public ActiWid getViewn(int position, View convertView, ViewGroup parent) {

		
		// The progress and no-item rows each build their view once and keep it on their own
		// placeholder item.
		if(isPositionOfProgressElement(position)){
			if(wigProgress.mView==null){
				wigProgress.mView = getPendingView(parent);
			}
			return wigProgress;
		}
		
		if ((data == null || data.isEmpty()) && !isLoadingData) {
			if(wigNoItem.mView==null){
				wigNoItem.mView = getNoItemView(parent);
			}
			return wigNoItem;
		}
		ActiWid wid = data.get(position);
		if (wid.mView == null) {

			// The tag takes the form position:title:ctype, such as 2:News:video, using the
			// position at the time of the first build.
			convertView = VCmsUtils.getWidgetInflatedView(wid, null, inflater);
			convertView.setTag(String.valueOf(position) + ":" + wid.sTitle
					+ ":" + wid.sCtype);
			wid.mView = VCmsUtils.getWidgetProcessedView(activity,
					convertView, wid);
		}

		return wid;

	}
	

	/**
	 * Replaces the list reference without copying, and views already cached on the new items are
	 * reused as they are.
	 */
	public void upDateList(ArrayList<ActiWid> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	/**
	 * Reads the data instead of the flag: true only when the last item, at index 1 or later, is an
	 * ActiLoading.
	 */
	public  boolean isLoadingData() {
        int lastIndex = data.size() - 1;
        return (lastIndex > 0 &&  data.get(lastIndex) instanceof ActiLoading);
	}

	public void setIsLoadingData(boolean isLoadingData,ArrayList<ActiWid> logList) {
		data.addAll(logList);
        setIsLoadingData(isLoadingData, true);
	}

	public void setIsLoadingData(boolean isLoadingData) {
		setIsLoadingData(isLoadingData, true);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends an ActiLoading placeholder as an ordinary item, built like any other row and
	 * separate from the flag-driven progress row.
	 */
	public void setIsLoadingItem(boolean isLoadingItem) {
		ActiLoading objItem = new ActiLoading();
		data.add(objItem);
		notifyDataSetChanged();
		
	}
	   
	/**
	 * Drops the last item whatever it is, then appends logList if it has entries, so [a, b,
	 * loading] with [c] becomes [a, b, c]. An empty list is left alone and not redrawn.
	 */
	public void removeLoadingItem(boolean isLoadingItem, ArrayList<ActiWid> logList) {
		
	    if(data.size() > 0)
	    {
	        data.remove(data.size()-1);
			if(logList!=null && logList.size()>0){
				data.addAll(logList);
			}
	        notifyDataSetChanged();
	    }
	}

	public void setIsLoadingData(boolean isLoadingData,
			boolean notifyDataChangs) {
		this.isLoadingData = isLoadingData;
		if (notifyDataChangs) {
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Inflates the progress layout passed to the constructor, or returns null when there is no
	 * activity.
	 */
	protected View getPendingView(ViewGroup parent) {
        View retval = null;
        if (activity != null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				return  inflater.inflate(iProgressView, parent, false);
        }
        return retval;
	}
	
	protected View getNoItemView(ViewGroup parent) {
		View retval = null;
		if (activity != null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			return inflater.inflate(R.layout.n_view_noitem, parent, false);
		}
		return retval;
	}
	
	public void adddummyview() {

	}
}
