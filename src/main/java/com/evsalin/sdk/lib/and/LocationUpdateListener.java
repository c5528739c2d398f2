/*
 * Listener that keeps its LocationManager so that it can unregister itself.
 */
package com.evsalin.sdk.lib.and;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Takes one location fix for EvsalinUtil.getLocation, then stops the updates.
 */
class LocationUpdateListener implements LocationListener {
	private final LocationManager manager;

	LocationUpdateListener(LocationManager manager) {
		this.manager = manager;
	}

	@Override
	public void onLocationChanged(Location location) {
		EvsalinUtil.lastLocation = location;
		// Unregistering after the first fix means later changes never overwrite the shared
		// EvsalinUtil.lastLocation.
		manager.removeUpdates(this);
	}
}
