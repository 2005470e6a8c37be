// Stand-in for the OpenID SDK's binder proxy of IOpenID.
package unnamed;

import android.os.IBinder;

public final class OpenIdProxy implements OpenIdService {
    public final IBinder remote;

    public OpenIdProxy(IBinder remote) {
        this.remote = remote;
    }
}
