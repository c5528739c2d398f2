/*
 * Feeds a paged list of ActiWid widgets to a list view, adding a trailing progress row while
 * isLoadingData is set and one no-item row when nothing else is shown. getCount, getItemViewType
 * and getViewn share one layout: positions below data.size() are widgets, position data.size() is
 * the progress row while loading, and an empty list that is not loading yields a single no-item
 * row at position 0. Widget, progress and no-item views are each inflated once and cached in their
 * ActiWid's mView, so later binds return the cached view. Callers append pages with
 * setIsLoadingData(loading, list) and swap the whole list with upDateList.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.ActiWidNoItem;
import com.welritro.cms.front.and.ui.ActiWidProgress;
import com.welritro.cms.front.controls.AptifunAdapter;

import java.util.ArrayList;

public class AdapterAptifunInner extends AptifunAdapter
{
	private Activity activity;
	public ArrayList<ActiWid> data;
	/**
	 * Static, so all instances share it and the newest constructor's activity supplies it.
	 */
	private static LayoutInflater inflater = null;

	/**
	 * Layout id of the progress row, chosen by the caller.
	 */
	private int iProgressView = 0;
	private boolean isLoadingData = false;

	/**
	 * Placeholder widgets whose mView caches the inflated no-item and progress views; null until
	 * their first bind.
	 */
	ActiWidNoItem wigNoItem = null;
	ActiWidProgress wigProgress = null;

	public AdapterAptifunInner(FragmentActivity a, ArrayList<ActiWid> alarr, int progressView)
	{
		activity = a;
		// The list is kept as given; getCount treats null as empty, but setIsLoadingData(boolean,
		// list) appends to it directly.
		data = alarr;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.iProgressView = progressView;

		wigProgress = new ActiWidProgress();
		wigProgress.mView = null;

		wigNoItem = new ActiWidNoItem();
		wigNoItem.mView = null;
	}

	/**
	 * Same setup as the other constructor, for an ActAptifunInner host.
	 */
	public AdapterAptifunInner(ActAptifunInner activity2, ArrayList<ActiWid> alarr, int progressView)
	{
		this.activity = activity2;
		data = alarr;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.iProgressView = progressView;

		wigProgress = new ActiWidProgress();
		wigProgress.mView = null;

		wigNoItem = new ActiWidNoItem();
		wigNoItem.mView = null;
	}

	@Override
	public int getCount()
	{
		int itemCount = 0;
		if (data != null)
		{
			itemCount += data.size();
		}

		// The progress row adds one to the count; for example 5 widgets while loading give 6 rows,
		// the last being the progress row.
		if (isLoadingData)
		{
			itemCount++;
		}

		// an empty list still shows one row for the no-item view
		if (itemCount == 0)
		{
			itemCount = 1;
		}

		return itemCount;
	}

	/**
	 * True when there is data, or when the list is empty but a page is loading.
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

	private boolean isPositionOfProgressElement(int position)
	{
		// The progress row sits right after the last widget, at index data.size().
		return isLoadingData && position == data.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		if (isPositionOfProgressElement(position))
		{
			// AdapterView does not recycle ignored rows, so progress and no-item rows are never
			// handed back as convertView.
			return AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}

		// When loading with an empty list, position 0 was already matched above as the progress
		// row.
		if (data == null || data.isEmpty())
		{
			if (isLoadingData)
			{
				return 0;
			} else
			{
				return AdapterView.ITEM_VIEW_TYPE_IGNORE;
			}
		}
		return 0;
	}

	@Override
	public int getViewTypeCount()
	{
		// Only type 0 and ITEM_VIEW_TYPE_IGNORE are returned here; the count covers the
		// non-ignored type.
		return 2;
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
		return position;
	}

	@Override
	public ActiWid getWigLast()
	{
		// The last real widget, never the progress row; null when there is no data.
		if (data != null && data.size() > 0)
		{
			return data.get(data.size() - 1);
		}
		return null;
	}

	@Override
	public boolean isEmpty()
	{
		// getCount is at least 1, so this returns false even for an empty list, and the
		// AdapterView draws the no-item row instead of treating the list as empty.
		if (getCount() == 0 && !isLoadingData)
		{
			return true;
		}

		return false;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ActiWid wig = getViewn(position, convertView, parent);

		return wig.mView;
	}

	public ActiWid getWid(int position)
	{
		return data.get(position);
	}

	@Override
	public ActiWid getViewn(final int position, View convertView, ViewGroup parent)
	{
		ActiWid wigRet = null;

		if (isPositionOfProgressElement(position))
		{
			if (wigProgress.mView == null)
				wigProgress.mView = getPendingView(parent);
			wigRet = wigProgress;
		} else if (data != null && !data.isEmpty() || isLoadingData)
		{
			wigRet = data.get(position);
			// A widget's view is built once and cached in mView. Later calls return the cache even
			// when a convertView is offered. An offered convertView is another widget's cached view,
			// so a widget with no view yet gets a newly inflated one.
			if (wigRet.mView == null)
			{
				convertView = VCmsUtils.getWidgetInflatedView(wigRet, null, inflater);

				wigRet.mView = VCmsUtils.getWidgetProcessedView(activity, convertView, wigRet);
			}
		} else
		{
			// Inflated once and reused for every later bind of the no-item row.
			if (wigNoItem.mView == null)
				wigNoItem.mView = getNoItemView(parent);

			wigRet = wigNoItem;
		}

		return wigRet;
	}

	public void upDateList(ArrayList<ActiWid> arr)
	{
		// Swaps the reference instead of refilling, so the caller's old list is no longer touched
		// by later appends.
		data = arr;

		notifyDataSetChanged();
	}

	public boolean isLoadingData()
	{
		return isLoadingData;
	}

	public void setIsLoadingData(boolean loading, ArrayList<ActiWid> data)
	{
		// Appends the new page, then sets the flag and notifies once through the two-argument
		// overload.
		this.data.addAll(data);
		setIsLoadingData(loading, true);

	}

	public void setIsLoadingData(boolean isLoadingData)
	{
		setIsLoadingData(isLoadingData, true);

		notifyDataSetChanged();
	}

	public void setIsLoadingData(boolean isLoadingData, boolean update)
	{
		this.isLoadingData = isLoadingData;
		if (update)
			notifyDataSetChanged();
	}

	/**
	 * Inflates against the parent for layout params without attaching; getViewn caches the result
	 * in wigProgress.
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
			return vi.inflate(R.layout.n_view_noitem, parent, false);
		} else
		{
			return null;
		}
	}

}
