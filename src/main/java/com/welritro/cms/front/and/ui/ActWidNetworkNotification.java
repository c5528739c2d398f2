/*
 * Sets iColSpan to 2; everything else is inherited from ActiWid.
 */
package com.welritro.cms.front.and.ui;

public class ActWidNetworkNotification extends ActiWid {

	public ActWidNetworkNotification() {
		iColSpan = 2;
	}

}
