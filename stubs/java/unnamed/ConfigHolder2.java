// Stand-in for the Alipay SDK's business context (com.alipay.sdk internal): the app context it runs in.
package unnamed;

import android.content.Context;

public final class ConfigHolder2 {
    public Context context;
}
