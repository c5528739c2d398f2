package com.evsalin.sdk.lib.and;

import android.graphics.drawable.Drawable;

/**
 * One installed package as EvsalinUtil lists it.
 */
class PackageEntry {
	String label;
	String packageName;
	String versionName;
	int versionCode;
	Drawable icon;

	/** Completes the entry: a package without a label is shown by its name. */
	void load() {
		// An empty label counts as missing, too.
		if (label == null || label.length() == 0)
			label = packageName;
		// A null version becomes "" so callers need no null check.
		if (versionName == null)
			versionName = "";
	}
}
