/*
 * Sets iColSpan to 2; everything else is inherited from ActiWid.
 */
package com.welritro.cms.front.and.ui;

public class ActiWigScrollerItem extends ActiWid {

	public ActiWigScrollerItem() {
		iColSpan = 2;
	}
}
