package com.welritro.cms.front.and;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.welritro.cms.front.and.ui.ActiWid;

import java.util.ArrayList;

/**
 * A list that asks its EndLessListener for more (loadData) when it is scrolled to its last row,
 * showing the loading view as a footer until addNewData appends the next page or addEmpty ends the
 * load. With stopLoading set it asks no more.
 */
public class EndlessListView extends ListView implements AbsListView.OnScrollListener {

	public interface EndLessListener {
		void loadData();
	}

	public boolean stopLoading = false;
	private View footer = null;
	private boolean isLoading = false;
	private EndLessListener listener = null;
	private AdapterInnerListView adapter = null;

	public EndlessListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setLoadingView(int resId) {
		footer = LayoutInflater.from(getContext()).inflate(resId, null);
	}

	public void setListener(EndLessListener listener) {
		this.listener = listener;
	}

	public void setAdapter(AdapterInnerListView adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter;
	}

	/** Appends a page to the adapter and ends the load. */
	public void addNewData(ArrayList<ActiWid> data) {
		// isLoading is cleared only here and in addEmpty. Until one of them runs, onScroll asks
		// for nothing more.
		removeFooter();
		adapter.addAll(data);
		adapter.setIsLoadingData(false);
		isLoading = false;
	}

	/** Ends the load without new rows. */
	public void addEmpty() {
		removeFooter();
		isLoading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// An empty adapter never starts a load, and neither does a list that is already loading or
		// has stopLoading set.
		if (listener == null || adapter == null || stopLoading || isLoading || adapter.getCount() == 0) {
			return;
		}
		// The last row is in view. For example, with first 15, visible 5 and total 20, 15 + 5 >=
		// 20.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			isLoading = true;
			// The footer is added once, so a repeated trigger cannot add a second copy.
			if (footer != null && getFooterViewsCount() == 0) {
				addFooterView(footer);
			}
			listener.loadData();
		}
	}

	private void removeFooter() {
		if (footer != null && getFooterViewsCount() > 0) {
			removeFooterView(footer);
		}
	}
}
