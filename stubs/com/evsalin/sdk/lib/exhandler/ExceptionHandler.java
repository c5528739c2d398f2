// Stand-in for the crash-report installer com.evsalin.sdk.lib.exhandler.ExceptionHandler: there is
// no report server here, so register installs nothing.
package com.evsalin.sdk.lib.exhandler;

import android.content.Context;

public final class ExceptionHandler {
	private ExceptionHandler() {
	}

	public static void register(Context context) {
	}
}
