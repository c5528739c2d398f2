/*
 * Sets iColSpan to 3; everything else is inherited from ActiWid.
 */
package com.welritro.cms.front.and.ui;

public class ActiWidStore extends ActiWid {

	public ActiWidStore() {
		iColSpan = 3;
	}
}
