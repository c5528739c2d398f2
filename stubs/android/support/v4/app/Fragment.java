// Stand-in for android.support.v4.app.Fragment (support library): the platform's android.app.Fragment
// does the work, hosted by the activity's platform FragmentManager.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
