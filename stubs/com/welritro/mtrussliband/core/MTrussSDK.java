// Stand-in for com.welritro.mtrussliband.core.MTrussSDK (payment SDK): billing is not rebuilt; the
// stand-in takes no payment and so never reports one as paid.
package com.welritro.mtrussliband.core;

public class MTrussSDK {
	public void vCleanupSDK() {
	}
}
