// Stand-in for com.evsalin.sdk.lib.and.ClientGame, the host game's first screen that
// EvsalinAdStart opens after its ads: a plain empty activity.
package com.evsalin.sdk.lib.and;

import android.app.Activity;

public class ClientGame extends Activity {
}
