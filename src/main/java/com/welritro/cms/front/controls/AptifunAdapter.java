package com.welritro.cms.front.controls;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welritro.cms.front.and.ui.ActiWid;

/**
 * Adapter of a QuiltView: each position gives the ActiWid whose mView is that position's tile.
 */
public abstract class AptifunAdapter extends BaseAdapter {

	/**
	 * QuiltView passes a null convertView. It skips a null result, and a result whose mView is
	 * null.
	 */
	public abstract ActiWid getViewn(int position, View convertView, ViewGroup parent);

	/**
	 * The last widget of the adapter's list; null here, for adapters that keep no such list.
	 */
	public ActiWid getWigLast() {
		// Callers must handle null.
		return null;
	}
}
