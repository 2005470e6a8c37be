package unnamed;

import android.app.Activity;

/**
 * Stand-in for the support library's compat activity that the app's screens extend: a plain
 * framework Activity, since nothing in the app calls a compat-only member.
 */
public class BaseActivity extends Activity {
}
