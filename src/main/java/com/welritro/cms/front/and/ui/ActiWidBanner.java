/*
 * Sets iColSpan to 2; everything else is inherited from ActiWid.
 */
package com.welritro.cms.front.and.ui;

public class ActiWidBanner extends ActiWid {

	public ActiWidBanner() {
		iColSpan = 2;
	}
}
