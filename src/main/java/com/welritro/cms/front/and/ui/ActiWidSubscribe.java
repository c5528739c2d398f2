/*
 * Sets iColSpan to 2; everything else is inherited from ActiWid.
 */
package com.welritro.cms.front.and.ui;

public class ActiWidSubscribe extends ActiWid {

	public ActiWidSubscribe() {
		iColSpan = 2;
	}
}
