package com.welritro.cms.front.controls;

import com.welritro.cms.front.and.ui.ActiWid;

/**
 * Tap on a QuiltView tile.
 */
public interface QuiltViewClickListner {
	/**
	 * Receives the ActiWid for the tile that was tapped.
	 */
	void onQItemClick(ActiWid wid);
}
