/*
 * Sets iColSpan to 1, the same value ActiWid already uses.
 */
package com.welritro.cms.front.and.ui;

public class ActiWidCat extends ActiWid {

	public ActiWidCat() {
		iColSpan = 1;
	}
}
