/*
 * Sets iColSpan to 2; everything else is inherited from ActiWid.
 */
package com.welritro.cms.front.and.ui;

public class ActiWidNoItem extends ActiWid {

	public ActiWidNoItem() {
		iColSpan = 2;
	}

}
