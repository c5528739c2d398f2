/*
 * Sets iColSpan to 10, the widest span among these subclasses.
 */
package com.welritro.cms.front.and.ui;

public class ActiWidHeader extends ActiWid {

	public ActiWidHeader() {
		iColSpan = 10;
	}
}
