// Stand-in for the Alipay SDK's scheme launcher (com.alipay.sdk internal): the activity to start from,
// its business context and the scheme result.
package unnamed;

import android.app.Activity;

public final class SchemeLauncher {
    public Activity activity;
    public ConfigHolder2 bizContext;
    public String result;
}
