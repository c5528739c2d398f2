// Stand-in for android.support.v7.app.ActionBarActivity (appcompat library): the older name of
// AppCompatActivity, so a FragmentActivity with the support action bar.
package android.support.v7.app;

public class ActionBarActivity extends AppCompatActivity {
}
