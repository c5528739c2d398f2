/*
 * Binds a list of ActiWid widgets to a list view by handing each row's inflation and setup to
 * VCmsUtils and keeping the built view in the widget's mView. getView calls getViewn, which the
 * AptifunAdapter base declares, so callers can get either the View or the ActiWid that carries it.
 * upDateList replaces the contents in place and redraws.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.controls.AptifunAdapter;

import java.util.ArrayList;

public class AdapterAptifun extends AptifunAdapter
{
	private Activity activity;
	public ArrayList<ActiWid> data;
	/**
	 * Static, so every instance shares one inflater and each constructor replaces it with its own
	 * activity's.
	 */
	private static LayoutInflater inflater = null;

	public AdapterAptifun(Activity a, ArrayList<ActiWid> alarr)
	{
		activity = a;
		if (alarr != null)
		{
			data = alarr;
		} else
		{
			data = new ArrayList<ActiWid>();
		}

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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

	@Override
	public Object getItem(int position)
	{
		// Returns the boxed position; getItm gives the ActiWid itself.
		return position;
	}

	public ActiWid getItm(int position)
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

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ActiWid wig = getViewn(position, convertView, parent);

		return wig.mView;
	}

	@Override
	public ActiWid getViewn(int position, View convertView, ViewGroup parent)
	{

		final ActiWid wig = data.get(position);

		// The offered convertView is handed on to VCmsUtils, so any reuse of recycled rows is
		// decided there.
		View vw = VCmsUtils.getWidgetInflatedView(wig, convertView, inflater);

		wig.mView = VCmsUtils.getWidgetProcessedView(activity, vw, wig);

		return wig;
	}

	public void upDateList(ArrayList<ActiWid> arr)
	{
		data.clear();
		data.addAll(arr);

		notifyDataSetChanged();
	}

}
