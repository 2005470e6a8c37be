package unnamed;

import android.os.IBinder;

// Stand-in for the OpenID SDK's binder proxy of IOpenID.
public final class OpenIdProxy implements OpenIdService {
    public final IBinder remote;

    public OpenIdProxy(IBinder remote) {
        this.remote = remote;
    }
}
